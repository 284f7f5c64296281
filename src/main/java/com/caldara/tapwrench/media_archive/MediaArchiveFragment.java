/*
 * Shows the media-archive channels of one page part as a list, read from the Realm store, and
 * fetches them from the server when none are stored or when Refresh is tapped. onActivityCreated
 * resolves the module config, queries stored channels newest first and calls
 * tryLoadingStoredChannels, which passes to loadData. Stored channels go straight into a
 * ChannelsListAdapter. Otherwise the page part's channels are invalidated and retrieveArchive
 * sends a Volley request tagged with the page part ID; its success handler reads each returned
 * channel, removes invalidated ones and runs tryLoadingStoredChannels again. onStop cancels any
 * request still pending under that tag, and tapping a row opens either a series screen or a
 * channel screen.
 */
package com.caldara.tapwrench.media_archive;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.caldara.tapwrench.R;
import com.caldara.tapwrench.TapWrenchApplication;
import com.caldara.tapwrench.configs.MediaArchiveModuleConfig;
import com.caldara.tapwrench.configs.ModuleConfig;
import com.caldara.tapwrench.models.Channel;
import com.caldara.tapwrench.models.Series;
import com.caldara.tapwrench.shared.TWBaseListFragment;
import com.caldara.tapwrench.util.AppConfig;
import com.caldara.tapwrench.util.MediaItemHelpers;
import com.caldara.tapwrench.util.StringUtil;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class MediaArchiveFragment extends TWBaseListFragment {

    /**
     * Module config narrowed to the media-archive type in onActivityCreated; the row adapter and
     * click handler read its version flag and page part ID, and channel taps overwrite its channel
     * ID and title.
     */
    private MediaArchiveModuleConfig mConfig;
    /**
     * Application-wide Volley queue; requests added here carry the page part ID as their tag so
     * onStop can cancel them.
     */
    protected RequestQueue queue;
    protected ChannelsListAdapter adapter;
    /**
     * Realm results for this page part sorted by dateStamp descending; the adapter is built over
     * this same collection, so row positions in onListItemClick index straight into it.
     */
    private RealmResults<Channel> channels;
    /**
     * True when stored channels existed at the last query; tryLoadingStoredChannels recomputes it.
     */
    private Boolean preloaded;
    /* MENU OPTIONS */
    private final int refreshButtonId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.media_channel, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // A config of another subclass is wrapped by building a MediaArchiveModuleConfig from its
        // raw config, so both branches leave mConfig set.
        if(mModuleConfig instanceof MediaArchiveModuleConfig) {
            mConfig = (MediaArchiveModuleConfig) mModuleConfig;
        } else {
            mConfig = new MediaArchiveModuleConfig(mModuleConfig.config);
        }

        channels = Realm.getDefaultInstance().where(Channel.class).equalTo("pagePartId", mConfig.getPagePartID()).sort("dateStamp", Sort.DESCENDING).findAll();
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Stored channels of this page part are kept, so tryLoadingStoredChannels shows
                // them and goes to the server only when there are none.
                preloaded = !channels.isEmpty();
            }
        });
        queue = TapWrenchApplication.getInstance().getRequestQueue();

        //banner
        ImageView bannerImageView = getActivity().findViewById(R.id.media_channel_banner);
        // Hides the banner view when the config names no drawable that exists.
        updateBannerImage(mConfig, bannerImageView);


        //set grey background for v2
        if(mConfig.isSecondVersion()) {
            // The second version uses one grey drawable for both the list background and its
            // dividers.
            ListView listView = getActivity().findViewById(android.R.id.list);
            String greyBg = this.getResources().getString(R.string.ma_grey_background_color_string);
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(greyBg));

            listView.setDivider(colorDrawable);
            listView.setBackground(colorDrawable);
        }


        // Must run after mConfig is set, because the query is keyed by its page part ID.
        tryLoadingStoredChannels();
    }

    @Override
    public void onStop() {
        super.onStop();

        if(queue != null) {
            // Cancels the requests tagged in retrieveArchive, so their listeners are not called
            // after the fragment stops.
            queue.cancelAll(mConfig.getPagePartID());
        }
    }

    private void tryLoadingStoredChannels() {
        // Re-queries instead of reusing the field because a fetch changes the store; if the store
        // is still empty for this page part, loadData(false) starts another request.
        channels = Realm.getDefaultInstance().where(Channel.class).equalTo("pagePartId", mConfig.getPagePartID()).sort("dateStamp", Sort.DESCENDING).findAll();
        preloaded = !channels.isEmpty();
        loadData(preloaded);
    }

    private String getServiceUrl() {
        AppConfig.load(getActivity());
        String URL = AppConfig.getSiteURL();
        String API_ROOT = AppConfig.getAPIBase();
        String API_KEY = AppConfig.getAPIKey();

        // intValue narrows the ID, which then widens to long for the %d slot; page part 42 gives
        // .../media_archives/42/channels.json?api_key=<key>&sort=desc after the site URL and API
        // base.
        long partID = mConfig.getPagePartID().intValue();

        String serviceUrl = String.format(Locale.US, "%s%s/media_archives/%d/channels.json?api_key=%s&sort=desc", URL, API_ROOT, partID, API_KEY);

        Log.v("SERVICE_URL", serviceUrl);

        return serviceUrl;
    }

    private void retrieveArchive() {
        Response.Listener<JSONArray> success = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray result) {
                try {
                    // A null or empty array counts as a failure: the dialog is dismissed and a
                    // toast is shown, and the early return skips both the removal of invalidated
                    // channels and the list reload.
                    if(result != null && result.length() != 0) {
                        for(int i = 0; i < result.length(); i++) {
                            // Each element goes to Channel.channelFromJsonObject; an element that
                            // getJSONObject cannot read throws JSONException, which ends the loop
                            // before the removal step.
                            Channel.channelFromJsonObject(result.getJSONObject(i));
                        }

                        //go through our list of channels that were invalidated and delete them
                        Channel.removeNonValidItemsForPagePartId(mConfig.getPagePartID().intValue());

                    } else {
                        mActionsHandler.dismissProgressDialog();
                        mActionsHandler.showToastWithMessage("Sorry, we're having a problem retrieving media. Please refresh to try again.");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after a full parse or a caught JSONException; both paths dismiss the
                // dialog and rebuild the list from what the store now holds.
                mActionsHandler.dismissProgressDialog();

                tryLoadingStoredChannels();
            }
        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the success handler, this one checks mActionsHandler for null before
                // using it.
                if(mActionsHandler != null) {
                    mActionsHandler.dismissProgressDialog();
                    mActionsHandler.showToastWithMessage("Sorry, we're having a problem retrieving media. Please refresh to try again.");

                    error.printStackTrace();
                }
            }
        };

        // One of the two listeners above dismisses this dialog.
        mActionsHandler.showProgressDialog();

        JsonArrayRequest rq = new JsonArrayRequest(getServiceUrl(), success, error);
        // Same tag that onStop cancels by.
        rq.setTag(mConfig.getPagePartID());

        queue.add(rq);
    }

    public void loadData(boolean useStored) {
        if(useStored) {
            // Builds a fresh adapter over the current channels results each time it is called.
            adapter = new ChannelsListAdapter(channels);
            setListAdapter(adapter);
        } else {
            // Order matters: channels are marked here, before the request, and
            // removeNonValidItemsForPagePartId runs only after a non-empty response is parsed. An
            // empty or failed response leaves them marked but still stored.
            Channel.invalidateItemsForPagePartId(mConfig.getPagePartID().intValue());
            retrieveArchive();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Channel channel = channels.get(position);
        Intent i;

        // A channel with exactly one series that has at least one episode skips the channel screen
        // and opens that series; zero series, several series or one empty series go to the channel
        // screen.
        if(channel.getSeries().size() == 1 && channel.getSeries().get(0).getEpisodes().size() > 0) {
            Series series = channel.getSeries().get(0);

            if(series == null) {
                return;
            }

            i = MediaSeriesActivity.startingIntentWithExtras(mConfig, series, getActivity());
        } else {
            Log.d("TAG", "~~~~~~~~ size more than 1");
            // mConfig is changed in place before it is passed on, so this fragment's config keeps
            // the channel ID and title afterwards.
            mConfig.setChannelID((int)channel.getChannelId());
            mConfig.setTitle(channel.getName());

            i = MediaChannelActivity.startingIntentWithExtras(mConfig, channel, getActivity());
        }

        startActivity(i);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item;

        // Adds Refresh under the constant ID that onOptionsItemSelected switches on.
        item = menu.add(Menu.NONE, refreshButtonId, Menu.NONE, "Refresh");
        item.setIcon(R.drawable.ic_action_refresh);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case refreshButtonId:
                // Refresh always goes to the server, even when channels are stored.
                loadData(false);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    protected void updateBannerImage(ModuleConfig config, ImageView imageView) {
        if(imageView == null)
            return;

        if(!StringUtil.isNullOrEmpty(config.getBanner())) {
            // getRessources Method
            int id = getResources().getIdentifier(config.getBanner(), "drawable", mActionsHandler.getMyPackageName());

            if (id > 0) {
                // Show banner
                imageView.setImageResource(id);
            } else {
                // Hide banner
                hideBannerImage(imageView);
            }
        } else {
            // Hide banner
            hideBannerImage(imageView);
        }
    }

    private void hideBannerImage(ImageView targetView) {
        // The cast requires the banner's parent to be a RelativeLayout; zero height and zero
        // margins make the view take no space.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)targetView.getLayoutParams();
        params.height = 0;
        params.setMargins(0, 0, 0, 0); // substitute parameters for left, top, right, bottom
        targetView.setLayoutParams(params);
    }

    public class ChannelsListAdapter extends RealmBaseAdapter<Channel> implements ListAdapter {

        ChannelsListAdapter(OrderedRealmCollection<Channel> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (adapterData == null) {
                return convertView;
            }

            Channel item = adapterData.get(position);

            // The layout depends only on the config version, so it is the same for every row.
            int resId = R.layout.media_list_item_v1;

            if(mConfig.isSecondVersion()) {
                resId = R.layout.media_list_item_v2;
            }


            View v = null;

            // A recycled view is reused only if its ID is the list item layout's; otherwise a new
            // row is inflated with no parent.
            if (convertView == null || convertView.getId() != R.id.media_list_item_layout) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                v = inflater.inflate(resId, null);
            } else {
                v = convertView;
            }

            TextView title = v.findViewById(R.id.media_list_item_title);
            title.setText(item.getName());

            String strDetail = item.getSubtitle();

            if(mConfig.isSecondVersion()) {
                title.setTextColor(AppConfig.getBarColor());

                // In the second version an empty subtitle falls back to the channel's episode date
                // range; the first version shows the subtitle as it is.
                if (MediaItemHelpers.isEmptyString(strDetail)) {
                    strDetail = item.getEpisodesDateRange();
                }

                //downloaded indicator
                ImageView imgView = v.findViewById(R.id.media_episode_has_pending_playback);
                // The indicator is tinted with the bar colour and shown only while the channel has
                // pending playback.
                imgView.setColorFilter(AppConfig.getBarColor(), PorterDuff.Mode.MULTIPLY);

                if(item.isPendingPlayback())
                    imgView.setVisibility(View.VISIBLE);
                else
                    imgView.setVisibility(View.GONE);
            }

            // The detail line is hidden when the final text is empty, and set visible otherwise so
            // that a recycled row which hid it shows it again.
            if (MediaItemHelpers.isEmptyString(strDetail)) {
                v.findViewById(R.id.media_list_item_detail).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.media_list_item_detail).setVisibility(View.VISIBLE);
                TextView detail = v.findViewById(R.id.media_list_item_detail);

                detail.setText(strDetail);
            }

            ImageView thumb = v.findViewById(R.id.media_list_item_thumbnail);
            // The placeholder is set before the asynchronous Picasso load, so a recycled row does
            // not keep the previous channel's image in the meantime.
            thumb.setImageResource(R.drawable.list_thumbnail_placeholder);
            String assetsURL = AppConfig.getAssetsBaseURL();

            // The thumbnail URL is the assets base plus a 2_ prefix on the image key; base B and
            // key k give B/2_k.
            String url = String.format(Locale.US, "%s/2_%s", assetsURL, item.getImageFileKey());

            Log.v("URL", url);

            TapWrenchApplication.getInstance().getPicasso().load(url).into(thumb);

            return v;
        }
    }
}
