/*
 * Lists blog posts for one page part and opens a tapped post in BlogItemActivity. loadBlogPosts
 * fetches through BlogServices on the shared request queue; the success listener replaces the
 * list, then refreshes the adapter and the empty-state view. The adapter reads everything through
 * the IPostListListener methods here, which index into the shared list. Loading runs on every
 * onStart and on swipe-to-refresh, and onStop cancels requests tagged "BlogListRequestsTag".
 */
package com.caldara.tapwrench.blogs;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.caldara.tapwrench.R;
import com.caldara.tapwrench.TapWrenchApplication;
import com.caldara.tapwrench.configs.BlogConfig;
import com.caldara.tapwrench.shared.TWBaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BlogItemsFragment extends TWBaseFragment implements
        IPostListListener {

    /**
     * Static, so the list is shared by all instances of this fragment and outlives a recreated
     * fragment until the next successful load replaces it.
     */
    private static List<BlogItem> blogItems = new ArrayList<>();

    private RelativeLayout mNoItemsWrapper;

    private ImageView bannerImageView;
    protected RecyclerView mRecyclerView;
    protected BlogsAdapter mAdapter;
    protected RequestQueue mRequestQueue;

    /**
     * Request code that onActivityResult matches to clear the open-item guard.
     */
    private final int mDetailsRequestCode = 132;

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private boolean mIsLoading;
    /**
     * Set while a post is opening so repeated taps start only one detail activity; cleared when
     * that activity returns.
     */
    private boolean mIsOpeningItem;
    public BlogConfig config;
    private Boolean showDate;

    public BlogItemsFragment() {
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mRequestQueue != null) {
            mRequestQueue.cancelAll("BlogListRequestsTag");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.blog_items, container, false);
        bannerImageView = rootView.findViewById(R.id.blog_banner);
        mNoItemsWrapper = rootView.findViewById(R.id.noItemsWrapper);
        mRecyclerView = rootView.findViewById(R.id.blogsRecyclerView);


        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
            mAdapter = new BlogsAdapter(this);
            mRecyclerView.setAdapter(mAdapter);
        }
        else {
            // The layout has no list view, so the hosting activity is closed instead.
            mActionsHandler.finishMyActivity();
        }

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // A pull while a load is still in flight starts no second request.
                    if (!mIsLoading) {
                        loadBlogPosts();
                    }
                }

            });
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Runs before onStart, so config and the request queue are ready when the first load
        // starts.
        if (this.mModuleConfig instanceof BlogConfig) {
            config = (BlogConfig) this.mModuleConfig;
        } else {
            config = new BlogConfig(this.mModuleConfig.config);
        }
        showDate = config.isShowDate();
        updateBannerImage(config, bannerImageView);

        mIsLoading = false;
        mIsOpeningItem = false;
        mRequestQueue = TapWrenchApplication.getInstance().getRequestQueue();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadBlogPosts();
    }

    private void loadBlogPosts() {
        Response.Listener<BlogsResponseObject> successListener = new Response.Listener<BlogsResponseObject>() {
            @Override
            public void onResponse(BlogsResponseObject response) {
                mIsLoading = false;

                // On failure the previous list stays in place and the message is passed to the
                // actions handler; the spinner stops and the list redraws either way.
                if (response.getSuccess()) {
                    blogItems = response.getItems();
                }
                else {
                    mActionsHandler.handleFailedFetch(response.getMessage());
                }

                mSwipeRefreshLayout.setRefreshing(false);
                refreshBlogPostsList();
            }
        };

        // Flags and spinner are set before the request is queued so the swipe listener sees the
        // load as in progress.
        mIsLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);

        BlogServices.getBlogPosts(
                config.getPagePartID().intValue(),
                successListener,
                mRequestQueue);
    }

    private void refreshBlogPostsList() {
        mAdapter.notifyDataSetChanged();
        // The "no items" view is shown only when the list is empty, e.g. a successful response
        // with zero posts.
        int noItemsVisibility = blogItems.size() == 0 ? View.VISIBLE : View.GONE;
        mNoItemsWrapper.setVisibility(noItemsVisibility);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == mDetailsRequestCode) {
            mIsOpeningItem = false;
        }
    }

    @Override
    public int itemCount() {
        // Treats a null list as empty so the adapter shows no rows.
        return blogItems != null ? blogItems.size() : 0;
    }

    @Override
    public boolean isShowDate() {
        return showDate;
    }

    @Override
    public boolean hasImageForItemAtPosition(int index) {
        return blogItems.get(index).hasImage();
    }

    @Override
    public String imageForItemAtPosition(int index) {
        return blogItems.get(index).getImageURL();
    }

    @Override
    public String titleForItemAtPosition(int index) {
        return blogItems.get(index).getTitle();
    }

    @Override
    public String descriptionForItemAtPosition(int index) {
        return blogItems.get(index).getText();
    }

    @Override
    public Date dateForItemAtPosition(int index) {
        return blogItems.get(index).getDatePublished();
    }

    @Override
    public void onSelectItemPressed(int index) {
        // Ignores taps until onActivityResult resets the flag, so a double tap cannot start two
        // detail screens.
        if (mIsOpeningItem) return;

        mIsOpeningItem = true;
        BlogItem item = blogItems.get(index);

        Intent intent = BlogItemActivity.startingIntentWithExtras(
                this.config,
                item,
                getActivity()
        );

        // Scene transition options pair with the detail activity's finishAfterTransition for the
        // return animation.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity());
        startActivityForResult(intent, mDetailsRequestCode, options.toBundle());
    }

}
