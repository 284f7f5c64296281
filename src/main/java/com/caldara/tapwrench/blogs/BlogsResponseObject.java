package com.caldara.tapwrench.blogs;

import java.util.List;

/**
 * The outcome of a posts fetch: the posts, or a message saying why there are none.
 */
public class BlogsResponseObject {

    private final boolean success;
    private final List<BlogItem> items;
    private final String message;

    BlogsResponseObject(boolean success, List<BlogItem> items, String message) {
        this.success = success;
        this.items = items;
        this.message = message;
    }

    public boolean getSuccess() {
        return success;
    }

    public List<BlogItem> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }
}
