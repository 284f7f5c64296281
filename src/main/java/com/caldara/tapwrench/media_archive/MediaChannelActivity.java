/*
 * The channel level of the media archive list screens: finds the channel by the ID put in its
 * intent, lists its series by name without thumbnails, and opens a series screen with the same
 * module config.
 */
package com.caldara.tapwrench.media_archive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caldara.tapwrench.calendars.Helpers;
import com.caldara.tapwrench.configs.MediaArchiveModuleConfig;
import com.caldara.tapwrench.models.Channel;
import com.caldara.tapwrench.models.Series;

import java.util.List;

import io.realm.Realm;

/**
 * Lists the series of a channel.
 */
public class MediaChannelActivity extends MediaListActivity<Series> {

    public static Intent startingIntentWithExtras(MediaArchiveModuleConfig config, Channel channel, Context context) {
        Intent i = Helpers.startingIntentWithConfig(config, MediaChannelActivity.class, context);
        i.putExtra("SelectedChannel", channel.getChannelId());
        i.putExtra("ScreenName", "Media Archive Channel");
        // Replaces the module title that startingIntentWithConfig put under ScreenTitle, so the
        // screen is titled with the channel's name.
        i.putExtra("ScreenTitle", channel.getName());
        return i;
    }

    @Override
    protected List<Series> loadItems(Bundle extras) {
        Channel channel = Realm.getDefaultInstance().where(Channel.class)
                .equalTo("channelId", extras.getLong("SelectedChannel")).findFirst();
        return channel == null ? null : channel.getSeries();
    }

    @Override
    protected String nameOf(Series series) {
        return series.getName();
    }

    @Override
    protected String imageFileKeyOf(Series series) {
        return null;
    }

    @Override
    protected void openItem(Series series) {
        startActivity(MediaSeriesActivity.startingIntentWithExtras(mConfig, series, this));
    }
}
