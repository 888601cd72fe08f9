/*
 * Listens on the main looper for GPS and network fixes and checks each fix against every enabled
 * fence of every app: entering sends check-in and starts the stay clock, leaving sends check-out,
 * and staying inside for the fence's stay time in seconds after entry sends staying. An event is
 * sent only when the fence's event mask includes it and the app has a callback. Each fix also
 * files the current wifi scan's BSSIDs under the fix's grid cell. The binder keeps callbacks,
 * options and fences per package, with fence ids from one counter shared by all packages. Fences
 * are stored and handed out as copies made through their parcel code.
 */
package com.skt.geofence;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Stand-in for the GeoFence service, the outside app that keeps each app's fences and tells the app
 * when the device's location enters, leaves or stays in one. It is not that service: a small
 * working replacement so that this library runs on Robolectric (see the README). DeviceHost creates
 * it and makes bindService reach it; the device's moves come from LocationManager.
 */
public class GeoFenceServiceStandIn extends Service implements LocationListener {
    /** The edge of an HPS grid cell, in degrees of latitude and of longitude. */
    static final double GRID_CELL_DEGREES = 0.001;
    private static final String LOG_TAG = "GFSLog";

    /** The version of the app that carries this service, as getVersion reports it. */
    int version = GeoFenceManagerEx.MY_RELEASE_VERSION;

    private final Map<String, App> apps = new LinkedHashMap<>();
    private final Map<String, Set<String>> apsByGrid = new HashMap<>();
    private int nextId = 1;
    private String debugAppId;
    private Location lastFix;

    /** One app's callback, options and fences. */
    private static class App {
        GeoFenceServiceCallback callback;
        String key;
        final Map<String, Integer> options = new HashMap<>();
        final Map<Integer, Entry> fences = new LinkedHashMap<>();
    }

    /** A kept fence with its manager id, and where the device stands against it. */
    private static class Entry {
        Fence fence;
        String managerId;
        boolean enabled = true;
        boolean inside;
        boolean stayed;
        long since;
    }

    @Override
    public void onCreate() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onLocationChanged(Location fix) {
        lastFix = fix;
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        Set<String> aps = apsByGrid.computeIfAbsent(gridId(fix.getLatitude(), fix.getLongitude()), id -> new TreeSet<>());
        List<ScanResult> scans = wifi.getScanResults();
        for (int i = 0; scans != null && i < scans.size(); i++) {
            aps.add(scans.get(i).BSSID);
        }
        for (App app : apps.values()) {
            for (Entry entry : app.fences.values()) {
                if (entry.enabled) {
                    track(app, entry, fix);
                }
            }
        }
    }

    /** Moves one enabled fence's state to the new fix and tells its app what happened. */
    private void track(App app, Entry entry, Location fix) {
        Fence fence = entry.fence;
        boolean inside = contains(fence, fix.getLatitude(), fix.getLongitude());
        if (inside && !entry.inside) {
            entry.since = fix.getTime();
            entry.stayed = false;
            tell(app, Fence.EVENT_CHECK_IN, fence);
        } else if (!inside && entry.inside) {
            tell(app, Fence.EVENT_CHECK_OUT, fence);
        }
        entry.inside = inside;
        if (inside && !entry.stayed && fix.getTime() - entry.since >= fence.mStayTime * 1000L) {
            entry.stayed = true;
            tell(app, Fence.EVENT_STAYING, fence);
        }
    }

