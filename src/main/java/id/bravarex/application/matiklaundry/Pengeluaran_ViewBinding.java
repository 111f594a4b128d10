/*
 * Connects each view field of Pengeluaran to the view with the same id under a root view, and
 * clears the fields again. The one-argument constructor uses the activity window's decor view as
 * the root, so it must run after setContentView. Every lookup is required, so an id missing from
 * the layout makes construction fail instead of leaving a null field. unbind nulls every field and
 * releases the target.
 */
package id.bravarex.application.matiklaundry;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Pengeluaran_ViewBinding implements Unbinder {
  private Pengeluaran target;

  @UiThread
  public Pengeluaran_ViewBinding(Pengeluaran target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Pengeluaran_ViewBinding(Pengeluaran target, View source) {
    this.target = target;

    target.LLtop = Utils.findRequiredViewAsType(source, R.id.LLtop, "field 'LLtop'", LinearLayout.class);
    target.ivhistory = Utils.findRequiredViewAsType(source, R.id.ivhistory, "field 'ivhistory'", ImageView.class);
    target.etspinner = Utils.findRequiredViewAsType(source, R.id.etspinner, "field 'etspinner'", EditText.class);
    target.ivspinner = Utils.findRequiredViewAsType(source, R.id.ivspinner, "field 'ivspinner'", ImageView.class);
    target.etjumlah = Utils.findRequiredViewAsType(source, R.id.etjumlah, "field 'etjumlah'", EditText.class);
    target.ettanggal = Utils.findRequiredViewAsType(source, R.id.ettanggal, "field 'ettanggal'", EditText.class);
    target.etketerangan = Utils.findRequiredViewAsType(source, R.id.etketerangan, "field 'etketerangan'", EditText.class);
    target.btnsimpan = Utils.findRequiredViewAsType(source, R.id.btnsimpan, "field 'btnsimpan'", Button.class);
    target.LLberanda = Utils.findRequiredViewAsType(source, R.id.LLberanda, "field 'LLberanda'", LinearLayout.class);
    target.LLtransaksi = Utils.findRequiredViewAsType(source, R.id.LLtransaksi, "field 'LLtransaksi'", LinearLayout.class);
    target.ivtrans = Utils.findRequiredViewAsType(source, R.id.ivtrans, "field 'ivtrans'", ImageView.class);
    target.LLout = Utils.findRequiredViewAsType(source, R.id.LLout, "field 'LLout'", LinearLayout.class);
    target.LLprofil = Utils.findRequiredViewAsType(source, R.id.LLprofil, "field 'LLprofil'", LinearLayout.class);
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
    target.ibpesananx = Utils.findRequiredViewAsType(source, R.id.ibpesananx, "field 'ibpesananx'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Pengeluaran target = this.target;
    // target is nulled right after this check, so unbind works once and any later call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a field added to one list must be
    // added to the other.
    target.LLtop = null;
    target.ivhistory = null;
    target.etspinner = null;
    target.ivspinner = null;
    target.etjumlah = null;
    target.ettanggal = null;
    target.etketerangan = null;
    target.btnsimpan = null;
    target.LLberanda = null;
    target.LLtransaksi = null;
    target.ivtrans = null;
    target.LLout = null;
    target.LLprofil = null;
    target.LLloading = null;
    target.ibpesananx = null;
  }
}
