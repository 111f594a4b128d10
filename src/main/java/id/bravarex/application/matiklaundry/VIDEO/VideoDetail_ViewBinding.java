/*
 * Binds VideoDetail's player view field by looking it up by id under a root view, which defaults
 * to the window's decor view, and nulls the field on unbind. The lookup is required, so binding
 * throws if the view is missing or has the wrong type.
 */
package id.bravarex.application.matiklaundry.VIDEO;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import id.bravarex.application.matiklaundry.R;

public class VideoDetail_ViewBinding implements Unbinder {
  private VideoDetail target;

  public VideoDetail_ViewBinding(VideoDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoDetail_ViewBinding(VideoDetail target, View source) {
    this.target = target;

    target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'youTubePlayerView'", YouTubePlayerView.class);
  }

  @Override
  public void unbind() {
    VideoDetail target = this.target;
    // The target reference is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.youTubePlayerView = null;
  }
}
