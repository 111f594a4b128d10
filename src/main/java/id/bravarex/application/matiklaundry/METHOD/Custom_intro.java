/*
 * A PagerAdapter for the intro slides. Each page shows a logo, a title and a description from an
 * Object_intro. instantiateItem returns the inflated view itself as the page key. isViewFromObject
 * matches that key by identity, and destroyItem removes the same view from the pager.
 */
package id.bravarex.application.matiklaundry.METHOD;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import id.bravarex.application.matiklaundry.R;

import java.util.ArrayList;

public class Custom_intro extends PagerAdapter {

    Activity context;
    ArrayList<Object_intro> listItem;

    /**
     * A raw list is kept by reference; its elements must be Object_intro.
     */
    public Custom_intro(Activity context, ArrayList listItem){
        this.context=context;
        this.listItem=listItem;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A fresh view is inflated for each page the pager asks for; nothing is cached.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.list_intro,null);

        ImageView ivlogo = (ImageView) view.findViewById(R.id.ivlogo);
        TextView tvjudul = (TextView) view.findViewById(R.id.tvjudul);
        TextView tvdeskripsi = (TextView) view.findViewById(R.id.tvdeskripsi);

        // Errors while filling a page are swallowed, so the page is still added, with whatever was
        // set before the failure.
        try {
            ivlogo.setImageResource(listItem.get(position).getLogo());
            tvjudul.setText(listItem.get(position).getJudul());
            tvdeskripsi.setText(listItem.get(position).getDeskripsi());
        }catch (Exception e){

        }

        // The page must be added to the container here, because the pager only shows views its
        // adapter has added.
        container.addView(view);
        return view;
    }
}
