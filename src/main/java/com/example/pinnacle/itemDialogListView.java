/*
 * Turns parallel string arrays about stock items into list rows, one row per entry of itemCode.
 * Each row shows a running number, a type label and code color chosen by itemType, the
 * description, the price and sale price formatted with grouping and two decimals, and the amount.
 * The thumbnail is fetched from the global base URL plus itemImage1, and tapping it opens a modal
 * zoomable dialog loading itemImage2 for that row. Rows are reused through a ViewHolder kept in
 * the tag.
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

public class itemDialogListView extends ArrayAdapter<String> {

    private String[] itemCode;
    private String[] itemType;
    private String[] itemDescription;
    private String[] itemPrice;
    private String[] itemSaleprice;
    private String[] itemAmount;
    private String[] itemImage1;
    private String[] itemImage2;
    private Activity context;

    /**
     * itemCode backs the adapter and sets the row count. Every other array is indexed by the same
     * position, so none may be shorter than itemCode.
     */
    public itemDialogListView(Activity  context, String[] itemCode, String[] itemType, String[] itemDescription, String[] itemPrice, String[] itemSaleprice, String[] itemAmount, String[] itemImage1, String[] itemImage2){
        super(context, R.layout.itemlistview, itemCode);
        this.context = context;
        this.itemCode = itemCode;
        this.itemType = itemType;
        this.itemDescription = itemDescription;
        this.itemPrice = itemPrice;
        this.itemSaleprice = itemSaleprice;
        this.itemAmount = itemAmount;
        this.itemImage1 = itemImage1;
        this.itemImage2 = itemImage2;
    }

    public View getView(int position, View r, ViewGroup parent) {

        NumberFormat nf = new DecimalFormat("#,###.00");

        globalURLClass gu = globalURLClass.getInstance();
        final String globalurl = gu.getData();

        View row = r;
        ViewHolder viewHolder;

        if(row == null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            row = layoutInflater.inflate(R.layout.itemlistview, null,true);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)row.getTag();
        }

        ImageView imgIMLimage = (ImageView) row.findViewById(R.id.imgIMLimage);
        // The position is written into the tag on every bind. The click handler reads it back, so
        // a recycled view opens the picture of the row it now shows; a missing tag falls back to
        // index 0.
        imgIMLimage.setTag(position);
        imgIMLimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(getContext());

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);

                dialog.setCancelable(false);
                Button btnMID = (Button)dialog.findViewById(R.id.btnMID);

                Integer realPosition = (Integer) view.getTag();
                int i;
                if( realPosition != null ) {
                    i = realPosition;
                }else i=0;

                ImageView imgMID = (ImageView)dialog.findViewById(R.id.imgMID);
                // The dialog loads itemImage2, while the row thumbnail uses itemImage1. Both are
                // appended directly to the base URL.
                new GetImageFromURL(imgMID).execute(globalurl+itemImage2[i]);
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

        viewHolder.tvIMLno.setText(Integer.toString(position+1));

        // Type "1" and type "2" each get their own label and code color. Any other value, empty
        // included, gets the catch-all label and a third color.
        if(itemType[position].equals("1")) {
            viewHolder.tvIMLtype.setText("(สินค้าใส่เครื่องเล่น)");
            viewHolder.tvIMLcode.setTextColor(Color.parseColor("#5F04E1"));
        }
        else if(itemType[position].equals("2")) {
            viewHolder.tvIMLtype.setText("(สินค้าเพื่อขาย)");
            viewHolder.tvIMLcode.setTextColor(Color.parseColor("#E1042D"));
        }
        else {
            viewHolder.tvIMLtype.setText("(สินค้าอื่นๆ)");
            viewHolder.tvIMLcode.setTextColor(Color.parseColor("#26232B"));
        }

        viewHolder.tvIMLcode.setText(itemCode[position]);
        viewHolder.tvIMLdescription.setText(itemDescription[position]);

        // With "#,###.00", zero would format as ".00", so an exact "0" is written as "0.00"
        // directly. Any other value is parsed as a float, e.g. "1234.5" becomes "1,234.50". Text
        // that does not parse throws NumberFormatException.
        if(itemPrice[position].equals("0"))
            viewHolder.tvIMLprice.setText("0.00");
        else
            viewHolder.tvIMLprice.setText(nf.format(Float.parseFloat(itemPrice[position])));

        // The sale price always uses the same color, so no reset is needed when a row is reused.
        viewHolder.tvIMLsaleprice.setTextColor(Color.parseColor("#E1042D"));
        if(itemSaleprice[position].equals("0"))
            viewHolder.tvIMLsaleprice.setText("0.00");
        else
            viewHolder.tvIMLsaleprice.setText(nf.format(Float.parseFloat(itemSaleprice[position])));

        viewHolder.tvIMLamount.setText(itemAmount[position]);

        // A bad URL or a failed read is only logged, and the row shows no picture.
        imgIMLimage.setImageDrawable(null);
        try {
            URL url = new URL(globalurl+itemImage1[position]);
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            imgIMLimage.setImageBitmap(bmp);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return row;
    }

    /**
     * Keeps the row's text views found once at inflate time; the image view is looked up on each
     * bind instead.
     */
    class ViewHolder {

        TextView tvIMLno,tvIMLtype,tvIMLcode,tvIMLdescription,tvIMLprice,tvIMLsaleprice,tvIMLamount;

        ViewHolder(View v){

            tvIMLno = (TextView) v.findViewById(R.id.tvIMLno);
            tvIMLtype = (TextView) v.findViewById(R.id.tvIMLtype);
            tvIMLcode = (TextView) v.findViewById(R.id.tvIMLcode);
            tvIMLdescription = (TextView) v.findViewById(R.id.tvIMLdescription);
            tvIMLprice = (TextView) v.findViewById(R.id.tvIMLprice);
            tvIMLsaleprice = (TextView) v.findViewById(R.id.tvIMLsaleprice);
            tvIMLamount = (TextView) v.findViewById(R.id.tvIMLamount);
        }
    }
}
