package com.caldara.tapwrench.configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldara.tapwrench.shared.CustomContentActivity;
import com.caldara.tapwrench.shared.Helpers;

import java.util.Map;

/**
 * One module of the app config. The module's raw map is kept in config, and the getters read it.
 */
public class ModuleConfig implements Parcelable {

    public Map<String, Object> config;
    // One object for the life of the config: Volley matches request tags by identity.
    private final Long pagePartID;

    public ModuleConfig(Map<String, Object> config) {
        this.config = config;
        this.pagePartID = (long) Helpers.parseInt(config.get("PagePartID"));
    }

    @SuppressWarnings("unchecked")
    protected ModuleConfig(Parcel in) {
        this(in.readHashMap(ModuleConfig.class.getClassLoader()));
    }

    public String getKind() {
        return Helpers.getString(config.get("Kind"), "");
    }

    public Integer getId() {
        return Helpers.parseInt(config.get("ID"));
    }

    public String getTitle() {
        return Helpers.getString(config.get("Title"));
    }

    public void setTitle(String title) {
        config.put("Title", title);
    }

    public Long getPagePartID() {
        return pagePartID;
    }

    public String getBanner() {
        return Helpers.getString(config.get("Banner"));
    }

    public String getUrl() {
        return Helpers.getString(config.get("Url"));
    }

    public boolean isOpenLinksInSafari() {
        return Helpers.getBoolean(config.get("OpenLinksInSafari"));
    }

    public boolean matchesTypeAndId(String kind, Integer id) {
        return getKind().equals(kind) && getId().equals(id);
    }

    public boolean matchesPagePartId(Integer partId) {
        return partId != null && getPagePartID() == partId.longValue();
    }

    /**
     * The map settings of this module; only a locations map has them.
     */
    public LocationsMapModuleConfig getMapConfig() {
        return null;
    }

    /**
     * The screen that shows this module on its own, or null for modules shown as fragments.
     */
    public Class<?> getActivity() {
        return "CUSTOMCONTENT".equals(getKind()) ? CustomContentActivity.class : null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ModuleConfig target = (ModuleConfig) obj;
        return getKind().equals(target.getKind()) && getId().equals(target.getId())
                && getPagePartID().equals(target.getPagePartID());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeMap(config);
    }

    public static final Parcelable.Creator<ModuleConfig> CREATOR = new Parcelable.Creator<ModuleConfig>() {
        public ModuleConfig createFromParcel(Parcel in) {
            return new ModuleConfig(in);
        }

        public ModuleConfig[] newArray(int size) {
            return new ModuleConfig[size];
        }
    };
}
