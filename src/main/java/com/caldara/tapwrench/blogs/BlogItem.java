/*
 * Builds a post from one JSON object of the blog API and carries it between screens as a
 * Parcelable. Missing string fields are read through StringUtil.optString, and the date is parsed
 * once, at construction. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them.
 */
package com.caldara.tapwrench.blogs;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldara.tapwrench.util.StringUtil;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One blog post as the CMS gives it: title, HTML text, image and publish date. Its own address is
 * its slug under the blog's URL.
 */
public class BlogItem implements Parcelable {

    private final String title;
    private final String text;
    private final String imageURL;
    private final String slug;
    private final Date datePublished;

    BlogItem(JSONObject json) {
        title = StringUtil.optString(json, "Title");
        text = StringUtil.optString(json, "Body");
        imageURL = StringUtil.optString(json, "ImageUrl");
        slug = StringUtil.optString(json, "Slug");
        Date date;
        try {
            // optString gives an empty string for a missing key, which fails to parse like any
            // text not in this pattern, so the date becomes null rather than failing the post.
            // DateFormat.parse(String) stops at the pattern's end, so fractional seconds or a zone
            // after the seconds are ignored.
            date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(json.optString("DatePublished"));
        } catch (ParseException e) {
            date = null;
        }
        datePublished = date;
    }

    BlogItem(Parcel in) {
        title = in.readString();
        text = in.readString();
        imageURL = in.readString();
        slug = in.readString();
        // Long.MIN_VALUE marks a post without a date, matching writeToParcel; any other value is
        // the time in milliseconds.
        long time = in.readLong();
        datePublished = time == Long.MIN_VALUE ? null : new Date(time);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these writes must match the reads in the Parcel constructor, or fields come
        // back swapped.
        out.writeString(title);
        out.writeString(text);
        out.writeString(imageURL);
        out.writeString(slug);
        out.writeLong(datePublished == null ? Long.MIN_VALUE : datePublished.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BlogItem> CREATOR = new Parcelable.Creator<BlogItem>() {
        public BlogItem createFromParcel(Parcel in) {
            return new BlogItem(in);
        }

        public BlogItem[] newArray(int size) {
            return new BlogItem[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public boolean hasImage() {
        return !StringUtil.isNullOrEmpty(imageURL);
    }

    public String getImageURL() {
        return imageURL;
    }

    public Date getDatePublished() {
        return datePublished;
    }

    /**
     * Like "December 9, 2026"; empty when the post has no date.
     */
    public String getDisplayDate() {
        return datePublished == null ? "" : new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(datePublished);
    }

    /**
     * Joins with a slash, so a blog URL ending in /news and the slug first-post give
     * /news/first-post; a trailing slash on blogUrl would be doubled.
     */
    public String getUrlForPost(String blogUrl) {
        return blogUrl + "/" + slug;
    }
}
