package com.caldara.tapwrench.blogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caldara.tapwrench.DrawerNavigationActivity;
import com.caldara.tapwrench.R;
import com.caldara.tapwrench.configs.BlogConfig;
import com.caldara.tapwrench.testing.CmsStandIn;
import com.caldara.tapwrench.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BlogItemsFragmentTest {

    private DrawerNavigationActivity activity;

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        activity = Robolectric.buildActivity(DrawerNavigationActivity.class).setup().get();
    }

    @After
    public void restartCms() throws Exception {
        CmsStandIn.start();
    }

    private RecyclerView openBlog(BlogConfig config, int expectedPosts) throws InterruptedException {
        activity.loadModuleForItem(config);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        CmsStandIn.idleUntil(() -> !swipe.isRefreshing());
        RecyclerView list = activity.findViewById(R.id.blogsRecyclerView);
        assertEquals(expectedPosts, list.getAdapter().getItemCount());
        return list;
    }

    private static BlogConfig wednesdaysWord() {
        return (BlogConfig) AppConfig.getFirstModuleConfigFor("Wednesday's Word", "BLOG");
    }

    @Test
    public void listsPostsAndRefreshesOnPull() throws Exception {
        RecyclerView list = openBlog(wednesdaysWord(), 3);
        assertEquals(View.GONE, activity.findViewById(R.id.noItemsWrapper).getVisibility());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Grace for Today", ((TextView) row.findViewById(R.id.blogItemTitleTextView)).getText().toString());
        assertEquals("December 9, 2026", ((TextView) row.findViewById(R.id.blogItemDateTextView)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.blogItemImageView).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.blogItemImageView).getVisibility());

        Field items = BlogItemsFragment.class.getDeclaredField("blogItems");
        items.setAccessible(true);
        items.set(null, new ArrayList<BlogItem>());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(swipe.isRefreshing());
        CmsStandIn.idleUntil(() -> !swipe.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void pagePartWithoutPostsShowsNoItemsView() throws Exception {
        Map<String, Object> empty = new HashMap<>(wednesdaysWord().config);
        empty.put("PagePartID", 9999);
        openBlog(new BlogConfig(empty), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noItemsWrapper).getVisibility());
    }

    @Test
    public void failedFetchKeepsListAndReportsMessage() throws Exception {
        openBlog(wednesdaysWord(), 3);
        CmsStandIn.stop();

        openBlog(wednesdaysWord(), 3);
        assertEquals("Sorry, we couldn't load the posts. Pull down to try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.noItemsWrapper).getVisibility());
    }

    @Test
    public void tappingPostOpensItsScreen() throws Exception {
        RecyclerView list = openBlog(wednesdaysWord(), 3);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        BlogItemActivity post = Robolectric.buildActivity(BlogItemActivity.class, next).setup().get();
        assertEquals("Grace for Today", ((net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout)
                post.findViewById(R.id.postCollapsingToolbar)).getTitle().toString());
        assertEquals("December 9, 2026", ((TextView) post.findViewById(R.id.postDateTextView)).getText().toString());
        String body = ((TextView) post.findViewById(R.id.postBodyTextView)).getText().toString();
        assertTrue(body.contains("God's grace meets you"));
        assertTrue(body.contains("Open YouTube Video"));
        assertFalse(post.isFinishing());
    }
}
