/*
 * Adapter that shows suppliers from three parallel String arrays: name, contact person and phone.
 * The name array is handed to ArrayAdapter, so it sets the row count. getView inflates the
 * supplierview layout only when no row is recycled, caches its four TextViews in a ViewHolder
 * stored as the view's tag, and fills them with a 1-based row number and the strings at that
 * position.
 */
package com.example.pinnacle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class supplierview extends ArrayAdapter<String> {
    private final Activity context;
    /**
     * contactname and contactphone must be at least as long as name, since getView reads all three
     * at the same position.
     */
    private String[] name, contactname, contactphone;

    /**
     * Holds the row's views so findViewById runs once per inflated row, not on every bind.
     */
    class ViewHolder {
        TextView tvSupplierNo;
        TextView tvSupplierName;
        TextView tvSupplierContactPerson;
        TextView tvSupplierContactPhone;

        ViewHolder(View v) {
            tvSupplierNo = (TextView) v.findViewById(R.id.tvSupplierNo);
            tvSupplierName = (TextView) v.findViewById(R.id.tvSupplierName);
            tvSupplierContactPerson = (TextView) v.findViewById(R.id.tvSupplierContactPerson);
            tvSupplierContactPhone = (TextView) v.findViewById(R.id.tvSupplierContactPhone);
        }
    }

    public supplierview(Activity context, String[] name, String[] contactname, String[] contactphone) {
        // Passing name to super makes getCount equal name.length.
        super(context, R.layout.supplierview, name);
        this.context = context;
        this.name = name;
        this.contactname = contactname;
        this.contactphone = contactphone;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View r = convertView;
        ViewHolder viewHolder = null;
        // A null convertView means the list has no row to reuse, so a new one is inflated and
        // tagged with its holder.
        if (r == null) {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            r = layoutInflater.inflate(R.layout.supplierview, null, true);
            viewHolder = new ViewHolder(r);
            r.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) r.getTag();
        }
        // Row number is position + 1, so position 0 shows "1".
        viewHolder.tvSupplierNo.setText(Integer.toString(position + 1));
        viewHolder.tvSupplierName.setText(name[position]);
        viewHolder.tvSupplierContactPerson.setText(contactname[position]);
        viewHolder.tvSupplierContactPhone.setText(contactphone[position]);
        return r;
    }
}
