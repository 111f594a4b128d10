/*
 * Binds each Object_data in the list into a fresh list_data row showing service name, packet name,
 * service type and price. Long names are shortened, and titik turns a whole-number price string
 * into dot-grouped thousands.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI.METHOD;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.R;

import java.util.ArrayList;

public class Custom_data extends ArrayAdapter<String> {
    private final Activity context;
    private ArrayList<Object_data> listItem;
    public Custom_data(Activity context, ArrayList listItem) {
        super(context, R.layout.list_data, listItem);
        this.context = context;
        this.listItem = listItem;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view passed in is ignored.
        final View rowView = inflater.inflate(R.layout.list_data, null, true);

        TextView tvlayanan = (TextView) rowView.findViewById(R.id.tvlayanan);
        TextView tvpaket = (TextView) rowView.findViewById(R.id.tvpaket);
        TextView tvtipe = (TextView) rowView.findViewById(R.id.tvtipe);
        TextView tvharga = rowView.findViewById(R.id.tvharga);

        // Any exception while filling, such as a null name, is swallowed, so the row is returned
        // partly filled.
        try {

            // Names of 15 or more characters show their first 15 characters plus "..."; packet
            // names below use the same rule at 18.
            if (listItem.get(position).getServiceName().length() < 15) {tvlayanan.setText(listItem.get(position).getServiceName());}
            else {tvlayanan.setText(listItem.get(position).getServiceName().substring(0, 15)+"...");}
            if (listItem.get(position).getPacketName().length() < 18) {tvpaket.setText(listItem.get(position).getPacketName());}
            else {tvpaket.setText(listItem.get(position).getPacketName().substring(0, 18)+"...");}
            tvtipe.setText(listItem.get(position).getServiceType());
            tvharga.setText("Rp. "+titik(listItem.get(position).getPacketPrice()));

        } catch(Exception error) {}

        return rowView;

    }

    /**
     * Parses angka as a long, formats it with grouping and swaps commas for dots: under a
     * comma-grouping default locale "25000" becomes "25,000", then "25.000". Input that is not a
     * whole number, such as "12.5", is returned unchanged.
     */
    public String titik(String angka) {
        try {angka = String.format("%,d", Long.parseLong(angka.toString()));angka = angka.replace(",", ".");}
        catch (NumberFormatException nfe) {}
        return angka;
    }

}
