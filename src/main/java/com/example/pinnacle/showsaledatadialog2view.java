/*
 * Renders one list row per entry of the code array, filling text fields from parallel arrays by
 * row position and loading a thumbnail from a URL made of the globalURLClass base plus image1[i].
 * Tapping the thumbnail opens a dialog that loads image2 for the same row through GetImageFromURL,
 * with PhotoViewAttacher zoom, and a button that closes it. Rows are recycled through a ViewHolder
 * kept in each row view's tag. Every array must be at least as long as code, because the row count
 * comes from code.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class showsaledatadialog2view extends ArrayAdapter<String> {

	private Activity context;
	/**
	 * Parallel arrays: index i in each one describes the same row.
	 */
	private String[] code, image1, image2, color, description, detail, unit, sale;

	public showsaledatadialog2view(Activity context, String[] code, 
			String[] color, String[] description, String[] detail, 
			String[] unit, String[] sale, String[] image1, String[] image2) {

		// Passing code as the adapter's items makes the row count equal to code.length.
		super(context, R.layout.showsaledatadialog2view, code);
		this.context = context;
		this.code = code;
		this.color = color;
		this.description = description;
		this.detail = detail;
		this.unit = unit;
		this.sale = sale;
		this.image1 = image1;
		this.image2 = image2;

	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {

		ViewHolder holder;
		View data = view;
		// The "#,###" pattern groups thousands and prints no fraction digits, so "12500.25" is
		// shown as "12,500".
		NumberFormat nf = new DecimalFormat("#,###"); 
		globalURLClass gu = globalURLClass.getInstance();
		final String globalurl = gu.getData();

		// A null view means there is no recycled row, so a row is inflated and its holder is
		// stored in the tag for later reuse.
		if (data == null) {

			LayoutInflater inflate = context.getLayoutInflater();
			data = inflate.inflate(R.layout.showsaledatadialog2view, null, true);
			holder = new ViewHolder(data);
			data.setTag(holder);

		} else {
			holder = (ViewHolder) data.getTag();
		}

		final ImageView imgSSDD2Vimage = (ImageView)data.findViewById
				(R.id.imgSSDD2Vimage);
		
		// The position is stored on the image itself because a recycled row is bound to a new
		// position, and the click listener reads the tag at click time.
		imgSSDD2Vimage.setTag(i);
		imgSSDD2Vimage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) 
			{

				final Dialog dialog = new Dialog(showsaledatadialog2view.this.getContext());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.machineimagedialog);
				// With cancelable off, the back key does not dismiss the dialog, so it closes only
				// through btnMID.
				dialog.setCancelable(false);
				
				Button btnMID = (Button)dialog.findViewById(R.id.btnMID);

				// If the tag is missing, the first row's large image is used.
				Integer realPosition = (Integer) v.getTag();
				int ip;
				if(realPosition != null)
				{
					ip = realPosition;	
				}
				else
				{
					ip = 0;
				}

				ImageView imgMID = (ImageView)dialog.findViewById(R.id.imgMID);
				new GetImageFromURL(imgMID).execute(globalurl + image2[ip]);
				// Attaches pinch-zoom handling to the dialog's image view.
				PhotoViewAttacher photoView = new PhotoViewAttacher(imgMID);
				photoView.update();

				btnMID.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(final View v) 
					{
						dialog.cancel();
					}
				});

				dialog.show();

			}
		});
		
		holder.tvSSDD2Vno.setText(Integer.toString(i+1));

	    // color[i] picks one of four fixed text colors, and the code text is set inside each
	    // matching branch.
	    if(color[i].equals("black")) {		 
			holder.tvSSDD2Vcode.setTextColor(Color.parseColor("#030007"));		 	 
			holder.tvSSDD2Vcode.setText(code[i]);
	    } else if(color[i].equals("blue")) {
			holder.tvSSDD2Vcode.setTextColor(Color.parseColor("#1D79F4"));      
			holder.tvSSDD2Vcode.setText(code[i]);
	    } else if(color[i].equals("red")) {
			holder.tvSSDD2Vcode.setTextColor(Color.parseColor("#F41D36"));
			holder.tvSSDD2Vcode.setText(code[i]);
	    } else if(color[i].equals("green")) {
			holder.tvSSDD2Vcode.setTextColor(Color.parseColor("#3CD61A"));
			holder.tvSSDD2Vcode.setText(code[i]);
	    }

		holder.tvSSDD2Vdescription.setText(description[i]);
		holder.tvSSDD2Vdetail.setText(detail[i]);
		holder.tvSSDD2Vunit.setText(unit[i]);
		// The sale string is parsed as a double so that it can be shown with thousands grouping.
		holder.tvSSDD2Vsale.setText(nf.format(Double.parseDouble(sale[i])));

		try {

			// The thumbnail is read from the base URL plus image1[i]; on a failure, the stack
			// trace is printed and the image view keeps its current content.
			URL url = new URL(globalurl + image1[i]);
			Bitmap bmp = 
					BitmapFactory.decodeStream(url.openConnection().getInputStream());
			imgSSDD2Vimage.setImageBitmap(bmp);

		} catch (MalformedURLException e) {    		
	        e.printStackTrace();    		    		
	    } catch (IOException e) {    		
	        e.printStackTrace();    		
	    }

		return data;
	}

	/**
	 * Caches the row's TextView lookups so that recycled rows skip findViewById.
	 */
	class ViewHolder {

		TextView tvSSDD2Vno, tvSSDD2Vcode, tvSSDD2Vdescription, 
		tvSSDD2Vdetail, tvSSDD2Vunit, tvSSDD2Vsale;

		ViewHolder(View v) {

			tvSSDD2Vno = (TextView)v.findViewById(R.id.tvSSDD2Vno);
			tvSSDD2Vcode = (TextView)v.findViewById(R.id.tvSSDD2Vcode);
			tvSSDD2Vdescription = (TextView)v.findViewById(R.id.tvSSDD2Vdescription);
			tvSSDD2Vdetail = (TextView)v.findViewById(R.id.tvSSDD2Vdetail);
			tvSSDD2Vunit = (TextView)v.findViewById(R.id.tvSSDD2Vunit);
			tvSSDD2Vsale = (TextView)v.findViewById(R.id.tvSSDD2Vsale);

		}

	}


}
