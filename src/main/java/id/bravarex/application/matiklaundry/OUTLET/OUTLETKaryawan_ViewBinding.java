/*
 * Binds the six views OUTLETKaryawan uses, including its title text, to its fields by id within
 * the given root, each lookup required and cast to the field's type; unbind nulls the same six
 * fields.
 */
package id.bravarex.application.matiklaundry.OUTLET;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.bravarex.application.matiklaundry.R;

public class OUTLETKaryawan_ViewBinding implements Unbinder {
  private OUTLETKaryawan target;

  public OUTLETKaryawan_ViewBinding(OUTLETKaryawan target) {
    // Searches the activity's whole window, so its layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public OUTLETKaryawan_ViewBinding(OUTLETKaryawan target, View source) {
    this.target = target;

    target.ivback = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivback'", ImageView.class);
    target.tvjudul = Utils.findRequiredViewAsType(source, R.id.tvjudul, "field 'tvjudul'", TextView.class);
    target.ivadd = Utils.findRequiredViewAsType(source, R.id.ivadd, "field 'ivadd'", Button.class);
    target.listitem = Utils.findRequiredViewAsType(source, R.id.listitem, "field 'listitem'", ListView.class);
    target.LLempty = Utils.findRequiredViewAsType(source, R.id.LLempty, "field 'LLempty'", LinearLayout.class);
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OUTLETKaryawan target = this.target;
    // The first unbind nulls target, so any repeat call throws IllegalStateException here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivback = null;
    target.tvjudul = null;
    target.ivadd = null;
    target.listitem = null;
    target.LLempty = null;
    target.LLloading = null;
  }
}
