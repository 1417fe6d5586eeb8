/*
 * Builds one list row for each entry of several parallel arrays describing goods: a row number, a
 * type label, the code, the description, the sale price, the amount and a thumbnail. The adapter's
 * item list is the code array, so the row count follows its length, and getView reads every other
 * array at the same index. Rows are reused through a ViewHolder kept as the view's tag. The
 * thumbnail comes from the shared base URL plus image1, and tapping it opens a dialog that shows
 * image2 with pinch zoom.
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

public class confirmitemdialogview extends ArrayAdapter<String> {
    Bitmap bitmap;
    private Activity context;
    /**
     * Parallel arrays, one entry per row. Each must be at least as long as code, because code
     * alone sets how many positions getView is asked for.
     */
    private String[] code;
    private String[] type;
    private String[] description;
    private String[] saleprice;
    private String[] amount;
    private String[] image1;
    private String[] image2;

    public confirmitemdialogview(Activity context,String[] code,String[] type,String[] description,String[] saleprice,String[] amount,String[] image1,String[] image2){
        // Passing code as the item list makes getCount equal code.length, so every other array is
        // indexed only by positions below that.
        super(context,R.layout.confirmitemdialogview,code);

        this.context = context;
        this.code = code;
        this.type = type;
        this.description = description;
        this.saleprice = saleprice;
        this.amount = amount;
        this.image1 = image1;
        this.image2 = image2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Whole numbers with grouping and no fraction digits. For example, a price of "1234.6" is
        // shown as "1,235".
        NumberFormat nf = new DecimalFormat("#,###");
        globalURLClass gu=globalURLClass.getInstance();
        // Prefix taken from the shared globalURLClass instance on each bind. Both image URLs are
        // this prefix with a stored image name appended.
        final String globalurl=gu.getData();
        View r = convertView;
        ViewHolder viewHolder = null;
        // A holder is built only for a freshly inflated row. A recycled convertView already
        // carries its holder as its tag, which saves the findViewById lookups.
        if (r == null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r  = layoutInflater.inflate(R.layout.confirmitemdialogview,null,true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        }else
            viewHolder = (ViewHolder)r.getTag();

        // The thumbnail view is not in the holder, so it is looked up again on every bind.
        ImageView imgCFIDV = (ImageView) r.findViewById(R.id.imgCFIDV);
        // The current position is stored on the view, and the listener is replaced on every bind.
        // A recycled row's click therefore opens the picture of the item it now shows.
        imgCFIDV.setTag(position);
        imgCFIDV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);
                // The dialog is not cancelable, so the back key and outside taps leave it open.
                // Only btnMID closes it.
                dialog.setCancelable(false);
                Button btnMID = (Button)dialog.findViewById(R.id.btnMID);
                Integer realPosition = (Integer) v.getTag();
                int ip = 0;
                // Index 0 is the fallback when the view has no tag.
                if (realPosition != null) {
                    ip = realPosition;
                }
                ImageView imgMID = (ImageView)dialog.findViewById(R.id.imgMID);
                // The dialog uses the full-size name from image2, while the row thumbnail uses
                // image1.
                new GetImageFromURL(imgMID).execute(globalurl+ image2[ip]);
                // Adds pinch zoom and panning to the dialog's image view.
                PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
                photoView.update();
                btnMID.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
        // Shown numbers start at 1, so position 0 displays "1".
        viewHolder.tvCFIDVno.setText(Integer.toString(position+1));
        // Type "1" and type "2" each get their own label and code color, and any other string
        // falls to the third branch. Every branch sets a color, so a recycled row never keeps the
        // previous item's color.
        if (type[position].equals("1")) {
            viewHolder.tvCFIDVtype.setText("(สินค้าใส่เครื่องเล่น)");
            viewHolder.tvCFIDVcode.setTextColor(Color.parseColor("#5F04E1"));
        }else if(type[position].equals("2")){
            viewHolder.tvCFIDVtype.setText("(สินค้าเพื่อขาย)");
            viewHolder.tvCFIDVcode.setTextColor(Color.parseColor("#E1042D"));
        }else {
            viewHolder.tvCFIDVtype.setText("(สินค้าอื่นๆ)");
            viewHolder.tvCFIDVcode.setTextColor(Color.parseColor("#26232B"));
        }
        viewHolder.tvCFIDVcode.setText(code[position]);
        viewHolder.tvCFIDVdescription.setText(description[position]);
        // Only the exact string "0" takes the fixed text. Any other value must parse as a float
        // before it is formatted.
        if(saleprice[position].equals("0"))
            viewHolder.tvCFIDVsaleprice.setText("ราคาขาย = 0.00 บาท");
        else
            viewHolder.tvCFIDVsaleprice.setText("ราคาขาย = "+nf.format(Float.parseFloat(saleprice[position]))+" บาท");
        // The amount is shown exactly as stored, without formatting.
        viewHolder.tvCFIDVamount.setText(amount[position]);
        // A malformed URL or failed connection is only logged, and the row is still returned. The
        // picture is cleared first, so a recycled row whose picture fails to load shows none.
        imgCFIDV.setImageBitmap(null);
        try {
            URL url = new URL(globalurl+ image1[position]);
            // If the downloaded bytes can't be decoded, decodeStream returns null and the
            // thumbnail stays empty.
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            imgCFIDV.setImageBitmap(bmp);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Holds the six text views of one inflated row. It is made once per row and kept as that row's
     * tag.
     */
    class ViewHolder{
        TextView tvCFIDVno;
        TextView tvCFIDVcode;
        TextView tvCFIDVtype;
        TextView tvCFIDVdescription;
        TextView tvCFIDVsaleprice;
        TextView tvCFIDVamount;

        ViewHolder(View view){
            tvCFIDVno  = (TextView)view.findViewById(R.id.tvCFIDVno);
            tvCFIDVtype  = (TextView)view.findViewById(R.id.tvCFIDVtype);
            tvCFIDVcode  = (TextView)view.findViewById(R.id.tvCFIDVcode);
            tvCFIDVdescription  = (TextView)view.findViewById(R.id.tvCFIDVdescription);
            tvCFIDVsaleprice  = (TextView)view.findViewById(R.id.tvCFIDVsaleprice);
            tvCFIDVamount  = (TextView)view.findViewById(R.id.tvCFIDVamount);
        }
    }
}
