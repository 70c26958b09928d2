package com.baidu.appsearch.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadState;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.downloads.db.DownloadInfo2;
import com.baidu.appsearch.downloads.db.DownloadInfoDb;
import com.baidu.appsearch.downloads.db.DownloadStatisticsTracker;
import com.baidu.appsearch.location.AppActionSource;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.stubserver.Json;
import com.baidu.appsearch.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** A download's stored statistic record goes to the server when CHECKSENDSTATISTICDATA arrives. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRecordsUploadTest extends TestApp {

    @Test
    public void checkSendUploadsStoredDownloadRecords() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats("/", 2000000, 1000000, 1000000);
        final IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
        final SrvAppInfo info = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, new JSONObject(
                Json.write(server.catalogue.appJson(server.catalogue.findApp("com.example.notes"), server.getAddress()))));
        dm.downloadApp(info);
        assertTrue(waitFor(null, () -> dm.getSrvAppInfoDownloadState(info) == DownloadState.DOWNLOAD_FINISH));

        app.sendBroadcast(new Intent("com.baidu.appsearch.action.CHECKSENDSTATISTICDATA").setPackage(app.getPackageName()));
        assertTrue(waitFor(null, () -> uploadedRecords() == 1));
    }

    @Test
    public void finishedDownloadRecordKeepsTheKnownLocation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowStatFs.registerStats("/", 2000000, 1000000, 1000000);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.5);
        here.setLatitude(39.5);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        final AppActionSource source = AppActionSource.getInstance(app);
        assertTrue(waitFor(null, () -> source.getLocationInfo().getLatitude() == 39.5));

        final IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
        final SrvAppInfo info = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, new JSONObject(
                Json.write(server.catalogue.appJson(server.catalogue.findApp("com.example.notes"), server.getAddress()))));
        dm.downloadApp(info);
        assertTrue(waitFor(null, () -> dm.getSrvAppInfoDownloadState(info) == DownloadState.DOWNLOAD_FINISH));
        idle(5);

        DownloadInfo2 record = DownloadInfoDb.getInstance(app).queryAll().get(0);
        assertEquals(39.5, record.getLatitude(), 0.0);
        assertEquals(116.5, record.getLongtitude(), 0.0);
    }

    @Test
    public void resumedThenFailedDownloadRecordKeepsStateAndFailReason() throws Exception {
        final DownloadStatisticsTracker tracker = DownloadStatisticsTracker.getInstance(app);
        DownloadInfo2 record = new DownloadInfo2();
        record.setDownloadId(7L);
        record.setDownloadState("0");
        record.setDownloadUrlDomain(server.getAddress() + "/download/com.example.notes.apk");
        tracker.saveRecord(record);
        AppItem item = new AppItem();
        item.mDownloadId = 7;

        tracker.recordDownloadResume(item);
        assertTrue(waitFor(null, () -> !tracker.getRecord(7).getDownloadIp().isEmpty()));
        assertEquals("5", tracker.getRecord(7).getDownloadState());

        tracker.recordDownloadFailure(item, "network");
        assertEquals("network", tracker.getRecord(7).getFailedReason());
        assertEquals("", tracker.getRecord(7).getInstallCheckCode());
        DownloadInfoDb.getInstance(app).deleteById("7");
    }

    @Test
    public void failedUploadKeepsTheDownloadRecords() throws Exception {
        DownloadStatisticsTracker tracker = DownloadStatisticsTracker.getInstance(app);
        DownloadInfo2 record = new DownloadInfo2();
        record.setDownloadId(8L);
        record.setDownloadState("1");
        tracker.saveRecord(record);
        int port = server.getPort();
        server.stop();
        app.sendBroadcast(new Intent("com.baidu.appsearch.action.CHECKSENDSTATISTICDATA").setPackage(app.getPackageName()));
        idle(30);
        assertNotNull(tracker.getRecord(8));
        server = StubServer.start(port);
        DownloadInfoDb.getInstance(app).deleteById("8");
    }

    private int uploadedRecords() throws Exception {
        try (InputStream in = new URL(server.getAddress() + "/stubserver/statistics").openStream()) {
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return json.getJSONObject("result").getJSONObject("downloads").optInt("statistic/clientstatistic");
        }
    }
}
