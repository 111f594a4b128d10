/*
 * Builds outlet rows that show a Glide-loaded logo, name, address with phone, rounding mode and a
 * due date with Indonesian month names, coloured blue or red by expiry. Taps on the edit, history,
 * add and logo views call OUTLETHome.klik with the row position and an action word. Only the OWNER
 * role keeps the add-employee button. For that role, when the session value "guide" is "karyawan",
 * row zero also gets a tap-target prompt. Tapping the prompt sets that value to "add karyawan", so
 * it is not shown again.
 */
package id.bravarex.application.matiklaundry.OUTLET.METHOD;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.imageview.ShapeableImageView;

import id.bravarex.application.matiklaundry.OUTLET.OUTLETHome;
import id.bravarex.application.matiklaundry.R;
import id.bravarex.application.matiklaundry.SESSION.SessionAll;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Custom_outlet extends ArrayAdapter<String> {
    private final Activity context;
    private ArrayList<Object_outlet> listItem;
    /**
     * Compared with "OWNER" exactly; the check runs before the try block, so a null role throws
     * out of getView.
     */
    private String role;

    SessionAll sessionAll;
    /**
     * Keeps the last prompt shown so that a redraw of row zero can dismiss it first.
     */
    TapTargetView guideView;

    public Custom_outlet(Activity context, ArrayList listItem, String role) {
        super(context, R.layout.list_outlet, listItem);
        this.context = context;
        this.listItem = listItem;
        this.role = role;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_outlet, null,true);

        // A new session helper is built on every row draw and then shared with the prompt listener
        // below.
        sessionAll = new SessionAll(context);

        ShapeableImageView ivgambar = rowView.findViewById(R.id.ivgambar);
        TextView tvnama = rowView.findViewById(R.id.tvnama);
        TextView tvalamat = rowView.findViewById(R.id.tvalamat);
        TextView tvbulat = rowView.findViewById(R.id.tvbulat);
        TextView tvriwayat = rowView.findViewById(R.id.tvriwayat);
        TextView tvberlaku = rowView.findViewById(R.id.tvberlaku);
        TextView tvedit = rowView.findViewById(R.id.tvedit);
        TextView tvtambah = rowView.findViewById(R.id.tvtambah);

        if(!role.equals("OWNER")){
            tvtambah.setVisibility(View.GONE);
        }else {
            // The prompt is only for row zero, so a list with several outlets still shows it once.
            if(sessionAll.getString("guide").equals("karyawan") && position == 0){
                // Row zero may be drawn again; the new prompt replaces the last one, not stacks on it.
                if (guideView != null) {
                    guideView.dismiss(false);
                }
                // Because cancelable is false, tapping outside the circle does not close the
                // prompt; the target tap is the way forward.
                guideView = TapTargetView.showFor(context,
                        TapTarget.forView(rowView.findViewById(R.id.tvtambah), "Karyawan", "Klik di sini untuk mengelola Karyawan Anda.")
                                .outerCircleColor(R.color.colorBiru)
                                .targetCircleColor(R.color.colorPutih)
                                .textColor(R.color.colorPutih)
                                .dimColor(R.color.colorHitam)
                                .tintTarget(false)
                                .cancelable(false)
                                .targetRadius(60),
                        new TapTargetView.Listener() {
                            @Override
                            public void onTargetClick(TapTargetView view) {
                                super.onTargetClick(view);
                                // Once "guide" changes from "karyawan", later draws of row zero
                                // fail the check above and show no prompt.
                                sessionAll.addString("guide", "add karyawan");
                            }
                        }
                );
            }
        }

        try {
            // The placeholder stays in place while the logo loads.
            Glide.with(context).load(listItem.get(position).getLogo()).placeholder(R.drawable.ic_no_logo).dontAnimate().into(ivgambar);
            tvnama.setText(listItem.get(position).getName());
            // For address "Jl. A" and phone "0812" the text is "Jl. A.", a line break, then
            // "Tlp:0812.".
            tvalamat.setText(listItem.get(position).getAddress() + ".\n" +"Tlp:"+listItem.get(position).getPhone()+".");
            // "ceil" maps to Keatas and "floor" to Kebawah; any other value, including empty,
            // shows Tidak Aktif.
            if(listItem.get(position).getIsRounding().equals("ceil")){
                tvbulat.setText("Pembulatan: Keatas");
            }else if(listItem.get(position).getIsRounding().equals("floor")){
                tvbulat.setText("Pembulatan: Kebawah");
            }else{
                tvbulat.setText("Pembulatan: Tidak Aktif");
            }
            // Due date shown with Indonesian month names
            String dob_var= parseDatex(listItem.get(position).getDueDate()).replace("January", "Januari")
                    .replace("February", "Februari")
                    .replace("March", "Maret")
                    .replace("April", "April")
                    .replace("May", "Mei")
                    .replace("June", "Juni")
                    .replace("July", "Juli")
                    .replace("August", "Agustus")
                    .replace("September", "September")
                    .replace("October", "Oktober")
                    .replace("November", "November")
                    .replace("December", "Desember");
            // Month names come out in the default locale, and the chain above only replaces
            // English names. A March due date becomes "dd Maret yyyy". If the date fails to parse,
            // parseDatex returns "" and the row shows no due date.
            tvberlaku.setText(dob_var);

            // Each listener sends its own action word ("edit", "history", "tambah", "gambar") and
            // does nothing when the host is not OUTLETHome.
            tvedit.setOnClickListener(view1 -> {
                if (context instanceof OUTLETHome) {
                    ((OUTLETHome) context).klik(position, "edit");
                }
            });

            tvriwayat.setOnClickListener(view1 -> {
                if (context instanceof OUTLETHome) {
                    ((OUTLETHome) context).klik(position, "history");
                }
            });

            tvtambah.setOnClickListener(view1 -> {
                if (context instanceof OUTLETHome) {
                    ((OUTLETHome) context).klik(position, "tambah");
                }
            });

            ivgambar.setOnClickListener(view1 -> {
                if (context instanceof OUTLETHome) {
                    ((OUTLETHome) context).klik(position, "gambar");
                }
            });

            // Only the exact text "false" gives blue, active styling; any other value gets red.
            if(listItem.get(position).getExpired().equals("false")){
                tvriwayat.setBackgroundResource(R.drawable.capsuleputihborderbiru);
                tvriwayat.setTextColor(ContextCompat.getColor(context, R.color.colorBiru));
                tvriwayat.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_active , 0);
                tvberlaku.setTextColor(ContextCompat.getColor(context, R.color.colorBiru));
            }else{
                tvriwayat.setBackgroundResource(R.drawable.capsuleputihbordermerah);
                tvriwayat.setTextColor(ContextCompat.getColor(context, R.color.colorMerah));
                tvriwayat.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_not_active , 0);
                tvberlaku.setTextColor(ContextCompat.getColor(context, R.color.colorMerah));
            }

        } catch (Exception e) {
            // A failure partway through leaves the rest of the row unfilled and its listeners
            // unset, and the row is still returned.
            e.printStackTrace();
        }
        return rowView;
    }

    /**
     * Converts "yyyy-MM-dd" to "dd MMMM yyyy" and returns "" if parsing fails. The parser is
     * lenient, so a month of 13 rolls into the next year, and text after the date is ignored.
     */
    public String parseDatex(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd MMMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        // Starts empty, so a failed parse returns "".
        String str = "";
        try {
            // A null time throws NullPointerException, not ParseException, so it is caught by
            // getView rather than here.
            str= outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

}
