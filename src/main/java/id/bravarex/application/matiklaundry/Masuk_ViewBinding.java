/*
 * Populates the view fields of a `Masuk` activity by looking each one up by its resource id in a
 * root view, and clears them again on `unbind`. The constructor resolves all fifteen views at
 * once. `unbind` sets every one of them back to null. The two steps must run in that order and
 * `unbind` only once, since a second call finds the stored target already gone and throws.
 */
package id.bravarex.application.matiklaundry;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Masuk_ViewBinding implements Unbinder {
  private Masuk target;

  public Masuk_ViewBinding(Masuk target) {
    // The one-argument form searches the window's decor view, so the lookups cover the whole
    // activity content; the layout must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public Masuk_ViewBinding(Masuk target, View source) {
    this.target = target;

    // Each required lookup fails with an exception carrying the quoted field description if the id
    // is absent or the view is of another type, so a layout change that drops or retypes a view
    // breaks binding here.
    target.ivlogo = Utils.findRequiredViewAsType(source, R.id.ivlogo, "field 'ivlogo'", ImageView.class);
    target.ivtop = Utils.findRequiredViewAsType(source, R.id.ivtop, "field 'ivtop'", ImageView.class);
    target.ivbottom = Utils.findRequiredViewAsType(source, R.id.ivbottom, "field 'ivbottom'", ImageView.class);
    target.etemail = Utils.findRequiredViewAsType(source, R.id.etemail, "field 'etemail'", EditText.class);
    target.etpassword = Utils.findRequiredViewAsType(source, R.id.etpassword, "field 'etpassword'", EditText.class);
    target.ivtampil = Utils.findRequiredViewAsType(source, R.id.ivtampil, "field 'ivtampil'", ImageView.class);
    target.tvlupa = Utils.findRequiredViewAsType(source, R.id.tvlupa, "field 'tvlupa'", TextView.class);
    target.btnmasuk = Utils.findRequiredViewAsType(source, R.id.btnmasuk, "field 'btnmasuk'", Button.class);
    target.tvdaftar = Utils.findRequiredViewAsType(source, R.id.tvdaftar, "field 'tvdaftar'", TextView.class);
    target.RLsplash = Utils.findRequiredViewAsType(source, R.id.RLsplash, "field 'RLsplash'", RelativeLayout.class);
    target.tvversi = Utils.findRequiredViewAsType(source, R.id.tvversi, "field 'tvversi'", TextView.class);
    target.tvversix = Utils.findRequiredViewAsType(source, R.id.tvversix, "field 'tvversix'", TextView.class);
    // This lookup has no type check, so any `View` subclass with this id is accepted.
    target.viewx = Utils.findRequiredView(source, R.id.viewx, "field 'viewx'");
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
    target.RLinput = Utils.findRequiredViewAsType(source, R.id.RLinput, "field 'RLinput'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    Masuk target = this.target;
    // The stored target is the only record of the binding, so its being null means `unbind`
    // already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields ensures a repeated call reaches the check above
    // instead of nulling fields twice.
    this.target = null;

    target.ivlogo = null;
    target.ivtop = null;
    target.ivbottom = null;
    target.etemail = null;
    target.etpassword = null;
    target.ivtampil = null;
    target.tvlupa = null;
    target.btnmasuk = null;
    target.tvdaftar = null;
    target.RLsplash = null;
    target.tvversi = null;
    target.tvversix = null;
    target.viewx = null;
    target.LLloading = null;
    target.RLinput = null;
  }
}
