/*
 * Adapts a list of Object_video items into ListView rows, each showing a Glide-loaded thumbnail
 * and an upper-cased title, and supports searching by title. The adapter holds two references:
 * listItem, the list now shown, and tempArray, the full list that filtering always scans. Both
 * start as the very list passed in, so the caller can fill or clear that list and call
 * notifyDataSetChanged to refresh the rows. A filter run replaces listItem with its result, and
 * when the host is Video it also points Video.listItems at that result, so clicks read the same
 * list the rows show.
 */
package id.bravarex.application.matiklaundry.VIDEO.METHOD;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.VIDEO.Video;

import java.util.ArrayList;

public class Custom_video extends ArrayAdapter<String> {
    private final Activity context;
    /**
     * Rows now displayed; getCount, getItem and getView all index this list, and publishResults
     * replaces it.
     */
    private ArrayList<Object_video> listItem;
    /**
     * Unfiltered source the filter scans; it is never reassigned after construction, so an empty
     * query brings it back.
     */
    private ArrayList<Object_video> tempArray;
    /**
     * Created lazily in getFilter and then reused for every later search.
     */
    Custom_video.CustomFilter customFilter;

    /**
     * Takes a raw list that must hold Object_video elements; getCount and getItem are overridden,
     * so this class's own fields decide what is shown.
     */
    public Custom_video(Activity context, ArrayList ListItem) {
        super(context, R.layout.list_video, ListItem);
        this.context = context;
        this.listItem = ListItem;
        this.tempArray = ListItem;
    }

    @Override
    public String getItem(int position) {
        // Returns the title rather than the item, so callers that need the link or image must read
        // the backing list.
        return listItem.get(position).getTitle();
    }


    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Filter getFilter() {
        if (customFilter == null) {
            customFilter = new CustomFilter();
        }
        return customFilter;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A fresh row is inflated on every call, and the recycled view argument is ignored.
        @SuppressLint("ViewHolder") View rowView = context.getLayoutInflater().inflate(R.layout.list_video, null, true);
        ImageView ivgambar = rowView.findViewById(R.id.ivgambar);
        TextView tvnama = rowView.findViewById(R.id.tvnama);

        // Any failure here, such as a null title, is swallowed, and the row keeps the layout's
        // default contents.
        try {
            Glide.with(context).load(listItem.get(position).getImage()).placeholder(R.drawable.noimg).dontAnimate().into(ivgambar);
            tvnama.setText(listItem.get(position).getTitle().toUpperCase());

        }catch (Exception ignore){

        }

        return rowView;

    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query skips matching and hands back the full tempArray.
            if (constraint != null && constraint.length() > 0) {
                // Both sides are upper-cased, so matching ignores case: the query "cuci" becomes
                // "CUCI", which is found in the title "Cara Cuci" once that becomes "CARA CUCI".
                constraint = constraint.toString().toUpperCase();
                ArrayList filters = new ArrayList();
                for (int i = 0; i < tempArray.size(); i++) {
                    if (tempArray.get(i).getTitle().toUpperCase().contains(constraint)) {
                        // Each match is copied into a new Object_video, so the filtered list
                        // shares no item objects with tempArray.
                        Object_video country = new Object_video(tempArray.get(i).getLink(),
                                tempArray.get(i).getTitle(),
                                tempArray.get(i).getStatus(),
                                tempArray.get(i).getImage());
                        filters.add(country);
                    }
                }
                filterResults.count = filters.size();
                filterResults.values = filters;
            } else {
                filterResults.count = tempArray.size();
                filterResults.values = tempArray;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread after filtering; the result becomes the displayed list
            // before the rows refresh.
            listItem = (ArrayList<Object_video>) filterResults.values;
            if(context instanceof Video){
                Video.listItems=(ArrayList<Object_video>) filterResults.values;
            }
            notifyDataSetChanged();
        }
    }
}
