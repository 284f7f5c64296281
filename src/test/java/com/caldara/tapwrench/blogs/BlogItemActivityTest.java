package com.caldara.tapwrench.blogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.caldara.tapwrench.R;
import com.caldara.tapwrench.configs.BlogConfig;
import com.caldara.tapwrench.util.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BlogItemActivityTest {

    private static BlogItemActivity open(boolean inWebView, boolean openLinksOutside) throws Exception {
        Map<String, Object> config = new HashMap<>(AppConfig.getFirstModuleConfigFor("Wednesday's Word", "BLOG").config);
        config.put("LoadContentInWebView", inWebView);
        config.put("OpenLinksInSafari", openLinksOutside);
        BlogItem post = new BlogItem(new JSONObject("{\"Title\":\"Call Us to Pray\",\"Slug\":\"call-us-to-pray\","
                + "\"DatePublished\":\"2026-12-02T08:00:00\",\"Body\":\"<p>Call <a href='tel:+15555550123'>us</a>.</p>\"}"));
        Intent intent = BlogItemActivity.startingIntentWithExtras(new BlogConfig(config), post,
                org.robolectric.RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(BlogItemActivity.class, intent).setup().get();
    }

    @Test
    public void webViewShowsPostThroughTemplateAndShareSendsLink() throws Exception {
        BlogItemActivity activity = open(true, false);
        assertTrue(ShadowLog.getLogsForTag("TWAnalytics").stream().anyMatch(log -> log.msg.equals("Screen: Blog Item - Call Us to Pray")));
        WebView webView = activity.findViewById(R.id.postBodyWebView);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.postBodyTextView).getVisibility());
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<p>Call <a href='tel:+15555550123'>us</a>.</p>"));
        assertTrue(page.contains("http://localhost:8765/sitefiles/4412/css/app.css?v="));
        assertTrue(page.contains("font-family: Georgia"));

        View panel = activity.findViewById(R.id.hiddenActionsPanel);
        assertEquals(View.GONE, panel.getVisibility());
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.sharePostButton).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("You've gotta check out this blog post, 'Call Us to Pray' at "
                + "http://localhost:8765/wednesdays-word/call-us-to-pray", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static boolean follow(BlogItemActivity activity, String url) {
        WebView webView = activity.findViewById(R.id.postBodyWebView);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    @Test
    public void linkRulesSendTelMailPdfAndExternalLinksOut() throws Exception {
        BlogItemActivity activity = open(true, false);
        assertTrue(follow(activity, "tel:+15555550123"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15555550123", dial.getDataString());

        assertTrue(follow(activity, "mailto:help@example.org"));
        assertArrayEquals(new String[]{"help@example.org"}, shadowOf(activity).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));

        assertTrue(follow(activity, "http://localhost:8765/assets/Guide.PDF"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        assertFalse(follow(activity, "http://localhost:8765/page"));
        assertTrue(follow(open(true, true), "http://localhost:8765/page"));
    }
}
