/*
 * Lists services as check boxes, each with a nested RecyclerView of its packets that shows only
 * while the service's check is "1". Each bind filters the shared packet list by service id into
 * new Object_packet copies and puts them in a fresh Custom_packet. Edits in those rows change the
 * copies, and the rows report to THome themselves. Clicking a service's box sends klik with the
 * row position and the opposite check value.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI.METHOD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.TRANSAKSI.THome;

import java.util.ArrayList;

public class Custom_service extends RecyclerView.Adapter<Custom_service.MyViewHolder> {
    Context context;
    ArrayList<Object_service> listItem;
    /**
     * Holds the packets of every service; each bind keeps those whose service id matches the
     * row's.
     */
    ArrayList<Object_packet> ListPacket;

    public Custom_service(Context context, ArrayList<Object_service> listItem, ArrayList<Object_packet> listPacket) {
        this.context = context;
        this.listItem = listItem;
        this.ListPacket = listPacket;
    }

    @NonNull
    @Override
    public Custom_service.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_service, parent, false);
        return new Custom_service.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Custom_service.MyViewHolder holder, final int position) {
        holder.cbpilih.setText(listItem.get(position).serviceName);

        // Unchecked services hide the nested list with GONE, so it takes no space.
        if (listItem.get(position).getCheck().equals("1")) { holder.cbpilih.setChecked(true); holder.listitem.setVisibility(View.VISIBLE); }
        else {  holder.cbpilih.setChecked(false); holder.listitem.setVisibility(View.GONE);  }

        ArrayList<Object_packet> list = new ArrayList<>();
        list.clear();
        for (int i =0; i < ListPacket.size(); i++) {
            // Matching is string equality of getServiceId with the service's _id; a service with
            // no match gets an empty nested list.
            if (ListPacket.get(i).getServiceId().equals(listItem.get(position).get_id())) {
                // Each match is copied field by field into a new object, so the nested adapter
                // never holds the objects in ListPacket.
                list.add(new Object_packet(ListPacket.get(i).getServiceId(),ListPacket.get(i).get_Id(), ListPacket.get(i).getPacketName(), ListPacket.get(i).getPacketPrice(), ListPacket.get(i).getCek(), ListPacket.get(i).getServiceName(), ListPacket.get(i).getServiceType(), ListPacket.get(i).getQty(), ListPacket.get(i).getStoreId(), ListPacket.get(i).getPanjang(), ListPacket.get(i).getLebar(), ListPacket.get(i).getNote()));
            }
        }

        // A new adapter and layout manager are set on each bind, so the nested list shows
        // ListPacket as it was at bind time.
        Custom_packet customPacket = new Custom_packet(context, list);
        holder.listitem.setHasFixedSize(true);
        holder.listitem.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false));
        holder.listitem.setAdapter(customPacket);
        customPacket.notifyDataSetChanged();

        holder.cbpilih.setOnClickListener(view -> {
            // Sends the row position, not an id, with the inverted check value under action
            // "pilih"; getCheck is not changed here.
            if (listItem.get(position).getCheck().equals("1")) {
                if (context instanceof THome) {
                    ((THome) context).klik(position,"0", "pilih");
                }
            } else {
                if (context instanceof THome) {
                    ((THome) context).klik(position,"1", "pilih");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbpilih;
        RecyclerView listitem;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cbpilih = (CheckBox) itemView.findViewById(R.id.cbpilih);
            listitem = (RecyclerView) itemView.findViewById(R.id.listitem);
            
        }
    }

}
