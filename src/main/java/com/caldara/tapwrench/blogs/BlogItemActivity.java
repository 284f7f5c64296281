/*
 * Shows a single blog post passed in as a parcelable extra: a header image (or a collapsed bar
 * when there is none), the title in a collapsing toolbar, an optional date, and the body. The body
 * is shown either as HTML in a TextView or rendered in a WebView by filling an asset template with
 * site stylesheets and optional fonts. startingIntentWithExtras writes the post under a key that
 * onCreate and onSaveInstanceState read and write, so all three must use the same string. Links
 * tapped inside the WebView go through shouldOverrideUrlLoading, which sends phone, email, PDF and
 * (when configured) all other links to outside apps.
 */
package com.caldara.tapwrench.blogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.caldara.tapwrench.R;
import com.caldara.tapwrench.TapWrenchApplication;
import com.caldara.tapwrench.calendars.Helpers;
import com.caldara.tapwrench.configs.BlogConfig;
import com.caldara.tapwrench.shared.BaseActivityWithDotsMenu;
import com.caldara.tapwrench.util.AppConfig;
import com.caldara.tapwrench.util.StringUtil;
import com.caldara.tapwrench.util.TextAssetUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public class BlogItemActivity extends BaseActivityWithDotsMenu {

    private static final String TAG = "BlogItemActivity";

    protected CollapsingToolbarLayout mCollapsingToolbar;
    protected WebView mWebView;
    protected ImageView mHeaderImageView;

    private BlogItem mBlogItem;
    private String mBlogUrl;
    private Boolean showDate;
    private Boolean loadContentInWebView;

    protected String mTemplate;

    protected Toolbar mToolbar;

    public BlogItemActivity() {
    }

    /**
     * Builds the intent from the module config via Helpers and adds the post plus a screen name
     * such as "Blog Item - Summer Recap".
     */
    public static Intent startingIntentWithExtras(BlogConfig blogConfig, BlogItem blogItem, Context context) {
        String screenName = String.format(Locale.US, "Blog Item - %s", blogItem.getTitle());

        Intent startingIntent = Helpers.startingIntentWithConfig(blogConfig, BlogItemActivity.class, context);
        startingIntent.putExtra("arg.BlogPostDetails.SelectedBlogPost", blogItem);
        startingIntent.putExtra("ScreenName", screenName);
        return startingIntent;
    }

    @Override
    protected int getMenuPanelId() {
        return R.id.hiddenActionsPanel;
    }

    @Override
    protected int getShareButtonId() {
        return R.id.sharePostButton;
    }

    @Override
    protected boolean hasShareButton() {
        return true;
    }

    @Nullable
    @Override
    protected String getShareMessage() {
        // Returns null when no post is loaded; otherwise the message names the post and its URL
        // built from the blog's base URL.
        if (mBlogItem == null) return null;

        String itemURL = mBlogItem.getUrlForPost(mBlogUrl);
        return String.format("You've gotta check out this blog post, '%s' at %s", mBlogItem.getTitle(), itemURL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blog_item);

        // May come from the launch extras or from saved state, so a recreated activity gets the
        // post back from onSaveInstanceState.
        Bundle loadtimeBundle = getExtrasBundle(savedInstanceState);

        BlogConfig blogConfig;

        // Uses the module config directly when it is already a BlogConfig, otherwise wraps its raw
        // config.
        if (this.mModuleConfig instanceof BlogConfig) {
            blogConfig = (BlogConfig) this.mModuleConfig;
        } else {
            blogConfig = new BlogConfig(this.mModuleConfig.config);
        }

        if (loadtimeBundle != null) {
            mBlogItem = loadtimeBundle.getParcelable("arg.BlogPostDetails.SelectedBlogPost");
        }

        // Without a post there is nothing to show, so the activity closes before any view setup
        // that would dereference it.
        if (mBlogItem == null) {
            finishAfterTransition();
            return;
        }

        mBlogUrl = blogConfig.getUrl();
        showDate = blogConfig.isShowDate();
        loadContentInWebView = blogConfig.isLoadContentInWebView();

        mToolbar = findViewById(R.id.postToolbar);
        CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams)mToolbar.getLayoutParams();
        // Pushes the toolbar down by the status bar height so it sits below the status bar instead
        // of under it.
        lp.setMargins(0, Helpers.getStatusBarHeight(this), 0, 0);
        mToolbar.setLayoutParams(lp);
        mToolbar.setNavigationIcon(R.drawable.ic_close_white);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mCollapsingToolbar = findViewById(R.id.postCollapsingToolbar);
        mHeaderImageView = findViewById(R.id.bannerImageView);
        mWebView         = findViewById(R.id.postBodyWebView);

        // Must run before loadPostDetails, which may load content into the WebView and relies on
        // these clients for link handling.
        if (loadContentInWebView) {
            setupWebView();
        }

        setupHiddenPanel();
        loadPostDetails();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("arg.BlogPostDetails.SelectedBlogPost", mBlogItem);
        super.onSaveInstanceState(outState);
    }

    private void setupWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient());
    }

    private void loadPostDetails() {
        // With an image, Picasso fills the header; without one, the header and overlay are hidden
        // and the bar collapsed in the app bar color.
        if (mBlogItem.hasImage()) {
            TapWrenchApplication.getInstance()
                    .getPicasso()
                    .load(mBlogItem.getImageURL())
                    .fit()
                    .centerCrop()
                    .into(mHeaderImageView);
        }
        else {
            mHeaderImageView.setVisibility(View.GONE);
            findViewById(R.id.bannerOverlayImageView).setVisibility(View.GONE);
            mCollapsingToolbar.setBackgroundColor(AppConfig.getBarColor());
            AppBarLayout appBarLayout = findViewById(R.id.postAppBarLayout);
            appBarLayout.setExpanded(false);
        }

        mCollapsingToolbar.setTitle(mBlogItem.getTitle());

        TextView postDateTextView = findViewById(R.id.postDateTextView);

        if (showDate) {
            postDateTextView.setVisibility(View.VISIBLE);
            postDateTextView.setText(mBlogItem.getDisplayDate());
        }
        else {
            postDateTextView.setVisibility(View.GONE);
        }

        TextView postBodyTextView = findViewById(R.id.postBodyTextView);
        // YouTube embeds become plain links titled "Open YouTube Video", and button classes and
        // _blank targets are removed. These edits feed only the TextView branch; the WebView
        // branch is handed the unmodified text.
        String blogItemText = StringUtil.replaceYouTubeEmbeds(mBlogItem.getText(),
                "Open YouTube Video"
        );

        blogItemText = blogItemText.replace("class=\"btn black\" ", "");
        blogItemText = blogItemText.replace(" target=\"_blank\"", "");

        Log.d(TAG, "loadPostDetails: " + blogItemText);

        // Emptiness is judged on the raw post text; an empty body hides the TextView but keeps its
        // space (INVISIBLE, not GONE).
        if (!StringUtil.isNullOrEmpty(mBlogItem.getText())) {
            if (loadContentInWebView) {
                mWebView.setVisibility(View.VISIBLE);
                postBodyTextView.setVisibility(View.GONE);
                loadBlogPostInWebView(mBlogItem.getText());
            }
            else {
                mWebView.setVisibility(View.GONE);
                postBodyTextView.setVisibility(View.VISIBLE);
                postBodyTextView.setLinkTextColor(ContextCompat.getColor(this, R.color.colorLinkPrimary));
                postBodyTextView.setText(StringUtil.fromHtml(blogItemText));
                postBodyTextView.setClickable(true);
                // LinkMovementMethod is what makes links in the HTML spans tappable.
                postBodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }

        }
        else {
            postBodyTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing after transition lets the shared-element return animation play instead of an
        // abrupt close.
        finishAfterTransition();
    }

    private void loadBlogPostInWebView(String blogText) {
        String siteURL = AppConfig.getSiteURL();
        Long siteID = AppConfig.getSiteID();

        // Timestamp query parameter keeps the stylesheets from being served from cache
        String formattedDateTime = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.US).format(new Date());

        // The two paths differ in case ("sitefiles" vs "SiteFiles"); each string is used exactly
        // as written.
        String formatAPPCSS = "%s/sitefiles/%d/css/app.css?v=%s";
        String appCSSText = String.format(Locale.US, formatAPPCSS, siteURL, siteID, formattedDateTime);

        String formatMASTER = "%s/SiteFiles/%d/css/master.css?v=%s";
        String masterCSSText = String.format(Locale.US, formatMASTER, siteURL, siteID, formattedDateTime);

        Log.d(TAG, "loadBlogPostInWebViewAPPCSS: " + appCSSText);
        Log.d(TAG, "loadBlogPostInWebViewMASTER: " + masterCSSText);

        String injectedFonts = "";

        // Font CSS is added only when both body and title font names are set; otherwise the
        // template gets an empty string.
        if (!StringUtil.isNullOrEmpty(AppConfig.getBodyFontName()) && !StringUtil.isNullOrEmpty(AppConfig.getTitleFontName())) {
            String fontFamilies = "* {font-size: 16px !important; font-family: %s !important;} h1,h2,h3,h4,h5,h6,b,strong{ font-family: %s; }";
            injectedFonts = String.format(Locale.US, fontFamilies, AppConfig.getBodyFontName(), AppConfig.getTitleFontName());
        }

        this.mTemplate = TextAssetUtil.getAssetContent("BlogItemTemplate.html", this.getAssets());
        // The template's placeholders are filled positionally: fonts, site URL, master CSS URL,
        // app CSS URL, then the post body. A lone % in the template would make String.format
        // throw.
        String formattedBlogPost = String.format(this.mTemplate, injectedFonts, siteURL, masterCSSText, appCSSText, blogText);

        formattedBlogPost = formattedBlogPost.replace(" target=\"_blank\"", "");
        // Because the base URL is the local asset folder, root-relative "/assets/" references
        // would resolve to bundled files; rewriting them makes them load from the CDN.
        formattedBlogPost = formattedBlogPost.replace("=\"/assets/", "=\"https://www.cdn.example/assets/");

        mWebView.loadDataWithBaseURL("file:///android_asset/", formattedBlogPost, "text/html", "UTF-8", "null");
    }

    /**
     * Checked in order, so a tel: or mailto: link is always handled locally even when external
     * opening is on. Returning false lets the WebView load the URL itself.
     */
    private boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri linkData = Uri.parse(url);
        // Matches "pdf" anywhere in the URL, case-insensitively, not only a .pdf extension.
        boolean isPDFLink = url.toLowerCase(Locale.US).contains("pdf");
        boolean openLinksInSafari = mModuleConfig.isOpenLinksInSafari();

        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, linkData);
            startActivity(intent);
            return true;
        }
        else if (url.startsWith("mailto:")) {
            // Only the first "mailto:" prefix is removed; anything after the address, such as
            // query parameters, stays in the recipient string.
            String emailAddress = url.replaceFirst("mailto:", "");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
            startActivity(intent);
            return true;
        }
        else if (openLinksInSafari || isPDFLink) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(linkData);
            startActivity(intent);
            return true;
        }

        return false;
    }
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Hands the URL to the activity's helper, which ignores the view argument.
            return BlogItemActivity.this.shouldOverrideUrlLoading(mWebView, request.getUrl().toString());
        }

    }

}
