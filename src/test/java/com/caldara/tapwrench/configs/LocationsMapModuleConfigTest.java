package com.caldara.tapwrench.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;

import com.caldara.tapwrench.util.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LocationsMapModuleConfigTest {

    private static final String CAMPUS = "{'Kind':'LOCATIONS','Title':'Campus','PagePartID':61,"
            + "'OverlayTiles':'Campus','Constraints':{'NorthEastLatitude':33.5,'NorthEastLongitude':-111.9,"
            + "'SouthWestLatitude':'33.4','SouthWestLongitude':-112.0},'ZoomLevel':16,'Latitude':33.45,'Longitude':-111.95,"
            + "'Maps':[{'Kind':'LOCATIONS','ID':7,'MapId':2,'ZoomLevelTablet':12,'OverlayTiles':'Campus','Maps':[]}],"
            + "'Locations':[{'Name':'Chapel','CenterPointLat':33.45,'CenterPointLong':-111.95,'City':'Tempe'},{'Name':'Nowhere'}]}";

    @SuppressWarnings("unchecked")
    private static LocationsMapModuleConfig module(String json) throws Exception {
        return (LocationsMapModuleConfig) AppConfig.createModuleConfig((Map<String, Object>) AppConfig.toJava(new JSONObject(json)));
    }

    @Test
    public void builtWithNestedMapsOverlayLocationsAndDefaults() throws Exception {
        LocationsMapModuleConfig config = module(CAMPUS);
        assertTrue(config.hasMultiple() && config.getMaps().get(0).hasMultiple());
        LocationsMapModuleConfig nested = config.getMaps().get(0);
        assertEquals(2, nested.getMapId());
        assertEquals(14, nested.getZoomLevel());
        assertEquals(12, nested.getZoomLevelTablet());
        assertTrue(config.hasOverlay(0) && !nested.isHasConstraints());
        assertTrue(config.hasOverlay() && config.isHasConstraints());
        assertEquals("Campus.mbtiles", config.getOverlayTiles());
        assertEquals(33.4, config.getOverlaySouthWest().latitude, 0);
        assertEquals(-111.9, config.getOverlayNorthEast().longitude, 0);
        assertEquals(1, config.getLocations().size());
        assertEquals("Chapel", config.getLocations().get(0).getName());
        assertTrue(nested.getLocations().isEmpty());
        assertEquals(16, config.getZoomLevelTablet());
        assertEquals("Activities", config.getCategoriesKeyInJSON());
        assertEquals("Locations", config.getLocationsKeyInJSON());
        assertEquals("maps", config.getWebServiceEndpoint());
        assertEquals(14, config.getMaxZoomOutLevel());
        assertTrue(config.showMapPins() && config.showCallout() && config.replaceMapContent());
        assertFalse(config.makeDirectional() || config.hideGoogleMapLabels() || config.shouldHideUserDot());
        assertEquals(LocationsMapModuleConfig.LOCATION_DETAIL_GEO, config.getDetailType());
    }

    @Test
    public void parcelRoundTripKeepsEveryField() throws Exception {
        LocationsMapModuleConfig config = module(CAMPUS);
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LocationsMapModuleConfig copy = LocationsMapModuleConfig.CREATOR.createFromParcel(parcel);

        assertEquals(config, copy);
        assertEquals("Campus", copy.getTitle());
        assertEquals(2, copy.getMaps().get(0).getMapId());
        assertEquals(12, copy.getMaps().get(0).getZoomLevelTablet());
        assertEquals("Campus.mbtiles", copy.getOverlayTiles());
        assertEquals(33.4, copy.getOverlaySouthWest().latitude, 0);
        assertEquals("Chapel", copy.getLocations().get(0).getName());
        assertEquals(-111.95, copy.getLocations().get(0).getPosition().getLongitude(), 0);
        assertEquals(16, copy.getZoomLevel());
        assertEquals(33.45, copy.getMapCenterPoint().getLatitude(), 0);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    @Test
    public void matchesByExhibitIdsWhenThereAreSomeElseByKindIdAndPagePart() throws Exception {
        LocationsMapModuleConfig exhibits = module("{'Kind':'DIRECTORYMAP','ID':3,'PagePartID':40,'ExhibitIDs':['12','15']}");
        assertTrue(exhibits.matchesTypeAndId("DIRECTORYMAP", 15));
        assertFalse(exhibits.matchesTypeAndId("DIRECTORYMAP", 3));
        assertTrue(exhibits.matchesPagePartId(12));
        assertFalse(exhibits.matchesPagePartId(40));

        LocationsMapModuleConfig plain = module("{'Kind':'LOCATIONS','ID':3,'PagePartID':40}");
        assertTrue(plain.matchesTypeAndId("LOCATIONS", 3));
        assertFalse(plain.matchesTypeAndId("DIRECTORYMAP", 3));
        assertTrue(plain.matchesPagePartId(40));
        assertFalse(plain.matchesPagePartId(41));
        assertNotEquals(plain, exhibits);
    }

    @Test
    public void zoomFollowsTabletAndCentreFallsBackToAppConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocationsMapModuleConfig config = module("{'Kind':'LOCATIONS','ID':3,'ZoomLevel':15,'ZoomLevelTablet':17}");
        assertEquals(15, config.getZoomLevel(context));
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertEquals(17, config.getZoomLevel(RuntimeEnvironment.getApplication()));

        assertEquals(AppConfig.getMapCenterPoint().getLatitude(), config.getMapCenterPoint().getLatitude(), 0);
        assertEquals(33.4942, config.getMapCenterPoint().getLatitude(), 0);
        assertEquals(-111.95, module(CAMPUS).getMapCenterPoint().getLongitude(), 0);
    }

    @Test
    public void tilesComeFromFilesFolderThenAssetsThenExpansionFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocationsMapModuleConfig config = module(CAMPUS);
        assertNull(config.prepareTilesDatabase(context));

        File obb =  new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName()
                + "/main.7." + context.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("Campus.mbtiles"));
            zip.write("tiles from the expansion file".getBytes());
        }
        File tiles = config.prepareTilesDatabase(context);
        assertEquals(new File(context.getFilesDir(), "Campus.mbtiles"), tiles);
        assertEquals("tiles from the expansion file", new String(Files.readAllBytes(tiles.toPath())));

        obb.delete();
        Files.write(tiles.toPath(), "kept".getBytes());
        assertEquals("kept", new String(Files.readAllBytes(config.prepareTilesDatabase(context, 0).toPath())));

        File asset = config.prepareTilesDatabase(context, "AppConfig.json");
        assertTrue(new String(Files.readAllBytes(asset.toPath())).contains("\"SiteID\": 4412"));
    }
}
