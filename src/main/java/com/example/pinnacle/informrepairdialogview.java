/*
 * Binds several parallel string arrays of repair requests to list rows, one row per entry of the
 * name array. getView reuses row views through a ViewHolder kept in each view's tag. For every row
 * it fills the number, informer, inform date and symptom, then chooses the other texts and the
 * status colour from a status code of "1" to "5". All arrays are read at the same position, so
 * each must be at least as long as name. parseDate turns a yyyy-MM-dd string into d/M/yyyy and is
 * not called by getView.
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

public class informrepairdialogview extends ArrayAdapter<String> {
    private Activity context;
    /**
     * Parallel arrays that are all indexed by row position. The constructor keeps only these, not
     * the two count arrays it is given.
     */
    private String[] name,type,receivedate,repairdate,status,informname,informdate,symptom,repairdetail;


    public informrepairdialogview(Activity context,String[] name, String[] type, String[] receivedate,String[] receivedatecount,String[] repairdate,String[] repairdatecount,String[] status,String[] informname, String[] informdate, String[] symptom, String[] repairdetail) {
        // name becomes the adapter's backing list, so its length sets the number of positions that
        // getView is asked for.
        super(context, R.layout.informrepairdialogview, name);
        this.context = context;
        this.name=name;
        this.type = type;
        this.receivedate = receivedate;
        this.repairdate=repairdate;
        this.status=status;
        this.informname = informname;
        this.informdate = informdate;
        this.symptom = symptom;
        this.repairdetail = repairdetail;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        DecimalFormat formatter = new DecimalFormat("#,###.00");
        View r = convertView;
        informrepairdialogview.ViewHolder viewHolder = null;
        // A null convertView means there is no recycled row. The layout is then inflated and its
        // TextViews are looked up once and stored in the tag. A recycled row takes its cached
        // holder back, so findViewById is not called again.
        if (r == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.informrepairdialogview, null, true);
            viewHolder = new informrepairdialogview.ViewHolder(r);
            r.setTag(viewHolder);
        } else {
            viewHolder = (informrepairdialogview.ViewHolder) r.getTag();
        }

        // Row numbers start at 1, so position 0 shows 1.
        viewHolder.tvIRDVno.setText(Integer.toString(position+1));
        viewHolder.tvIRDVinformer.setText(informname[position]);
        viewHolder.tvIRDVinformdate.setText("แจ้งงาน "+informdate[position]);
        viewHolder.tvIRDVsymptom.setText("ปัญหา "+symptom[position]);
        // Each status branch sets all seven status-dependent views, because a recycled row still
        // shows the text of the row it held before. equals is called on the entry, so a null
        // status throws NullPointerException.
        if(status[position].equals("1")){
            // Status 1 has no technician yet. Technician and type are cleared, and the dates and
            // solution show only a dash.
            viewHolder.tvIRDVstatus.setTextColor(Color.parseColor("#26232B"));
            viewHolder.tvIRDVstatus.setText("รอรับงาน");
            viewHolder.tvIRDVtechnician.setText("");
            viewHolder.tvIRDVreceivedate.setText("รับงาน -");
            viewHolder.tvIRDVrepairdate.setText("เข้างาน -");
            viewHolder.tvIRDVsolution.setText("แก้ไข -");
            viewHolder.tvIRDVtype.setText("");
        }else if(status[position].equals("2")){
            viewHolder.tvIRDVstatus.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvIRDVstatus.setText("ดำเนินการ");
            viewHolder.tvIRDVtechnician.setText(name[position]);
            viewHolder.tvIRDVreceivedate.setText("รับงาน "+receivedate[position]);
            viewHolder.tvIRDVrepairdate.setText("เข้างาน -");
            viewHolder.tvIRDVsolution.setText("แก้ไข -");
            // Only the exact value "1" picks the first type label; any other value picks the
            // second.
            if(type[position].equals("1")){
                viewHolder.tvIRDVtype.setText("(เข้าหน้างาน)");
            }else{
                viewHolder.tvIRDVtype.setText("(ทางโทรศัพท์)");
            }
        }else if(status[position].equals("3")){
            viewHolder.tvIRDVstatus.setTextColor(Color.parseColor("#4CAF50"));
            viewHolder.tvIRDVstatus.setText("สำเร็จ");
            viewHolder.tvIRDVtechnician.setText(name[position]);
            viewHolder.tvIRDVreceivedate.setText("รับงาน "+receivedate[position]);
            viewHolder.tvIRDVrepairdate.setText("เข้างาน "+repairdate[position]);
            viewHolder.tvIRDVsolution.setText("แก้ไข "+repairdetail[position]);
            if(type[position].equals("1")){
                viewHolder.tvIRDVtype.setText("(เข้าหน้างาน)");
            }else{
                viewHolder.tvIRDVtype.setText("(ทางโทรศัพท์)");
            }
        }else if(status[position].equals("4")){
            viewHolder.tvIRDVstatus.setTextColor(Color.parseColor("#F10808"));
            viewHolder.tvIRDVstatus.setText("ไม่สำเร็จ");
            viewHolder.tvIRDVtechnician.setText(name[position]);
            viewHolder.tvIRDVreceivedate.setText("รับงาน "+receivedate[position]);
            viewHolder.tvIRDVrepairdate.setText("เข้างาน "+repairdate[position]);
            viewHolder.tvIRDVsolution.setText("แก้ไข "+repairdetail[position]);
            if(type[position].equals("1")){
                viewHolder.tvIRDVtype.setText("(เข้าหน้างาน)");
            }else{
                viewHolder.tvIRDVtype.setText("(ทางโทรศัพท์)");
            }
        }else if(status[position].equals("5")){
            viewHolder.tvIRDVstatus.setTextColor(Color.parseColor("#2745F1"));
            viewHolder.tvIRDVstatus.setText("ยกเลิก");
            viewHolder.tvIRDVtechnician.setText(name[position]);
            viewHolder.tvIRDVreceivedate.setText("ยกเลิก "+repairdate[position]);
            viewHolder.tvIRDVrepairdate.setText("");
            viewHolder.tvIRDVsolution.setText("เหตุยกเลิก "+repairdetail[position]);
            viewHolder.tvIRDVtype.setText("");
        }

        return r;
    }


    /**
     * The day and month lose their leading zeros and the four-digit year is kept. If the input
     * does not parse, the stack trace is printed and null is returned. New formatters are made on
     * each call, so no SimpleDateFormat instance is shared between calls.
     */
    public String parseDate(String inputDate){
        String outputDate=null;
        SimpleDateFormat df_input=null;
        SimpleDateFormat df_output=null;

        String  inputPattern = "yyyy-MM-dd";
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
     * Holds the row's TextViews, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {

        TextView tvIRDVno, tvIRDVinformer,tvIRDVtechnician,tvIRDVtype,tvIRDVinformdate,tvIRDVreceivedate, tvIRDVrepairdate, tvIRDVstatus, tvIRDVsymptom, tvIRDVsolution;

        ViewHolder(View v) {
            tvIRDVno = (TextView) v.findViewById(R.id.tvIRDVno);
            tvIRDVinformer = (TextView) v.findViewById(R.id.tvIRDVinformer);
            tvIRDVtechnician = (TextView) v.findViewById(R.id.tvIRDVtechnician);
            tvIRDVtype = (TextView) v.findViewById(R.id.tvIRDVtype);
            tvIRDVinformdate = (TextView) v.findViewById(R.id.tvIRDVinformdate);
            tvIRDVreceivedate = (TextView) v.findViewById(R.id.tvIRDVreceivedate);
            tvIRDVrepairdate = (TextView) v.findViewById(R.id.tvIRDVrepairdate);
            tvIRDVstatus = (TextView) v.findViewById(R.id.tvIRDVstatus);
            tvIRDVsymptom = (TextView) v.findViewById(R.id.tvIRDVsymptom);
            tvIRDVsolution = (TextView) v.findViewById(R.id.tvIRDVsolution);
        }
    }

}
