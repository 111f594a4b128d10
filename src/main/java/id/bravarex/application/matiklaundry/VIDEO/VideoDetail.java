/*
 * Plays a single YouTube video, whose id arrives as the "videoId" extra from the video list. The
 * player view is bound to the activity lifecycle, and the video is loaded only after the player
 * reports it is ready.
 */
package id.bravarex.application.matiklaundry.VIDEO;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import id.bravarex.application.matiklaundry.R;

public class VideoDetail extends AppCompatActivity {
    @BindView(R.id.youtube_player_view)
    YouTubePlayerView youTubePlayerView;
    String videoId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs extras on the starting intent; with none, getExtras returns null and this line
        // throws.
        videoId = getIntent().getExtras().getString("videoId");
        setContentView(R.layout.activity_video_detail);
        ButterKnife.bind(this);

        // initializing youtube player view.
        youTubePlayerView = findViewById(R.id.youtube_player_view);
        // Registering the view as a lifecycle observer lets the player pause and release along
        // with the activity.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // Starts playback at second 0.
                youTubePlayer.loadVideo(videoId, 0);
            }
        });
    }
}
