/*
 * Binds the sign-up screen's widget fields to their views by resource id and clears them again on
 * unbind. Construction fills each field once from the given root view, throwing on the first id
 * that is missing or of the wrong type. unbind() nulls the same fields and may run only once.
 */
package id.bravarex.application.matiklaundry;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * The stored target marks the binding as live; unbind() clears it first.
 */
public class Daftar_ViewBinding implements Unbinder {
  private Daftar target;

  public Daftar_ViewBinding(Daftar target) {
    // Searches from the window's decor view, so the screen must have set its layout before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fills the fields in layout order; each declared type must match the layout's view, or that
   * lookup throws.
   */
  public Daftar_ViewBinding(Daftar target, View source) {
    this.target = target;

    target.etnama = Utils.findRequiredViewAsType(source, R.id.etnama, "field 'etnama'", EditText.class);
    target.etnohp = Utils.findRequiredViewAsType(source, R.id.etnohp, "field 'etnohp'", EditText.class);
    target.ivkontak = Utils.findRequiredViewAsType(source, R.id.ivkontak, "field 'ivkontak'", ImageView.class);
    target.etemail = Utils.findRequiredViewAsType(source, R.id.etemail, "field 'etemail'", EditText.class);
    target.etpassword = Utils.findRequiredViewAsType(source, R.id.etpassword, "field 'etpassword'", EditText.class);
    target.ivtampil = Utils.findRequiredViewAsType(source, R.id.ivtampil, "field 'ivtampil'", ImageView.class);
    target.etulangi = Utils.findRequiredViewAsType(source, R.id.etulangi, "field 'etulangi'", EditText.class);
    target.etrefferal_code = Utils.findRequiredViewAsType(source, R.id.etrefferal_code, "field 'etrefferal_code'", EditText.class);
    target.ivtampil2 = Utils.findRequiredViewAsType(source, R.id.ivtampil2, "field 'ivtampil2'", ImageView.class);
    target.btndaftar = Utils.findRequiredViewAsType(source, R.id.btndaftar, "field 'btndaftar'", Button.class);
    target.tvmasuk = Utils.findRequiredViewAsType(source, R.id.tvmasuk, "field 'tvmasuk'", TextView.class);
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Daftar target = this.target;
    // A repeated unbind finds target null and throws instead of silently nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etnama = null;
    target.etnohp = null;
    target.ivkontak = null;
    target.etemail = null;
    target.etpassword = null;
    target.ivtampil = null;
    target.etulangi = null;
    target.etrefferal_code = null;
    target.ivtampil2 = null;
    target.btndaftar = null;
    target.tvmasuk = null;
    target.LLloading = null;
  }
}
