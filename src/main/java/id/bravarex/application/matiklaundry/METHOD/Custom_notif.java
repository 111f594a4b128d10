/*
 * An ArrayAdapter that shows each Object_notifikasi as a row with its formatted date and its
 * title. An unread marker is shown unless isRead is exactly "true". A new row view is inflated on
 * every getView call.
 */
package id.bravarex.application.matiklaundry.METHOD;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.R;

import java.util.ArrayList;

public class Custom_notif extends ArrayAdapter<String> {

    private final Activity context;
    private ArrayList<Object_notifikasi> listItem;


    /**
     * The raw list backs both ArrayAdapter and listItem, so its elements must be
     * Object_notifikasi.
     */
    public Custom_notif(Activity context, ArrayList arrayList) {
        super(context,R.layout.list_notif, arrayList);
        this.context=context;
        this.listItem=arrayList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView= inflater.inflate(R.layout.list_notif, null, true);

        TextView tvjudul = (TextView) rowView.findViewById(R.id.tvjudul);
        TextView tvtanggal = (TextView) rowView.findViewById(R.id.tvtanggal);
        ImageView ivnotif = (ImageView) rowView.findViewById(R.id.ivnotif);

        // Any exception, such as a null field, leaves the remaining views at their layout
        // defaults.
        try{
            tvtanggal.setText(AllFunction.getCreatedDate(listItem.get(position).getCreatedAt(), "dd-MM-yyyy HH:mm:ss"));
            tvjudul.setText(listItem.get(position).getTitle());

            // Only the exact string "true" hides the marker; "TRUE", "1" or any other value keeps
            // it visible.
            if (listItem.get(position).getIsRead().equals("true")){
                ivnotif.setVisibility(View.GONE);
            } else{
                ivnotif.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){

        }

        return rowView;
    }

}
