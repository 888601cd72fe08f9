/*
 * Checks that GeoFenceServiceCallback calls made through the AIDL proxy are marshalled and reach
 * the stub with their arguments intact. Remote returns null from queryLocalInterface, so
 * asInterface wraps it in a Proxy instead of handing back the stub itself. Each call then goes
 * through a Parcel transaction, and the stub records it in calls in the order received.
 */
package com.skt.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.IInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeoFenceServiceCallbackTest {
    /** A Stub that another process would hold: queryLocalInterface answers null, so calls go through Proxy. */
    static class Remote extends GeoFenceServiceCallback.Stub {
        final List<String> calls = new ArrayList<>();

        @Override public IInterface queryLocalInterface(String descriptor) { return null; }
        public void onCheckIn(CircleFence c, RectangleFence r) { calls.add("in " + c.getTag() + " " + c.getRadius() + " " + r); }
        public void onCheckOut(CircleFence c, RectangleFence r) { calls.add("out"); }
        public void onStaying(CircleFence c, RectangleFence r) { calls.add("staying"); }
        public void onLog(int level, String msg) { calls.add("log " + level + " " + msg); }
        public void onUnbind(int oldVer, int newVer) { calls.add("unbind " + oldVer + " " + newVer); }
        public void onServiceStatus(boolean status) { calls.add("status " + status); }
        public void onPkgRemoved(String removedAppId) { calls.add("removed " + removedAppId); }
    }

    @Test
    public void callsThroughTheProxyReachTheStub() throws Exception {
        Remote remote = new Remote();
        GeoFenceServiceCallback proxy = GeoFenceServiceCallback.Stub.asInterface(remote);
        // A distinct object shows that the proxy path was taken rather than a direct call on the
        // stub.
        assertNotSame(remote, proxy);

        // The circle's tag and radius survive marshalling, and the null rectangle arrives as null.
        proxy.onCheckIn(new CircleFence(new LocationPoint(37.5, 127.0), 50, "home"), null);
        proxy.onLog(2, "GFSLog#text");
        proxy.onUnbind(1, 2);
        proxy.onServiceStatus(true);
        proxy.onPkgRemoved("com.example.gone");

        // The calls list matches the call order because each proxy call reaches the in-process
        // stub before it returns.
        assertEquals(List.of("in home 50 null", "log 2 GFSLog#text", "unbind 1 2", "status true", "removed com.example.gone"),
                remote.calls);
    }
}
