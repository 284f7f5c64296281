/*
 * Fetches a page part's blog posts with Volley, which delivers both callbacks on the main thread.
 * Both the success path and the error path end in the one listener the caller passes.
 */
package com.caldara.tapwrench.blogs;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.caldara.tapwrench.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BlogServices {

    /**
     * GETs a page part's posts from "<APIv3>/blogs/posts?siteId=<site>&pagePartId=<part>". A
     * network or parse error reaches the listener as a response whose success is false.
     */
    public static void getBlogPosts(int pagePartId, final Response.Listener<BlogsResponseObject> listener, RequestQueue queue) {
        // Locale.US keeps the numbers in ASCII digits whatever the device locale; with site 12 and
        // page part 5, the query reads siteId=12&pagePartId=5.
        String url = String.format(Locale.US, "%s/blogs/posts?siteId=%d&pagePartId=%d",
                AppConfig.getAPIv3(), AppConfig.getSiteID(), pagePartId);

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                List<BlogItem> items = new ArrayList<>();
                // One entry that is not a JSON object fails the whole fetch, and the posts read so
                // far are dropped.
                try {
                    for (int i = 0; i < response.length(); i++) {
                        items.add(new BlogItem(response.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    listener.onResponse(new BlogsResponseObject(false, null, "The posts could not be read."));
                    return;
                }
                listener.onResponse(new BlogsResponseObject(true, items, null));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("BlogServices", "Fetching posts failed", error);
                // The error itself goes only to the log; the listener gets the fixed message.
                listener.onResponse(new BlogsResponseObject(false, null,
                        "Sorry, we couldn't load the posts. Pull down to try again."));
            }
        });
        // The tag lets the queue drop every pending posts request at once with cancelAll.
        request.setTag("BlogListRequestsTag");
        queue.add(request);
    }
}
