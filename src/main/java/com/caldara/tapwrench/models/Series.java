/*
 * Keeps a channel's series in the default Realm by its id, together with the episodes built from
 * its JSON.
 */
package com.caldara.tapwrench.models;

import com.caldara.tapwrench.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * A series of a channel, stored with its episodes.
 */
public class Series {

    private long seriesId;
    private String name;
    private List<Episode> episodes = new ArrayList<>();

    /**
     * getLong throws JSONException when "SeriesId" is missing or not a number. The episode list is
     * rebuilt on every call and replaces the old one. Without an "Episodes" array the list ends up
     * empty, and each element must be a JSON object or getJSONObject throws.
     */
    static Series seriesFromJsonObject(JSONObject json) throws JSONException {
        long id = json.getLong("SeriesId");
        Realm realm = Realm.getDefaultInstance();
        Series series = realm.where(Series.class).equalTo("seriesId", id).findFirst();
        if (series == null) {
            series = realm.copyToRealm(new Series());
            series.seriesId = id;
        }
        series.name = StringUtil.optString(json, "Name");
        List<Episode> episodes = new ArrayList<>();
        JSONArray episodesJson = json.optJSONArray("Episodes");
        for (int i = 0; episodesJson != null && i < episodesJson.length(); i++) {
            episodes.add(Episode.episodeFromJsonObject(episodesJson.getJSONObject(i)));
        }
        series.episodes = episodes;
        return series;
    }

    public long getSeriesId() {
        return seriesId;
    }

    public String getName() {
        return name;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }
}
