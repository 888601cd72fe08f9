/*
 * Walks through the library end to end inside a Robolectric test. It boots a host with DeviceHost
 * and starts the GeoFenceManager singleton with a listener that prints fence events. It then adds
 * a circle fence and a rectangle fence and moves the device through them. After that it installs
 * the agent, stores two records through AgentManager, and reads back one store that exists and one
 * that does not. Each manager is used only after its initialize call plus a passTime that lets the
 * binding finish, and both managers are released at the end.
 */
package com.skt.geofence.example;

import android.app.Application;

import com.skt.geofence.CircleFence;
import com.skt.geofence.DeviceHost;
import com.skt.geofence.Fence;
import com.skt.geofence.GeoFenceListener;
import com.skt.geofence.GeoFenceManager;
import com.skt.geofence.GeoFenceSyncState;
import com.skt.geofence.LocationPoint;
import com.skt.geofence.RectangleFence;
import com.skt.geofence.agent.service.AgentManager;
import com.skt.geofence.agent.service.GeoFenceAgentListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's example: an app watches two fences while the device moves, then keeps two stores
 * through the agent. DeviceHost does the host's part. Run it with `mvn -q test -Dtest=GeoFenceExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoFenceExample {
    @Test
    public void run() throws Exception {
        // The application comes from the booted host, so the manager binds to the service that
        // DeviceHost set up.
        Application app = DeviceHost.boot().getApplication();

        GeoFenceManager manager = GeoFenceManager.getInstance();
        manager.initialize(app, app.getPackageName(), "example-key", new GeoFenceListener() {
            public void onCheckIn(Fence fence) { System.out.println("check-in:  " + fence.getTag()); }
            public void onCheckOut(Fence fence) { System.out.println("check-out: " + fence.getTag()); }
            public void onStaying(Fence fence) { System.out.println("staying:   " + fence.getTag()); }
            public void onServiceStatus(boolean isReady) { System.out.println("service ready: " + isReady); }
            public void onServiceConnected() { System.out.println("GeoFence service connected"); }
        });
        // Five simulated seconds let the service binding complete. GeoFenceManagerTest shows that
        // addFence throws error code 10 if it is called before this.
        DeviceHost.passTime(5);

        // The first move lands about 0.0001 degrees from this center in both axes, which puts it
        // well inside the 100 radius.
        CircleFence office = new CircleFence(new LocationPoint(37.5665, 126.9780), 100, "office");
        RectangleFence park = new RectangleFence(new LocationPoint(37.5700, 126.9700), new LocationPoint(37.5680, 126.9760), "park");
        System.out.println("added fences " + manager.addFence(office) + " and " + manager.addFence(park));

        // The moves go into the circle first, then to 37.5690/126.9730, which lies inside the
        // rectangle's 37.5680–37.5700 by 126.9700–126.9760 span, and finally away from both, so
        // the listener prints as each fence is entered and left.
        DeviceHost.moveDevice(37.5666, 126.9781);
        DeviceHost.moveDevice(37.5690, 126.9730);
        DeviceHost.moveDevice(37.5800, 126.9900);
        for (Fence fence : manager.getAllFences()) {
            System.out.println("fence " + fence.getId() + ": " + fence.getTag() + ", type " + fence.getType());
        }

        DeviceHost.installAgent();
        AgentManager agent = AgentManager.getInstance();
        agent.initialize(app, new GeoFenceAgentListener() {
            public void onServiceConnected() { System.out.println("agent connected"); }
            public void onSynchronizeStatusChanged(GeoFenceSyncState state, boolean value) { System.out.println("sync " + state.type); }
            public void onResponseReceived(int code, String response) { System.out.println("HTTP " + code + ": " + response); }
            public void onError(int code, String message) { System.out.println("HTTP error " + code + ": " + message); }
            public void onHttpStatusChanged(int status) { }
        });
        // One simulated second lets the agent connection complete before any request is sent.
        DeviceHost.passTime(1);
        agent.setWStore("{\"STORE_ID\": 1, \"NAME\": \"City Hall\"}");
        agent.setWStore("{\"STORE_ID\": 2, \"NAME\": \"Seoul Station\"}");
        // Store 2 was just set, so it answers 200 with its JSON through onResponseReceived. Store
        // 99 never was, so as AgentManagerTest shows it arrives through onError with 404.
        agent.getWStore("2");
        agent.getWStore("99");

        // Both managers are released in reverse order of setup, which unbinds their services.
        agent.release();
        manager.release();
    }
}
