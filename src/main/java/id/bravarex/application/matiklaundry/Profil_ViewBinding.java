/*
 * Connects the view fields of Profil to the views with the same ids under a root view, and clears
 * them on unbind, following the same pattern as Pengeluaran_ViewBinding. The fields from LLberanda
 * to ibpesananx use the same ids and types that the expense screen binds, so both layouts must
 * provide them. The one-argument constructor takes the window's decor view as the root, which
 * exists only after Profil has set its content view. unbind is single-use, and afterwards Profil
 * holds no references to its views.
 */
package id.bravarex.application.matiklaundry;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Profil_ViewBinding implements Unbinder {
  private Profil target;

  @UiThread
  public Profil_ViewBinding(Profil target) {
    // The decor view is the root searched by every lookup in the two-argument constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Profil_ViewBinding(Profil target, View source) {
    this.target = target;

    // Every lookup is required; a missing id or a view of a different class stops construction
    // with an exception that names the field.
    target.ivtop = Utils.findRequiredViewAsType(source, R.id.ivtop, "field 'ivtop'", ImageView.class);
    target.ivedit = Utils.findRequiredViewAsType(source, R.id.ivedit, "field 'ivedit'", ImageView.class);
    target.tvname = Utils.findRequiredViewAsType(source, R.id.tvname, "field 'tvname'", TextView.class);
    target.tvphone = Utils.findRequiredViewAsType(source, R.id.tvphone, "field 'tvphone'", TextView.class);
    target.LLemail = Utils.findRequiredViewAsType(source, R.id.LLemail, "field 'LLemail'", LinearLayout.class);
    target.tvemail = Utils.findRequiredViewAsType(source, R.id.tvemail, "field 'tvemail'", TextView.class);
    target.tvjaktif = Utils.findRequiredViewAsType(source, R.id.tvjaktif, "field 'tvjaktif'", TextView.class);
    target.tvvalid = Utils.findRequiredViewAsType(source, R.id.tvvalid, "field 'tvvalid'", TextView.class);
    target.etnama = Utils.findRequiredViewAsType(source, R.id.etnama, "field 'etnama'", EditText.class);
    target.etnohp = Utils.findRequiredViewAsType(source, R.id.etnohp, "field 'etnohp'", EditText.class);
    target.ivkontak = Utils.findRequiredViewAsType(source, R.id.ivkontak, "field 'ivkontak'", ImageView.class);
    target.etemail = Utils.findRequiredViewAsType(source, R.id.etemail, "field 'etemail'", EditText.class);
    target.LLbank = Utils.findRequiredViewAsType(source, R.id.LLbank, "field 'LLbank'", LinearLayout.class);
    target.etbank = Utils.findRequiredViewAsType(source, R.id.etbank, "field 'etbank'", EditText.class);
    target.ivbank = Utils.findRequiredViewAsType(source, R.id.ivbank, "field 'ivbank'", ImageView.class);
    target.LLnorek = Utils.findRequiredViewAsType(source, R.id.LLnorek, "field 'LLnorek'", LinearLayout.class);
    target.etnorek = Utils.findRequiredViewAsType(source, R.id.etnorek, "field 'etnorek'", EditText.class);
    target.LLnamarek = Utils.findRequiredViewAsType(source, R.id.LLnamarek, "field 'LLnamarek'", LinearLayout.class);
    target.etnamarek = Utils.findRequiredViewAsType(source, R.id.etnamarek, "field 'etnamarek'", EditText.class);
    target.btnpenarikan = Utils.findRequiredViewAsType(source, R.id.btnpenarikan, "field 'btnpenarikan'", Button.class);
    // ivsave is bound as a Button, so the layout's view with that id must be a Button or a
    // subclass of it.
    target.ivsave = Utils.findRequiredViewAsType(source, R.id.ivsave, "field 'ivsave'", Button.class);
    // vbutton is looked up with no type check and stays a plain View.
    target.vbutton = Utils.findRequiredView(source, R.id.vbutton, "field 'vbutton'");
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
    Profil target = this.target;
    // target is cleared immediately after this check, so a second unbind throws
    // IllegalStateException instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, in the same order, so a field added to
    // one list must be added to the other.
    target.ivtop = null;
    target.ivedit = null;
    target.tvname = null;
    target.tvphone = null;
    target.LLemail = null;
    target.tvemail = null;
    target.tvjaktif = null;
    target.tvvalid = null;
    target.etnama = null;
    target.etnohp = null;
    target.ivkontak = null;
    target.etemail = null;
    target.LLbank = null;
    target.etbank = null;
    target.ivbank = null;
    target.LLnorek = null;
    target.etnorek = null;
    target.LLnamarek = null;
    target.etnamarek = null;
    target.btnpenarikan = null;
    target.ivsave = null;
    target.vbutton = null;
    target.LLberanda = null;
    target.LLtransaksi = null;
    target.ivtrans = null;
    target.LLout = null;
    target.LLprofil = null;
    target.LLloading = null;
    target.ibpesananx = null;
  }
}
