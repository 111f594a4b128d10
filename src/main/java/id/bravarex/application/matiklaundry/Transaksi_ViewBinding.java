/*
 * Connects the Transaksi screen's layout to its fields: the constructor looks up each view by
 * resource ID and stores it in the matching field of the target. unbind() sets the same fields
 * back to null so the screen stops holding views. The constructor must run after the layout is in
 * place. The binding can be unbound only once.
 */
package id.bravarex.application.matiklaundry;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Transaksi_ViewBinding implements Unbinder {
  private Transaksi target;

  /**
   * The window's decor view is used as the search root, so the activity's content view must
   * already be set, or the lookups below fail.
   */
  public Transaksi_ViewBinding(Transaksi target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws if the ID is missing from source. The typed variant also throws
   * if the view has the wrong class. The quoted field name only labels that error message. No
   * field is optional, so a layout change that removes any of these IDs breaks binding at startup.
   */
  public Transaksi_ViewBinding(Transaksi target, View source) {
    this.target = target;

    target.LLwashing = Utils.findRequiredViewAsType(source, R.id.LLwashing, "field 'LLwashing'", LinearLayout.class);
    target.tvwashing = Utils.findRequiredViewAsType(source, R.id.tvwashing, "field 'tvwashing'", TextView.class);
    // vwashing, vfinish, vtaken and vbatal are plain Views, so no type check is made on them.
    target.vwashing = Utils.findRequiredView(source, R.id.vwashing, "field 'vwashing'");
    target.LLfinish = Utils.findRequiredViewAsType(source, R.id.LLfinish, "field 'LLfinish'", LinearLayout.class);
    target.tvfinish = Utils.findRequiredViewAsType(source, R.id.tvfinish, "field 'tvfinish'", TextView.class);
    target.vfinish = Utils.findRequiredView(source, R.id.vfinish, "field 'vfinish'");
    target.LLtaken = Utils.findRequiredViewAsType(source, R.id.LLtaken, "field 'LLtaken'", LinearLayout.class);
    target.tvtaken = Utils.findRequiredViewAsType(source, R.id.tvtaken, "field 'tvtaken'", TextView.class);
    target.vtaken = Utils.findRequiredView(source, R.id.vtaken, "field 'vtaken'");
    target.LLbatal = Utils.findRequiredViewAsType(source, R.id.LLbatal, "field 'LLbatal'", LinearLayout.class);
    target.tvbatal = Utils.findRequiredViewAsType(source, R.id.tvbatal, "field 'tvbatal'", TextView.class);
    target.vbatal = Utils.findRequiredView(source, R.id.vbatal, "field 'vbatal'");
    target.listitem = Utils.findRequiredViewAsType(source, R.id.listitem, "field 'listitem'", ListView.class);
    target.LLberanda = Utils.findRequiredViewAsType(source, R.id.LLberanda, "field 'LLberanda'", LinearLayout.class);
    target.LLtransaksi = Utils.findRequiredViewAsType(source, R.id.LLtransaksi, "field 'LLtransaksi'", LinearLayout.class);
    target.ivtrans = Utils.findRequiredViewAsType(source, R.id.ivtrans, "field 'ivtrans'", ImageView.class);
    target.LLout = Utils.findRequiredViewAsType(source, R.id.LLout, "field 'LLout'", LinearLayout.class);
    target.LLprofil = Utils.findRequiredViewAsType(source, R.id.LLprofil, "field 'LLprofil'", LinearLayout.class);
    target.LLempty = Utils.findRequiredViewAsType(source, R.id.LLempty, "field 'LLempty'", LinearLayout.class);
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
    target.etsearch = Utils.findRequiredViewAsType(source, R.id.etsearch, "field 'etsearch'", EditText.class);
    target.ivclear = Utils.findRequiredViewAsType(source, R.id.ivclear, "field 'ivclear'", ImageView.class);
    target.ivcari = Utils.findRequiredViewAsType(source, R.id.ivcari, "field 'ivcari'", ImageView.class);
    target.tvmemuat = Utils.findRequiredViewAsType(source, R.id.tvmemuat, "field 'tvmemuat'", TextView.class);
    target.SRLrefresh = Utils.findRequiredViewAsType(source, R.id.SRLrefresh, "field 'SRLrefresh'", SwipeRefreshLayout.class);
    target.ibpesananx = Utils.findRequiredViewAsType(source, R.id.ibpesananx, "field 'ibpesananx'", ImageButton.class);
  }

  @Override
  public void unbind() {
    Transaksi target = this.target;
    // A second unbind() call finds target already null and throws, rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so a call that fails partway through
    // still counts as unbound.
    this.target = null;

    // Every field assigned in the constructor is nulled here. A field added there needs a matching
    // line here, or its view stays referenced after unbind. Code in Transaksi must not touch these
    // fields after unbind(), because they are now null.
    target.LLwashing = null;
    target.tvwashing = null;
    target.vwashing = null;
    target.LLfinish = null;
    target.tvfinish = null;
    target.vfinish = null;
    target.LLtaken = null;
    target.tvtaken = null;
    target.vtaken = null;
    target.LLbatal = null;
    target.tvbatal = null;
    target.vbatal = null;
    target.listitem = null;
    target.LLberanda = null;
    target.LLtransaksi = null;
    target.ivtrans = null;
    target.LLout = null;
    target.LLprofil = null;
    target.LLempty = null;
    target.LLloading = null;
    target.etsearch = null;
    target.ivclear = null;
    target.ivcari = null;
    target.tvmemuat = null;
    target.SRLrefresh = null;
    target.ibpesananx = null;
  }
}
