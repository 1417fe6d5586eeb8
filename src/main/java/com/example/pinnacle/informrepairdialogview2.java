/*
 * Binds the same parallel repair-request arrays to rows of a second, smaller layout, one row per
 * entry of the name array. It reuses rows through a ViewHolder stored in the view tag. It fills
 * only the number and symptom for every row, with no informer or inform date, and sets the
 * remaining views from the status code. Status codes "1" to "3" each have a branch, and every
 * other value falls into the last one. Every array is read at the same position, so each must be
 * at least as long as name. parseDate reformats a yyyy-MM-dd string and is not used while binding
 * rows.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class informrepairdialogview2 extends ArrayAdapter<String> {
    private Activity context;
    /**
     * Arrays indexed by row position. informname and informdate are stored but this layout does
     * not show them.
     */
    private String[] name, type, receivedate, repairdate, status, informname, informdate, symptom, repairdetail;


    public informrepairdialogview2(Activity context, String[] name, String[] type, String[] receivedate, String[] receivedatecount, String[] repairdate, String[] repairdatecount, String[] status, String[] informname, String[] informdate, String[] symptom, String[] repairdetail) {
        // name backs the adapter, so its length is the row count.
        super(context, R.layout.informrepairdialogview2, name);
        this.context = context;
        this.name = name;
        this.type = type;
        this.receivedate = receivedate;
        this.repairdate = repairdate;
        this.status = status;
        this.informname = informname;
        this.informdate = informdate;
        this.symptom = symptom;
        this.repairdetail = repairdetail;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        DecimalFormat formatter = new DecimalFormat("#,###.00");
        View r = convertView;
        informrepairdialogview2.ViewHolder viewHolder = null;
        // A missing convertView leads to inflating the layout and caching its views in the tag. A
        // recycled view reads the cached holder back.
        if (r == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.informrepairdialogview2, null, true);
            viewHolder = new informrepairdialogview2.ViewHolder(r);
            r.setTag(viewHolder);
        } else {
            viewHolder = (informrepairdialogview2.ViewHolder) r.getTag();
        }

        // Numbering starts at 1 for position 0.
        viewHolder.tvIRDV2no.setText(Integer.toString(position + 1));
        viewHolder.tvIRDV2symptom.setText("ปัญหา " + symptom[position]);
        // Each branch sets all six status-dependent views, so a recycled row keeps no stale text.
        // A null status entry throws NullPointerException.
        if (status[position].equals("1")) {
            viewHolder.tvIRDV2status.setTextColor(Color.parseColor("#26232B"));
            viewHolder.tvIRDV2status.setText("รอรับงาน");
            viewHolder.tvIRDV2technician.setText("");
            viewHolder.tvIRDV2receivedate.setText("รับงาน -");
            viewHolder.tvIRDV2repairdate.setText("เข้างาน -");
            viewHolder.tvIRDV2solution.setText("แก้ไข -");
            viewHolder.tvIRDV2type.setText("");
        } else if (status[position].equals("2")) {
            viewHolder.tvIRDV2status.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvIRDV2status.setText("ดำเนินการ");
            viewHolder.tvIRDV2technician.setText(name[position]);
            viewHolder.tvIRDV2receivedate.setText("รับงาน " + receivedate[position]);
            viewHolder.tvIRDV2repairdate.setText("เข้างาน -");
            viewHolder.tvIRDV2solution.setText("แก้ไข -");
            // Only "1" selects the first type label; any other value selects the second.
            if (type[position].equals("1")) {
                viewHolder.tvIRDV2type.setText("(เข้าหน้างาน)");
            } else {
                viewHolder.tvIRDV2type.setText("(ทางโทรศัพท์)");
            }
        } else if (status[position].equals("3")) {
            viewHolder.tvIRDV2status.setTextColor(Color.parseColor("#4CAF50"));
            viewHolder.tvIRDV2status.setText("สำเร็จ");
            viewHolder.tvIRDV2technician.setText(name[position]);
            viewHolder.tvIRDV2receivedate.setText("รับงาน " + receivedate[position]);
            viewHolder.tvIRDV2repairdate.setText("เข้างาน " + repairdate[position]);
            viewHolder.tvIRDV2solution.setText("แก้ไข " + repairdetail[position]);
            if (type[position].equals("1")) {
                viewHolder.tvIRDV2type.setText("(เข้าหน้างาน)");
            } else {
                viewHolder.tvIRDV2type.setText("(ทางโทรศัพท์)");
            }
        } else {
            viewHolder.tvIRDV2status.setTextColor(Color.parseColor("#F10808"));
            viewHolder.tvIRDV2status.setText("ไม่สำเร็จ");
            viewHolder.tvIRDV2technician.setText(name[position]);
            viewHolder.tvIRDV2receivedate.setText("รับงาน " + receivedate[position]);
            viewHolder.tvIRDV2repairdate.setText("เข้างาน " + repairdate[position]);
            viewHolder.tvIRDV2solution.setText("แก้ไข " + repairdetail[position]);
            if (type[position].equals("1")) {
                viewHolder.tvIRDV2type.setText("(เข้าหน้างาน)");
            } else {
                viewHolder.tvIRDV2type.setText("(ทางโทรศัพท์)");
            }
        }

        return r;
    }


    /**
     * Converts yyyy-MM-dd to d/M/yyyy with no leading zeros on day or month. On a ParseException
     * it prints the trace and returns null. Both formatters are created on each call.
     */
    public String parseDate(String inputDate) {
        String outputDate = null;
        SimpleDateFormat df_input = null;
        SimpleDateFormat df_output = null;

        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "d/M/yyyy";
        df_input = new SimpleDateFormat(inputPattern);
        df_output = new SimpleDateFormat(outputPattern);

        java.util.Date date = null;

        try {
            date = df_input.parse(inputDate);
            outputDate = df_output.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDate;
    }

    /**
     * Caches the eight TextViews, so lookups happen only on inflation.
     */
    class ViewHolder {

        TextView tvIRDV2no, tvIRDV2technician, tvIRDV2type, tvIRDV2receivedate, tvIRDV2repairdate, tvIRDV2status, tvIRDV2symptom, tvIRDV2solution;

        ViewHolder(View v) {
            tvIRDV2no = (TextView) v.findViewById(R.id.tvIRDV2no);
            tvIRDV2technician = (TextView) v.findViewById(R.id.tvIRDV2technician);
            tvIRDV2type = (TextView) v.findViewById(R.id.tvIRDV2type);
            tvIRDV2receivedate = (TextView) v.findViewById(R.id.tvIRDV2receivedate);
            tvIRDV2repairdate = (TextView) v.findViewById(R.id.tvIRDV2repairdate);
            tvIRDV2status = (TextView) v.findViewById(R.id.tvIRDV2status);
            tvIRDV2symptom = (TextView) v.findViewById(R.id.tvIRDV2symptom);
            tvIRDV2solution = (TextView) v.findViewById(R.id.tvIRDV2solution);
        }
    }

}
