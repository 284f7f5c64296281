package com.caldara.tapwrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.caldara.tapwrench.blogs.BlogItemsFragment;
import com.caldara.tapwrench.configs.BlogConfig;
import com.caldara.tapwrench.media_archive.MediaArchiveFragment;
import com.caldara.tapwrench.testing.CmsStandIn;
import com.caldara.tapwrench.util.AppConfig;
import com.caldara.twpaultripp.HomeFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DrawerNavigationActivityTest {

    private DrawerNavigationActivity activity;

    @BeforeClass
    public static void startCms() throws Exception {
        CmsStandIn.start();
    }

    @Before
    public void launchHome() {
        activity = Robolectric.buildActivity(DrawerNavigationActivity.class).setup().get();
    }

    private Fragment content() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void tapAndExpect(int buttonId, Class<?> fragmentClass, String title) {
        launchHome();
        content().getView().findViewById(buttonId).performClick();
        assertEquals(fragmentClass, content().getClass());
        assertEquals(title, activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void homeButtonsOpenTheirModules() {
        assertTrue(content() instanceof HomeFragment);
        assertFalse(activity.getSupportActionBar().isShowing());

        tapAndExpect(com.caldara.twpaultripp.R.id.bibleButton, MediaArchiveFragment.class, "Bible Study");
        tapAndExpect(com.caldara.twpaultripp.R.id.wordButton, BlogItemsFragment.class, "Wednesday's Word");
        tapAndExpect(com.caldara.twpaultripp.R.id.videosButton, MediaArchiveFragment.class, "Videos");
    }

    @Test
    public void drawerListsModulesAndLoadsThePickedOne() {
        content().getView().findViewById(com.caldara.twpaultripp.R.id.menuButton).performClick();
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawerLayout.computeScroll(); // the slide runs on drawing, which Robolectric doesn't do
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawerLayout.isDrawerOpen(activity.findViewById(R.id.drawer)));

        ListView list = activity.findViewById(R.id.drawer_list);
        assertEquals(AppConfig.getModules().size(), list.getAdapter().getCount());
        assertEquals("Wednesday's Word", list.getAdapter().getItem(2));
        shadowOf(list).performItemClick(2);

        assertTrue(content() instanceof BlogItemsFragment);
        assertEquals("Wednesday's Word", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void moduleFragmentWithoutConfigReturnsHome() {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new HomeFragment()).commit();
        Fragment home = content();
        assertTrue(home instanceof HomeFragment);
        assertEquals("HOME", ((HomeFragment) home).getModuleConfig().getKind());
    }

    @Test
    public void baseFragmentTakesTitleAndShowsBannerByName() {
        BlogConfig config = (BlogConfig) AppConfig.getFirstModuleConfigFor("Wednesday's Word", "BLOG");
        activity.loadModuleForItem(config);
        ImageView banner = content().getView().findViewById(R.id.blog_banner);
        assertEquals("Wednesday's Word", activity.getSupportActionBar().getTitle());
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(ShadowLog.getLogsForTag("TWAnalytics").stream().anyMatch(log -> log.msg.equals("Screen: Wednesday's Word")));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(R.drawable.banner_wednesdays_word, shadowOf(banner.getDrawable()).getCreatedFromResId());

        Map<String, Object> noArt = new HashMap<>(config.config);
        noArt.put("Banner", "no_such_banner");
        activity.loadModuleForItem(new BlogConfig(noArt));
        banner = content().getView().findViewById(R.id.blog_banner);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
