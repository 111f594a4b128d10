/*
 * Binds the eleven view fields a `Pengaturan` activity uses, looking each up by id in a root view.
 * The constructor assigns them all. `unbind` nulls the same eleven and drops the stored target.
 * Calls must go constructor first, then `unbind` at most once; a second `unbind` throws because
 * the stored target is already null.
 */
package id.bravarex.application.matiklaundry;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Pengaturan_ViewBinding implements Unbinder {
  private Pengaturan target;

  public Pengaturan_ViewBinding(Pengaturan target) {
    // Uses the window's decor view as the search root, so every lookup spans the full activity
    // content and needs the layout to be set beforehand.
    this(target, target.getWindow().getDecorView());
  }

  public Pengaturan_ViewBinding(Pengaturan target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the required lookup fail with the quoted field
    // description, so layout edits must keep every id and type listed here.
    target.ivback = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivback'", ImageView.class);
    target.RLprinter = Utils.findRequiredViewAsType(source, R.id.RLprinter, "field 'RLprinter'", RelativeLayout.class);
    target.tvprinter = Utils.findRequiredViewAsType(source, R.id.tvprinter, "field 'tvprinter'", TextView.class);
    target.RLcustom = Utils.findRequiredViewAsType(source, R.id.RLcustom, "field 'RLcustom'", RelativeLayout.class);
    target.RLchangepass = Utils.findRequiredViewAsType(source, R.id.RLchangepass, "field 'RLchangepass'", RelativeLayout.class);
    target.RLkeluar = Utils.findRequiredViewAsType(source, R.id.RLkeluar, "field 'RLkeluar'", RelativeLayout.class);
    target.RLrate = Utils.findRequiredViewAsType(source, R.id.RLrate, "field 'RLrate'", RelativeLayout.class);
    target.ivrate = Utils.findRequiredViewAsType(source, R.id.ivrate, "field 'ivrate'", ImageView.class);
    target.RLtentang = Utils.findRequiredViewAsType(source, R.id.RLtentang, "field 'RLtentang'", RelativeLayout.class);
    target.RLvideo = Utils.findRequiredViewAsType(source, R.id.RLvideo, "field 'RLvideo'", RelativeLayout.class);
    target.RLshare = Utils.findRequiredViewAsType(source, R.id.RLshare, "field 'RLshare'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    Pengaturan target = this.target;
    // A null target signals the bindings were cleared earlier, so the call fails rather than
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before clearing the fields is what makes any later call hit the check
    // above.
    this.target = null;

    target.ivback = null;
    target.RLprinter = null;
    target.tvprinter = null;
    target.RLcustom = null;
    target.RLchangepass = null;
    target.RLkeluar = null;
    target.RLrate = null;
    target.ivrate = null;
    target.RLtentang = null;
    target.RLvideo = null;
    target.RLshare = null;
  }
}
