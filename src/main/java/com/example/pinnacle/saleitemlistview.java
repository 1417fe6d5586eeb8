/*
 * Shows one list row per sale item from six parallel arrays indexed by position. Each row shows a
 * running number, the code, a fixed for-sale label, the description, the itemAmount text in the
 * price view, the formatted sale price, the formatted itemSale value in the amount view, and a
 * picture loaded from the server base URL plus the item's image path. Rows use
 * R.layout.itemlistview and are recycled through a ViewHolder kept in the tag; itemCode decides
 * the row count.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class saleitemlistview extends ArrayAdapter<String> {

    private Activity context;
    private String[] itemCode;
    private String[] itemDescription;
    private String[] itemAmount;
    private String[] itemSalePrice;
    private String[] itemSale;
    private String[] itemImageURL;

    public saleitemlistview(Activity context, String[] itemCode, String[] itemDescription, String[] itemAmount,
                             String[] itemSalePrice, String[] itemSale, String[] itemImageURL){
        super(context,R.layout.itemlistview,itemCode);

        this.context = context;
        this.itemCode = itemCode;
        this.itemDescription = itemDescription;
        this.itemAmount = itemAmount;
        this.itemSalePrice = itemSalePrice;
        this.itemSale = itemSale;
        this.itemImageURL = itemImageURL;
    }

    class ViewHolder{
        TextView tvIMLno,tvIMLcode,tvIMLtype,tvIMLdescription,tvIMLprice,tvIMLsaleprice,tvIMLamount;
        ImageView imgIMLimage;

        ViewHolder(View v){
            tvIMLno = (TextView) v.findViewById(R.id.tvIMLno);
            tvIMLcode = (TextView) v.findViewById(R.id.tvIMLcode);
            tvIMLtype = (TextView) v.findViewById(R.id.tvIMLtype);
            tvIMLdescription = (TextView) v.findViewById(R.id.tvIMLdescription);
            tvIMLprice = (TextView) v.findViewById(R.id.tvIMLprice);
            tvIMLsaleprice = (TextView) v.findViewById(R.id.tvIMLsaleprice);
            tvIMLamount = (TextView) v.findViewById(R.id.tvIMLamount);
            imgIMLimage = (ImageView) v.findViewById(R.id.imgIMLimage);
        }

    }

    @Override
    public View getView(int position, View r, ViewGroup parent){

        //รับค่าตัวแปร globalurl
        globalURLClass gu = globalURLClass.getInstance();
        String globalurl = gu.getData();

        NumberFormat nf = new DecimalFormat("#,###.00");

        View row = r;
        ViewHolder viewHolder;
        // The row is inflated only when there is none to reuse; a reused row already carries its
        // holder as the tag.
        if (row == null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            row = layoutInflater.inflate(R.layout.itemlistview,null,true);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) row.getTag();
        }

        viewHolder.tvIMLno.setText(Integer.toString(position+1));
        viewHolder.tvIMLcode.setText(itemCode[position]);
        // Every row gets the same type label, whatever the item is.
        viewHolder.tvIMLtype.setText("(สินค้าเพื่อขาย)");
        viewHolder.tvIMLdescription.setText(itemDescription[position]);
        viewHolder.tvIMLprice.setText(itemAmount[position]);
        // The sale price is parsed as a double and shown with grouping and two decimals; for
        // example, "1500" becomes "1,500.00". Non-numeric text throws NumberFormatException.
        viewHolder.tvIMLsaleprice.setText(nf.format(Double.parseDouble(itemSalePrice[position])));
        // A value that parses to zero, such as "0" or "0.00", prints the literal "0.00", because
        // the pattern would render zero as ".00".
        if (Double.parseDouble(itemSale[position])==0){
            viewHolder.tvIMLamount.setText("0.00");
        }else {
            viewHolder.tvIMLamount.setText(nf.format(Double.parseDouble(itemSale[position])));
        }

        // Cleared first, so a recycled row whose picture fails to load shows none.
        viewHolder.imgIMLimage.setImageBitmap(null);
        try{
            // The image path is appended to the base URL unchanged. An undecodable stream makes
            // BitmapFactory return null, which leaves the image empty.
            URL url = new URL(globalurl+itemImageURL[position]);
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            viewHolder.imgIMLimage.setImageBitmap(bmp);
        }catch (MalformedURLException me){
            me.printStackTrace();
        }catch (IOException ie){
            ie.printStackTrace();
        }

        return row;
    }

}
