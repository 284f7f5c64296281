package com.caldara.tapwrench.util;

import android.text.Html;
import android.text.Spanned;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern YOUTUBE_EMBED = Pattern.compile(
            "<iframe[^>]*src=\"(?:https?:)?//(?:www\\.)?youtube(?:-nocookie)?\\.com/embed/([\\w-]+)[^\"]*\"[^>]*>\\s*</iframe>",
            Pattern.CASE_INSENSITIVE);

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * The string under the name, or null where the JSON has no value: optString gives "null" for a
     * JSON null.
     */
    public static String optString(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Replaces each embedded YouTube player with a plain link to the video, since embeds don't play
     * in a TextView.
     */
    public static String replaceYouTubeEmbeds(String html, String linkText) {
        if (html == null) {
            return "";
        }
        Matcher matcher = YOUTUBE_EMBED.matcher(html);
        return matcher.replaceAll(Matcher.quoteReplacement("<a href=\"https://www.youtube.com/watch?v=")
                + "$1" + Matcher.quoteReplacement("\">" + linkText + "</a>"));
    }
}
