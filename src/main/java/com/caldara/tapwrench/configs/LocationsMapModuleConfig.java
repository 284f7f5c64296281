/*
 * Turns a string-keyed configuration map for a map module into typed settings. It fills defaults
 * for absent keys, builds one child config per entry under "Maps" by calling itself, and parses
 * optional overlay bounds and static locations. The same fields round-trip through an Android
 * Parcel: writeToParcel and the Parcel constructor must keep one field order, and the flags
 * hasMultiple, hasOverlay, hasConstraints and hasStaticLocations gate whole sections on both
 * sides. Callers pick overlay, zoom and center per map, and prepareTilesDatabase finds an overlay
 * tiles file in app storage, then through FileUtil, then in the main expansion zip.
 */
package com.caldara.tapwrench.configs;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.gms.maps.model.LatLng;
import com.caldara.tapwrench.BuildConfig;
import com.caldara.tapwrench.R;
import com.caldara.tapwrench.models.GeographicMapLocation;
import com.caldara.tapwrench.models.Position;
import com.caldara.tapwrench.shared.Helpers;
import com.caldara.tapwrench.util.AppConfig;
import com.caldara.tapwrench.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The superclass constructors run first in both constructors, and its config field is read again
 * later by the map constructor and by getMapCenterPoint.
 */
public class LocationsMapModuleConfig extends ModuleConfig  {
    public static final String DIRECTORYMAP = "DIRECTORYMAP";
    public static final String LOCATIONS = "LOCATIONS";
    /**
     * Values for detailType; GEO is the default when the config has no DetailType key.
     */
    public static final Integer LOCATION_DETAIL_GEO = 0;
    public static final Integer LOCATION_DETAIL_DESC = 1;
    private boolean canFilterLocationsByCategory;
    private String categoriesKeyInJSON;
    private Integer detailType;
    /**
     * True exactly when the source config had a "Maps" key, even if that list was empty; maps then
     * holds one child config per entry.
     */
    private boolean hasMultiple;
    /**
     * Never null after either constructor, so callers can iterate it without a check even when
     * hasMultiple is false.
     */
    private List<LocationsMapModuleConfig> maps;
    private List<GeographicMapLocation> locations;
    /**
     * Never null after either constructor; matchesTypeAndId and equals call size() on it directly.
     */
    private ArrayList<Integer> exhibitIDs;
    private String mapImage;
    private String mapKind;
    /**
     * Both overlay corners are set only when an overlay with a Constraints block was configured;
     * otherwise they stay null.
     */
    private LatLng overlayNorthEast;
    private LatLng overlaySouthWest;
    private int zoomLevelTablet;
    private int zoomLevel;
    private int mapId;
    /**
     * Holds the configured name with ".mbtiles" appended, which is the file name
     * prepareTilesDatabase looks for.
     */
    private String overlayTiles;
    private boolean replaceMapContent;
    private boolean showLocationsInSingleLayer;
    private float rotationAngle;
    private boolean showMapPins;
    private String locationsKeyInJSON;
    /**
     * True only for a config without "ID" that has a "Locations" list; it also gates the locations
     * section of the parcel.
     */
    private boolean hasStaticLocations;
    private int maxZoomOutLevel;
    private boolean hasOverlay;
    private boolean hasConstraints;
    private boolean shouldHideUserDot;
    private boolean showCallout;
    private String webServiceEndpoint;
    private boolean hideGoogleMapLabels;
    private boolean makeDirectional;
    private boolean showUserLocationAsDefaultCenter;

    public void setCanFilterLocationsByCategory(boolean canFilterLocationsByCategory) {
        this.canFilterLocationsByCategory = canFilterLocationsByCategory;
    }

    public void setCategoriesKeyInJSON(String categoriesKeyInJSON) {
        this.categoriesKeyInJSON = categoriesKeyInJSON;
    }

    public void setDetailType(Integer detailType) {
        this.detailType = detailType;
    }

    /**
     * matchesTypeAndId and equals call size() on this list without a null check, so pass an empty
     * list rather than null.
     */
    public void setExhibitIDs(ArrayList<Integer> exhibitIDs) {
        this.exhibitIDs = exhibitIDs;
    }

