/*
 * Builds a list row for each service, showing its name and type and sending the row position with
 * "add", "edit" or "delete" to the hosting SERVICEHome when a button is tapped. While the "guide"
 * preference reads "paket", drawing row zero also shows a tap-target prompt over its add button.
 * Tapping that target stores "add paket", which stops the prompt on later redraws.
 */
package id.bravarex.application.matiklaundry.SERVICE.METHOD;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SERVICE.SERVICEHome;
import id.bravarex.application.matiklaundry.SESSION.SessionAll;

import java.util.ArrayList;

/**
 * The base class gets the same list as listItem, so its item count follows that list, while
 * getView reads the items as Object_layanan.
 */
public class Custom_layanan extends ArrayAdapter<String> {

    private final Activity context;
    private ArrayList<Object_layanan> listItem;

    SessionAll sessionAll;
    /**
     * Kept across getView calls so the prompt from an earlier drawing of row zero can be dismissed
     * first; null until the first prompt is shown.
     */
    TapTargetView guideView;

    public Custom_layanan(Activity context, ArrayList listItem) {
        super(context, R.layout.list_layanan, listItem);
        this.context = context;
        this.listItem = listItem;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_layanan, null, true);
        // An absent "guide" key reads as an empty string, so the check below is false rather than
        // throwing.
        sessionAll = new SessionAll(context);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.tvnama);
        TextView txtTipe = (TextView) rowView.findViewById(R.id.tvtipe);

        TextView txtTambah = (TextView) rowView.findViewById(R.id.tvtambah);
        TextView txtEdit = (TextView) rowView.findViewById(R.id.tvedit);
        TextView txtDelete = (TextView) rowView.findViewById(R.id.tvdelete);

        // Guide step: highlight the price button on the first row
        if (sessionAll.getString("guide").equals("paket")){
            if (position == 0){
                // Row zero may be drawn again; the new prompt replaces the last one, not stacks on it.
                if (guideView != null) {
                    guideView.dismiss(false);
                }
                // The prompt is not cancelable, so it stays on screen until its target is tapped.
                guideView = TapTargetView.showFor(context,                 // `context` is an Activity
                        TapTarget.forView(rowView.findViewById(R.id.tvtambah), "Harga", "Klik di sini untuk mengelola Harga Anda.")
                                .outerCircleColor(R.color.colorBiru)      // Specify a color for the outer circle
                                .targetCircleColor(R.color.colorPutih)   // Specify a color for the target circle
                                .textColor(R.color.colorPutih)            // Specify a color for the text
                                .dimColor(R.color.colorHitam)
                                .tintTarget(false)
                                .cancelable(false)
                                .targetRadius(60),                  // Specify the target radius (in dp)
                        new TapTargetView.Listener() {
                            @Override
                            public void onTargetClick(TapTargetView view) {
                                super.onTargetClick(view);
                                sessionAll.addString("guide", "add paket");
                            }
                        });
            }
        }

        // An exception here, such as a position past the list end, is swallowed: the steps already
        // done stay, and the rest, including the click listeners, are skipped.
        try {
            txtTitle.setText(listItem.get(position).getServiceName());
            txtTipe.setText(listItem.get(position).getServiceType());

            // Each listener keeps this row's position; when the activity is not a SERVICEHome, a
            // tap does nothing.
            txtTambah.setOnClickListener(v -> {
                if (context instanceof SERVICEHome){
                    ((SERVICEHome) context).klik(position, "add");
                }
            });

            txtEdit.setOnClickListener(v -> {
                if (context instanceof SERVICEHome){
                    ((SERVICEHome) context).klik(position, "edit");
                }
            });
            txtDelete.setOnClickListener(v -> {
                if (context instanceof SERVICEHome){
                    ((SERVICEHome) context).klik(position, "delete");
                }
            });

        }catch (Exception e){
        }
        return rowView;
    }
}
