/*
 * Lists amount strings, each in a fresh list_nominal row as "Rp. " plus the dot-grouped value; for
 * example, "50000" appears as "Rp. 50.000".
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

public class Custom_nominal extends ArrayAdapter<String> {
    private final Activity context;
    private ArrayList<String> listItem;
    public Custom_nominal(Activity context, ArrayList listItem) {
        super(context, R.layout.list_nominal, listItem);
        this.context = context;
        this.listItem = listItem;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        final View rowView = inflater.inflate(R.layout.list_nominal, null, true);

        TextView tvnominal = (TextView) rowView.findViewById(R.id.tvnominal);

        // A failure while filling is swallowed and leaves the row's text at its layout default.
        try {
            tvnominal.setText("Rp. "+titik(listItem.get(position)));
        } catch(Exception e) {}

        return rowView;

    }

    /**
     * Strings that are not whole numbers are returned unchanged, so they appear after "Rp. " as
     * given.
     */
    public String titik(String angka) {
        try {angka = String.format("%,d", Long.parseLong(angka.toString()));angka = angka.replace(",", ".");}
        catch (NumberFormatException nfe) {}
        return angka;
    }

}
