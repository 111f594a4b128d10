/*
 * Looks up six views in a SERVICEPaket screen by resource id and stores them in the activity's
 * fields, checking each view's type. unbind later sets the same fields back to null and detaches
 * the binding from the activity.
 */
package id.bravarex.application.matiklaundry.SERVICE;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.bravarex.application.matiklaundry.R;

public class SERVICEPaket_ViewBinding implements Unbinder {
  private SERVICEPaket target;

  public SERVICEPaket_ViewBinding(SERVICEPaket target) {
    // Searches the window's decor view, so the activity's content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public SERVICEPaket_ViewBinding(SERVICEPaket target, View source) {
    this.target = target;

    target.ivback = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivback'", ImageView.class);
    target.ivadd = Utils.findRequiredViewAsType(source, R.id.ivadd, "field 'ivadd'", Button.class);
    target.listitem = Utils.findRequiredViewAsType(source, R.id.listitem, "field 'listitem'", ListView.class);
    target.LLempty = Utils.findRequiredViewAsType(source, R.id.LLempty, "field 'LLempty'", LinearLayout.class);
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
    target.tvjudul = Utils.findRequiredViewAsType(source, R.id.tvjudul, "field 'tvjudul'", TextView.class);
  }

  @Override
  public void unbind() {
    SERVICEPaket target = this.target;
    // A second unbind call throws, since the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivback = null;
    target.ivadd = null;
    target.listitem = null;
    target.LLempty = null;
    target.LLloading = null;
    target.tvjudul = null;
  }
}
