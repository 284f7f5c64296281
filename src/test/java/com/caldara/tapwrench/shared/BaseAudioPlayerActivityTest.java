/*
 * Opens episode 10111's audio player from the episode screen and drives the framework
 * MediaController of the started MediaAudioPlayerActivity. ShadowMediaPlayer.addMediaInfo must be
 * registered for the URL before the player sets its data source, otherwise the shadow has no
 * duration for it. The test reads the static BaseAudioPlayerActivity.sPlayer and the
 * mediaController field directly. Main-looper time is moved by hand, which lets playback position
 * and the controller's timeout be checked.
 */
package com.caldara.tapwrench.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caldara.tapwrench.R;
import com.caldara.tapwrench.media_archive.MediaAudioPlayerActivity;
import com.caldara.tapwrench.media_archive.MediaEpisodeV1Activity;
import com.caldara.tapwrench.media_archive.MediaEpisodeV1ActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseAudioPlayerActivityTest {

    /**
     * The controller's buttons and labels have framework ids, so they are looked up by name in the
     * android package; getIdentifier gives 0 for an unknown name.
     */
    private static View control(BaseAudioPlayerActivity player, String name) {
        return player.mediaController.findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
    }

    @Test
    public void controlsPlayAndSeekTheEpisodeAndAFailedStreamSaysSo() throws Exception {
        String url = "http://localhost:8765/assets/sermon-1.mp3";
        // The duration of 1,800,000 ms is 30 minutes, which the controller shows as 30:00; the
        // second argument, 0, makes preparation finish at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1800000, 0));
        MediaEpisodeV1Activity episode = Robolectric.buildActivity(MediaEpisodeV1Activity.class,
                MediaEpisodeV1ActivityTest.episodeIntent("Bible Study", 10111)).setup().get();
        episode.findViewById(R.id.media_episode_audio_button).performClick();
        // The intent started by the audio button is passed straight into the player activity, so
        // the hand-off from the episode screen is tested too.
        BaseAudioPlayerActivity player = Robolectric.buildActivity(MediaAudioPlayerActivity.class,
                shadowOf(episode).getNextStartedActivity()).setup().get();
        // Idling runs the work that setup posted to the main looper, including showing the
        // controller.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.mediaController.isShowing());
        assertEquals(DataSource.toDataSource(url), shadowOf(BaseAudioPlayerActivity.sPlayer).getDataSource());

        control(player, "pause").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        // MediaController hides itself after 3 s by default, so its still being shown after 5.5 s
        // checks that the player keeps it up.
        assertTrue(player.mediaController.isShowing());
        // The shadow player moves its position with the looper clock; 5,500 ms shows as 00:05
        // because the controller drops the fraction of a second.
        assertEquals("00:05", ((TextView) control(player, "time_current")).getText().toString());
        assertEquals("30:00", ((TextView) control(player, "time")).getText().toString());

        control(player, "pause").performClick();
        // The position is read after this pause, so it cannot move before the fast-forward press.
        int position = BaseAudioPlayerActivity.sPlayer.getCurrentPosition();
        control(player, "ffwd").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // MediaController's fast-forward seeks 15,000 ms past the current position.
        assertEquals(position + 15000, BaseAudioPlayerActivity.sPlayer.getCurrentPosition());

        // This makes the shadow player call the app's error listener with an unknown error and an
        // I/O extra, as a failed stream would.
        shadowOf(BaseAudioPlayerActivity.sPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals("Sorry, this audio can't be played.", ShadowToast.getTextOfLatestToast());
    }
}
