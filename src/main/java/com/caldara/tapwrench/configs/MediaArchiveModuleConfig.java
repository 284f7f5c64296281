/*
 * Media archive settings over the module's raw map. Like the other module configs, it has its own
 * CREATOR so that the type survives a Parcel.
 */
package com.caldara.tapwrench.configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldara.tapwrench.shared.Helpers;

import java.util.Map;

public class MediaArchiveModuleConfig extends ModuleConfig {

    public MediaArchiveModuleConfig(Map<String, Object> config) {
        super(config);
    }

    MediaArchiveModuleConfig(Parcel in) {
        super(in);
    }

    /**
     * The second version lists channels with larger rows on a grey background.
     */
    public boolean isSecondVersion() {
        return Helpers.getBoolean(config.get("SecondVersion"));
    }

    public void setChannelID(int channelID) {
        // Writes into the raw map, so any other config built on the same map sees the new channel
        // ID. The copy that the drawer makes through a Parcel keeps these writes away from the
        // loaded app config.
        config.put("ChannelID", channelID);
    }

    public static final Parcelable.Creator<MediaArchiveModuleConfig> CREATOR = new Parcelable.Creator<MediaArchiveModuleConfig>() {
        public MediaArchiveModuleConfig createFromParcel(Parcel in) {
            return new MediaArchiveModuleConfig(in);
        }

        public MediaArchiveModuleConfig[] newArray(int size) {
            return new MediaArchiveModuleConfig[size];
        }
    };
}
