/*
 * Fills one row of the list_detail layout for each Object_detail item. A row shows the transaction
 * number, name, description and a rupiah total grouped by titik. An image is added only when the
 * item gives a nonzero resource id.
 */
package id.bravarex.application.matiklaundry.REPORT.METHOD;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.R;

import java.util.ArrayList;

public class Custom_detail extends ArrayAdapter<String> {
    private final Activity context;
    private ArrayList<Object_detail> listItem;


    /**
     * The raw list is handed to ArrayAdapter, which takes the row count from it. It is also kept
     * here so that getView can read each element as an Object_detail.
     */
    public Custom_detail(Activity context, ArrayList listItem) {
        super(context, R.layout.list_detail, listItem);
        this.context = context;
        this.listItem = listItem;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call, and the recycled view passed in is ignored.
        View rowView = inflater.inflate(R.layout.list_detail, null, true);

        TextView notrans = (TextView) rowView.findViewById(R.id.tvnotrans);
        TextView name = (TextView) rowView.findViewById(R.id.tvname);
        TextView ket = (TextView) rowView.findViewById(R.id.tvketerangan);
        TextView total = (TextView) rowView.findViewById(R.id.tvtotal);
        ImageView image = (ImageView) rowView.findViewById(R.id.ivimage);

        // Any exception while filling the row is swallowed, such as a null field or an element of
        // another type. The row is then returned partly filled.
        try {

            notrans.setText(listItem.get(position).getNoTrans());
            name.setText(listItem.get(position).getName());
            ket.setText(listItem.get(position).getDesc());
            total.setText("Rp. " + titik(listItem.get(position).getTotal()));
            // Zero means the item has no image, and the ImageView's visibility is left as the
            // layout sets it.
            if(listItem.get(position).getImage() != 0) {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(listItem.get(position).getImage());
            }
        }
        catch (Exception e){
        }

        return rowView;

    }

    // Formats a number with dots as thousands separators
    public String titik(String value){
        // For example, "1500000" becomes "1,500,000" under a default locale that groups with
        // commas, and then "1.500.000". Text that does not parse as a long, such as "12.5", is
        // returned unchanged.
        try {
            value = String.format("%,d", Long.parseLong(value.toString()));
            value = value.replace(",",".");
        }catch (NumberFormatException ignore){}
        return value;
    }

}
