/*
 * Shows a stock list as rows built from parallel arrays, one array per column, all indexed by row
 * position; code also serves as the adapter's item list. getView inflates or reuses a row and
 * caches its child views in a ViewHolder kept in the row tag. It then sets the check mark, row
 * number, type label, code color, description, price and amount. Last, it reads a thumbnail from
 * the globalURLClass base URL plus image1 inside getView itself. Tapping the thumbnail opens a
 * zoomable dialog with that row's image2, so the base URL must be set before rows are drawn.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import uk.co.senab.photoview.PhotoViewAttacher;

public class cutstocklistview extends ArrayAdapter<String>{

    private Activity context;
    /**
     * Parallel arrays, one entry per row; each needs at least code.length entries because getView
     * indexes all of them by the same position.
     */
    private String[] code,type,description,saleprice,amount,image1,image2;
    /**
     * Boxed per-row flags: true shows the check image on that row and false hides it.
     */
    private Boolean[] check;

    public cutstocklistview(Activity context, Boolean[] check,String[] code,
                             String[] type,String[] description,String[] saleprice,
                             String[] amount,String[] image1,String[] image2){
        // Passing code as the item array makes ArrayAdapter report code.length rows, so code
        // decides which positions getView is asked for.
        super(context, R.layout.cutstocklistview,code);
        this.context=context;
        this.check=check;
        this.code=code;
        this.type=type;
        this.description=description;
        this.saleprice=saleprice;
        this.amount=amount;
        this.image1=image1;
        this.image2=image2;
    }

    public View getView(final int position, View view, ViewGroup parent){
        // The pattern groups thousands and always prints two decimals, but the integer part is
        // optional: 1234.5 becomes 1,234.50 and 0.5 becomes .50.
        final NumberFormat nf = new DecimalFormat("#,###.00");
        globalURLClass gu = globalURLClass.getInstance();
        final String globalurl = gu.getData();
        View rowView=view;
        ViewHolder viewHolder = null;
        // A null view means there is no row to recycle, so the layout is inflated and its holder
        // stored as the tag; otherwise the holder from the earlier inflate is reused and the
        // lookups are skipped.
        if(rowView==null){
            LayoutInflater layoutInflater= context.getLayoutInflater();
            rowView=layoutInflater.inflate(R.layout.cutstocklistview,null,true);
            viewHolder=new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder)rowView.getTag();
        }
        final ImageView imgCSLV = (ImageView)rowView.findViewById(R.id.imgCSLV);
        // The tag is set to the current position and the listener is replaced on every bind, so a
        // recycled row's tap opens the picture for the row it now shows.
        imgCSLV.setTag(position);
        imgCSLV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);
                // Back and outside touches do not close the dialog, so the close button wired
                // below is the only way out.
                dialog.setCancelable(false);

                final Button btnMID = (Button)dialog.findViewById(R.id.btnMID);
                // the row position is read back from the clicked view's tag
                Integer rmposition = (Integer)view.getTag();
                int position = 0;
                if(rmposition != null) {
                    position = rmposition;
                }
                ImageView imgMID = (ImageView)dialog.findViewById(R.id.imgMID);
                // The large picture uses image2, while the row thumbnail uses image1; the full URL
                // goes to GetImageFromURL together with the dialog's image view.
                new GetImageFromURL(imgMID).execute(globalurl+image2[position]);

                // PhotoViewAttacher adds pinch and double-tap zoom to imgMID, and update refreshes
                // it for the image view's current state.
                PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                photoView.update();

                btnMID.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        // INVISIBLE rather than GONE keeps the row layout the same whether or not the row is
        // checked.
        if(check[position]){
            viewHolder.imgCSLVcheck.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.imgCSLVcheck.setVisibility(View.INVISIBLE);
        }

        // Row numbers start at one: position 0 shows 1.
        viewHolder.tvCSLVno.setText(Integer.toString(position+1));
        // Only types 1 and 2 get their own label and code color; any other value, empty included,
        // falls through to the third label and color.
        if(type[position].equals("1")){
            viewHolder.tvCSLVtype.setText("(สินค้าใส่เครื่องเล่น)");
            viewHolder.tvCSLVcode.setTextColor(Color.parseColor("#5F04E1"));
        }
        else if(type[position].equals("2")){
            viewHolder.tvCSLVtype.setText("(สินค้าเพื่อขาย)");
            viewHolder.tvCSLVcode.setTextColor(Color.parseColor("#E1042D"));
        }
        else {
            viewHolder.tvCSLVtype.setText("(สินค้าอื่นๆ)");
            viewHolder.tvCSLVcode.setTextColor(Color.parseColor("#26232B"));
        }
        viewHolder.tvCSLVcode.setText(code[position]);
        viewHolder.tvCSLVdescription.setText(description[position]);
        // Only the exact string 0 is special-cased. Any other value must parse as a float or
        // NumberFormatException is thrown, and 0.0 goes through the formatter and shows .00.
        if(saleprice[position].equals("0")){
            viewHolder.tvCSLVsaleprice.setText("ราคาขาย 0.00 บาท");
        }
        else {
            viewHolder.tvCSLVsaleprice.setText("ราคาขาย "+nf.format(Float.parseFloat(saleprice[position])) + " บาท");
        }

        // The amount is shown exactly as given, without the price formatting.
        viewHolder.tvCSLVnetamount.setText(amount[position]);

        // The thumbnail is read from the base URL plus image1. It is cleared first, so if it cannot
        // be opened, the trace is printed and a recycled row shows no picture. If the data cannot
        // be decoded, decodeStream returns null and the view stays clear.
        imgCSLV.setImageBitmap(null);
        try {
            URL url = new URL(globalurl+image1[position]);
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            imgCSLV.setImageBitmap(bmp);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * Caches the row's child views once per inflate; the thumbnail view is not held here and is
     * looked up on every bind.
     */
    class ViewHolder{
        ImageView imgCSLVcheck;
        TextView tvCSLVno,tvCSLVtype,tvCSLVcode,tvCSLVdescription,tvCSLVsaleprice,tvCSLVnetamount;
        ViewHolder(View v){
            imgCSLVcheck = (ImageView)v.findViewById(R.id.imgCSLVcheck);
            tvCSLVno= (TextView)v.findViewById(R.id.tvCSLVno);
            tvCSLVtype= (TextView)v.findViewById(R.id.tvCSLVtype);
            tvCSLVcode= (TextView)v.findViewById(R.id.tvCSLVcode);
            tvCSLVdescription= (TextView)v.findViewById(R.id.tvCSLVdescription);
            tvCSLVsaleprice= (TextView)v.findViewById(R.id.tvCSLVsaleprice);
            tvCSLVnetamount= (TextView)v.findViewById(R.id.tvCSLVnetamount);
        }
    }
}
