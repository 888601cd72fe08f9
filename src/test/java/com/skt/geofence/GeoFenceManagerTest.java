package com.skt.geofence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.skt.geofence.GeoFenceManager.GeoFenceException;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeoFenceManagerTest {
    /**
     * Circles are centered here, and moves to this point or within about 0.0001 degrees of it land
     * inside their 100 radius.
     */
    private static final LocationPoint CENTER = new LocationPoint(37.5665, 126.9780);

    private final List<String> heard = new ArrayList<>();
    private final GeoFenceListener listener = new GeoFenceListener() {
        public void onCheckIn(Fence fence) { event("in", fence); }
        public void onCheckOut(Fence fence) { event("out", fence); }
        public void onStaying(Fence fence) { event("staying", fence); }
        public void onServiceStatus(boolean isReady) { heard.add("status " + isReady); }
        public void onServiceConnected() { heard.add("connected"); }
    };
    private Application app;
    private String pkg;
    private GeoFenceServiceStandIn ownService;
    private GeoFenceManager manager;

    private void event(String what, Fence fence) {
        // Fence events must be delivered on the main looper's thread; a callback on any other
        // thread fails here.
        assertTrue(Looper.getMainLooper().isCurrentThread());
        heard.add(what + " " + fence.getId());
    }

    @Before
    public void setUp() throws Exception {
        ownService = DeviceHost.boot();
        app = ownService.getApplication();
        pkg = app.getPackageName();
        manager = GeoFenceManager.getInstance();
    }

    private void connect() throws GeoFenceException {
        manager.initialize(app, pkg, "key", listener);
        // Five simulated seconds are enough for the bind to finish. Calls made before then throw
        // code 10, as callsBeforeInitializeOrWhileUnboundThrow shows.
        DeviceHost.passTime(5);
    }

    private CircleFence circle(String tag) {
        return new CircleFence(CENTER, 100, tag);
    }

    private RectangleFence rectangle(String tag) {
        // This rectangle lies around 37.59–37.60 by 127.00–127.01, far from CENTER, so moves to
        // CENTER never touch it.
        return new RectangleFence(new LocationPoint(37.60, 127.00), new LocationPoint(37.59, 127.01), tag);
    }

    private static void assertThrows(int code, ThrowingRunnable call) {
        // Checks the error code carried by the GeoFenceException, not only the exception's type.
        assertEquals(code, Assert.assertThrows(GeoFenceException.class, call).getErrorCode());
    }

    @Test
    public void initializeConnectsAndRecordsThisAppsVersion() throws Exception {
        connect();
        // The connected report comes last, after the service status report.
        assertEquals("connected", heard.get(heard.size() - 1));
        assertTrue(heard.contains("status true"));
        // initialize records this library's release version in VersionDB under the app's package.
        assertEquals(GeoFenceManagerEx.MY_RELEASE_VERSION, new VersionDB(app).selectVersionByAppId(pkg));
    }

    @Test
    public void callsBeforeInitializeOrWhileUnboundThrow() throws Exception {
        // The code is 2 before any initialize and 10 after initialize but before the bind
        // completes. In that same window setUserAccuracy answers false instead of throwing.
        assertThrows(2, () -> manager.addFence(circle("a")));
        manager.initialize(app, pkg, "key", listener);
        assertThrows(10, () -> manager.addFence(circle("a")));
        assertFalse(manager.setUserAccuracy(pkg, GeoConstData.ACCURACY_LEVEL_HIGH));
        DeviceHost.passTime(5);
        assertEquals(1, manager.addFence(circle("a")));
    }

    @Test
    public void releaseUnbindsAndLaterCallsThrowReleased() throws Exception {
        connect();
        manager.release();
        // Exactly one service connection is unbound by release.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertThrows(GeoFenceManager.RESULT_ERR_MODULE_RELEASED, () -> manager.addFence(circle("a")));
        assertThrows(GeoFenceManager.RESULT_ERR_MODULE_RELEASED, () -> manager.getAllFences());
    }

    @Test
    public void addFencesReturnsTheServicesIds() throws Exception {
        connect();
        CircleFence circle = circle("c");
        // Ids come from the service in order starting at 1, and each id is also written back into
        // the fence object that was passed in.
        assertEquals(1, manager.addFence(circle));
        assertEquals(1, circle.getId());
        RectangleFence rectangle = rectangle("r");
        // Adding a fence for another app id draws from the same id counter, so this rectangle gets
        // 2.
        assertEquals(2, manager.addFence("com.example.other", rectangle));
        assertEquals(2, rectangle.getId());
        assertEquals(3, manager.addFence_with_managerId(pkg, rectangle("m"), "manager"));
        ArrayList<Fence> list = new ArrayList<>(List.of(circle("l1"), rectangle("l2")));
        assertEquals(2, manager.addFences(list));
        // Five fences exist, but id 2 belongs to com.example.other, so this app's list holds four:
        // ids 1, 3 and the two from addFences.
        assertEquals(4, manager.getAllFences().size());
    }

    @Test
    public void removeFencesByIdTagManagerIdAndAll() throws Exception {
        connect();
        int first = manager.addFence(circle("a"));
        int second = manager.addFence(pkg, rectangle("b"));
        manager.addFence(circle("tagged"));
        manager.addFence_with_managerId(pkg, circle("c"), "manager");
        manager.addFence(circle("d"));
        assertTrue(manager.removeFence(first));
        // A second removal of the same id answers false because the fence is already gone.
        assertFalse(manager.removeFence(first));
        assertTrue(manager.removeFence(pkg, second));
        assertTrue(manager.removeFence_with_tag1(pkg, "tagged"));
        assertTrue(manager.removeFence_with_ManagerId(pkg, "manager"));
        // Of the five fences, four were removed: by id, by app and id, by tag and by manager id.
        // That leaves d.
        assertEquals(1, manager.getAllFences().size());
        manager.removeAllFences();
        // An app with no fences gets null, not an empty list.
        assertNull(manager.getAllFences());
    }

    @Test
    public void readFencesByIdTagAndManagerId() throws Exception {
        connect();
        assertNull(manager.getAllFences());
        int rectangleId = manager.addFence(rectangle("shop"));
        int circleId = manager.addFence_with_managerId(pkg, circle("shop"), "manager");

        Fence fence = manager.getFence(circleId);
        assertEquals("shop", fence.getTag());
        assertEquals(100, ((CircleFence) fence).getRadius());
        // This string overload returns the fence's type code rather than the fence, and 0 for an
        // unknown id, as the check below shows.
        assertEquals(Fence.TYPE_RECTANGLE, manager.getFence(pkg, String.valueOf(rectangleId), null, null));
        assertNull(manager.getFence(99));
        assertEquals(0, manager.getFence(pkg, "99", null, null));

        ArrayList<Fence> all = manager.getAllFences();
        // The circle comes first even though the rectangle has the lower id.
        assertEquals(circleId, all.get(0).getId());
        assertEquals(rectangleId, all.get(1).getId());

        List<CircleFence> circles = new ArrayList<>();
        List<RectangleFence> rectangles = new ArrayList<>();
        // The typed lists are filled and the total is returned. Both fences carry tag shop, one of
        // each type, so the total is 2.
        assertEquals(2, manager.findFenceByTag(pkg, "shop", circles, rectangles));
        // The lists are cleared so that the next count and circles.get(0) refer only to the
        // manager-id search.
        circles.clear();
        rectangles.clear();
        assertEquals(1, manager.findFenceByManagerId(pkg, "manager", circles, rectangles));
        assertEquals(circleId, circles.get(0).getId());
    }

    @Test
    public void changedFencesRaiseOnlyTheirEvents() throws Exception {
        connect();
        int id = manager.addFence(circle("a"));
        assertTrue(manager.disableFence(pkg, id));
        DeviceHost.moveDevice(37.5665, 126.9780);
        // A disabled fence raises no check-in, even when the device moves to its center.
        assertFalse(heard.contains("in " + id));
        // The device moves out before the fence is re-enabled, so the next move to the center is a
        // fresh entry.
        DeviceHost.moveDevice(37.70, 127.10);

        assertTrue(manager.enableFence(pkg, id));
        // With the event type narrowed to check-out only, entering raises nothing and leaving
        // raises out.
        assertTrue(manager.changeEventType(id, Fence.EVENT_CHECK_OUT));
        assertTrue(manager.setStayTime(id, 30));
        DeviceHost.moveDevice(37.5665, 126.9780);
        DeviceHost.moveDevice(37.70, 127.10);
        assertFalse(heard.contains("in " + id));
        assertEquals("out " + id, heard.get(heard.size() - 1));
        assertEquals(30, manager.getFence(id).getStayTime());
        // An unknown id 99 makes each change call answer false instead of throwing.
        assertFalse(manager.disableFence(pkg, 99));
        assertFalse(manager.changeEventType(99, Fence.EVENT_CHECK_IN));
        assertFalse(manager.setStayTime(99, 1));
    }

    @Test
    public void movesRaiseCheckInStayingAndCheckOut() throws Exception {
        connect();
        int id = manager.addFence(new CircleFence(CENTER, 100,
                Fence.EVENT_CHECK_IN | Fence.EVENT_CHECK_OUT | Fence.EVENT_STAYING, 60, "a"));
        DeviceHost.moveDevice(37.5666, 126.9781);
        assertEquals("in " + id, heard.get(heard.size() - 1));
        assertTrue(manager.isCheckedIn(pkg, id));
        // Just after entry the fence counts as checked in but not yet staying.
        assertFalse(manager.isStayingInFence(id));
        // 61 simulated seconds exceed the 60-second stay time, so the next move that stays inside
        // reports staying.
        DeviceHost.passTime(61);
        DeviceHost.moveDevice(37.5665, 126.9780);
        assertEquals("staying " + id, heard.get(heard.size() - 1));
        assertTrue(manager.isStayingInFence(id));

        assertTrue(manager.isInPreciseArea(pkg, 37.5665, 126.9780));
        assertFalse(manager.isInPreciseArea(pkg, 37.70, 127.10));
        // The first element of the location info is the last reported latitude, returned as a
        // string.
        assertEquals("37.5665", manager.getGeoFenceLocationInfo(pkg)[0]);
        assertTrue(manager.getFenceList()[0].contains("fence " + id));

        // Leaving raises out and clears the checked-in state.
        DeviceHost.moveDevice(37.70, 127.10);
        assertEquals("out " + id, heard.get(heard.size() - 1));
        assertFalse(manager.isCheckedIn(pkg, id));
    }

    @Test
    public void optionsTakeKnownValues() throws Exception {
        connect();
        assertTrue(manager.setUserAccuracy(pkg, GeoConstData.ACCURACY_LEVEL_HIGH));
        // Values outside the accepted set answer false: accuracy 7 here and interval fix 2 below.
        assertFalse(manager.setUserAccuracy(pkg, 7));
        assertTrue(manager.setGoogleClient(pkg, 1));
        assertTrue(manager.setBasementFixUse(pkg, 0));
        assertFalse(manager.setIntervalFixUse(pkg, 2));
        assertTrue(manager.setHPSClientOption(pkg, GeoConstData.HPSCLIENT_USE));
        // The status is false while the app has no fences and turns true after the first one is
        // added.
        assertFalse(manager.getGeoFenceStatus(pkg));
        manager.addFence(circle("a"));
        assertTrue(manager.getGeoFenceStatus(pkg));
    }

    @Test
    public void gridHoldsTheAccessPointsSeenInIt() throws Exception {
        connect();
        ScanResult scan = new ScanResult();
        scan.BSSID = "00:11:22:33:44:55";
        // The shadow Wi-Fi manager reports one access point, so the next move records its BSSID in
        // the grid at the device's location.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(List.of(scan));
        int id = manager.addFence(circle("a"));
        DeviceHost.moveDevice(37.5665, 126.9780);

        String[] grid = manager.getGridId(id);
        // The first grid id of the fence lists exactly the one access point that was seen.
        assertArrayEquals(new String[] { "00:11:22:33:44:55" }, manager.getApListByGridId(grid[0]));
    }

    @Test
    public void debuggerHearsTheServicesLogAndAsksTheManager() throws Exception {
        List<String> logs = new ArrayList<>();
        Debugger debugger = new Debugger();
        debugger.setListener((level, tag, text) -> logs.add(level + " " + tag + " " + text));
        connect();
        int id = manager.addFence(circle("a"));
        manager.testPrint(Debugger.LOG_LEVEL_INFO);
        // passTime(0) runs pending main-looper work so the log sent by the service reaches the
        // Debugger listener.
        DeviceHost.passTime(0);
        // The log arrives with level 2, tag GFSLog, and text that begins with the package name and
        // the fence id.
        assertTrue(logs.get(logs.size() - 1).startsWith("2 GFSLog " + pkg + " fence " + id));

        // A Debugger created after connecting answers through the same manager. The grid exists
        // but holds no access points because no scan was set, and the fence is not checked in
        // because the device never moved.
        Debugger fresh = new Debugger();
        assertNotNull(fresh.getGridId(id));
        assertEquals(0, fresh.getApListByGridId(fresh.getGridId(id)[0]).length);
        assertEquals(1, fresh.getFenceList().length);
        assertTrue(fresh.isInPreciseArea(pkg, 37.5665, 126.9780));
        assertFalse(fresh.isCheckedIn(pkg, id));
    }

    @Test
    public void newerVersionTakesTheClientsOver() throws Exception {
        // A newer service package with version 2 is installed before connect, so the client first
        // binds to the host's own service.
        GeoFenceServiceStandIn newer = DeviceHost.installGeoFenceService("com.example.newer", 2);
        connect();
        new VersionDB(app).insertVersion("com.example.newer", 2);
        ((GeoFenceServiceInterface) ownService.onBind(null)).unbindAll(2);
        DeviceHost.passTime(5);

        // The second connected report comes from the rebind.
        assertEquals(2, Collections.frequency(heard, "connected"));
        manager.addFence(circle("a"));
        List<CircleFence> circles = new ArrayList<>();
        // A fence added after the takeover lives in the newer service's store.
        assertEquals(1, ((GeoFenceServiceInterface) newer.onBind(null)).getAllFences(pkg, circles, new ArrayList<>()));
        assertEquals(2, GeoFenceManagerEx.getInstance().getVersion());
    }

    @Test
    public void uninstalledAppsAreDroppedAndHandedToTheService() throws Exception {
        VersionDB versionDB = new VersionDB(app);
        // This app has a version row and a fence but is not installed. connect removes both, and a
        // row that reads as 0 means the row is gone.
        versionDB.insertVersion("com.example.gone", 5);
        GeoFenceServiceInterface service = (GeoFenceServiceInterface) ownService.onBind(null);
        service.addCircleFence("com.example.gone", circle("g"));
        connect();
        assertEquals(0, versionDB.selectVersionByAppId("com.example.gone"));
        assertEquals(0, service.getAllFences("com.example.gone", new ArrayList<>(), new ArrayList<>()));

        versionDB.insertVersion("com.example.other", 1);
        // Called directly, clearRemovedApp drops the listed app's version row as well.
        service.clearRemovedApp(List.of("com.example.other"));
        assertEquals(0, versionDB.selectVersionByAppId("com.example.other"));
    }

    @Test
    public void versionsAndMessages() throws Exception {
        // Before connect the Ex version is 0, and it becomes 1 once this app's own service is
        // bound.
        assertEquals("1", manager.getVersion());
        assertEquals(0, GeoFenceManagerEx.getInstance().getVersion());
        connect();
        assertEquals(1, GeoFenceManagerEx.getInstance().getVersion());
        assertEquals("1.0.140609", GeoFenceUtil.getVersion());
        assertEquals(GeoFenceUtil.RESULT_SUCCESS, GeoFenceUtil.isGeoFenceServiceAvailable());
        assertEquals("Module has been released.", Info.getErrorMsg(GeoFenceManager.RESULT_ERR_MODULE_RELEASED));
        // The success code has no message and answers null.
        assertNull(Info.getErrorMsg(GeoFenceManager.RESULT_SUCCESS));
    }
}
