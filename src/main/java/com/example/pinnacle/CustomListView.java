/*
 * Adapter that fills each branchview row with a running number, the branch name and its
 * description, taken from parallel arrays at the row position. The row count comes from the name
 * array, so the description array must be at least as long. Inflated rows keep their child views
 * in a ViewHolder stored as the view tag, so a recycled row skips findViewById.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CustomListView extends ArrayAdapter<String> {

    private String [] branchID;
    private String [] branchname;
    private String [] branchdescription;
    private Activity context;

    public CustomListView(selectbranch context, String [] branchID, String [] branchname, String [] branchdescription) {
        super(context, R.layout.branchview, branchname);

        this.context = context;
        this.branchID = branchID;
        this.branchname = branchname;
        this.branchdescription = branchdescription;

    }

    @Override
    public View getView (int position , View convertView, ViewGroup parent) {

        // The list may pass back a row it used before as convertView; that row is reused and only
        // its texts are replaced.
        View r = convertView;
        CustomListView.ViewHolder viewHolder = null;
        if (r == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.branchview, null, true);
            viewHolder = new CustomListView.ViewHolder(r);
            r.setTag(viewHolder);
        } else {
            viewHolder = (CustomListView.ViewHolder) r.getTag();
        }

        //set values in rows
       viewHolder.tvBranchNo.setText(Integer.toString(position + 1));
       viewHolder.tv1.setText(branchname[position]);
       viewHolder.tv2.setText(branchdescription[position]);

        return r;
    }

    class ViewHolder {

        TextView tvBranchNo;
        TextView tv1, tv2;

        ViewHolder(View v) {

            tv1 = (TextView) v.findViewById(R.id.txtBranch);
            tv2 = (TextView) v.findViewById(R.id.txtDescription);
            tvBranchNo = (TextView) v.findViewById(R.id.tvBranchNo);
        }

    }
}
