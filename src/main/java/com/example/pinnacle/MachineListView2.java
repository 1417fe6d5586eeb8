/*
 * Turns eight parallel string arrays, all indexed by list position, into rows of a machine list.
 * The code array is the adapter's backing list, so its length sets the row count, and every other
 * array must be at least that long. Each row shows a 1-based number, the code tinted by cash flag
 * and type, a type label, branch, date and a CASH marker, and a thumbnail fetched from the shared
 * base URL in globalURLClass plus the row's image path. Tapping the thumbnail opens a dialog that
 * loads the large image and makes it zoomable.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MachineListView2 extends ArrayAdapter<String> {

    private String[] machineID;
    private String[] machineCode;
    private String[] machineType;
    private String[] machineCashCollect;
    private String[] machineFromBranch;
    private String[] machineFromDate;
    /**
     * Both image arrays hold paths relative to the base URL, not full URLs.
     */
    private String[] machineImageURL;
    private String[] machineBigImageURL;
    private Activity context;

    public MachineListView2(Activity context, String[] machineID, String[] machineCode, String[] machineType,
                            String[] machineCashCollect, String[] machineFromBranch, String[] machineFromDate, String[] machineImageURL, String[] machineBigImageURL) {
        // Only machineCode goes to the superclass, so getCount follows its length.
        super(context, R.layout.machineview2, machineCode);

        this.context = context;
        this.machineID = machineID;
        this.machineCode = machineCode;
        this.machineType = machineType;
        this.machineCashCollect = machineCashCollect;
        this.machineFromBranch = machineFromBranch;
        this.machineFromDate = machineFromDate;
        this.machineImageURL = machineImageURL;
        this.machineBigImageURL = machineBigImageURL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base URL is read from the shared singleton on each bind and kept final so the click
        // listener below can use it.
        globalURLClass urlHolder = globalURLClass.getInstance();
        final String globalurl = urlHolder.getData();
        View rowView = convertView;
        final ViewHolder viewHolder;

        // A freshly inflated row gets a ViewHolder stored in its tag; a recycled row reuses that
        // holder and skips the lookups.
        if(rowView == null) {
            rowView = context.getLayoutInflater().inflate(R.layout.machineview2,null, true);
            viewHolder = new MachineListView2.ViewHolder(rowView);
            rowView.setTag(viewHolder);
        }
        else {
            viewHolder = (MachineListView2.ViewHolder) rowView.getTag();
        }

        // The image view is looked up on every bind rather than cached in the holder, and the
        // listener is reattached each time.
        ImageView imgMachineImage2 = (ImageView) rowView.findViewById(R.id.imgMachineImage2);
        // The row position is stored on the view so the shared listener code knows which row was
        // tapped, even after the view is recycled for another row.
        imgMachineImage2.setTag(position);
        imgMachineImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //showimagedialog
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);
                // Back and outside touches will not close the dialog; only btnMID does.
                dialog.setCancelable(false);
                Button btnMID = (Button) dialog.findViewById(R.id.btnMID);
                Integer pos = (Integer) v.getTag();
                int ip = 0;
                // A missing tag falls back to row 0.
                if (pos != null) ip = pos;
                ImageView imgMID = (ImageView) dialog.findViewById(R.id.imgMID);
                // The full URL is base plus the large-image path, for example the base followed by
                // machineBigImageURL[2] for the third row.
                new GetImageFromURL(imgMID).execute(globalurl + machineBigImageURL[ip]);
                // PhotoViewAttacher adds pinch zoom and pan to imgMID; update() refreshes it after
                // attaching.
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

        // Positions are 0-based, so the first row shows "1".
        viewHolder.txtMachineNo2.setText(Integer.toString(position + 1));

        // The cash flag is checked first, so it wins over the type: a row with cash "1" and type
        // "6" gets the cash color. Each array entry must be non-null, because equals is called on
        // it.
        if (machineCashCollect[position].equals("1")) {
            viewHolder.txtCode2.setTextColor(Color.parseColor("#F10808")); //cash
            viewHolder.txtCode2.setText(machineCode[position]);
        } else if (machineType[position].equals("6")) {
            viewHolder.txtCode2.setTextColor(Color.parseColor("#2745F1")); //ตู้คีบ
            viewHolder.txtCode2.setText(machineCode[position]);
        } else if (machineType[position].equals("1")){
            viewHolder.txtCode2.setTextColor(Color.parseColor("#4CAF50")); //ตู้แลกเหรียญ
            viewHolder.txtCode2.setText(machineCode[position]);
        } else {
            viewHolder.txtCode2.setTextColor(Color.parseColor("#26232B")); //สีปกติ
            viewHolder.txtCode2.setText(machineCode[position]);
        }

        // Type codes "1" through "8" each get their own label; any other value, including an empty
        // string, gets the last, catch-all label.
        if(machineType[position].equals("1")) {
            viewHolder.txtType2.setText("(ตู้แลกเหรียญ)");
        } else if(machineType[position].equals("2")) {
            viewHolder.txtType2.setText("(เครื่องเล่นเกมวัยรุ่น)");
        } else if(machineType[position].equals("3")) {
            viewHolder.txtType2.setText("(เครื่องเล่นเกมเด็ก)");
        } else if(machineType[position].equals("4")) {
            viewHolder.txtType2.setText("(บ้านบอล)");
        } else if(machineType[position].equals("5")) {
            viewHolder.txtType2.setText("(คาราโอเกะ)");
        } else if(machineType[position].equals("6")) {
            viewHolder.txtType2.setText("(ตู้คีบตุ๊กตา)");
        } else if(machineType[position].equals("7")) {
            viewHolder.txtType2.setText("(เครื่องเล่น VR)");
        } else if(machineType[position].equals("8")) {
            viewHolder.txtType2.setText("(เก้าอี้นวด)");
        } else {
            viewHolder.txtType2.setText("(เครื่องเล่นอื่นๆ)");
        }
        viewHolder.txtFromBranch.setText(machineFromBranch[position]);
        viewHolder.txtFromDate.setText(machineFromDate[position]);

        // The marker is cleared, not just left unset, so a recycled row does not keep CASH from
        // the row it showed before.
        if(machineCashCollect[position].equals("1")) {
            viewHolder.txtCashCollect2.setText("CASH");
        } else {
            viewHolder.txtCashCollect2.setText("");
        }

        // The thumbnail is opened and decoded on the calling thread, so getView waits for the
        // network. If an exception is thrown, the view keeps whatever bitmap it already had, which
        // for a recycled row belongs to an earlier row.
        try {
            URL url = new URL(globalurl + machineImageURL[position]);
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            imgMachineImage2.setImageBitmap(bmp);
        }
        catch(MalformedURLException e) {
            e.printStackTrace();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        return rowView;
    }

    /**
     * Caches the six text views of one inflated row so rebinding avoids repeated findViewById
     * calls.
     */
    class ViewHolder {
        TextView txtMachineNo2;
        TextView txtCode2;
        TextView txtType2;
        TextView txtCashCollect2;
        TextView txtFromBranch;
        TextView txtFromDate;

        ViewHolder(View v) {
            txtMachineNo2 = (TextView) v.findViewById(R.id.txtMachineNo2);
            txtCode2 = (TextView) v.findViewById(R.id.txtCode2);
            txtType2 = (TextView) v.findViewById(R.id.txtType2);
            txtCashCollect2 = (TextView) v.findViewById(R.id.txtCashCollect2);
            txtFromBranch = (TextView) v.findViewById(R.id.txtFromBranch);
            txtFromDate = (TextView) v.findViewById(R.id.txtFromDate);
        }
    }

    Bitmap bitmap;

    /**
     * Parses a yyyy-MM-dd string and reformats it with day and month without leading zeros and day
     * first. Returns null when the input cannot be parsed.
     */
    public String parseDate(String d) { //ปรับรูปแบบ format วันที่
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;
        try {
            Date date = inputFormat.parse(d);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

}
