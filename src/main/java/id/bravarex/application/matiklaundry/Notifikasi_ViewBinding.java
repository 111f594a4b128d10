/*
 * Assigns the four view fields of a `Notifikasi` activity from a root view in the constructor and
 * nulls them in `unbind`, which is allowed once per binding.
 */
package id.bravarex.application.matiklaundry;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Notifikasi_ViewBinding implements Unbinder {
  private Notifikasi target;

  public Notifikasi_ViewBinding(Notifikasi target) {
    // Searches the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public Notifikasi_ViewBinding(Notifikasi target, View source) {
    this.target = target;

    target.ivback = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivback'", ImageView.class);
    target.listitem = Utils.findRequiredViewAsType(source, R.id.listitem, "field 'listitem'", ListView.class);
    target.LLempty = Utils.findRequiredViewAsType(source, R.id.LLempty, "field 'LLempty'", LinearLayout.class);
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Notifikasi target = this.target;
    // A null target means the fields were already cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivback = null;
    target.listitem = null;
    target.LLempty = null;
    target.LLloading = null;
  }
}
