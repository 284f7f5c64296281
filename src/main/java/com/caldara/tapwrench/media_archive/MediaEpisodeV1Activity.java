/*
 * Shows one media-archive episode with its banner, title, date and linkified description, and
 * offers audio playback, video playback and sharing. startingIntentWithExtras puts the episode ID
 * in the intent. onCreate resolves the episode from Realm and finishes early if none is found; it
 * then resolves the module config and hides the audio or video button when the episode lacks that
 * medium. playAudio hands off to MediaAudioPlayerActivity, playVideo opens the video URL in
 * another app through a chooser, and the Share menu item builds a web link to the episode.
 */
package com.caldara.tapwrench.media_archive;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldara.tapwrench.R;
import com.caldara.tapwrench.TapWrenchApplication;
import com.caldara.tapwrench.calendars.Helpers;
import com.caldara.tapwrench.configs.MediaArchiveModuleConfig;
import com.caldara.tapwrench.models.Episode;
import com.caldara.tapwrench.shared.BaseActivityWithInteraction;
import com.caldara.tapwrench.util.AppConfig;

import io.realm.Realm;

import java.util.Locale;

public class MediaEpisodeV1Activity extends BaseActivityWithInteraction {
    /**
     * Set in onCreate only after an episode is found; the play and share handlers read it.
     */
    private MediaArchiveModuleConfig mConfig;
    private Episode episode;

    /* OPTION MENU ITEM */
    private final int shareButtonId = 0;

    public static Intent startingIntentWithExtras(MediaArchiveModuleConfig config, Episode episode, Context context) {
        Intent i = Helpers.startingIntentWithConfig(config, MediaEpisodeV1Activity.class, context);
        i.putExtra("SelectedEpisode", episode.getEpisodeId());
        i.putExtra("ScreenName", "Media Archive Episode");
        i.putExtra("ScreenTitle", episode.getName());

        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.media_episode_v1);

        Bundle bdl = Helpers.getExtrasBundle(savedInstanceState, getIntent());
        long episodeId;

        if(bdl != null) {
            episodeId = bdl.getLong("SelectedEpisode");
            episode = Realm.getDefaultInstance().where(Episode.class).equalTo("episodeId", episodeId).findFirst();
        }

        if(episode == null) {
            finishAfterTransition();
            return;
        }

        // A config of another subclass is wrapped from its raw config, the same way the archive
        // list fragment does it.
        if (mModuleConfig instanceof MediaArchiveModuleConfig) {
            mConfig = (MediaArchiveModuleConfig) mModuleConfig;
        } else {
            mConfig = new MediaArchiveModuleConfig(mModuleConfig.config);
        }


        TextView txtV = findViewById(R.id.media_episode_title);
        txtV.setText(episode.getName());

        txtV = findViewById(R.id.media_episode_date);
        txtV.setText(episode.getDatePublishedFormatted());

        txtV = findViewById(R.id.media_episode_description);
        txtV.setText(episode.getDetailFromHtml());
        Linkify.addLinks(txtV, Linkify.ALL);
        txtV.setMovementMethod(LinkMovementMethod.getInstance());

        // Buttons for media the episode lacks are set to GONE, so they take no space in the
        // layout.
        if(!episode.hasAudio()) {
            ImageButton btn = findViewById(R.id.media_episode_audio_button);
            btn.setVisibility(View.GONE);
        }

        if(!episode.hasVideo()) {
            ImageButton btn = findViewById(R.id.media_episode_video_button);
            btn.setVisibility(View.GONE);
        }

        loadBannerImage();
    }

    protected void loadBannerImage() {
        ImageView imageView = findViewById(R.id.media_episode_banner);
        String assetsURL = AppConfig.getAssetsBaseURL();
        // The banner URL is the assets base plus a 12_ prefix on the image key; base B and key k
        // give B/12_k. fit and centerCrop scale the image to fill the view.
        String url = String.format(Locale.US, "%s/12_%s", assetsURL, episode.getImageFileKey());

        Log.d("BANNER", url);

        TapWrenchApplication.getInstance().getPicasso().load(url).fit().centerCrop().into(imageView);
    }

    /**
     * The View parameter gives this the signature Android requires for an onClick handler named in
     * a layout.
     */
    public void playAudio(View v) {
        startActivity(MediaAudioPlayerActivity.startingIntentWithExtras(mConfig, episode, this));
    }

    public void playVideo(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Log.v("VIDEO", String.valueOf(episode.getVideoFileKey()));

        if(episode.hasVideo()) {
            if(episode.hasExternalVideo()) {
                intent.setData(Uri.parse(episode.getVideoUrl(this)));
            } else {
                intent.setDataAndType(Uri.parse((episode.getVideoUrl(this))), "video/*");
            }

            // If starting the chooser throws ActivityNotFoundException, the plain intent is
            // started instead.
            try {
                startActivity(Intent.createChooser(intent, "Open video with"));
            }
            catch (ActivityNotFoundException error) {
                startActivity(intent);
            }
        }
    }

    public void shareButtonTapped() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        // Config URL U, config ID 7 and episode 15 give U#!/swx/pp/media_archives/7/episode/15; %s
        // takes the config ID as text and %d takes the episode ID.
        String myURL = String.format(Locale.US, "%s#!/swx/pp/media_archives/%s/episode/%d", mConfig.getUrl(), mConfig.getId(), episode.getEpisodeId());

        String shareText = String.format("Enjoying listening to this %s from %s ", myURL, AppConfig.getSiteName());

        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");

        try {
            startActivity(Intent.createChooser(sendIntent, "Share with"));
        }
        catch (ActivityNotFoundException error) {
            startActivity(sendIntent);
        }
    }

    /* OPTIONS MENU */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // We only need to add share button for media episode view
        MenuItem item;

        item = menu.add(Menu.NONE, shareButtonId, Menu.NONE, "Share");
        item.setIcon(R.drawable.ic_action_share);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Returning true lets the menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case shareButtonId:
                shareButtonTapped();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
