/*
 * Assigns REPORTHome's view fields from a root view by id, and clears them again in unbind. The
 * bound fields cover a title bar, the main list with empty and loading states, a start/end filter
 * with a search button, a totals block, a further block of text views, and export and email icons.
 * Each lookup is required, so a layout missing any of these ids cannot be bound. The activity must
 * already hold its content view when the one-argument constructor runs.
 */
package id.bravarex.application.matiklaundry.REPORT;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.bravarex.application.matiklaundry.R;

public class REPORTHome_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private REPORTHome target;

  public REPORTHome_ViewBinding(REPORTHome target) {
    // Binds against the window's decor view, which contains everything set as the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id, or a view that cannot be cast to the expected class, throws
   * IllegalStateException naming the field. Fields assigned before that point keep their values.
   */
  public REPORTHome_ViewBinding(REPORTHome target, View source) {
    this.target = target;

    target.LLtitle = Utils.findRequiredViewAsType(source, R.id.LLtitle, "field 'LLtitle'", RelativeLayout.class);
    target.ivback = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivback'", ImageView.class);
    target.tvjudul = Utils.findRequiredViewAsType(source, R.id.tvjudul, "field 'tvjudul'", TextView.class);
    // The same ListView reference is later used by whatever adapter REPORTHome attaches, such as
    // Custom_report_keluar, whose delete clicks call back into REPORTHome.
    target.listitem = Utils.findRequiredViewAsType(source, R.id.listitem, "field 'listitem'", ListView.class);
    target.LLempty = Utils.findRequiredViewAsType(source, R.id.LLempty, "field 'LLempty'", LinearLayout.class);
    target.LLklik = Utils.findRequiredViewAsType(source, R.id.LLklik, "field 'LLklik'", LinearLayout.class);
    target.ivklik = Utils.findRequiredViewAsType(source, R.id.ivklik, "field 'ivklik'", ImageView.class);
    target.LLfilter = Utils.findRequiredViewAsType(source, R.id.LLfilter, "field 'LLfilter'", LinearLayout.class);
    // The two EditTexts hold the range ends read when btncari is used. Binding only fetches them
    // and attaches no listeners.
    target.etstart = Utils.findRequiredViewAsType(source, R.id.etstart, "field 'etstart'", EditText.class);
    target.etend = Utils.findRequiredViewAsType(source, R.id.etend, "field 'etend'", EditText.class);
    target.btncari = Utils.findRequiredViewAsType(source, R.id.btncari, "field 'btncari'", Button.class);
    // These ids are the same names list_report uses for each row. Here they are looked up in the
    // activity's own view tree, at the time of binding.
    target.tvtotal_qty_kg = Utils.findRequiredViewAsType(source, R.id.tvtotal_qty_kg, "field 'tvtotal_qty_kg'", TextView.class);
    target.tvtotal_qty_unit = Utils.findRequiredViewAsType(source, R.id.tvtotal_qty_unit, "field 'tvtotal_qty_unit'", TextView.class);
    target.tvtotal_qty_meter = Utils.findRequiredViewAsType(source, R.id.tvtotal_qty_meter, "field 'tvtotal_qty_meter'", TextView.class);
    // The TableRow and its TextView are bound separately, so the row can be hidden while its text
    // is set on its own.
    target.TRtotal_cutomer = Utils.findRequiredViewAsType(source, R.id.TRtotal_cutomer, "field 'TRtotal_cutomer'", TableRow.class);
    target.tvtotal_cutomer = Utils.findRequiredViewAsType(source, R.id.tvtotal_cutomer, "field 'tvtotal_cutomer'", TextView.class);
    target.tvsub_total = Utils.findRequiredViewAsType(source, R.id.tvsub_total, "field 'tvsub_total'", TextView.class);
    target.tvdisc = Utils.findRequiredViewAsType(source, R.id.tvdisc, "field 'tvdisc'", TextView.class);
    target.tvgrand_total = Utils.findRequiredViewAsType(source, R.id.tvgrand_total, "field 'tvgrand_total'", TextView.class);
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
    target.LLbawah = Utils.findRequiredViewAsType(source, R.id.LLbawah, "field 'LLbawah'", LinearLayout.class);
    target.LLkeluar = Utils.findRequiredViewAsType(source, R.id.LLkeluar, "field 'LLkeluar'", LinearLayout.class);
    // The next five TextViews sit together in the layout, and this binding only fetches them.
    target.tvgaji = Utils.findRequiredViewAsType(source, R.id.tvgaji, "field 'tvgaji'", TextView.class);
    target.tvoperasional = Utils.findRequiredViewAsType(source, R.id.tvoperasional, "field 'tvoperasional'", TextView.class);
    target.tvsewa = Utils.findRequiredViewAsType(source, R.id.tvsewa, "field 'tvsewa'", TextView.class);
    target.tvlainnya = Utils.findRequiredViewAsType(source, R.id.tvlainnya, "field 'tvlainnya'", TextView.class);
    target.tvakhir = Utils.findRequiredViewAsType(source, R.id.tvakhir, "field 'tvakhir'", TextView.class);
    // Only the icons are fetched here; click handling is set up in REPORTHome.
    target.ivexport = Utils.findRequiredViewAsType(source, R.id.ivexport, "field 'ivexport'", ImageView.class);
    target.ivemail = Utils.findRequiredViewAsType(source, R.id.ivemail, "field 'ivemail'", ImageView.class);
    target.tvdetail = Utils.findRequiredViewAsType(source, R.id.tvdetail, "field 'tvdetail'", TextView.class);
    target.tvdetail2 = Utils.findRequiredViewAsType(source, R.id.tvdetail2, "field 'tvdetail2'", TextView.class);
  }

  @Override
  public void unbind() {
    REPORTHome target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is dropped first, so this binding no longer holds the activity.
    this.target = null;

    // Every field assigned in the constructor is reset to null here. A field added there needs a
    // matching line here, or its view stays referenced.
    target.LLtitle = null;
    target.ivback = null;
    target.tvjudul = null;
    target.listitem = null;
    target.LLempty = null;
    target.LLklik = null;
    target.ivklik = null;
    target.LLfilter = null;
    target.etstart = null;
    target.etend = null;
    target.btncari = null;
    target.tvtotal_qty_kg = null;
    target.tvtotal_qty_unit = null;
    target.tvtotal_qty_meter = null;
    target.TRtotal_cutomer = null;
    target.tvtotal_cutomer = null;
    target.tvsub_total = null;
    target.tvdisc = null;
    target.tvgrand_total = null;
    target.LLloading = null;
    target.LLbawah = null;
    target.LLkeluar = null;
    target.tvgaji = null;
    target.tvoperasional = null;
    target.tvsewa = null;
    target.tvlainnya = null;
    target.tvakhir = null;
    target.ivexport = null;
    target.ivemail = null;
    target.tvdetail = null;
    target.tvdetail2 = null;
  }
}
