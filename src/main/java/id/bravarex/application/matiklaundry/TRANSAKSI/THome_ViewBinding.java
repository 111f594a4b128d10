/*
 * Connects the THome activity to its views. The constructor finds twenty-five views by id under a
 * source view and stores each in the activity field of the same name. unbind nulls the same
 * twenty-five fields. The one-argument constructor searches the window's decor view, so the layout
 * must be set before it runs. Four groups, named semua, satuan, kiloan and meteran, each bind a
 * LinearLayout, a TextView and a plain View under parallel ids.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.bravarex.application.matiklaundry.R;

public class THome_ViewBinding implements Unbinder {
  private THome target;

  public THome_ViewBinding(THome target) {
    // The decor view is the window root, so every id in the set layout is reachable from it.
    this(target, target.getWindow().getDecorView());
  }

  public THome_ViewBinding(THome target, View source) {
    this.target = target;

    // A missing id or an unexpected widget class throws during binding, so layout edits have to
    // keep these ids and types.
    target.ivback = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivback'", ImageView.class);
    target.etsearch = Utils.findRequiredViewAsType(source, R.id.etsearch, "field 'etsearch'", EditText.class);
    target.ivclear = Utils.findRequiredViewAsType(source, R.id.ivclear, "field 'ivclear'", ImageView.class);
    target.ivcari = Utils.findRequiredViewAsType(source, R.id.ivcari, "field 'ivcari'", ImageView.class);
    target.etspinner = Utils.findRequiredViewAsType(source, R.id.etspinner, "field 'etspinner'", EditText.class);
    target.ivspinner = Utils.findRequiredViewAsType(source, R.id.ivspinner, "field 'ivspinner'", ImageView.class);
    // listitem must be a RecyclerView here.
    target.listitem = Utils.findRequiredViewAsType(source, R.id.listitem, "field 'listitem'", RecyclerView.class);
    // The view with id LLnext is only required to be a TextView.
    target.LLnext = Utils.findRequiredViewAsType(source, R.id.LLnext, "field 'LLnext'", TextView.class);
    target.tvtotal = Utils.findRequiredViewAsType(source, R.id.tvtotal, "field 'tvtotal'", TextView.class);
    target.LLempty = Utils.findRequiredViewAsType(source, R.id.LLempty, "field 'LLempty'", LinearLayout.class);
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
    // Each group's LinearLayout, TextView and View are bound under parallel names. A change to one
    // group in the layout has to be mirrored here and in unbind.
    target.LLsemua = Utils.findRequiredViewAsType(source, R.id.LLsemua, "field 'LLsemua'", LinearLayout.class);
    target.tvsemua = Utils.findRequiredViewAsType(source, R.id.tvsemua, "field 'tvsemua'", TextView.class);
    // findRequiredView applies no type check, so the layout may use any View class for vsemua,
    // vsatuan, vkiloan and vmeteran.
    target.vsemua = Utils.findRequiredView(source, R.id.vsemua, "field 'vsemua'");
    target.LLsatuan = Utils.findRequiredViewAsType(source, R.id.LLsatuan, "field 'LLsatuan'", LinearLayout.class);
    target.tvsatuan = Utils.findRequiredViewAsType(source, R.id.tvsatuan, "field 'tvsatuan'", TextView.class);
    target.vsatuan = Utils.findRequiredView(source, R.id.vsatuan, "field 'vsatuan'");
    target.LLkiloan = Utils.findRequiredViewAsType(source, R.id.LLkiloan, "field 'LLkiloan'", LinearLayout.class);
    target.tvkiloan = Utils.findRequiredViewAsType(source, R.id.tvkiloan, "field 'tvkiloan'", TextView.class);
    target.vkiloan = Utils.findRequiredView(source, R.id.vkiloan, "field 'vkiloan'");
    target.LLmeteran = Utils.findRequiredViewAsType(source, R.id.LLmeteran, "field 'LLmeteran'", LinearLayout.class);
    target.tvmeteran = Utils.findRequiredViewAsType(source, R.id.tvmeteran, "field 'tvmeteran'", TextView.class);
    target.vmeteran = Utils.findRequiredView(source, R.id.vmeteran, "field 'vmeteran'");
    target.tvsisapaket = Utils.findRequiredViewAsType(source, R.id.tvsisapaket, "field 'tvsisapaket'", TextView.class);
    target.tvlist = Utils.findRequiredViewAsType(source, R.id.tvlist, "field 'tvlist'", TextView.class);
  }

  @Override
  public void unbind() {
    THome target = this.target;
    // A second unbind throws instead of passing without effect.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so repeat calls hit the guard above.
    this.target = null;

    // All twenty-five fields become null, so activity code that runs after unbind must not use
    // them.
    target.ivback = null;
    target.etsearch = null;
    target.ivclear = null;
    target.ivcari = null;
    target.etspinner = null;
    target.ivspinner = null;
    target.listitem = null;
    target.LLnext = null;
    target.tvtotal = null;
    target.LLempty = null;
    target.LLloading = null;
    target.LLsemua = null;
    target.tvsemua = null;
    target.vsemua = null;
    target.LLsatuan = null;
    target.tvsatuan = null;
    target.vsatuan = null;
    target.LLkiloan = null;
    target.tvkiloan = null;
    target.vkiloan = null;
    target.LLmeteran = null;
    target.tvmeteran = null;
    target.vmeteran = null;
    target.tvsisapaket = null;
    target.tvlist = null;
  }
}
