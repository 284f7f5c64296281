/*
 * Plays one episode's audio. startingIntentWithExtras packs the episode ID and screen titles into
 * an intent. onCreate looks the episode up in Realm, fills in the title, date and linkified
 * description, then gives the base player a one-entry name list and a one-entry audio path list.
 * The view-pager hooks are stubbed for that single item, with index 0 as the current one, and a
 * missing episode finishes the screen before any view is touched.
 */
package com.caldara.tapwrench.media_archive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.caldara.tapwrench.R;
import com.caldara.tapwrench.calendars.Helpers;
import com.caldara.tapwrench.configs.MediaArchiveModuleConfig;
import com.caldara.tapwrench.models.Episode;
import com.caldara.tapwrench.shared.BaseAudioPlayerActivity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Locale;

public class MediaAudioPlayerActivity extends BaseAudioPlayerActivity {

    /**
     * Static, so every instance of this activity shares one value, which onCreate sets from the
     * extras.
     */
    private static Episode episode;

    public static Intent startingIntentWithExtras(MediaArchiveModuleConfig config, Episode episode, Context context) {
        // An episode named Week 3 gives the screen name Media Player - Week 3; the screen title is
        // the bare name.
        String screenTitle = String.format(Locale.US, "Media Player - %s", episode.getName());

        Intent i = Helpers.startingIntentWithConfig(config, MediaAudioPlayerActivity.class, context);
        // onCreate reads this key back with getLong to find the episode.
        i.putExtra("SelectedEpisode", episode.getEpisodeId());
        i.putExtra("ScreenName", screenTitle);
        i.putExtra("ScreenTitle", episode.getName());

        return i;
    }

    @Override
    protected void setupViewPager() {
        // No need to set up view pager as there would be only one episode
    }

    @Override
    protected int getCurrentItemIndex() {
        // Only one track is ever set up, at index 0.
        return 0;
    }

    @Override
    protected void goToItemWithIndex(int index) {
    }

    @Override
    protected boolean isAlwaysShowMediaControls() {
        return true;
    }

    @Override
    protected boolean killPlayerOnDestroy() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.media_audio_player);

        Bundle bdl = Helpers.getExtrasBundle(savedInstanceState, getIntent());
        long episodeId;

        if(bdl != null) {
            episodeId = bdl.getLong("SelectedEpisode");
            episode = Realm.getDefaultInstance().where(Episode.class).equalTo("episodeId", episodeId).findFirst();
        }

        // finishAfterTransition ends the screen, and the return keeps the view setup below from
        // dereferencing a null episode.
        if(episode == null) {
            finishAfterTransition();
            return;
        }

        TextView txtV = findViewById(R.id.media_episode_title);
        txtV.setText(episode.getName());

        txtV = findViewById(R.id.media_episode_date);
        txtV.setText(episode.getDatePublishedFormatted());

        txtV = findViewById(R.id.media_episode_description);
        txtV.setText(episode.getDetailFromHtml());
        Linkify.addLinks(txtV, Linkify.ALL);
        txtV.setMovementMethod(LinkMovementMethod.getInstance());

        // We need to setup audio controls here
        ArrayList<String> names = new ArrayList<>();
        // Parallel lists: names and paths share indexes, so entry 0 is this episode in both.
        ArrayList<String> paths = new ArrayList<>();

        names.add(episode.getName());
        paths.add(episode.getAudioUrl(this));

        setupAudioFilesList(names, paths);
    }
}
