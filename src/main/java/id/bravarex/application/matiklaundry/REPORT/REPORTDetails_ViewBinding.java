/*
 * Wires REPORTDetails view fields to views in a root view, looked up by id in ButterKnife's
 * generated-binding style. unbind sets them all back to null. The fields are assigned directly, so
 * they must be visible to this class. Binding must happen after the activity's content is in
 * place, because any missing id makes construction fail.
 */
package id.bravarex.application.matiklaundry.REPORT;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.bravarex.application.matiklaundry.R;

/**
 * Holds the bound activity until unbind, and null afterwards.
 */
public class REPORTDetails_ViewBinding implements Unbinder {
  private REPORTDetails target;

  public REPORTDetails_ViewBinding(REPORTDetails target) {
    // Uses the window's decor view as the root, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. A missing id, or a view of a different type, stops construction with
   * an IllegalStateException naming the field, and the fields set before it stay assigned.
   */
  public REPORTDetails_ViewBinding(REPORTDetails target, View source) {
    this.target = target;

    target.ivback = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivback'", ImageView.class);
    target.LLtransaksi = Utils.findRequiredViewAsType(source, R.id.LLtransaksi, "field 'LLtransaksi'", LinearLayout.class);
    target.tvtransaksi = Utils.findRequiredViewAsType(source, R.id.tvtransaksi, "field 'tvtransaksi'", TextView.class);
    // This and vpengeluaran are bound as plain View with no type check, so any view kind with this
    // id is accepted.
    target.vtransaksi = Utils.findRequiredView(source, R.id.vtransaksi, "field 'vtransaksi'");
    target.LLpengeluaran = Utils.findRequiredViewAsType(source, R.id.LLpengeluaran, "field 'LLpengeluaran'", LinearLayout.class);
    target.tvpengeluaran = Utils.findRequiredViewAsType(source, R.id.tvpengeluaran, "field 'tvpengeluaran'", TextView.class);
    target.vpengeluaran = Utils.findRequiredView(source, R.id.vpengeluaran, "field 'vpengeluaran'");
    // Two separate ListViews are bound here, and each is filled elsewhere.
    target.listtransaksi = Utils.findRequiredViewAsType(source, R.id.listtransaksi, "field 'listtransaksi'", ListView.class);
    target.listpengeluaran = Utils.findRequiredViewAsType(source, R.id.listpengeluaran, "field 'listpengeluaran'", ListView.class);
    target.LLempty = Utils.findRequiredViewAsType(source, R.id.LLempty, "field 'LLempty'", LinearLayout.class);
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
    target.ivfilter = Utils.findRequiredViewAsType(source, R.id.ivfilter, "field 'ivfilter'", ImageView.class);
    target.tvfilter = Utils.findRequiredViewAsType(source, R.id.tvfilter, "field 'tvfilter'", TextView.class);
    target.ivemail = Utils.findRequiredViewAsType(source, R.id.ivemail, "field 'ivemail'", ImageView.class);
    target.tvdate = Utils.findRequiredViewAsType(source, R.id.tvdate, "field 'tvdate'", TextView.class);
    target.tvmasuk = Utils.findRequiredViewAsType(source, R.id.tvmasuk, "field 'tvmasuk'", TextView.class);
    target.tvkeluar = Utils.findRequiredViewAsType(source, R.id.tvkeluar, "field 'tvkeluar'", TextView.class);
    target.tvbersih = Utils.findRequiredViewAsType(source, R.id.tvbersih, "field 'tvbersih'", TextView.class);
    // The radio group and its three buttons are bound one by one, so each id must exist in the
    // layout even though the buttons sit inside the group.
    target.RGpaytype = Utils.findRequiredViewAsType(source, R.id.RGpaytype, "field 'RGpaytype'", RadioGroup.class);
    target.rball = Utils.findRequiredViewAsType(source, R.id.rball, "field 'rball'", RadioButton.class);
    target.rbtunai = Utils.findRequiredViewAsType(source, R.id.rbtunai, "field 'rbtunai'", RadioButton.class);
    target.rbnontunai = Utils.findRequiredViewAsType(source, R.id.rbnontunai, "field 'rbnontunai'", RadioButton.class);
  }

  @Override
  public void unbind() {
    REPORTDetails target = this.target;
    // A second unbind throws IllegalStateException instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the activity is released even if a later step
    // fails.
    this.target = null;

    // Nulling each field drops the activity's references to its views. After this, code that reads
    // them gets null.
    target.ivback = null;
    target.LLtransaksi = null;
    target.tvtransaksi = null;
    target.vtransaksi = null;
    target.LLpengeluaran = null;
    target.tvpengeluaran = null;
    target.vpengeluaran = null;
    target.listtransaksi = null;
    target.listpengeluaran = null;
    target.LLempty = null;
    target.LLloading = null;
    target.ivfilter = null;
    target.tvfilter = null;
    target.ivemail = null;
    target.tvdate = null;
    target.tvmasuk = null;
    target.tvkeluar = null;
    target.tvbersih = null;
    target.RGpaytype = null;
    target.rball = null;
    target.rbtunai = null;
    target.rbnontunai = null;
  }
}
