/*
 * Binds the packets of one service into list_paket rows and reports user actions to the hosting
 * THome through klik2(id, value, action, note). The service type picks the input shown. Satuan
 * shows a count with minus and plus buttons. Meteran shows length and width fields whose product
 * is added to a running metre total. Any other type shows a free quantity field. Edits and total
 * or reset clicks also mark the packet selected ("1") in listItem before reporting. The holder
 * keeps the watchers it installs so the next bind can detach them.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI.METHOD;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.TRANSAKSI.THome;

import java.util.ArrayList;

public class Custom_packet extends RecyclerView.Adapter<Custom_packet.MyViewHolder> {
    /**
     * Events reach the screen only when this is a THome; any other Context still renders rows, but
     * clicks and edits change only local state.
     */
    Context context;
    /**
     * The row handlers write cek, qty, panjang, lebar and note on these objects in place.
     */
    ArrayList<Object_packet> listItem;

    public Custom_packet(Context context, ArrayList<Object_packet> listItem) {
        this.context = context;
        this.listItem = listItem;
    }

    @NonNull
    @Override
    public Custom_packet.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_paket, parent, false);
        return new Custom_packet.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Custom_packet.MyViewHolder holder, final int position) {
        // The watchers of an earlier bind belong to another packet; they go before the fields
        // are filled.
        holder.etinput.removeTextChangedListener(holder.winput);
        holder.etpanjang.removeTextChangedListener(holder.wpanjang);
        holder.etlebar.removeTextChangedListener(holder.wlebar);
        // The label is the packet name plus the formatted price; a packet named Reguler priced
        // "7000" shows "Reguler Rp. 7.000".
        holder.rbpaket.setText(listItem.get(position).getPacketName()+" Rp. "+titik(listItem.get(position).getPacketPrice()));

        // Each branch makes one input block visible and sets a hint; the Meteran and fallback
        // hints invite fractional amounts.
        holder.tvdesk.setVisibility(View.VISIBLE);
        if (listItem.get(position).getServiceType().equals("Satuan")) {
            holder.LLinput.setVisibility(View.VISIBLE);
            // The Satuan count is display-only text and changes here only on a later bind after
            // THome handles minus or plus.
            holder.tvinput.setText(listItem.get(position).getQty());
            holder.tvdesk.setText("Masukan jumlah "+listItem.get(position).getServiceType()+" (contoh: 1, 2, 3, dst)");
        } else if (listItem.get(position).getServiceType().equals("Meteran")) {
            holder.LLmeter.setVisibility(View.VISIBLE);
            holder.etpanjang.setText(listItem.get(position).getPanjang());
            holder.etlebar.setText(listItem.get(position).getLebar());
            // The summary is the accumulated note lines followed by the total; for example, note
            // "2x3 Meter\n" and qty "6.0" show "2x3 Meter" then "Total = 6.0 Meter".
            holder.tvmeter.setText(listItem.get(position).getNote()+"Total = "+listItem.get(position).getQty()+" Meter");
            holder.tvdesk.setText("Masukan jumlah "+listItem.get(position).getServiceType()+" (contoh: 0.5, 1, 1.5, dst)");
        } else {
            holder.etinput.setVisibility(View.VISIBLE);
            holder.etinput.setText(listItem.get(position).getQty());
            holder.tvdesk.setText("Masukan jumlah "+listItem.get(position).getServiceType()+" (contoh: 0.5, 1, 1.5, dst)");
        }

        // cek "1" checks the box; any other value unchecks it.
        if (listItem.get(position).getCek().equals("1")) { holder.rbpaket.setChecked(true); }
        else { holder.rbpaket.setChecked(false); }

        // Event
        holder.rbpaket.setOnClickListener(view -> {
            // Sends the opposite of the current cek with action "pilih"; the adapter itself does
            // not change cek here.
            if (listItem.get(position).getCek().equals("1")) {
                if (context instanceof THome) {
                    ((THome) context).klik2(listItem.get(position).get_Id(),"0", "pilih","");
                }
            } else {
                if (context instanceof THome) {
                    ((THome) context).klik2(listItem.get(position).get_Id(),"1", "pilih","");
                }
            }
        });

        // Eventrespone EditText
        holder.etinput.addTextChangedListener(holder.winput = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                holder.rbpaket.setChecked(true);
                listItem.get(position).setCek("1");

                if (context instanceof THome) {
                    ((THome) context).klik2(listItem.get(position).get_Id(),holder.etinput.getText().toString(), "input","");
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        holder.etpanjang.addTextChangedListener(holder.wpanjang = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                holder.rbpaket.setChecked(true);
                listItem.get(position).setCek("1");

                // The typed length is stored on the packet so the total click can read it; width
                // is stored the same way below.
                listItem.get(position).setPanjang(holder.etpanjang.getText().toString());

                if (context instanceof THome) {
                    ((THome) context).klik2(listItem.get(position).get_Id(),holder.etpanjang.getText().toString(), "panjang","");
                }

            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        holder.etlebar.addTextChangedListener(holder.wlebar = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                holder.rbpaket.setChecked(true);
                listItem.get(position).setCek("1");
                listItem.get(position).setLebar(holder.etlebar.getText().toString());

                if (context instanceof THome) {
                    ((THome) context).klik2(listItem.get(position).get_Id(),holder.etlebar.getText().toString(), "lebar","");
                }

            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Click
        holder.tvtotal.setOnClickListener(view -> {
            // Total needs both width and length to be non-empty and not a lone "."; other values
            // still reach Float.parseFloat. For example, qty "1.0", length "2" and width "1.5"
            // give 3.0 + 1.0 = 4.0, and note gains "2x1.5 Meter".
            if (!listItem.get(position).getLebar().equals("") && !listItem.get(position).getLebar().equals(".")) {
                if (!listItem.get(position).getPanjang().equals("") && !listItem.get(position).getPanjang().equals(".")) {
                    listItem.get(position).setCek("1");
                    float x = Float.parseFloat(listItem.get(position).getPanjang())*Float.parseFloat(listItem.get(position).getLebar());
                    float y = x+Float.parseFloat(listItem.get(position).getQty());
                    listItem.get(position).setQty(String.valueOf(y));

                    String note = listItem.get(position).getNote() + listItem.get(position).getPanjang() + "x" + listItem.get(position).getLebar() +" Meter\n";
                    listItem.get(position).setNote(note);

                    holder.tvmeter.setText(listItem.get(position).getNote()+"Total = "+listItem.get(position).getQty()+" Meter");
                    // Clearing the fields fires both watchers, which blank lebar and panjang on
                    // the packet and report those empty values before the "total" report below.
                    holder.etlebar.setText("");
                    holder.etpanjang.setText("");

                    if (context instanceof THome) {
                        ((THome) context).klik2(listItem.get(position).get_Id(),String.valueOf(y), "total",note);
                    }
                }
            }
        });

        holder.tvreset.setOnClickListener(view -> {
            // Reset sets the total to "0.0", empties the note and the fields, and still marks the
            // packet selected; the field clears fire the watchers as in total.
            listItem.get(position).setCek("1");
            listItem.get(position).setQty(String.valueOf(0.0F));
            listItem.get(position).setNote("");
            holder.tvmeter.setText(listItem.get(position).getNote()+"Total = "+listItem.get(position).getQty()+" Meter");
            holder.etlebar.setText("");
            holder.etpanjang.setText("");

            if (context instanceof THome) {
                ((THome) context).klik2(listItem.get(position).get_Id(),String.valueOf(0.0F), "clear","");
            }
        });

        // Minus and plus send the current qty unchanged with the action name; no arithmetic
        // happens in the adapter.
        holder.ivmin.setOnClickListener(view -> {
            if (context instanceof THome) {
                ((THome) context).klik2(listItem.get(position).get_Id(),listItem.get(position).getQty(), "min","");
            }
        });

        holder.ivplus.setOnClickListener(view -> {
            if (context instanceof THome) {
                ((THome) context).klik2(listItem.get(position).get_Id(),listItem.get(position).getQty(), "plus","");
            }
        });

    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * winput, wpanjang and wlebar hold the watchers attached by the latest bind so the next bind
     * can remove them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox rbpaket;

        EditText etinput;
        LinearLayout LLinput;
        ImageView ivmin;
        TextView tvinput;
        ImageView ivplus;

        TextView tvdesk;

        LinearLayout LLmeter;
        EditText etpanjang;
        EditText etlebar;
        TextView tvmeter;
        TextView tvtotal;
        TextView tvreset;
        TextWatcher winput, wpanjang, wlebar;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            rbpaket = (CheckBox) itemView.findViewById(R.id.rbpaket);

            etinput = (EditText) itemView.findViewById(R.id.etinput);
            LLinput = (LinearLayout) itemView.findViewById(R.id.LLinput);
            ivmin = (ImageView) itemView.findViewById(R.id.ivmin);
            tvinput = (TextView) itemView.findViewById(R.id.tvinput);
            ivplus = (ImageView) itemView.findViewById(R.id.ivplus);

            tvdesk = (TextView) itemView.findViewById(R.id.tvdesk);

            LLmeter = (LinearLayout) itemView.findViewById(R.id.LLmeter);
            etpanjang = (EditText) itemView.findViewById(R.id.etpanjang);
            etlebar = (EditText) itemView.findViewById(R.id.etlebar);
            tvmeter = (TextView) itemView.findViewById(R.id.tvmeter);
            tvtotal = (TextView) itemView.findViewById(R.id.tvtotal);
            tvreset = (TextView) itemView.findViewById(R.id.tvreset);
            
        }
    }

    /**
     * Used only for the label's price; a value that is not a whole number shows as given.
     */
    public String titik(String angka) {
        try {angka = String.format("%,d", Long.parseLong(angka.toString()));angka = angka.replace(",", ".");}
        catch (NumberFormatException nfe) {}
        return angka;
    }

}
