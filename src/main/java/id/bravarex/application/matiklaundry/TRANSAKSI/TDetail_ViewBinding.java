/*
 * Connects the TDetail activity to the views of its detail layout. The constructor finds thirty
 * views by id under a source view and stores each in the activity field of the same name. unbind
 * sets all thirty fields back to null. The one-argument constructor searches the window's decor
 * view, so it only works after the layout is set. Several values are bound twice: once as a
 * TableRow (TRtotal, TRdiskon, TRnominal, TRkembalian, TRdeposit, TRnoreff, TRtipebayar) and once
 * as the TextView inside it. The activity can therefore reach a whole row separately from its
 * text.
 */
package id.bravarex.application.matiklaundry.TRANSAKSI;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.bravarex.application.matiklaundry.R;

public class TDetail_ViewBinding implements Unbinder {
  private TDetail target;

  public TDetail_ViewBinding(TDetail target) {
    // getDecorView is the root of the whole window, so any view in the set layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  public TDetail_ViewBinding(TDetail target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not the requested class. A renamed id
    // or a changed widget type in the layout fails here, when binding runs, rather than at first
    // use.
    target.LLtop = Utils.findRequiredViewAsType(source, R.id.LLtop, "field 'LLtop'", LinearLayout.class);
    target.listitem = Utils.findRequiredViewAsType(source, R.id.listitem, "field 'listitem'", ListView.class);
    target.tvdate = Utils.findRequiredViewAsType(source, R.id.tvdate, "field 'tvdate'", TextView.class);
    target.tvnotrans = Utils.findRequiredViewAsType(source, R.id.tvnotrans, "field 'tvnotrans'", TextView.class);
    target.tvpelanggan = Utils.findRequiredViewAsType(source, R.id.tvpelanggan, "field 'tvpelanggan'", TextView.class);
    target.tvcatatan = Utils.findRequiredViewAsType(source, R.id.tvcatatan, "field 'tvcatatan'", TextView.class);
    target.tvestimasi = Utils.findRequiredViewAsType(source, R.id.tvestimasi, "field 'tvestimasi'", TextView.class);
    // The rows are bound as TableRow, so the layout must use TableRow for these ids or binding
    // fails.
    target.TRtipebayar = Utils.findRequiredViewAsType(source, R.id.TRtipebayar, "field 'TRtipebayar'", TableRow.class);
    target.tvtipebayar = Utils.findRequiredViewAsType(source, R.id.tvtipebayar, "field 'tvtipebayar'", TextView.class);
    target.tvstatus = Utils.findRequiredViewAsType(source, R.id.tvstatus, "field 'tvstatus'", TextView.class);
    target.tvtotal = Utils.findRequiredViewAsType(source, R.id.tvtotal, "field 'tvtotal'", TextView.class);
    target.tvdiskon = Utils.findRequiredViewAsType(source, R.id.tvdiskon, "field 'tvdiskon'", TextView.class);
    target.tvtotalbayar = Utils.findRequiredViewAsType(source, R.id.tvtotalbayar, "field 'tvtotalbayar'", TextView.class);
    target.tvnominal = Utils.findRequiredViewAsType(source, R.id.tvnominal, "field 'tvnominal'", TextView.class);
    target.tvkembali = Utils.findRequiredViewAsType(source, R.id.tvkembali, "field 'tvkembali'", TextView.class);
    // btncetak and btnselesai are only required to be TextViews. A Button in the layout also
    // passes, since Button extends TextView, but the field gives access to TextView methods only.
    target.btncetak = Utils.findRequiredViewAsType(source, R.id.btncetak, "field 'btncetak'", TextView.class);
    target.btnselesai = Utils.findRequiredViewAsType(source, R.id.btnselesai, "field 'btnselesai'", TextView.class);
    target.TRtotal = Utils.findRequiredViewAsType(source, R.id.TRtotal, "field 'TRtotal'", TableRow.class);
    target.TRdiskon = Utils.findRequiredViewAsType(source, R.id.TRdiskon, "field 'TRdiskon'", TableRow.class);
    target.TRnominal = Utils.findRequiredViewAsType(source, R.id.TRnominal, "field 'TRnominal'", TableRow.class);
    target.TRkembalian = Utils.findRequiredViewAsType(source, R.id.TRkembalian, "field 'TRkembalian'", TableRow.class);
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
    target.tvjkembali = Utils.findRequiredViewAsType(source, R.id.tvjkembali, "field 'tvjkembali'", TextView.class);
    target.tvjpelanggan = Utils.findRequiredViewAsType(source, R.id.tvjpelanggan, "field 'tvjpelanggan'", TextView.class);
    // btnchat, by contrast, must be a Button or a subclass of it.
    target.btnchat = Utils.findRequiredViewAsType(source, R.id.btnchat, "field 'btnchat'", Button.class);
    target.TRdeposit = Utils.findRequiredViewAsType(source, R.id.TRdeposit, "field 'TRdeposit'", TableRow.class);
    target.tvdeposit = Utils.findRequiredViewAsType(source, R.id.tvdeposit, "field 'tvdeposit'", TextView.class);
    target.TRnoreff = Utils.findRequiredViewAsType(source, R.id.TRnoreff, "field 'TRnoreff'", TableRow.class);
    target.tvnoreff = Utils.findRequiredViewAsType(source, R.id.tvnoreff, "field 'tvnoreff'", TextView.class);
    // Adding a field here needs a matching line in unbind, or that view stays referenced after
    // unbinding.
    target.tvkasir = Utils.findRequiredViewAsType(source, R.id.tvkasir, "field 'tvkasir'", TextView.class);
  }

  @Override
  public void unbind() {
    TDetail target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, so even an unbind that fails partway cannot
    // run again on this target.
    this.target = null;

    // The activity fields are nulled, so any code that touches them after unbind gets a
    // NullPointerException.
    target.LLtop = null;
    target.listitem = null;
    target.tvdate = null;
    target.tvnotrans = null;
    target.tvpelanggan = null;
    target.tvcatatan = null;
    target.tvestimasi = null;
    target.TRtipebayar = null;
    target.tvtipebayar = null;
    target.tvstatus = null;
    target.tvtotal = null;
    target.tvdiskon = null;
    target.tvtotalbayar = null;
    target.tvnominal = null;
    target.tvkembali = null;
    target.btncetak = null;
    target.btnselesai = null;
    target.TRtotal = null;
    target.TRdiskon = null;
    target.TRnominal = null;
    target.TRkembalian = null;
    target.LLloading = null;
    target.tvjkembali = null;
    target.tvjpelanggan = null;
    target.btnchat = null;
    target.TRdeposit = null;
    target.tvdeposit = null;
    target.TRnoreff = null;
    target.tvnoreff = null;
    target.tvkasir = null;
  }
}
