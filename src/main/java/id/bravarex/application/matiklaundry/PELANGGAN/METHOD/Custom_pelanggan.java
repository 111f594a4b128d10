/*
 * Builds customer rows that show name, phone, address, name initials and the remaining package in
 * kilograms. Taps on phone, edit, add-package, delete and chat call PELANGGANHome.klik with the
 * row position and an action word. The package line is made visible only for deposit customers.
 * The add-package button is hidden for every role except OWNER. Each row is newly inflated, so
 * anything not set here keeps its layout default.
 */
package id.bravarex.application.matiklaundry.PELANGGAN.METHOD;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import id.bravarex.application.matiklaundry.METHOD.AllFunction;
import id.bravarex.application.matiklaundry.PELANGGAN.PELANGGANHome;
import id.bravarex.application.matiklaundry.R;

import java.util.ArrayList;

public class Custom_pelanggan extends ArrayAdapter<String> {

    private final Activity context;
    private ArrayList<Object_pelanggan> listItem;
    private String role;

    /**
     * getView reads the list's elements as Object_pelanggan, and the superclass uses the same list
     * for the row count.
     */
    public Custom_pelanggan(Activity context, ArrayList items, String role) {
        super(context, R.layout.list_pelanggan, items);
        this.context = context;
        this.listItem = items;
        this.role = role;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_pelanggan, null,true);

        TextView tvfullname = rowView.findViewById(R.id.tvfullname);
        TextView tvphone = rowView.findViewById(R.id.tvphone);
        TextView tvaddress = rowView.findViewById(R.id.tvaddress);
        TextView tvpaket = rowView.findViewById(R.id.tvpaket);
        TextView tvdelete = rowView.findViewById(R.id.tvdelete);
        TextView tvedit = rowView.findViewById(R.id.tvedit);
        TextView tvchat = rowView.findViewById(R.id.tvchat);
        TextView tvtambah = rowView.findViewById(R.id.tvtambah);
        TextView tvinitial = rowView.findViewById(R.id.tvinitial);

        try {
            tvfullname.setText(listItem.get(position).getFullname());
            tvphone.setText(listItem.get(position).getPhone());
            tvaddress.setText(listItem.get(position).getAddress());

            // For restKg "3" the text reads "Sisa paket: 3Kg"; the value is shown as given,
            // without any number check.
            tvpaket.setText("Sisa paket: "+listItem.get(position).getRestKg()+"Kg");
            tvinitial.setText(AllFunction.getInitial(listItem.get(position).getFullname()));
            // Only the exact text "true" sets VISIBLE; otherwise the line keeps the visibility
            // from the layout.
            if(listItem.get(position).getIsDeposit().equals("true")){
                tvpaket.setVisibility(View.VISIBLE);
            }

            // Every listener keeps this row's position and does nothing when the host is not
            // PELANGGANHome.
            tvphone.setOnClickListener(view1 -> {
                if (context instanceof PELANGGANHome) {
                    ((PELANGGANHome) context).klik(position, "phone");
                }
            });
            tvedit.setOnClickListener(view1 -> {
                if (context instanceof PELANGGANHome) {
                    ((PELANGGANHome) context).klik(position, "edit");
                }
            });
            tvtambah.setOnClickListener(view1 -> {
                if (context instanceof PELANGGANHome) {
                    ((PELANGGANHome) context).klik(position, "paket");
                }
            });
            tvdelete.setOnClickListener(view1 -> {
                if (context instanceof PELANGGANHome) {
                    ((PELANGGANHome) context).klik(position, "delete");
                }
            });
            tvchat.setOnClickListener(view1 -> {
                if (context instanceof PELANGGANHome) {
                    ((PELANGGANHome) context).klik(position, "chat");
                }
            });
            // This check comes after every other step in the try block, so if an earlier step
            // throws, a non-owner still sees the add-package button.
            if(!role.equals("OWNER")){
                tvtambah.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }
}