    /**
     * When hasOverlay and this are both true, writeToParcel reads latitude and longitude from both
     * overlay corners, so they must be set first.
     */
    public void setHasConstraints(boolean hasConstraints) {
        this.hasConstraints = hasConstraints;
    }

    /**
     * The flag and the maps list are set separately here; writeToParcel, hasOverlay(int) and
     * prepareTilesDatabase(Context, int) read maps whenever this is true.
     */
    public void setHasMultiple(boolean hasMultiple) {
        this.hasMultiple = hasMultiple;
    }

    public void setHasOverlay(boolean hasOverlay) {
        this.hasOverlay = hasOverlay;
    }

    public void setHasStaticLocations(boolean hasStaticLocations) {
        this.hasStaticLocations = hasStaticLocations;
    }

    public void setHideGoogleMapLabels(boolean hideGoogleMapLabels) {
        this.hideGoogleMapLabels = hideGoogleMapLabels;
    }

    public void setLocations(List<GeographicMapLocation> locations) {
        this.locations = locations;
    }

    public void setLocationsKeyInJSON(String locationsKeyInJSON) {
        this.locationsKeyInJSON = locationsKeyInJSON;
    }

    public void setMakeDirectional(boolean makeDirectional) {
        this.makeDirectional = makeDirectional;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setMapImage(String mapImage) {
        this.mapImage = mapImage;
    }

    public void setMapKind(String mapKind) {
        this.mapKind = mapKind;
    }

    public void setMaps(List<LocationsMapModuleConfig> maps) {
        this.maps = maps;
    }

    public void setMaxZoomOutLevel(int maxZoomOutLevel) {
        this.maxZoomOutLevel = maxZoomOutLevel;
    }

    public void setOverlayNorthEast(LatLng overlayNorthEast) {
        this.overlayNorthEast = overlayNorthEast;
    }

    public void setOverlaySouthWest(LatLng overlaySouthWest) {
        this.overlaySouthWest = overlaySouthWest;
    }

    public void setOverlayTiles(String overlayTiles) {
        this.overlayTiles = overlayTiles;
    }

    public void setReplaceMapContent(boolean replaceMapContent) {
        this.replaceMapContent = replaceMapContent;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setShouldHideUserDot(boolean shouldHideUserDot) {
        this.shouldHideUserDot = shouldHideUserDot;
    }

    public void setShowCallout(boolean showCallout) {
        this.showCallout = showCallout;
    }

    public void setShowLocationsInSingleLayer(boolean showLocationsInSingleLayer) {
        this.showLocationsInSingleLayer = showLocationsInSingleLayer;
    }

    public void setShowMapPins(boolean showMapPins) {
        this.showMapPins = showMapPins;
    }

    public void setShowUserLocationAsDefaultCenter(boolean showUserLocationAsDefaultCenter) {
        this.showUserLocationAsDefaultCenter = showUserLocationAsDefaultCenter;
    }

    public void setWebServiceEndpoint(String webServiceEndpoint) {
        this.webServiceEndpoint = webServiceEndpoint;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void setZoomLevelTablet(int zoomLevelTablet) {
        this.zoomLevelTablet = zoomLevelTablet;
    }

    public boolean isCanFilterLocationsByCategory() {
        return canFilterLocationsByCategory;
    }

    public String getCategoriesKeyInJSON() {
        return categoriesKeyInJSON;
    }

    public Integer getDetailType() {
        return detailType;
    }

    public boolean isHasConstraints() {
        return hasConstraints;
    }

    public boolean isHasMultiple() {
        return hasMultiple;
    }

    public boolean isHasOverlay() {
        return hasOverlay;
    }

    public boolean isHasStaticLocations() {
        return hasStaticLocations;
    }

    public boolean isHideGoogleMapLabels() {
        return hideGoogleMapLabels;
    }

    public String getLocationsKeyInJSON() {
        return locationsKeyInJSON;
    }

    public boolean isMakeDirectional() {
        return makeDirectional;
    }

    public int getMapId() {
        return mapId;
    }

    public String getMapImage() {
        return mapImage;
    }

    public String getMapKind() {
        return mapKind;
    }

    public int getMaxZoomOutLevel() {
        return maxZoomOutLevel;
    }

    public String getOverlayTiles() {
        return overlayTiles;
    }

    public LatLng getOverlayNorthEast() {
        return overlayNorthEast;
    }

    public LatLng getOverlaySouthWest() {
        return overlaySouthWest;
    }

    public boolean isReplaceMapContent() {
        return replaceMapContent;
    }

    public boolean isShowCallout() {
        return showCallout;
    }

    public boolean isShowLocationsInSingleLayer() {
        return showLocationsInSingleLayer;
    }

    public boolean isShowMapPins() {
        return showMapPins;
    }

    public boolean isShowUserLocationAsDefaultCenter() {
        return showUserLocationAsDefaultCenter;
    }

    public boolean isShouldHideUserDot() {
        return shouldHideUserDot;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public int getZoomLevelTablet() {
        return zoomLevelTablet;
    }

    /**
     * Builds every field from the config map; keys that are absent get defaults, for example
     * DetailType becomes LOCATION_DETAIL_GEO, CategoriesKeyInJSON becomes "Activities" and
     * WebServiceEndpoint becomes "maps".
     */
    public LocationsMapModuleConfig(Map<String, Object> config) {
        super(config);

        this.canFilterLocationsByCategory = Helpers.getBoolean(config.get("CanFilterLocationsByCategory"), false);
        this.categoriesKeyInJSON = Helpers.getString(config.get("CategoriesKeyInJSON"), "Activities");
        this.detailType = Helpers.parseInt(config.get("DetailType"), LOCATION_DETAIL_GEO);

        // ExhibitIDs must be a list of strings; each one is parsed with Integer.valueOf, so ["12",
        // "40"] becomes [12, 40] and a non-numeric entry throws NumberFormatException.
        ArrayList<String> exhibitIDStrings = config.containsKey("ExhibitIDs") ?
                (ArrayList<String>) config.get("ExhibitIDs") :
                new ArrayList<String>();

        this.exhibitIDs = new ArrayList<Integer>();
        for (int index = 0; index < exhibitIDStrings.size(); index++) {
            this.exhibitIDs.add(Integer.valueOf(exhibitIDStrings.get(index)));
        }

        // Only the presence of the key counts, not its contents.
        this.hasMultiple = config.containsKey("Maps");

        this.maps = new ArrayList<LocationsMapModuleConfig>();
        if (this.hasMultiple) {
            // Each child entry goes through this same constructor, so nested maps get the same
            // defaults and may hold their own "Maps".
            List<Map<String, Object>> mapsConfig = (List<Map<String, Object>>) config.get("Maps");
            for (Map<String, Object> mapConf : mapsConfig) {
                this.maps.add(new LocationsMapModuleConfig(mapConf));
            }
        }

        this.hasOverlay = config.containsKey("OverlayTiles");
        if (this.hasOverlay) {
            // For example, OverlayTiles "harbor" gives overlayTiles "harbor.mbtiles".
            this.overlayTiles = config.get("OverlayTiles") + ".mbtiles";
            Map<String, Object> constraints = (Map<String, Object>) config.get("Constraints");
            // hasConstraints is decided only inside the overlay branch; without OverlayTiles it
            // keeps its default of false.
            this.hasConstraints = constraints != null;
            if (this.hasConstraints) {
                // Constraints needs all four corner keys, NorthEast and SouthWest latitude and
                // longitude, to build the two LatLng bounds.
                double latitude = Helpers.parseDouble(constraints.get("NorthEastLatitude"));
                double longitude = Helpers.parseDouble(constraints.get("NorthEastLongitude"));
                this.overlayNorthEast = new LatLng(latitude, longitude);
                latitude = Helpers.parseDouble(constraints.get("SouthWestLatitude"));
                longitude = Helpers.parseDouble(constraints.get("SouthWestLongitude"));
                this.overlaySouthWest = new LatLng(latitude, longitude);
            }
        }
        this.hideGoogleMapLabels = Helpers.getBoolean(config.get("HideGoogleMapLabels"), false);
        // Reads "Locations" from the inherited config field while "ID" is checked on the argument;
        // a config with an ID never gets static locations.
        this.hasStaticLocations = !config.containsKey("ID") && this.config.containsKey("Locations");
        this.locations = new ArrayList<GeographicMapLocation>();

        if (this.hasStaticLocations) {
            List<Map<String, Object>> mapsConfig = (List<Map<String, Object>>) config.get("Locations");
            for (Map<String, Object> mapConf : mapsConfig) {
                // Entries without CenterPointLat are dropped silently, so locations can end up
                // shorter than the configured list.
                if (mapConf.containsKey("CenterPointLat")) {
                    double lat = Helpers.parseDouble(mapConf.get("CenterPointLat"));
                    double lng = Helpers.parseDouble(mapConf.get("CenterPointLong"));
                    GeographicMapLocation gmp = new GeographicMapLocation();
                    gmp.setName((String) mapConf.get("Name"));
                    gmp.setPosition(new Position(lat, lng));
                    gmp.setAddress(Helpers.getString(mapConf.get("Address")));
                    gmp.setCity(Helpers.getString(mapConf.get("City")));
                    gmp.setState(Helpers.getString(mapConf.get("State")));
                    gmp.setZipCode(Helpers.getString(mapConf.get("Zipcode")));
                    this.locations.add(gmp);
                }
            }
        }
        this.locationsKeyInJSON = Helpers.getString(config.get("LocationsKeyInJSON"), "Locations");
        this.makeDirectional = Helpers.getBoolean(config.get("MakeDirectional"), false);
        this.mapId = Helpers.parseInt(config.get("MapId"));
        this.mapImage = Helpers.getString(config.get("MapImage"));
        this.mapKind = Helpers.getString(config.get("MapKind"));
        // Without a MaxZoomOutLevel key the limit defaults to 14.
        this.maxZoomOutLevel = Helpers.parseInt(config.get("MaxZoomOutLevel"), 14);
        // ReplaceMapContent, ShowCalloutAccessory and ShowMapPins default to true when absent; the
        // other flags here default to false.
        this.replaceMapContent = Helpers.getBoolean(config.get("ReplaceMapContent"), true);
        this.rotationAngle = Helpers.parseFloat(config.get("RotationAngle"));
        this.shouldHideUserDot = Helpers.getBoolean(config.get("ShouldHideUserDot"));
        this.showCallout = Helpers.getBoolean(config.get("ShowCalloutAccessory"), true);
        this.showLocationsInSingleLayer = Helpers.getBoolean(config.get("ShowLocationsInSingleLayer"), false);
        this.showMapPins = Helpers.getBoolean(config.get("ShowMapPins"), true);
        this.showUserLocationAsDefaultCenter = Helpers.getBoolean(config.get("UserLocationAsDefaultCenter"), false);
        this.webServiceEndpoint = Helpers.getString(config.get("WebServiceEndpoint"), "maps");
        this.zoomLevel = Helpers.parseInt(config.get("ZoomLevel"), 14);
        // The tablet zoom falls back to the phone zoom, not to 14: ZoomLevel 16 with no
        // ZoomLevelTablet gives 16 for both, and neither key gives 14 for both.
        this.zoomLevelTablet = Helpers.parseInt(config.get("ZoomLevelTablet"), this.zoomLevel);
    }

    /**
     * Used by CREATOR; reads fields in exactly the order writeToParcel writes them, so a field
     * added to one side must be added at the same spot on the other.
     */
    LocationsMapModuleConfig(Parcel in) {
        super(in);

        // Booleans travel as ints, with 1 meaning true and any other value false.
        this.canFilterLocationsByCategory = in.readInt() == 1;
        this.categoriesKeyInJSON = in.readString();
        this.detailType = in.readInt();

        this.exhibitIDs = new ArrayList<Integer>();
        in.readList(this.exhibitIDs, Integer.class.getClassLoader());

        this.hasMultiple = in.readInt() == 1;
        this.maps = new ArrayList<LocationsMapModuleConfig>();
        if (this.hasMultiple) {
            // Children are read with this class's own CREATOR, which restores nested maps
            // recursively.
            in.readTypedList(this.maps, CREATOR);
        }

        this.hasOverlay = in.readInt() == 1;
        if (this.hasOverlay) {
            // The overlay name and the corner block exist in the parcel only when their flags were
            // written as 1, matching the conditional writes.
            this.overlayTiles = in.readString();
            this.hasConstraints = in.readInt() == 1;

            if (this.hasConstraints) {
                double latitude = in.readDouble();
                double longitude = in.readDouble();
                this.overlayNorthEast = new LatLng(latitude, longitude);
                latitude = in.readDouble();
                longitude = in.readDouble();
                this.overlaySouthWest = new LatLng(latitude, longitude);
            }
        }

        this.hideGoogleMapLabels = in.readInt() == 1;
        this.hasStaticLocations = in.readInt() == 1;

        this.locations = new ArrayList<GeographicMapLocation>();
        if (this.hasStaticLocations) {
            // Static locations are present in the parcel only when the flag was 1; otherwise the
            // list stays empty.
            in.readTypedList(this.locations, GeographicMapLocation.CREATOR);
        }

        this.locationsKeyInJSON = in.readString();
        this.makeDirectional = in.readInt() == 1;
        this.mapId = in.readInt();
        this.mapImage = in.readString();
        this.mapKind = in.readString();
        this.maxZoomOutLevel = in.readInt();
        this.replaceMapContent = in.readInt() == 1;
        this.rotationAngle = in.readFloat();
        this.shouldHideUserDot = in.readInt() == 1;
        this.showCallout = in.readInt() == 1;
        this.showLocationsInSingleLayer = in.readInt() == 1;

        this.showMapPins = in.readInt() == 1;
        this.showUserLocationAsDefaultCenter = in.readInt() == 1;

        this.webServiceEndpoint = in.readString();

        this.zoomLevel = in.readInt();
        this.zoomLevelTablet = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The superclass data goes first so that the Parcel constructor's super(in) reads it
        // before this class's fields.
        super.writeToParcel(out, flags);
        out.writeInt(this.canFilterLocationsByCategory ? 1 : 0);
        out.writeString(this.categoriesKeyInJSON);
        // Unboxes detailType into an int, which the reader stores back as an Integer.
        out.writeInt(this.detailType);

        out.writeList(this.exhibitIDs);

        out.writeInt(this.hasMultiple ? 1 : 0);
        if (this.hasMultiple) {
            // Children are written only under the hasMultiple flag, so the reader skips the list
            // when the flag is 0.
            out.writeTypedList(this.maps);
        }

        out.writeInt(this.hasOverlay ? 1 : 0);
        if (this.hasOverlay) {
            out.writeString(this.overlayTiles);
            out.writeInt(this.hasConstraints ? 1 : 0);

            // Writes four doubles in the order NE latitude, NE longitude, SW latitude, SW
            // longitude, the order the reader uses to rebuild the two LatLng values.
            if (this.hasConstraints) {
                out.writeDouble(this.overlayNorthEast.latitude);
                out.writeDouble(this.overlayNorthEast.longitude);
                out.writeDouble(this.overlaySouthWest.latitude);
                out.writeDouble(this.overlaySouthWest.longitude);
            }
        }

        out.writeInt(this.hideGoogleMapLabels ? 1 : 0);
        out.writeInt(this.hasStaticLocations ? 1 : 0);

        if (this.hasStaticLocations) {
            // Locations are written only with the flag, so a list filled through setLocations
            // while hasStaticLocations is false does not survive parceling.
            out.writeTypedList(this.locations);
        }

        out.writeString(this.locationsKeyInJSON);
        out.writeInt(this.makeDirectional ? 1 : 0);
        out.writeInt(this.mapId);
        out.writeString(this.mapImage);
        out.writeString(this.mapKind);
        out.writeInt(this.maxZoomOutLevel);
        out.writeInt(this.replaceMapContent ? 1 : 0);
        out.writeFloat(this.rotationAngle);
        out.writeInt(this.shouldHideUserDot ? 1 : 0);
        out.writeInt(this.showCallout ? 1 : 0);
        out.writeInt(this.showLocationsInSingleLayer ? 1 : 0);

        out.writeInt(this.showMapPins ? 1 : 0);
        out.writeInt(this.showUserLocationAsDefaultCenter ? 1 : 0);

        out.writeString(this.webServiceEndpoint);

        out.writeInt(this.zoomLevel);
        out.writeInt(this.zoomLevelTablet);
    }

    /**
     * Android's hook for rebuilding instances from a Parcel; it is also passed to readTypedList
     * for the child maps.
     */
    public static Parcelable.Creator<LocationsMapModuleConfig> CREATOR
            = new Parcelable.Creator<LocationsMapModuleConfig>() {
        public LocationsMapModuleConfig createFromParcel(Parcel in) {
            return new LocationsMapModuleConfig(in);
        }

        public LocationsMapModuleConfig[] newArray(int size) {
            return new LocationsMapModuleConfig[size];
        }
    };

    public List<GeographicMapLocation> getLocations() {
        return locations;
    }

    /**
     * Same value as isCanFilterLocationsByCategory; the other short-named boolean accessors below
     * likewise mirror the is-prefixed getters.
     */
    public boolean canFilterLocationsByCategory() {
        return canFilterLocationsByCategory;
    }

    public boolean hasMultiple() {
        return hasMultiple;
    }

    /**
     * True for any non-empty list, including a single ID.
     */
    public boolean hasMultipleExhibitIds() {
        return this.exhibitIDs.size() > 0;
    }

    public boolean hasOverlay() {
        return hasOverlay;
    }

    public boolean hideGoogleMapLabels() {
        return hideGoogleMapLabels;
    }

    public boolean showCallout() {
        return showCallout;
    }

    public boolean showLocationsInSingleLayer() {
        return showLocationsInSingleLayer;
    }

    public boolean showMapPins() {
        return showMapPins;
    }

    public boolean showUserLocationAsDefaultCenter() {
        return showUserLocationAsDefaultCenter;
    }

    public boolean shouldHideUserDot() {
        return shouldHideUserDot;
    }

    public boolean makeDirectional() {
        return makeDirectional;
    }

    public boolean replaceMapContent() {
        return replaceMapContent;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public String getWebServiceEndpoint() {
        return webServiceEndpoint;
    }

    public List<LocationsMapModuleConfig> getMaps() {
        return maps;
    }

    public ArrayList<Integer> getExhibitIDs() {
        return exhibitIDs;
    }

    /**
     * With several maps, the overlay flag of the child at that index answers, and an index outside
     * maps throws; with a single map, the index is ignored and this config's own flag answers.
     */
    public boolean hasOverlay(int currentMap) {
        if (this.hasMultiple) {
            return this.maps.get(currentMap).hasOverlay();
        } else {
            return this.hasOverlay;
        }
    }

    @Override
    public boolean matchesTypeAndId(String kind, Integer id) {
        // When the kind matches and exhibit IDs are configured, membership of id alone decides, so
        // a matching ID in the superclass check no longer counts; otherwise the superclass
        // answers.
        if (this.getKind().equals(kind) && this.exhibitIDs.size() > 0) {
            return this.exhibitIDs.contains(id);
        }
        return super.matchesTypeAndId(kind, id);
    }

    @Override
    public boolean matchesPagePartId(Integer partId) {
        // Exhibit IDs decide when there are some. With none (an empty or null list) the
        // superclass check answers, as in matchesTypeAndId.
        if (this.exhibitIDs != null && this.exhibitIDs.size() > 0) {
            return this.exhibitIDs.contains(partId);
        }
        return super.matchesPagePartId(partId);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public boolean equals(Object obj) {
        // The cast below is reached only after super.equals has accepted obj.
        if (!super.equals(obj)) {
            return false;
        }

        LocationsMapModuleConfig target = (LocationsMapModuleConfig)obj;
        // Compares exhibit ID counts, the hasMultiple flag and, when multiple, child-map counts;
        // child maps are not compared by content.
        if (this.exhibitIDs.size() != target.getExhibitIDs().size()) {
            return false;
        }
        if (this.hasMultiple != target.hasMultiple()) {
            return false;
        }
        if (this.hasMultiple && this.maps.size() != target.getMaps().size()) {
            return false;
        }
        if (this.exhibitIDs.size() > 0) {
            // Checks that each of this config's IDs appears in the target's list; the target's IDs
            // are not checked back against this list.
            for (Integer id: this.exhibitIDs) {
                if (!target.getExhibitIDs().contains(id)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Linear scan over locations returning the first entry whose location ID equals id, or null
     * when none does, which includes the case where no static locations were loaded.
     */
    public GeographicMapLocation getLocation(Integer id) {
        for(GeographicMapLocation location: this.locations) {
            if (location.getLocationId().equals(id)) {
                return location;
            }
        }
        return null;
    }

    @Override
    public LocationsMapModuleConfig getMapConfig() {
        return this;
    }

    public Position getMapCenterPoint() {
        // Both Latitude and Longitude keys are required; with either one missing, the
        // application-wide center from AppConfig is used.
        if (config.containsKey("Latitude") && config.containsKey("Longitude")) {
            double latitude = Helpers.parseDouble(config.get("Latitude"));
            double longitude = Helpers.parseDouble(config.get("Longitude"));
            return new Position(latitude, longitude);
        }
        return AppConfig.getMapCenterPoint();
    }

    public int getZoomLevel(Context ctx) {
        // Picks the value by the isTablet boolean resource, so the result follows the device's
        // resource qualifiers.
        if (ctx.getResources().getBoolean(R.bool.isTablet)) {
            return this.zoomLevelTablet;
        } else {
            return this.zoomLevel;
        }
    }

    /**
     * Uses this config's own overlayTiles name, ignoring any child maps.
     */
    public File prepareTilesDatabase(Context context) {
        return this.prepareTilesDatabase(context, overlayTiles);
    }

    /**
     * With several maps, position indexes into maps and that child's tiles name is used; otherwise
     * position is ignored.
     */
    public File prepareTilesDatabase(Context context, int position) {
        String tilesFileName = this.hasMultiple ?
                this.maps.get(position).getOverlayTiles() :
                this.getOverlayTiles();
        return this.prepareTilesDatabase(context, tilesFileName);
    }

    /**
     * Looks first in the app's files directory, then tries FileUtil.copyToDataDirectory, then the
     * expansion file; a file already present is returned without copying again.
     */
    File prepareTilesDatabase(Context context, String tilesFileName) {
        File tiles = new File(context.getFilesDir().getPath() +
                "/" + tilesFileName);

        if (!tiles.exists()) {
            // The copy result replaces the File built above, so a null here means the copy failed
            // and starts the next step.
            tiles = FileUtil.copyToDataDirectory(context, tilesFileName);
        }
        // Not found in the assets either, so fall back to the expansion file
        if (tiles == null) {
            tiles = fetchFileFromExpansion(context, tilesFileName);
        }
        return tiles;
    }

    /**
     * Opens the main expansion zip at BuildConfig.MAIN_XAPK_VERSION_CODE with patch version 0,
     * streams the named entry and copies it into the app data directory.
     */
    private File fetchFileFromExpansion(Context context, String tilesFileName) {
        try {
            ZipResourceFile zip = APKExpansionSupport.getAPKExpansionZipFile(context.getApplicationContext(), BuildConfig.MAIN_XAPK_VERSION_CODE, 0);
            InputStream inputStream = zip.getInputStream(tilesFileName);
            return FileUtil.copyFromInputStreamToDataDirectory(context, tilesFileName, inputStream);
        } catch (IOException e) {
            // An IOException is logged and swallowed, so callers see only the null return below.
            Log.e("LocationsMapConf", "Fetching from expansion failed!");
            e.printStackTrace();
        }
       return null;
    }
}
