/*
 * Renders cart entries into list_keranjang rows, each reading "service (packet)" and a price line
 * of unit price times quantity, a unit suffix and the rounded total. hitungDecimal does the
 * multiplication and titik formats both amounts.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI.METHOD;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.R;

import java.util.ArrayList;

public class Custom_items extends ArrayAdapter<String> {
    private final Activity context;
    private ArrayList<Object_data> listItem;
    public Custom_items(Activity context, ArrayList listItem) {
        super(context, R.layout.list_keranjang, listItem);
        this.context = context;
        this.listItem = listItem;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        final View rowView = inflater.inflate(R.layout.list_keranjang, null, true);

        TextView tvlayanan = (TextView) rowView.findViewById(R.id.tvlayananpaket);
        TextView tvprice = (TextView) rowView.findViewById(R.id.tvprice);
        LinearLayout LLtombol = (LinearLayout) rowView.findViewById(R.id.LLtombol);

        // The button container of this layout is hidden in every row this adapter builds.
        LLtombol.setVisibility(View.GONE);

        try {

            tvlayanan.setText(listItem.get(position).getServiceName()+" ("+listItem.get(position).getPacketName()+")");
            String data = "";
            // The service type picks the unit suffix: Kiloan gives " Kg", Meteran " M" and Satuan
            // " Pcs"; any other type leaves it empty.
            if (listItem.get(position).getServiceType().equals("Kiloan")) {data = " Kg";}
            else if (listItem.get(position).getServiceType().equals("Meteran")) {data = " M";}
            else if (listItem.get(position).getServiceType().equals("Satuan")) {data = " Pcs";}
            // For example, price "25000", qty "1.5" and type Kiloan give "Rp. 25.000 x 1.5 Kg =
            // Rp. 37.500".
            tvprice.setText("Rp. "+titik(listItem.get(position).getPacketPrice())+" x "+listItem.get(position).getQty()+data+" = Rp. "+titik(hitungDecimal(listItem.get(position).getPacketPrice(), listItem.get(position).getQty())));

        } catch(Exception error) {}

        return rowView;

    }

    /**
     * Multiplies an integer price by a float quantity and rounds to the nearest int, so 999 x 0.5
     * = 499.5 becomes 500. A non-integer price or non-numeric quantity throws
     * NumberFormatException, which getView swallows.
     */
    private String hitungDecimal(String a, String b) {
        // a = harga nominal
        // b = jumlah desimal ex 0.5
        // contoh
        // a = 25000
        // b = 0.5
        // return = 12500

        int c = Integer.parseInt(a);
        float d = Float.parseFloat(b);

        int x = Math.round(c*d);

        return String.valueOf(x);
    }

    /**
     * Dot-grouping as in the other adapters; a string that does not parse as a long comes back as
     * given.
     */
    public String titik(String angka) {
        try {angka = String.format("%,d", Long.parseLong(angka.toString()));angka = angka.replace(",", ".");}
        catch (NumberFormatException nfe) {}
        return angka;
    }

}
