/*
 * Assigns Video's six bound view fields by looking each one up by id under a root view, which
 * defaults to the window's decor view, and clears them all on unbind. Each lookup is required, so
 * a layout that lacks one of these ids, or holds another view type there, fails with an exception
 * during binding.
 */
package id.bravarex.application.matiklaundry.VIDEO;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.bravarex.application.matiklaundry.R;

public class Video_ViewBinding implements Unbinder {
  private Video target;

  public Video_ViewBinding(Video target) {
    this(target, target.getWindow().getDecorView());
  }

  public Video_ViewBinding(Video target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown when the view is absent.
    target.ivback = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivback'", ImageView.class);
    target.etsearch = Utils.findRequiredViewAsType(source, R.id.etsearch, "field 'etsearch'", EditText.class);
    target.ivclear = Utils.findRequiredViewAsType(source, R.id.ivclear, "field 'ivclear'", ImageView.class);
    target.ivcari = Utils.findRequiredViewAsType(source, R.id.ivcari, "field 'ivcari'", ImageView.class);
    target.listitem = Utils.findRequiredViewAsType(source, R.id.listitem, "field 'listitem'", ListView.class);
    target.LLempty = Utils.findRequiredViewAsType(source, R.id.LLempty, "field 'LLempty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Video target = this.target;
    // The target is cleared before the fields, so calling unbind twice throws instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivback = null;
    target.etsearch = null;
    target.ivclear = null;
    target.ivcari = null;
    target.listitem = null;
    target.LLempty = null;
  }
}
