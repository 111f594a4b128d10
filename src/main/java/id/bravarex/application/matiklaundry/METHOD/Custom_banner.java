/*
 * A RecyclerView adapter that shows Object_banner images in rounded image views, loaded with
 * Glide. Tapping an image calls showBanner with that item's title, description and image, but only
 * when the hosting activity is Beranda. The caller supplies the list and the activity.
 */
package id.bravarex.application.matiklaundry.METHOD;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import id.bravarex.application.matiklaundry.Beranda;
import id.bravarex.application.matiklaundry.R;

import java.util.ArrayList;

public class Custom_banner  extends RecyclerView.Adapter<Custom_banner.MyViewHolder>{

    private LayoutInflater inflater;
    private Activity context;
    private ArrayList<Object_banner> listItem = new ArrayList<>();

    /**
     * A raw list is accepted and kept by reference. Its elements must be Object_banner, otherwise
     * binding fails with ClassCastException, and changes the caller makes need a notify call to
     * appear.
     */
    public Custom_banner(Activity context, ArrayList listItem){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listItem = listItem;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_banner, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Glide.with(context).load(listItem.get(position).getImage()).into(holder.ripromo);

        // The click handler reads the item at the position captured when this holder was bound.
        holder.ripromo.setOnClickListener(v -> {
            if (context instanceof Beranda) {
                ((Beranda) context).showBanner(listItem.get(position).getTitle(), listItem.get(position).getDesc(), listItem.get(position).getImage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        RoundedImageView ripromo;

        public MyViewHolder(View itemView) {
            super(itemView);
            ripromo =  itemView.findViewById(R.id.ribanner);
        }
    }

}
