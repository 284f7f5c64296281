/*
 * Holds the app config as static state. load reads the asset's JSON, turns it into maps and lists
 * with toJava, and builds one ModuleConfig per entry of "Modules", choosing the class by the
 * entry's kind. The getters then read settings or search the modules, so load must run before
 * them; until it does, settings and modules are empty and the getters return their defaults or
 * null.
 */
package com.caldara.tapwrench.util;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.caldara.tapwrench.configs.BlogConfig;
import com.caldara.tapwrench.configs.LocationsMapModuleConfig;
import com.caldara.tapwrench.configs.MediaArchiveModuleConfig;
import com.caldara.tapwrench.configs.ModuleConfig;
import com.caldara.tapwrench.models.Position;
import com.caldara.tapwrench.shared.Helpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app config, read from the asset AppConfig.json: the site, the CMS addresses and the modules.
 */
public class AppConfig {

    private static final String FILE_NAME = "AppConfig.json";

    private static Map<String, Object> settings = new HashMap<>();
    private static List<ModuleConfig> modules = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static synchronized void load(Context context) {
        try {
            // settings is replaced only when parsing succeeds. On a JSONException or
            // NullPointerException the method returns and keeps the old settings and modules.
            settings = (Map<String, Object>) toJava(new JSONObject(
                    TextAssetUtil.getAssetContent(FILE_NAME, context.getAssets())));
        } catch (JSONException | NullPointerException e) {
            Log.e("AppConfig", "Could not read " + FILE_NAME, e);
            return;
        }
        List<ModuleConfig> loaded = new ArrayList<>();
        // Each entry of "Modules" must be a JSON object, since it is cast to a map.
        for (Object module : (List<Object>) settings.get("Modules")) {
            loaded.add(createModuleConfig((Map<String, Object>) module));
        }
        // The list is built apart and then swapped in with one assignment, so a caller holding the
        // old list keeps it whole while the new one is filled.
        modules = loaded;
    }

    /**
     * The config class of the module's kind.
     */
    public static ModuleConfig createModuleConfig(Map<String, Object> module) {
        String kind = Helpers.getString(module.get("Kind"), "");
        switch (kind) {
            case "BLOG":
                return new BlogConfig(module);
            case "MEDIAARCHIVE":
                return new MediaArchiveModuleConfig(module);
            // Both locations kinds share one config class. Any kind not listed here, including an
            // empty one, gets the plain ModuleConfig.
            case LocationsMapModuleConfig.LOCATIONS:
            case LocationsMapModuleConfig.DIRECTORYMAP:
                return new LocationsMapModuleConfig(module);
            default:
                return new ModuleConfig(module);
        }
    }

    /**
     * A JSON value as the module configs take it: objects become maps, arrays lists.
     */
    public static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null; strings, numbers and booleans pass through as
        // org.json parsed them.
        return value == JSONObject.NULL ? null : value;
    }

    public static List<ModuleConfig> getModules() {
        return modules;
    }

    public static ModuleConfig getModuleConfigFor(String kind, Integer id) {
        for (ModuleConfig module : modules) {
            // Returns the first match in config order. A null id never matches, since getId gives
            // a boxed int.
            if (module.matchesTypeAndId(kind, id)) {
                return module;
            }
        }
        return null;
    }

    public static ModuleConfig getFirstModuleConfigFor(String title, String kind) {
        for (ModuleConfig module : modules) {
            // The title is compared from the caller's side, so a module without a title simply
            // doesn't match.
            if (module.getKind().equals(kind) && title.equals(module.getTitle())) {
                return module;
            }
        }
        return null;
    }

    public static Long getSiteID() {
        // A missing or unreadable SiteID gives 0, widened to a Long.
        return (long) Helpers.parseInt(settings.get("SiteID"));
    }

    public static String getSiteName() {
        return Helpers.getString(settings.get("SiteName"));
    }

    public static String getSiteURL() {
        return Helpers.getString(settings.get("SiteURL"));
    }

    public static String getAPIBase() {
        return Helpers.getString(settings.get("APIBase"));
    }

    public static String getAPIKey() {
        return Helpers.getString(settings.get("APIKey"));
    }

    public static String getAPIv3() {
        return Helpers.getString(settings.get("APIv3"));
    }

    public static String getAssetsBaseURL() {
        return Helpers.getString(settings.get("AssetsBaseURL"));
    }

    public static int getBarColor() {
        // The default color applies only when BarColor is absent. A present value that
        // Color.parseColor can't read throws IllegalArgumentException.
        return Color.parseColor(Helpers.getString(settings.get("BarColor"), "#1F3A5F"));
    }

    public static String getBodyFontName() {
        return Helpers.getString(settings.get("BodyFontName"));
    }

    public static String getTitleFontName() {
        return Helpers.getString(settings.get("TitleFontName"));
    }

    public static Position getMapCenterPoint() {
        // Each coordinate that is missing or not numeric becomes 0.
        return new Position(Helpers.parseDouble(settings.get("MapCenterLatitude")),
                Helpers.parseDouble(settings.get("MapCenterLongitude")));
    }

    /**
     * 2 opens the drawer host, 0 the dashboard.
     */
    public static Long getControllerType() {
        // A missing or unreadable value reads as 0, which opens the dashboard.
        return (long) Helpers.parseInt(settings.get("ControllerType"));
    }
}
