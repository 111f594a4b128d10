/*
 * Shows payment methods in fresh list_method rows, each with a logo resource and a name. An extra
 * icon is shown when the entry's status is "0". For one specific id, a detail line is also shown.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI.METHOD;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.R;

import java.util.ArrayList;

public class Custom_method extends ArrayAdapter<String> {
    private final Activity context;
    private ArrayList<Object_method> listItem;
    public Custom_method(Activity context, ArrayList listItem) {
        super(context, R.layout.list_method, listItem);
        this.context = context;
        this.listItem = listItem;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Rows are inflated anew each time, never recycled.
        final View rowView = inflater.inflate(R.layout.list_method, null, true);

        ImageView ivlogo = (ImageView) rowView.findViewById(R.id.ivlogo);
        TextView tvname = (TextView) rowView.findViewById(R.id.tvname);
        ImageView ivnot = rowView.findViewById(R.id.ivnot);
        TextView tvdetail = rowView.findViewById(R.id.tvdetail);

        // Exceptions here are printed rather than dropped silently, and the row is still returned.
        try {

            ivlogo.setImageResource(listItem.get(position).getLogo());
            tvname.setText(listItem.get(position).getName());
            // ivnot is only ever made visible; since no row is reused, it never needs resetting to
            // hidden.
            if (listItem.get(position).getStatus().equals("0")) {ivnot.setVisibility(View.VISIBLE);}

            // Only the entry whose id equals this literal gets the detail line, and it stays
            // hidden in all other rows.
            if (listItem.get(position).getId().equals("QRIS")) {
                tvdetail.setVisibility(View.VISIBLE);
                tvdetail.setText("(GoPay, DANA, OVO, LinkAja, BCA, dll)");
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        return rowView;

    }

}