    private static void tell(App app, int event, Fence fence) {
        if (app.callback == null || (fence.mEvent & event) == 0) {
            return;
        }
        Fence copy = copy(fence);
        CircleFence circle = copy instanceof CircleFence ? (CircleFence) copy : null;
        RectangleFence rectangle = copy instanceof RectangleFence ? (RectangleFence) copy : null;
        try {
            if (event == Fence.EVENT_CHECK_IN) {
                app.callback.onCheckIn(circle, rectangle);
            } else if (event == Fence.EVENT_CHECK_OUT) {
                app.callback.onCheckOut(circle, rectangle);
            } else {
                app.callback.onStaying(circle, rectangle);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    static boolean contains(Fence fence, double latitude, double longitude) {
        if (fence instanceof CircleFence) {
            CircleFence circle = (CircleFence) fence;
            float[] meters = new float[1];
            Location.distanceBetween(circle.mCenter.getLatitude(), circle.mCenter.getLongitude(), latitude, longitude, meters);
            return meters[0] <= circle.mRadius;
        }
        RectangleFence rectangle = (RectangleFence) fence;
        return between(latitude, rectangle.mLeftTop.getLatitude(), rectangle.mRightBottom.getLatitude())
                && between(longitude, rectangle.mLeftTop.getLongitude(), rectangle.mRightBottom.getLongitude());
    }

    private static boolean between(double value, double a, double b) {
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }

    static String gridId(double latitude, double longitude) {
        return (long) Math.floor(latitude / GRID_CELL_DEGREES) + "_" + (long) Math.floor(longitude / GRID_CELL_DEGREES);
    }

    /** A copy made as the binder would make it, through the fence's own parcel code. */
    private static Parcel parcel(Fence fence) {
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    private static Fence copy(Fence fence) {
        Parcel parcel = parcel(fence);
        Fence copy = fence instanceof CircleFence ? new CircleFence(parcel) : new RectangleFence(parcel);
        parcel.recycle();
        return copy;
    }

    private App app(String packageName) {
        return apps.computeIfAbsent(packageName, name -> new App());
    }

    private Entry entry(String packageName, int id) {
        App app = apps.get(packageName);
        return app == null ? null : app.fences.get(id);
    }

    /** Finds a fence by id in any app, as the HPS calls name no app. */
    private Entry entry(int id) {
        for (App app : apps.values()) {
            if (app.fences.containsKey(id)) {
                return app.fences.get(id);
            }
        }
        return null;
    }

    private int add(String packageName, Fence fence, String managerId) {
        fence.mId = nextId++;
        fence.mAppId = packageName;
        Entry entry = new Entry();
        entry.fence = copy(fence);
        entry.managerId = managerId;
        app(packageName).fences.put(fence.mId, entry);
        return fence.mId;
    }

    private boolean remove(String packageName, Predicate<Entry> which) {
        App app = apps.get(packageName);
        return app != null && app.fences.values().removeIf(which);
    }

    /** Puts copies of the app's matching fences in the two lists and returns how many. */
    private int collect(String packageName, Predicate<Entry> which, List<CircleFence> circles, List<RectangleFence> rectangles) {
        App app = apps.get(packageName);
        if (app == null) {
            return 0;
        }
        for (Entry entry : app.fences.values()) {
            if (which.test(entry)) {
                Fence copy = copy(entry.fence);
                if (copy instanceof CircleFence) {
                    circles.add((CircleFence) copy);
                } else {
                    rectangles.add((RectangleFence) copy);
                }
            }
        }
        return circles.size() + rectangles.size();
    }

    private boolean option(String packageName, String name, int value, int lowest, int highest) {
        if (value < lowest || value > highest) {
            return false;
        }
        app(packageName).options.put(name, value);
        return true;
    }

    private String[] fenceList() {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, App> app : apps.entrySet()) {
            for (Entry entry : app.getValue().fences.values()) {
                lines.add(String.format("%s fence %d tag %s type %d event %d enabled %b in %b", app.getKey(),
                        entry.fence.mId, entry.fence.mTag, entry.fence.mType, entry.fence.mEvent, entry.enabled, entry.inside));
            }
        }
        return lines.toArray(new String[0]);
    }

    private void log(int level, String text) throws RemoteException {
        App app = apps.get(debugAppId);
        if (app != null && app.callback != null) {
            app.callback.onLog(level, LOG_TAG + "#" + text);
        }
    }

    private final GeoFenceServiceInterface.Stub binder = new GeoFenceServiceInterface.Stub() {
        @Override
        public void registerCallback(String packageName, String key, GeoFenceServiceCallback callback) throws RemoteException {
            App app = app(packageName);
            app.callback = callback;
            app.key = key;
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            callback.onServiceStatus(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        }

        @Override
        public void unregisterCallback(String packageName) {
            App app = apps.get(packageName);
            if (app != null) {
                app.callback = null;
            }
        }

        @Override
        public void setDebugAppId(String packageName) {
            debugAppId = packageName;
        }

        @Override
        public void clearRemovedApp(List<String> removedPackages) throws RemoteException {
            for (String removed : removedPackages) {
                apps.remove(removed);
                for (App app : new ArrayList<>(apps.values())) {
                    if (app.callback != null) {
                        app.callback.onPkgRemoved(removed);
                    }
                }
            }
        }

        @Override
        public int addCircleFence(String packageName, CircleFence fence) {
            return add(packageName, fence, null);
        }

        @Override
        public int addRectagleFence(String packageName, RectangleFence fence) {
            return add(packageName, fence, null);
        }

        @Override
        public int addCircleFence_with_managerId(String packageName, CircleFence fence, String managerId) {
            return add(packageName, fence, managerId);
        }

        @Override
        public int addRectagleFence_with_managerId(String packageName, RectangleFence fence, String managerId) {
            return add(packageName, fence, managerId);
        }

        @Override
        public boolean removeFence(String packageName, int id) {
            return remove(packageName, entry -> entry.fence.mId == id);
        }

        @Override
        public boolean removeFence_with_tag1(String packageName, String tag1) {
            return remove(packageName, entry -> tag1.equals(entry.fence.mTag));
        }

        @Override
        public boolean removeFence_with_ManagerId(String packageName, String managerId) {
            return remove(packageName, entry -> managerId.equals(entry.managerId));
        }

        @Override
        public void removeAllFences(String packageName) {
            remove(packageName, entry -> true);
        }

        @Override
        public int getFence(String packageName, int id, CircleFence circle, RectangleFence rectangle) {
            Entry entry = entry(packageName, id);
            if (entry == null) {
                return 0;
            }
            Parcel parcel = parcel(entry.fence);
            if (entry.fence instanceof CircleFence) {
                circle.readFromParcel(parcel);
            } else {
                rectangle.readFromParcel(parcel);
            }
            parcel.recycle();
            return entry.fence.mType;
        }

        @Override
        public int getAllFences(String packageName, List<CircleFence> circles, List<RectangleFence> rectangles) {
            return collect(packageName, entry -> true, circles, rectangles);
        }

        @Override
        public int findFenceByTag(String packageName, String tag1, List<CircleFence> circles, List<RectangleFence> rectangles) {
            return collect(packageName, entry -> tag1.equals(entry.fence.mTag), circles, rectangles);
        }

        @Override
        public int findFenceByManagerId(String packageName, String managerId, List<CircleFence> circles, List<RectangleFence> rectangles) {
            return collect(packageName, entry -> managerId.equals(entry.managerId), circles, rectangles);
        }

        @Override
        public boolean enableFence(String packageName, int id, boolean enable) {
            Entry entry = entry(packageName, id);
            if (entry != null) {
                entry.enabled = enable;
            }
            return entry != null;
        }

        @Override
        public boolean changeEventType(String packageName, int id, int eventType) {
            Entry entry = entry(packageName, id);
            if (entry != null) {
                entry.fence.mEvent = eventType;
            }
            return entry != null;
        }

        @Override
        public boolean setStayTime(String packageName, int id, int seconds) {
            Entry entry = entry(packageName, id);
            if (entry != null) {
                entry.fence.mStayTime = seconds;
            }
            return entry != null;
        }

        @Override
        public boolean isStayingInFence(String packageName, int id) {
            Entry entry = entry(packageName, id);
            return entry != null && entry.inside && entry.stayed;
        }

        @Override
        public String[] getFenceList() {
            return fenceList();
        }

        @Override
        public boolean isCheckedIn(String packageName, int id) {
            Entry entry = entry(packageName, id);
            return entry != null && entry.inside;
        }

        @Override
        public boolean isInPreciseArea(String packageName, double latitude, double longitude) {
            App app = apps.get(packageName);
            if (app != null) {
                for (Entry entry : app.fences.values()) {
                    if (entry.enabled && contains(entry.fence, latitude, longitude)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean setUserAccuracy(String packageName, int accuracy) {
            return option(packageName, "accuracy", accuracy, GeoConstData.ACCURACY_LEVEL_LOW, GeoConstData.ACCURACY_LEVEL_HIGH);
        }

        @Override
        public boolean setBasementFixUse(String packageName, int use) {
            return option(packageName, "basementFix", use, 0, 1);
        }

        @Override
        public boolean setIntervalFixUse(String packageName, int use) {
            return option(packageName, "intervalFix", use, 0, 1);
        }

        @Override
        public boolean setGoogleClient(String packageName, int use) {
            return option(packageName, "googleClient", use, 0, 1);
        }

        @Override
        public boolean useHPSClient(String packageName, int use) {
            return option(packageName, "hpsClient", use, GeoConstData.HPSCLIENT_UNUSE, GeoConstData.HPSCLIENT_USE);
        }

        @Override
        public boolean getGeoFenceStatus(String packageName) {
            App app = apps.get(packageName);
            if (app == null || app.callback == null) {
                return false;
            }
            for (Entry entry : app.fences.values()) {
                if (entry.enabled) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String[] getGeoFenceLocationInfo(String packageName) {
            if (lastFix == null) {
                return null;
            }
            return new String[] { String.valueOf(lastFix.getLatitude()), String.valueOf(lastFix.getLongitude()),
                    String.valueOf((int) lastFix.getAccuracy()), String.valueOf(lastFix.getTime()) };
        }

        @Override
        public String[] getGridId(int fenceId) {
            Entry entry = entry(fenceId);
            if (entry == null) {
                return null;
            }
            LocationPoint center;
            if (entry.fence instanceof CircleFence) {
                center = ((CircleFence) entry.fence).mCenter;
            } else {
                RectangleFence rectangle = (RectangleFence) entry.fence;
                center = new LocationPoint((rectangle.mLeftTop.getLatitude() + rectangle.mRightBottom.getLatitude()) / 2,
                        (rectangle.mLeftTop.getLongitude() + rectangle.mRightBottom.getLongitude()) / 2);
            }
            return new String[] { gridId(center.getLatitude(), center.getLongitude()) };
        }

        @Override
        public String[] getApListByGridId(String gridId) {
            Set<String> aps = apsByGrid.get(gridId);
            return aps == null ? new String[0] : aps.toArray(new String[0]);
        }

        @Override
        public void testPrint(int level) throws RemoteException {
            for (String line : fenceList()) {
                log(level, line);
            }
        }

        @Override
        public String getVersion() {
            return String.valueOf(version);
        }

        @Override
        public boolean unbindAll(int newVersion) throws RemoteException {
            for (App app : new ArrayList<>(apps.values())) {
                if (app.callback != null) {
                    app.callback.onUnbind(version, newVersion);
                }
            }
            return true;
        }
    };
}
