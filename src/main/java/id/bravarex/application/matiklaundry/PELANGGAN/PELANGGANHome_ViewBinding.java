/*
 * Connects the view fields of PELANGGANHome to views in its layout by id and clears them again on
 * unbind. Each lookup must find a view of the given type, or construction fails. A binding can be
 * unbound only once.
 */
package id.bravarex.application.matiklaundry.PELANGGAN;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.bravarex.application.matiklaundry.R;

public class PELANGGANHome_ViewBinding implements Unbinder {
  private PELANGGANHome target;

  public PELANGGANHome_ViewBinding(PELANGGANHome target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public PELANGGANHome_ViewBinding(PELANGGANHome target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, naming the field in
    // the message.
    target.ivback = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivback'", ImageView.class);
    target.etsearch = Utils.findRequiredViewAsType(source, R.id.etsearch, "field 'etsearch'", EditText.class);
    target.ivclear = Utils.findRequiredViewAsType(source, R.id.ivclear, "field 'ivclear'", ImageView.class);
    target.ivcari = Utils.findRequiredViewAsType(source, R.id.ivcari, "field 'ivcari'", ImageView.class);
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
    target.listitem = Utils.findRequiredViewAsType(source, R.id.listitem, "field 'listitem'", ListView.class);
    target.ivadd = Utils.findRequiredViewAsType(source, R.id.ivadd, "field 'ivadd'", Button.class);
    target.LLemptyx = Utils.findRequiredViewAsType(source, R.id.LLemptyx, "field 'LLemptyx'", LinearLayout.class);
    target.tvmemuat = Utils.findRequiredViewAsType(source, R.id.tvmemuat, "field 'tvmemuat'", TextView.class);
  }

  @Override
  public void unbind() {
    PELANGGANHome target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so the null check above catches any later call.
    this.target = null;

    target.ivback = null;
    target.etsearch = null;
    target.ivclear = null;
    target.ivcari = null;
    target.LLloading = null;
    target.listitem = null;
    target.ivadd = null;
    target.LLemptyx = null;
    target.tvmemuat = null;
  }
}
