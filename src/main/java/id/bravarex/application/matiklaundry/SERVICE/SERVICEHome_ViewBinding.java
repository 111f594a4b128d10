/*
 * Binds the views of the SERVICEHome screen to its fields by resource id, and can clear them
 * again. The constructor looks up each view under a root view and stores it in the matching field
 * of the target. unbind sets those same fields to null and drops the target reference, so it can
 * run only once per binding.
 */
package id.bravarex.application.matiklaundry.SERVICE;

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

public class SERVICEHome_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private SERVICEHome target;

  /**
   * Uses the activity window's decor view as the search root, so any view in the activity's
   * content can be found. The activity's content view must already be set when this runs.
   */
  public SERVICEHome_ViewBinding(SERVICEHome target) {
    this(target, target.getWindow().getDecorView());
  }

  public SERVICEHome_ViewBinding(SERVICEHome target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent under the source view
    // or the view is not of the requested class. A layout change that drops or retypes one of
    // these views therefore breaks construction instead of leaving a null field.
    target.ivback = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivback'", ImageView.class);
    target.etsearch = Utils.findRequiredViewAsType(source, R.id.etsearch, "field 'etsearch'", EditText.class);
    target.ivclear = Utils.findRequiredViewAsType(source, R.id.ivclear, "field 'ivclear'", ImageView.class);
    target.ivcari = Utils.findRequiredViewAsType(source, R.id.ivcari, "field 'ivcari'", ImageView.class);
    target.ivadd = Utils.findRequiredViewAsType(source, R.id.ivadd, "field 'ivadd'", Button.class);
    target.listitem = Utils.findRequiredViewAsType(source, R.id.listitem, "field 'listitem'", ListView.class);
    target.LLempty = Utils.findRequiredViewAsType(source, R.id.LLempty, "field 'LLempty'", LinearLayout.class);
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
    target.LLsemua = Utils.findRequiredViewAsType(source, R.id.LLsemua, "field 'LLsemua'", LinearLayout.class);
    target.tvsemua = Utils.findRequiredViewAsType(source, R.id.tvsemua, "field 'tvsemua'", TextView.class);
    // The v-prefixed fields are looked up without a type check and stored as plain View.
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
  }

  @Override
  public void unbind() {
    SERVICEHome target = this.target;
    // A second call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any later call.
    this.target = null;

    target.ivback = null;
    target.etsearch = null;
    target.ivclear = null;
    target.ivcari = null;
    target.ivadd = null;
    target.listitem = null;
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
  }
}
