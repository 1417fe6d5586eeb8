/*
 * Turns a set of parallel string arrays, one entry per person, into list rows showing a running
 * number, full name with nickname, role, birth and start dates with computed years, phone and sex.
 * getView reuses inflated rows through a ViewHolder kept in the row tag. It maps numeric position
 * and department codes to labels, and derives each age by passing a yyyy-MM-dd date through
 * parseDate and then getDaysBetweenDates against today. Each row's picture is fetched from the
 * shared base URL plus an image1 path, and tapping it opens a dialog that loads the matching
 * image2 path into a zoomable view. All arrays are read at the same index, so they must line up
 * with id.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import uk.co.senab.photoview.PhotoViewAttacher;

public class removepersonview extends ArrayAdapter<String> {

    private Activity context;
    private String[] id;
    private String[] name;
    private String[] surname;
    private String[] nickname;
    private String[] sex;
    private String[] tel;
    private String[] pos;
    private String[] branch;
    private String[] branchname;
    private String[] department;
    private String[] birthdate;
    private String[] startdate;
    private String[] image1;
    private String[] image2;
    /**
     * Pattern used by getDaysBetweenDates. Numeric fields parse any digit count, so it also
     * accepts the zero-padded dd/MM/yyyy strings that parseDate and the today string produce.
     */
    private static final String DATE_FORMAT = "d/M/yyyy";

    public removepersonview(Activity context, String[] id, String[] name, String[] surname, String[] nickname, String[] sex, String[] tel, String[] pos, String[] branch, String[] branchname, String[] department, String[] birthdate, String[] startdate, String[] image1, String[] image2) {
        // Only id is handed to ArrayAdapter, so the row count comes from id. Every other array
        // must hold at least as many entries, or getView throws on the extra rows.
        super(context, R.layout.removepersonview, id);

        this.context = context;
        this.id = id;
        this.name = name;
        this.surname = surname;
        this.nickname = nickname;
        this.sex = sex;
        this.tel = tel;
        this.pos = pos;
        this.branch = branch;
        this.branchname = branchname;
        this.department = department;
        this.birthdate = birthdate;
        this.startdate = startdate;
        this.image1 = image1;
        this.image2 = image2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NumberFormat nf = new DecimalFormat("#,###.00");
        String positionName = null;
        String departmentName = null;
        final globalURLClass gu = globalURLClass.getInstance();
        // Base address prepended to both image paths. The dialog listener can capture it because
        // it is never reassigned.
        String globalurl = gu.getData();

        View r = convertView;
        removepersonview.ViewHolder viewHolder = null;
        // A new row is inflated and given a ViewHolder only when there is nothing to recycle. A
        // recycled row carries its holder in its tag, so the findViewById lookups run once per
        // inflated row.
        if (r == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.removepersonview, null, true);
            viewHolder = new removepersonview.ViewHolder(r);
            r.setTag(viewHolder);
        } else {
            viewHolder = (removepersonview.ViewHolder) r.getTag();
        }

        // Position codes 1 to 10 pick a label; any other number leaves positionName null, and a
        // non-numeric code throws NumberFormatException. The label is used only when branch is -1.
        switch (Integer.parseInt(pos[position])) {
            case 1: positionName = "กรรมการผู้จัดการ"; break;
            case 2: positionName = "รองกรรมการผู้จัดการ"; break;
            case 3: positionName = "ผู้ช่วยกรรมการผู้จัดการ"; break;
            case 4: positionName = "ที่ปรึกษากรรมการผู้จัดการ"; break;
            case 5: positionName = "ผู้จัดการ"; break;
            case 6: positionName = "รองผู้จัดการ"; break;
            case 7: positionName = "ผู้ช่วยผู้จัดการ"; break;
            case 8: positionName = "หัวหน้า"; break;
            case 9: positionName = "รองหัวหน้า"; break;
            case 10: positionName = "เจ้าหน้าที่"; break;
            default: break;
        }
        // Department codes 1 to 8 work the same way: an unmatched code leaves departmentName null,
        // and the label is only shown for branch -1.
        switch (Integer.parseInt(department[position])) {
            case 1: departmentName = "ฝ่ายบริหาร"; break;
            case 2: departmentName = "ฝ่ายบุคคลและธุรการสำนักงาน"; break;
            case 3: departmentName = "ฝ่ายบัญชีและการเงิน"; break;
            case 4: departmentName = "ฝ่ายปฏิบัติการงานสาขา"; break;
            case 5: departmentName = "ฝ่ายปฏิบัติการงานติดตั้ง"; break;
            case 6: departmentName = "ฝ่ายปฏิบัติการงานซ่อมบำรุง"; break;
            case 7: departmentName = "ฝ่ายปฏิบัติการงานจัดเก็บรายได้"; break;
            case 8: departmentName = "ฝ่ายวิจัยและพัฒนา"; break;
            default: break;
        }

        // The image view is not cached in the holder, and its tag is reset to the current position
        // on every call. A recycled row's click therefore opens the image for the entry it now
        // shows.
        ImageView imgRMPV = (ImageView) r.findViewById(R.id.imgRMPV);
        imgRMPV.setTag(position);
        imgRMPV.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // A new dialog is built on each tap. setCancelable(false) stops the back key and
                // outside taps from dismissing it, so only btnMID closes it.
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.machineimagedialog);
                dialog.setCancelable(false);

                Button btnMID = (Button) dialog.findViewById(R.id.btnMID);
                int ip = 0;
                // If the tag is missing, the dialog falls back to entry 0.
                Integer realPosition = (Integer) v.getTag();
                if (realPosition != null) ip = realPosition;

                ImageView imgMID = (ImageView) dialog.findViewById(R.id.imgMID);
                // GetImageFromURL is handed the target view for the download, and
                // PhotoViewAttacher then adds pinch zoom and pan to that same view.
                new GetImageFromURL(imgMID).execute(globalurl + image2[ip]);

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

        // Numbering is 1-based: position 0 shows 1.
        viewHolder.tvRMPVno.setText(Integer.toString(position + 1));
        viewHolder.tvRMPVname.setText(name[position] + " " + surname[position] + " (" + nickname[position] + ")");
        if (branch[position].equals("-1")) viewHolder.tvRMPVposition.setText(positionName + " " + departmentName);
        else if (branch[position].equals("0")) viewHolder.tvRMPVposition.setText("พนักงานสาขา หน่วยแทน");
        else viewHolder.tvRMPVposition.setText("พนักงานสาขา " + branchname[position]);
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
        // Ages are whole days divided by 365.0: 730 days gives 2.0, shown as 2.00, and 180 days
        // gives about 0.49, which the format renders as .49 before the prefix below. An
        // unparseable date makes parseDate return null, getDaysBetweenDates then returns 0, and
        // the row shows 0.00.
        double age = getDaysBetweenDates(parseDate(birthdate[position]), date) / 365.0;
        double workage = getDaysBetweenDates(parseDate(startdate[position]), date) / 365.0;
        // "#,###.00" drops the leading zero for values below 1, so it is added by hand
        if (age >= 0 && age < 1) viewHolder.tvRMPVbirthdate.setText("เกิด " + parseDate(birthdate[position]) + " (อายุ 0" + nf.format(age) + " ปี)");
        else  viewHolder.tvRMPVbirthdate.setText("เกิด " + parseDate(birthdate[position]) + " (อายุ " + nf.format(age) + " ปี)");
        if (workage >= 0 && workage < 1) viewHolder.tvRMPVstartdate.setText("เริ่มงาน " + parseDate(startdate[position]) + " (อายุงาน 0" + nf.format(workage) + " ปี)");
        else viewHolder.tvRMPVstartdate.setText("เริ่มงาน " + parseDate(startdate[position]) + " (อายุงาน " + nf.format(workage) + " ปี)");
        viewHolder.tvRMPVtel.setText("โทร " + tel[position]);
        // Any value other than an exact M, including a lowercase m, gets the second label.
        if (sex[position].equals("M"))viewHolder.tvRMPVsex.setText("ชาย");
        else viewHolder.tvRMPVsex.setText("หญิง");

        // A picture that fails to download leaves the row with none, not the recycled row's.
        imgRMPV.setImageDrawable(null);
        // The bitmap is decoded straight from the connection's stream inside getView. A malformed
        // URL or a failed read is only logged and leaves the image cleared.
        try {
            URL url = new URL(globalurl + image1[position]);
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            imgRMPV.setImageBitmap(bmp);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return r;
    }

    /**
     * Holds the text views of one inflated row, so a recycled row skips the lookups.
     */
    class ViewHolder {
        TextView tvRMPVno;
        TextView tvRMPVname;
        TextView tvRMPVposition;
        TextView tvRMPVbirthdate;
        TextView tvRMPVstartdate;
        TextView tvRMPVtel;
        TextView tvRMPVsex;

        ViewHolder(View v) {
            tvRMPVno = (TextView) v.findViewById(R.id.tvRMPVno);
            tvRMPVname = (TextView) v.findViewById(R.id.tvRMPVname);
            tvRMPVposition = (TextView) v.findViewById(R.id.tvRMPVposition);
            tvRMPVbirthdate = (TextView) v.findViewById(R.id.tvRMPVbirthdate);
            tvRMPVstartdate = (TextView) v.findViewById(R.id.tvRMPVstartdate);
            tvRMPVtel = (TextView) v.findViewById(R.id.tvRMPVtel);
            tvRMPVsex = (TextView) v.findViewById(R.id.tvRMPVsex);
        }
    }

    /**
     * Rewrites a year-month-day string as day/month/year with two-digit day and month. Both
     * formats use the default locale, and a ParseException makes the method return null.
     */
    public String parseDate(String d) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";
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

    /**
     * Parses both strings with DATE_FORMAT and returns whole days from start to end. The result is
     * negative when start is later than end. A parse failure or a null argument is logged and
     * yields 0.
     */
    public static long getDaysBetweenDates(String start, String end) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        long numberOfDays = 0;
        try {
            Date startDate = dateFormat.parse(start);
            Date endDate = dateFormat.parse(end);
            numberOfDays = getUnitBetweenDates(startDate, endDate, TimeUnit.DAYS);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        return numberOfDays;
    }

    private static long getUnitBetweenDates(Date startDate, Date endDate, TimeUnit unit) {
        // TimeUnit.convert truncates toward zero, so a 36-hour difference counts as 1 day and a
        // 23-hour one as 0.
        long timeDiff = endDate.getTime() - startDate.getTime();
        return unit.convert(timeDiff,TimeUnit.MILLISECONDS);
    }
}
