/*
 * Ties each widget field of the Beranda screen to its view in the layout and later drops those
 * references again. The two-argument constructor looks up every view by its resource id in the
 * given root and stores it on the target, so the fields are usable as soon as construction
 * returns. unbind() reverses this once, nulling the same fields and its own target reference.
 * Construction must come after the layout is set, and unbind must not be called twice.
 */
package id.bravarex.application.matiklaundry;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Holds the one screen it filled; the field doubles as the "still bound" flag that unbind() tests.
 */
public class Beranda_ViewBinding implements Unbinder {
  private Beranda target;

  /**
   * Uses the window's decor view as the search root, so the whole content view must already be
   * set; otherwise every lookup fails.
   */
  public Beranda_ViewBinding(Beranda target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws IllegalStateException naming the field if the id is absent under source or
   * the view is of another type, so binding fails at the first mismatch rather than leaving a
   * field null.
   */
  public Beranda_ViewBinding(Beranda target, View source) {
    this.target = target;

    target.ivtop = Utils.findRequiredViewAsType(source, R.id.ivtop, "field 'ivtop'", ImageView.class);
    target.tvnama = Utils.findRequiredViewAsType(source, R.id.tvnama, "field 'tvnama'", TextView.class);
    target.tvstorename = Utils.findRequiredViewAsType(source, R.id.tvstorename, "field 'tvstorename'", TextView.class);
    target.LLsubscription = Utils.findRequiredViewAsType(source, R.id.LLsubscription, "field 'LLsubscription'", LinearLayout.class);
    // The declared class here must match the real view type in the layout, whatever the field name
    // suggests; a change to one needs the same change to the other.
    target.ivsubscription = Utils.findRequiredViewAsType(source, R.id.ivsubscription, "field 'ivsubscription'", TextView.class);
    target.tvexpired = Utils.findRequiredViewAsType(source, R.id.tvexpired, "field 'tvexpired'", TextView.class);
    target.ivnotification = Utils.findRequiredViewAsType(source, R.id.ivnotification, "field 'ivnotification'", ImageView.class);
    target.ivnotif = Utils.findRequiredViewAsType(source, R.id.ivnotif, "field 'ivnotif'", ImageView.class);
    target.SRLrefresh = Utils.findRequiredViewAsType(source, R.id.SRLrefresh, "field 'SRLrefresh'", SwipeRefreshLayout.class);
    target.tvpendapatan = Utils.findRequiredViewAsType(source, R.id.tvpendapatan, "field 'tvpendapatan'", TextView.class);
    target.ibpesanan = Utils.findRequiredViewAsType(source, R.id.ibpesanan, "field 'ibpesanan'", ImageButton.class);
    target.ibpaket = Utils.findRequiredViewAsType(source, R.id.ibpaket, "field 'ibpaket'", ImageButton.class);
    target.ibpelanggan = Utils.findRequiredViewAsType(source, R.id.ibpelanggan, "field 'ibpelanggan'", ImageButton.class);
    target.iboutlet = Utils.findRequiredViewAsType(source, R.id.iboutlet, "field 'iboutlet'", ImageButton.class);
    target.iblaporan = Utils.findRequiredViewAsType(source, R.id.iblaporan, "field 'iblaporan'", ImageButton.class);
    target.ivrate = Utils.findRequiredViewAsType(source, R.id.ivrate, "field 'ivrate'", ImageView.class);
    target.ibpengaturan = Utils.findRequiredViewAsType(source, R.id.ibpengaturan, "field 'ibpengaturan'", ImageButton.class);
    target.listitem = Utils.findRequiredViewAsType(source, R.id.listitem, "field 'listitem'", RecyclerView.class);
    target.LLberanda = Utils.findRequiredViewAsType(source, R.id.LLberanda, "field 'LLberanda'", LinearLayout.class);
    target.LLtransaksi = Utils.findRequiredViewAsType(source, R.id.LLtransaksi, "field 'LLtransaksi'", LinearLayout.class);
    target.ivtrans = Utils.findRequiredViewAsType(source, R.id.ivtrans, "field 'ivtrans'", ImageView.class);
    target.LLout = Utils.findRequiredViewAsType(source, R.id.LLout, "field 'LLout'", LinearLayout.class);
    target.LLprofil = Utils.findRequiredViewAsType(source, R.id.LLprofil, "field 'LLprofil'", LinearLayout.class);
    target.ibpesananx = Utils.findRequiredViewAsType(source, R.id.ibpesananx, "field 'ibpesananx'", ImageButton.class);
    target.ivwa = Utils.findRequiredViewAsType(source, R.id.ivwa, "field 'ivwa'", LottieAnimationView.class);
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
  }

  /**
   * Clearing must happen before the screen is dropped so the view tree is not held through these
   * fields.
   */
  @Override
  public void unbind() {
    Beranda target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled in the same order they were filled, one assignment per bound field;
    // adding a binding needs a matching line here.
    target.ivtop = null;
    target.tvnama = null;
    target.tvstorename = null;
    target.LLsubscription = null;
    target.ivsubscription = null;
    target.tvexpired = null;
    target.ivnotification = null;
    target.ivnotif = null;
    target.SRLrefresh = null;
    target.tvpendapatan = null;
    target.ibpesanan = null;
    target.ibpaket = null;
    target.ibpelanggan = null;
    target.iboutlet = null;
    target.iblaporan = null;
    target.ivrate = null;
    target.ibpengaturan = null;
    target.listitem = null;
    target.LLberanda = null;
    target.LLtransaksi = null;
    target.ivtrans = null;
    target.LLout = null;
    target.LLprofil = null;
    target.ibpesananx = null;
    target.ivwa = null;
    target.LLloading = null;
  }
}
