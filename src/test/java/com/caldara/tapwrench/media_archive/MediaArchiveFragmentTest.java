/*
 * Drives the media archive screen inside DrawerNavigationActivity under Robolectric, checking it
 * against CmsStandIn and the Realm store. Each test opens a MEDIAARCHIVE module config through the
 * activity, idles the main looper so the fragment lands in content_frame, and then waits on
 * CmsStandIn until the list or a toast appears. Taps are followed from intent to intent: the
 * archive list leads to the channel screen, then the series screen, then the episode screen. The
 * Realm default instance and CmsStandIn outlive each test, so setUp and the @After method reset
 * them.
 */
package com.caldara.tapwrench.media_archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldara.tapwrench.DrawerNavigationActivity;
import com.caldara.tapwrench.R;
import com.caldara.tapwrench.configs.MediaArchiveModuleConfig;
import com.caldara.tapwrench.models.Channel;
import com.caldara.tapwrench.models.Episode;
import com.caldara.tapwrench.testing.CmsStandIn;
import com.caldara.tapwrench.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MediaArchiveFragmentTest {

    private DrawerNavigationActivity activity;

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        // The default Realm instance lives as long as the process, so channels stored by an
        // earlier test would otherwise fill the list before any fetch.
        Realm.getDefaultInstance().where(Channel.class).findAll().deleteAllFromRealm();
        activity = Robolectric.buildActivity(DrawerNavigationActivity.class).setup().get();
    }

    @After
    public void restartCms() throws Exception {
        // storedListShowsWithoutServerAndRefreshRefetches stops CmsStandIn, so it is started again
        // for whichever test runs next.
        CmsStandIn.start();
    }

    private MediaArchiveFragment open(MediaArchiveModuleConfig config) {
        activity.loadModuleForItem(config);
        // Idling lets the fragment transaction commit; without it findFragmentById can return null
        // or the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (MediaArchiveFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private MediaArchiveFragment openAndWait(String title) throws InterruptedException {
        MediaArchiveFragment fragment = open((MediaArchiveModuleConfig) AppConfig.getFirstModuleConfigFor(title, "MEDIAARCHIVE"));
        // This waits for exactly two rows, so it only suits modules whose archive lists two
        // channels; both Bible Study and Videos do here.
        CmsStandIn.idleUntil(() -> fragment.getListAdapter() != null && fragment.getListAdapter().getCount() == 2);
        return fragment;
    }

    private static String titleOfRow(MediaArchiveFragment fragment, int position) {
        ListAdapter adapter = fragment.getListAdapter();
        // Passing a null convertView makes the adapter inflate a fresh row for that position.
        return ((TextView) adapter.getView(position, null, fragment.getListView())
                .findViewById(R.id.media_list_item_title)).getText().toString();
    }

    @Test
    public void listsChannelsNewestFirstInBothRowStyles() throws Exception {
        MediaArchiveFragment bibleStudy = openAndWait("Bible Study");
        assertEquals("Psalms", titleOfRow(bibleStudy, 0));
        assertEquals("Gospel of John", titleOfRow(bibleStudy, 1));
        // The Bible Study rows are inflated without the pending-playback view, while the Videos
        // rows carry a date-range detail line instead.
        assertNull(bibleStudy.getListAdapter().getView(0, null, bibleStudy.getListView())
                .findViewById(R.id.media_episode_has_pending_playback));

        MediaArchiveFragment videos = openAndWait("Videos");
        assertEquals("Sunday Talks", titleOfRow(videos, 0));
        TextView detail = videos.getListAdapter().getView(0, null, videos.getListView()).findViewById(R.id.media_list_item_detail);
        assertEquals("Nov 29, 2026 - Dec 6, 2026", detail.getText().toString());
    }

    @Test
    public void storedListShowsWithoutServerAndRefreshRefetches() throws Exception {
        openAndWait("Bible Study");
        CmsStandIn.stop();

        MediaArchiveFragment again = open((MediaArchiveModuleConfig) AppConfig.getFirstModuleConfigFor("Bible Study", "MEDIAARCHIVE"));
        // The channels stored by the first open are shown even with CmsStandIn stopped, and no
        // error toast appears.
        assertEquals(2, again.getListAdapter().getCount());
        assertNull(ShadowToast.getLatestToast());

        // Menu item id 0 triggers a refetch, which now fails and surfaces the retrieval error as a
        // toast.
        again.onOptionsItemSelected(new RoboMenuItem(0));
        CmsStandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Sorry, we're having a problem retrieving media. Please refresh to try again.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagePartWithNothingShowsToast() throws Exception {
        // Copying the config map keeps the shared Videos config unchanged, so the PagePartID
        // override affects only this fragment.
        Map<String, Object> nothing = new HashMap<>(AppConfig.getFirstModuleConfigFor("Videos", "MEDIAARCHIVE").config);
        nothing.put("PagePartID", 9999);
        open(new MediaArchiveModuleConfig(nothing));
        CmsStandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Sorry, we're having a problem retrieving media. Please refresh to try again.",
                ShadowToast.getTextOfLatestToast());
    }

    private Intent tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        // This returns the intent of the activity the click started, or null if no activity was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapsOpenSeriesOrChannelDownToEpisode() throws Exception {
        MediaArchiveFragment fragment = openAndWait("Bible Study");
        // Row 1, Gospel of John, skips the channel screen and opens MediaSeriesActivity directly.
        Intent oneSeries = tap(fragment.getListView(), 1);
        assertEquals(MediaSeriesActivity.class.getName(), oneSeries.getComponent().getClassName());

        Intent psalms = tap(fragment.getListView(), 0);
        // Row 0, Psalms, opens MediaChannelActivity, which is built from the captured intent so
        // its list can be inspected.
        MediaChannelActivity channel = Robolectric.buildActivity(MediaChannelActivity.class, psalms).setup().get();
        assertEquals("Psalms", channel.getTitle().toString());
        ListView seriesList = channel.findViewById(android.R.id.list);
        assertEquals(2, seriesList.getAdapter().getCount());
        shadowOf(seriesList).performItemClick(1);

        MediaSeriesActivity series = Robolectric.buildActivity(MediaSeriesActivity.class,
                shadowOf(channel).getNextStartedActivity()).setup().get();
        assertEquals("Psalms of Lament", series.getTitle().toString());
        ListView episodes = series.findViewById(android.R.id.list);
        assertEquals("Psalm 13", ((Episode) episodes.getAdapter().getItem(0)).getName());
        shadowOf(episodes).performItemClick(0);
        Intent episode = shadowOf(series).getNextStartedActivity();
        assertEquals(MediaEpisodeV1Activity.class.getName(), episode.getComponent().getClassName());
        // 10221 is the id of the first episode, Psalm 13, in Psalms of Lament, and the intent
        // carries it as SelectedEpisode.
        assertEquals(10221L, episode.getLongExtra("SelectedEpisode", 0));
        assertNotNull(episode.getParcelableExtra("kConfig"));
    }

    @Test
    public void openingAChannelLeavesTheHomeButtonsWorking() throws Exception {
        openAndWait("Bible Study");
        // Running two rounds checks that going back home and reopening the archive still works,
        // not just the first time.
        for (int round = 0; round < 2; round++) {
            activity.reloadInitialFragment();
            shadowOf(Looper.getMainLooper()).idle();
            // The home-screen button id comes from a different R class than the rest of this test.
            activity.findViewById(com.caldara.twpaultripp.R.id.bibleButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Bible Study", activity.getSupportActionBar().getTitle());
            MediaArchiveFragment fragment = (MediaArchiveFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(MediaChannelActivity.class.getName(), tap(fragment.getListView(), 0).getComponent().getClassName());
        }
    }
}
