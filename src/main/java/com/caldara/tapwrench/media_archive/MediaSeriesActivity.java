/*
 * The series level of the media archive list screens: finds the series by the ID put in its
 * intent, lists its episodes with their thumbnails, and opens an episode screen with the same
 * module config.
 */
package com.caldara.tapwrench.media_archive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caldara.tapwrench.calendars.Helpers;
import com.caldara.tapwrench.configs.MediaArchiveModuleConfig;
import com.caldara.tapwrench.models.Episode;
import com.caldara.tapwrench.models.Series;

import java.util.List;

import io.realm.Realm;

/**
 * Lists the episodes of a series.
 */
public class MediaSeriesActivity extends MediaListActivity<Episode> {

    public static Intent startingIntentWithExtras(MediaArchiveModuleConfig config, Series series, Context context) {
        Intent i = Helpers.startingIntentWithConfig(config, MediaSeriesActivity.class, context);
        i.putExtra("SelectedSeries", series.getSeriesId());
        i.putExtra("ScreenName", "Media Archive Series");
        // Overrides the module title that startingIntentWithConfig stored under ScreenTitle, so
        // the series name titles the screen.
        i.putExtra("ScreenTitle", series.getName());
        return i;
    }

    @Override
    protected List<Episode> loadItems(Bundle extras) {
        Series series = Realm.getDefaultInstance().where(Series.class)
                .equalTo("seriesId", extras.getLong("SelectedSeries")).findFirst();
        return series == null ? null : series.getEpisodes();
    }

    @Override
    protected String nameOf(Episode episode) {
        return episode.getName();
    }

    @Override
    protected String imageFileKeyOf(Episode episode) {
        return episode.getImageFileKey();
    }

    @Override
    protected void openItem(Episode episode) {
        startActivity(MediaEpisodeV1Activity.startingIntentWithExtras(mConfig, episode, this));
    }
}
