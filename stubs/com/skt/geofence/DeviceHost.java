package com.skt.geofence;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.skt.geofence.agent.service.AgentManager;
import com.skt.geofence.agent.service.GFAgentInterface;
import com.skt.geofence.agent.service.GFAgentStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Stand-in for the host's part, what Android does on a device: it starts the app's process, installs
 * the apps that carry the GeoFence service and the agent, makes bindService and resolveService reach
 * the stand-ins in stubs/, moves the device and lets time pass. The example and the tests use it.
 */
public final class DeviceHost {
    /** The package of the app that carries the GeoFence agent. */
    public static final String AGENT_PACKAGE = "com.skt.geofence.agent";

    private DeviceHost() {
    }

    /**
     * Starts the app's process afresh on a device whose shared storage holds no version DB, with the
     * GeoFence service of this app's own version installed in the app, and returns that service;
     * its getApplication() is the app.
     */
    public static GeoFenceServiceStandIn boot() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        // VERSION_DB_NAME is fixed when GeoFenceManagerEx loads, while Robolectric gives each test
        // its own storage folder: keep the device's external storage where that name points.
        File storage = new File(GeoFenceManagerEx.VERSION_DB_PATH);
        delete(new File(storage, "Android"));
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // The managers are process-wide singletons; a new process starts without them.
        clear(GeoFenceManager.class, "instance");
        clear(GeoFenceManagerEx.class, "sExManager");
        clear(AgentManager.class, "sManager");
        return installGeoFenceService(app.getPackageName(), GeoFenceManagerEx.MY_RELEASE_VERSION);
    }

    /** Installs an app carrying the GeoFence service at the given version and returns the service. */
    public static GeoFenceServiceStandIn installGeoFenceService(String packageName, int version) {
        Application app = RuntimeEnvironment.getApplication();
        GeoFenceServiceStandIn service = Robolectric.buildService(GeoFenceServiceStandIn.class).create().get();
        service.version = version;
        Intent intent = new Intent(GeoFenceServiceInterface.class.getName()).setPackage(packageName);
        ComponentName component = new ComponentName(packageName, GeoFenceServiceStandIn.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
        if (!packageName.equals(app.getPackageName())) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        return service;
    }

    /** Installs the GeoFence agent so that its action resolves and binds, and returns it. */
    public static GFAgentStandIn installAgent() {
        Application app = RuntimeEnvironment.getApplication();
        GFAgentStandIn agent = Robolectric.buildService(GFAgentStandIn.class).create().get();
        ComponentName component = new ComponentName(AGENT_PACKAGE, GFAgentStandIn.class.getName());
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addServiceIfNotPresent(component);
        packageManager.addIntentFilterForService(component, new IntentFilter(GFAgentInterface.class.getName()));
        Intent intent = new Intent(GFAgentInterface.class.getName()).setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, agent.onBind(intent));
        return agent;
    }

    /** Moves the device: a GPS fix at the device's current time, handed to LocationManager. */
    public static void moveDevice(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(SystemClock.uptimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(fix);
        passTime(0);
    }

    /** Lets the given seconds pass on the main thread, running what falls due. */
    public static void passTime(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void clear(Class<?> owner, String field) throws ReflectiveOperationException {
        Field singleton = owner.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
