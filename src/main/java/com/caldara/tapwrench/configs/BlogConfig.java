/*
 * Blog settings read from the module's raw map. The class has a CREATOR of its own, so a parceled
 * copy comes back as a BlogConfig and not as a plain ModuleConfig.
 */
package com.caldara.tapwrench.configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldara.tapwrench.shared.Helpers;

import java.util.Map;

public class BlogConfig extends ModuleConfig {

    public BlogConfig(Map<String, Object> config) {
        super(config);
    }

    BlogConfig(Parcel in) {
        super(in);
    }

    public boolean isShowDate() {
        // Unlike LoadContentInWebView, ShowDate is read with true given as the second argument.
        return Helpers.getBoolean(config.get("ShowDate"), true);
    }

    public boolean isLoadContentInWebView() {
        return Helpers.getBoolean(config.get("LoadContentInWebView"));
    }

    public static final Parcelable.Creator<BlogConfig> CREATOR = new Parcelable.Creator<BlogConfig>() {
        public BlogConfig createFromParcel(Parcel in) {
            return new BlogConfig(in);
        }

        public BlogConfig[] newArray(int size) {
            return new BlogConfig[size];
        }
    };
}
