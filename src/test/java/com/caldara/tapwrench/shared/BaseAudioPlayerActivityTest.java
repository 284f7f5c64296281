package com.caldara.tapwrench.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.caldara.tapwrench.R;
import com.caldara.tapwrench.media_archive.MediaAudioPlayerActivity;
import com.caldara.tapwrench.media_archive.MediaEpisodeV1ActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BaseAudioPlayerActivityTest {

    @Test
    public void playerPlaysTheEpisodeAudio() throws Exception {
        String url = "http://localhost:8765/assets/sermon-1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaAudioPlayerActivity activity = Robolectric.buildActivity(MediaAudioPlayerActivity.class,
                MediaEpisodeV1ActivityTest.episodeIntent("Bible Study", 10111)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Button playPause = activity.findViewById(R.id.audio_play_pause_button);
        assertTrue(playPause.isEnabled());
        playPause.performClick();
        assertTrue(BaseAudioPlayerActivity.sPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(BaseAudioPlayerActivity.sPlayer).getDataSource());
        assertEquals("Pause", playPause.getText().toString());

        playPause.performClick();
        assertFalse(BaseAudioPlayerActivity.sPlayer.isPlaying());
    }
}
