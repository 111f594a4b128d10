/*
 * Builds a list row for each package, showing its name and its price as "Rp. " plus the amount
 * grouped with dots. Edit and delete taps send the row position to the hosting SERVICEPaket
 * activity. Items are read as Object_paket from the same list given to ArrayAdapter.
 */
package id.bravarex.application.matiklaundry.SERVICE.METHOD;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SERVICE.SERVICEPaket;

import java.util.ArrayList;
import java.util.Locale;

public class Custom_paket extends ArrayAdapter<String> {

    private final Activity context;
    private ArrayList<Object_paket> listItem;

    public Custom_paket(Activity context, ArrayList listItem) {
        super(context, R.layout.list_layanan_paket, listItem);
        this.context = context;
        this.listItem = listItem;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_layanan_paket, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.tvnama);
        TextView txtPrice = (TextView) rowView.findViewById(R.id.tvprice);

        TextView txtEdit = (TextView) rowView.findViewById(R.id.tvedit);
        TextView txtDelete = (TextView) rowView.findViewById(R.id.tvdelete);

        // An exception here, such as a null price reaching titik, skips the remaining steps, and
        // the row is still returned.
        try {
            txtTitle.setText(listItem.get(position).getPacketName());
            txtPrice.setText("Rp. " + titik(listItem.get(position).getPacketPrice()));

            txtEdit.setOnClickListener(v -> {
                if (context instanceof SERVICEPaket){
                    ((SERVICEPaket) context).klik(position, "edit");
                }
            });
            txtDelete.setOnClickListener(v -> {
                if (context instanceof SERVICEPaket){
                    ((SERVICEPaket) context).klik(position, "delete");
                }
            });

        }catch (Exception e){
        }
        return rowView;
    }

    // Formats a number with dots as thousands separators
    public String titik(String nominal){
        try {
            long angka = Long.parseLong(nominal.toString());
            // Locale.US fixes the grouping mark to a comma, so the replace below finds it whatever
            // the device locale is.
            nominal = String.format(Locale.US, "%,d", angka);
            nominal = nominal.replace(",",".");

        }catch (NumberFormatException nfe){}
        return nominal;
    }
}
