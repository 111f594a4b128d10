/*
 * An ArrayAdapter that shows one row per Object_claim: the date, the reference, whether the amount
 * was withdrawn, and the amount with dots between thousands. Each row view is inflated on every
 * getView call and filled from the list the caller passed.
 */
package id.bravarex.application.matiklaundry.METHOD;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.R;

import java.util.ArrayList;

public class Custom_claim extends ArrayAdapter<String> {

    private final Activity context;
    private ArrayList<Object_claim> listItem;

    /**
     * The same raw list is given to ArrayAdapter for counting and kept here as Object_claim for
     * reading fields, so its elements must be Object_claim.
     */
    public Custom_claim(Activity context, ArrayList arrayList) {
        super(context, R.layout.list_claim, arrayList);
        this.context = context;
        this.listItem = arrayList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // convertView is not reused; a new row is inflated on every call.
        View rowView = inflater.inflate(R.layout.list_claim, null, true);

        TextView tvdate = (TextView) rowView.findViewById(R.id.tvdate);
        TextView tvnotrans = (TextView) rowView.findViewById(R.id.tvnotrans);
        TextView tvstatus = (TextView) rowView.findViewById(R.id.tvstatus);
        TextView tvgrandtotal = (TextView) rowView.findViewById(R.id.tvgrandtotal);

        // Any exception, such as a null field, stops filling the row, and the remaining views keep
        // their layout defaults.
        try {
            tvdate.setText(AllFunction.getCreatedDate(listItem.get(position).getCreatedAt(), "dd-MM-yyyy HH:mm:ss"));
            tvnotrans.setText(listItem.get(position).getReference());

            // Only the exact value "0" counts as not withdrawn and is shown in red. Any other
            // value shows as withdrawn in the layout's colour.
            if (listItem.get(position).getDisburse().equals("0")) {
                tvstatus.setText("Belum Penarikan");
                tvstatus.setTextColor(Color.parseColor("#D80101"));
            } else {
                tvstatus.setText("Sudah Penarikan");
            }

            tvgrandtotal.setText("Rp. " + titik(listItem.get(position).getAmount()));
        } catch (Exception e) {

        }

        return rowView;
    }

    /**
     * "1500000" becomes "1,500,000" and then "1.500.000". The grouping symbol comes from the
     * default locale, and the replace changes only commas. Text that is not a whole number is
     * returned unchanged.
     */
    public String titik(String angka) {
        try {
            angka = String.format("%,d", Long.parseLong(angka.toString()));
            angka = angka.replace(",", ".");
        } catch (NumberFormatException e) {
        }
        return angka;
    }
}
