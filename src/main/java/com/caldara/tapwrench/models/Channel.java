/*
 * Stores media archive channels with Realm and refreshes those of one page part in three steps.
 * invalidateItemsForPagePartId marks them all invalid. channelFromJsonObject is then called for
 * each channel in the answer and marks it valid again. removeNonValidItemsForPagePartId deletes
 * those left invalid. Run out of order, the removal would delete channels not yet refetched or
 * keep ones the answer dropped. Each step opens its own transaction on the default Realm.
 */
package com.caldara.tapwrench.models;

import com.caldara.tapwrench.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;

/**
 * A media archive channel of one page part, stored with its series and episodes. Channels are
 * marked invalid before a refetch, and those the answer doesn't name are then removed.
 */
public class Channel {

    private long channelId;
    private int pagePartId;
    /**
     * Publish time in milliseconds, as parsed by Episode.parseDate.
     */
    private long dateStamp;
    private String name;
    private String subtitle;
    private String imageFileKey;
    private boolean pendingPlayback;
    /**
     * False between an invalidate and the refetch that names this channel again.
     */
    private boolean valid;
    private List<Series> series = new ArrayList<>();

    /**
     * Stores or updates the channel of one entry of channels.json and marks it valid.
     */
    public static Channel channelFromJsonObject(JSONObject json) throws JSONException {
        // getLong throws when ChannelId is missing or not a number, so no channel is stored for
        // that entry.
        final long id = json.getLong("ChannelId");
        // A one-element array carries the channel out of the transaction callback, because a local
        // variable can't be assigned inside it.
        final Channel[] stored = new Channel[1];
        JSONArray seriesJson = json.optJSONArray("Series");
        List<Series> series = new ArrayList<>();
        // All series are built before the transaction starts, so a bad series throws before this
        // channel is touched.
        for (int i = 0; seriesJson != null && i < seriesJson.length(); i++) {
            series.add(Series.seriesFromJsonObject(seriesJson.getJSONObject(i)));
        }
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Channel channel = realm.where(Channel.class).equalTo("channelId", id).findFirst();
                if (channel == null) {
                    channel = new Channel();
                    channel.channelId = id;
                    realm.copyToRealm(channel);
                }
                // A missing PagePartId reads as 0.
                channel.pagePartId = json.optInt("PagePartId");
                channel.dateStamp = Episode.parseDate(json.optString("DateStamp")).getTime();
                channel.name = StringUtil.optString(json, "Name");
                channel.subtitle = StringUtil.optString(json, "Subtitle");
                channel.imageFileKey = StringUtil.optString(json, "ImageFileKey");
                channel.series = series;
                channel.valid = true;
                stored[0] = channel;
            }
        });
        return stored[0];
    }

    public static void invalidateItemsForPagePartId(final int pagePartId) {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Channel channel : realm.where(Channel.class).equalTo("pagePartId", pagePartId).findAll()) {
                    channel.valid = false;
                }
            }
        });
    }

    public static void removeNonValidItemsForPagePartId(final int pagePartId) {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Channel.class).equalTo("pagePartId", pagePartId).equalTo("valid", false)
                        .findAll().deleteAllFromRealm();
            }
        });
    }

    public long getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageFileKey() {
        return imageFileKey;
    }

    /**
     * Set while an episode of the channel waits to be played.
     */
    public boolean isPendingPlayback() {
        return pendingPlayback;
    }

    public List<Series> getSeries() {
        return series;
    }

    /**
     * The dates of the first and last episodes, or an empty string when there are none.
     */
    public String getEpisodesDateRange() {
        // Both ends are found in one pass over the episodes of every series, whatever order they
        // are stored in.
        Date first = null;
        Date last = null;
        for (Series item : series) {
            for (Episode episode : item.getEpisodes()) {
                Date date = episode.getDatePublished();
                if (first == null || date.before(first)) first = date;
                if (last == null || date.after(last)) last = date;
            }
        }
        if (first == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy", Locale.US);
        // The month is abbreviated and the two dates are joined by a spaced hyphen; a single
        // episode gives the same date on both sides.
        return format.format(first) + " - " + format.format(last);
    }
}
