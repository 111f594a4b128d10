/*
 * Connects the Subscription activity to its views. The constructor finds seven views by id under a
 * source view and stores each in the matching activity field, and unbind clears them again. The
 * one-argument constructor searches the window's decor view, so the layout must already be set.
 */
package id.bravarex.application.matiklaundry.SUBSCRIPTION;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.bravarex.application.matiklaundry.R;

public class Subscription_ViewBinding implements Unbinder {
  private Subscription target;

  public Subscription_ViewBinding(Subscription target) {
    this(target, target.getWindow().getDecorView());
  }

  public Subscription_ViewBinding(Subscription target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view is not of the requested type, so
    // a layout change surfaces here.
    target.ivback = Utils.findRequiredViewAsType(source, R.id.ivback, "field 'ivback'", ImageView.class);
    target.ivadd = Utils.findRequiredViewAsType(source, R.id.ivadd, "field 'ivadd'", ImageView.class);
    target.SRLrefresh = Utils.findRequiredViewAsType(source, R.id.SRLrefresh, "field 'SRLrefresh'", SwipeRefreshLayout.class);
    target.listitem = Utils.findRequiredViewAsType(source, R.id.listitem, "field 'listitem'", ListView.class);
    target.LLempty = Utils.findRequiredViewAsType(source, R.id.LLempty, "field 'LLempty'", LinearLayout.class);
    target.LLloading = Utils.findRequiredViewAsType(source, R.id.LLloading, "field 'LLloading'", LinearLayout.class);
    target.tvmemuat = Utils.findRequiredViewAsType(source, R.id.tvmemuat, "field 'tvmemuat'", TextView.class);
  }

  @Override
  public void unbind() {
    Subscription target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, which keeps later unbind calls on the guard above.
    this.target = null;

    target.ivback = null;
    target.ivadd = null;
    target.SRLrefresh = null;
    target.listitem = null;
    target.LLempty = null;
    target.LLloading = null;
    target.tvmemuat = null;
  }
}
