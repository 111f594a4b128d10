/*
 * Turns a list of employee records into list rows that show name, email and an active or inactive
 * label, and passes taps on the delete label to the hosting OUTLETKaryawan activity by row
 * position. Every getView call inflates a new row instead of reusing the recycled view.
 */
package id.bravarex.application.matiklaundry.OUTLET.METHOD;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.OUTLET.OUTLETKaryawan;
import id.bravarex.application.matiklaundry.R;

import java.util.ArrayList;

public class Custom_karyawan extends ArrayAdapter<String> {
    private final Activity context;
    private ArrayList<Object_karyawan> listItem;

    /**
     * The same raw list backs the superclass row count and listItem, and getView reads its
     * elements as Object_karyawan, so callers must fill it with those.
     */
    public Custom_karyawan(Activity context, ArrayList listItem) {
        super(context, R.layout.list_outlet_karyawan, listItem);
        this.context = context;
        this.listItem = listItem;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_outlet_karyawan, null,true);

        TextView tvnama = (TextView) rowView.findViewById(R.id.tvnama);
        TextView tvemail = (TextView) rowView.findViewById(R.id.tvemail);
        TextView tvstatus = (TextView) rowView.findViewById(R.id.tvstatus);
        TextView tvdelete = (TextView) rowView.findViewById(R.id.tvdelete);

        try {
            tvnama.setText(listItem.get(position).getFullname());
            tvemail.setText(listItem.get(position).getEmail());
            // Only the exact text "true" shows AKTIF, so "TRUE" or an empty value shows TIDAK
            // AKTIF.
            if(listItem.get(position).getIsActive().equals("true")){
                tvstatus.setText("AKTIF");
            }else{
                tvstatus.setText("TIDAK AKTIF");
            }
            // The lambda keeps this row's position, so klik gets the index the row was built for.
            tvdelete.setOnClickListener(view1 -> {
                if (context instanceof OUTLETKaryawan) {
                    ((OUTLETKaryawan) context).klik(position);
                }
            });

        } catch (Exception e) {
        }
        return rowView;
    }
}
