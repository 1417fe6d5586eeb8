/*
 * Adapter that draws one row per branch from three parallel arrays. Each row shows a check icon
 * for selected branches, a sequence number from 1, the branch name and the description; the row
 * count comes from branchname.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class branchrightlistview extends ArrayAdapter<String> {
    private Boolean[] branchCheck;
    private String[] branchname, branchdescription;
    private Activity context;

    public branchrightlistview(Activity context, Boolean[] branchCheck, String[] branchname, String[] branchdescription) {
        super(context, R.layout.branchrightview, branchname);
        this.context = context;
        this.branchCheck = branchCheck;
        this.branchname = branchname;
        this.branchdescription = branchdescription;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View r = convertView;
        if (r == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.branchrightview, null, true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) r.getTag();
        }

        //set check icon
        if (branchCheck[i] == true) {
            viewHolder.imgPCBRcheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgPCBRcheck.setVisibility(View.INVISIBLE);
        }
        // Numbering is the position plus one, so the first row shows "1".
        viewHolder.tvPCBRNo.setText(Integer.toString(i+1));
        viewHolder.tvPCBRbranch.setText(branchname[i]);
        viewHolder.tvPCBRlocation.setText(branchdescription[i]);
        return r;
    }

    class ViewHolder {
        ImageView imgPCBRcheck;
        TextView tvPCBRNo, tvPCBRbranch, tvPCBRlocation;

        ViewHolder(View v){
            imgPCBRcheck = (ImageView) v.findViewById(R.id.imgPCBRcheck);
            tvPCBRNo = (TextView) v.findViewById(R.id.tvPCBRNo);
            tvPCBRbranch = (TextView) v.findViewById(R.id.tvPCBRbranch);
            tvPCBRlocation = (TextView) v.findViewById(R.id.tvPCBRlocation);
        }
    }
}
