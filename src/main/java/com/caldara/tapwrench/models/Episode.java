/*
 * Builds an episode of a series from the server's JSON and keeps it in the default Realm, where it
 * is found again by its id. episodeFromJsonObject either finds the stored episode or creates one,
 * then overwrites its other fields. The getters turn the stored file keys into playable URLs under
 * AppConfig's assets base, and an external video URL takes the place of the video key.
 */
package com.caldara.tapwrench.models;

import android.content.Context;
import android.text.SpannableString;

import com.caldara.tapwrench.util.AppConfig;
import com.caldara.tapwrench.util.MediaItemHelpers;
import com.caldara.tapwrench.util.StringUtil;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.realm.Realm;

/**
 * An episode of a series. Its files are named by keys under the app config's assets base URL; an
 * external video is a URL of its own.
 */
public class Episode {

    private long episodeId;
    private String name;
    private Date datePublished;
    private String detail;
    private String imageFileKey;
    private String audioFileKey;
    private String videoFileKey;
    private String externalVideoUrl;

    /**
     * Each call reassigns every field except the id, so an episode that is already stored takes
     * the newest JSON values. The id is set only on a new record, and a missing "EpisodeId" makes
     * optLong return 0.
     */
    static Episode episodeFromJsonObject(JSONObject json) {
        long id = json.optLong("EpisodeId");
        Realm realm = Realm.getDefaultInstance();
        Episode episode = realm.where(Episode.class).equalTo("episodeId", id).findFirst();
        if (episode == null) {
            episode = realm.copyToRealm(new Episode());
            episode.episodeId = id;
        }
        episode.name = StringUtil.optString(json, "Name");
        episode.datePublished = parseDate(json.optString("DatePublished"));
        episode.detail = StringUtil.optString(json, "Detail");
        episode.imageFileKey = StringUtil.optString(json, "ImageFileKey");
        episode.audioFileKey = StringUtil.optString(json, "AudioFileKey");
        episode.videoFileKey = StringUtil.optString(json, "VideoFileKey");
        episode.externalVideoUrl = StringUtil.optString(json, "ExternalVideoUrl");
        return episode;
    }

    /**
     * A "yyyy-MM-dd" date at the start of the string; the epoch when there is none.
     */
    static Date parseDate(String text) {
        try {
            // SimpleDateFormat.parse reads from the start of the string and ignores what follows,
            // so a value with a time after the date keeps only the day, at midnight in the default
            // time zone. A missing key arrives here as the empty string from optString and ends at
            // the epoch.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    public long getEpisodeId() {
        return episodeId;
    }

    public String getName() {
        return name;
    }

    Date getDatePublished() {
        return datePublished;
    }

    public String getDatePublishedFormatted() {
        return new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(datePublished);
    }

    public SpannableString getDetailFromHtml() {
        return new SpannableString(StringUtil.fromHtml(detail));
    }

    public String getImageFileKey() {
        return imageFileKey;
    }

    public String getVideoFileKey() {
        return videoFileKey;
    }

    public boolean hasAudio() {
        return !MediaItemHelpers.isEmptyString(audioFileKey);
    }

    public boolean hasVideo() {
        return !MediaItemHelpers.isEmptyString(videoFileKey) || hasExternalVideo();
    }

    public boolean hasExternalVideo() {
        return !MediaItemHelpers.isEmptyString(externalVideoUrl);
    }

    public String getAudioUrl(Context context) {
        return AppConfig.getAssetsBaseURL() + "/" + audioFileKey;
    }

    public String getVideoUrl(Context context) {
        // The external URL wins over the video key; hasVideo is true when either one is set.
        return hasExternalVideo() ? externalVideoUrl : AppConfig.getAssetsBaseURL() + "/" + videoFileKey;
    }
}
