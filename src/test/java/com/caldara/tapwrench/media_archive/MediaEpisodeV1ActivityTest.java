/*
 * Robolectric tests that build MediaEpisodeV1Activity from the intent its own
 * startingIntentWithExtras makes, then check the episode's text views and the intents its audio
 * button, video button and share item start. episodeIntent first runs storeChannels, so channel
 * data from the JSON file has been parsed before the episode is looked up by id in the default
 * Realm. Both helpers are public static, and BaseAudioPlayerActivityTest reuses episodeIntent. The
 * module name picks both the JSON key and the config that AppConfig.getFirstModuleConfigFor
 * returns.
 */
package com.caldara.tapwrench.media_archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caldara.tapwrench.R;
import com.caldara.tapwrench.configs.MediaArchiveModuleConfig;
import com.caldara.tapwrench.models.Channel;
import com.caldara.tapwrench.models.Episode;
import com.caldara.tapwrench.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.file.Files;
import java.nio.file.Paths;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MediaEpisodeV1ActivityTest {

    /**
     * Stores a page part's channels from the CMS stand-in's data, as the archive does with its answer.
     */
    public static void storeChannels(String pagePartId) throws Exception {
        // The path is relative to the working directory, and the whole file is parsed as one
        // object; getJSONArray throws JSONException when the page part id is not a key.
        JSONArray channels = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/cms/data/media.json"))))
                .getJSONArray(pagePartId);
        // The return value of channelFromJsonObject is dropped, so each call is made only for its
        // effect.
        for (int i = 0; i < channels.length(); i++) {
            Channel.channelFromJsonObject(channels.getJSONObject(i));
        }
    }

    public static Intent episodeIntent(String module, long episodeId) throws Exception {
        // The module name "Videos" reads the array under 5202, and every other module name reads
        // the one under 5201.
        storeChannels(module.equals("Videos") ? "5202" : "5201");
        // findFirst gives null when no episode with this id is stored, so this query must come
        // after storeChannels.
        Episode episode = Realm.getDefaultInstance().where(Episode.class).equalTo("episodeId", episodeId).findFirst();
        // The cast throws ClassCastException if the first MEDIAARCHIVE config for the module is of
        // another type.
        MediaArchiveModuleConfig config = (MediaArchiveModuleConfig) AppConfig.getFirstModuleConfigFor(module, "MEDIAARCHIVE");
        return MediaEpisodeV1Activity.startingIntentWithExtras(config, episode, RuntimeEnvironment.getApplication());
    }

    @Test
    public void episodeShowsDetailsAndHandsOnAudioVideoAndShare() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // filled before they are read.
        MediaEpisodeV1Activity activity = Robolectric.buildActivity(MediaEpisodeV1Activity.class,
                episodeIntent("Bible Study", 10112)).setup().get();
        assertEquals("Come and See", ((TextView) activity.findViewById(R.id.media_episode_title)).getText().toString());
        assertEquals("November 10, 2026", ((TextView) activity.findViewById(R.id.media_episode_date)).getText().toString());
        // The description is compared after trim(), so whitespace around the rendered text does
        // not fail the check.
        assertEquals("John 1:35-51.", ((TextView) activity.findViewById(R.id.media_episode_description)).getText().toString().trim());

        activity.findViewById(R.id.media_episode_audio_button).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only what
        // the video click started.
        Intent audio = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaAudioPlayerActivity.class.getName(), audio.getComponent().getClassName());

        activity.findViewById(R.id.media_episode_video_button).performClick();
        // The started intent carries the viewing intent in EXTRA_INTENT, as a chooser intent does,
        // so the data and type are read from the inner one.
        Intent video = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost:8765/assets/clip-1.mp4", video.getDataString());
        assertEquals("video/*", video.getType());

        // The menu item is built with id 0, which this test takes to be the share item's id.
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Enjoying listening to this http://localhost:8765/bible-study#!/swx/pp/media_archives/239101/episode/10112"
                + " from Paul Tripp Ministries ", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void externalVideoIsOfferedAsItsOwnUrlAndMissingAudioHidesItsButton() throws Exception {
        MediaEpisodeV1Activity activity = Robolectric.buildActivity(MediaEpisodeV1Activity.class,
                episodeIntent("Videos", 20112)).setup().get();
        // GONE, unlike INVISIBLE, also frees the button's space in the layout; episode 20112 is
        // expected to have no audio.
        assertEquals(View.GONE, activity.findViewById(R.id.media_episode_audio_button).getVisibility());

        activity.findViewById(R.id.media_episode_video_button).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://video.example.org/watch/hope-arrives", video.getDataString());
        assertNull(video.getType());
    }
}
