/*
 * Shows subscription transactions (Object_subscription) as list rows. Each row holds the date,
 * transaction number, a label for the type, the grand total in Rupiah with dot grouping, and a
 * payment status. getView inflates a fresh row for each position. It maps the raw string fields to
 * display text, and the titik helper formats the amount.
 */
package id.bravarex.application.matiklaundry.SUBSCRIPTION.METHOD;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.R;

import java.util.ArrayList;

public class Custom_subscription extends ArrayAdapter<String> {

    private final Activity context;
    private ArrayList<Object_subscription> listItem;

    public Custom_subscription(Activity context, ArrayList listItem) {
        super(context, R.layout.list_subscription, listItem);
        this.context = context;
        this.listItem = listItem;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.list_subscription, null, true);

        TextView tvdate = (TextView) rowView.findViewById(R.id.tvdate);
        TextView tvnotrans = (TextView) rowView.findViewById(R.id.tvnotrans);
        TextView tvtype = (TextView) rowView.findViewById(R.id.tvtype);
        TextView tvgrandtotal = (TextView) rowView.findViewById(R.id.tvgrandtotal);
        TextView tvstatus = (TextView) rowView.findViewById(R.id.tvstatus);

        try {
            // createdAt is handed to AllFunction.getCreatedDate together with this date-time
            // pattern.
            tvdate.setText(AllFunction.getCreatedDate(listItem.get(position).getCreatedAt(), "dd-MM-yyyy HH:mm:ss"));
            tvnotrans.setText(listItem.get(position).getNoTrans());
            // "bundle" shows "PAKET+PRINTER" and "reguler" shows "REGULER". Any other value leaves
            // the type text as the layout sets it.
            if (listItem.get(position).getType().equals("bundle")) {
                tvtype.setText("PAKET+PRINTER");
            } else if (listItem.get(position).getType().equals("reguler")) {
                tvtype.setText("REGULER");
            }
            tvgrandtotal.setText("Rp. " + titik(listItem.get(position).getGrandTotal()));

            // Only the exact string "true" counts as paid. Anything else is shown as awaiting
            // payment in red. Because every row is freshly inflated, a paid row never inherits the
            // red color.
            if (listItem.get(position).getStatus().equals("true")) {
                tvstatus.setText("Berhasil Dibayar");
            } else {
                tvstatus.setText("Menunggu Dibayar");
                tvstatus.setTextColor(Color.parseColor("#D80101"));
            }
        } catch (Exception e) {

        }

        return rowView;
    }

    /**
     * Parses the text as a long and groups it with %,d, then turns the commas into dots. For
     * example, "1500000" becomes "1,500,000" and then "1.500.000" when the default locale groups
     * with commas. Text that is not a whole number comes back unchanged.
     */
    public String titik(String angka) {
        try {
            angka = String.format("%,d", Long.parseLong(angka.toString()));
            angka = angka.replace(",", ".");
        } catch (NumberFormatException ex) {
        }
        return angka;
    }
}
