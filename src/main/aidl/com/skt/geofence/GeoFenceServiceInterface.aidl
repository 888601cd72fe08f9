package com.skt.geofence;

import com.skt.geofence.CircleFence;
import com.skt.geofence.RectangleFence;
import com.skt.geofence.GeoFenceServiceCallback;

/**
 * The GeoFence service's binder interface, as GeoFenceManagerEx calls it. Fence calls take the
 * calling app's package; the add calls fill in the fence's generated id and return it.
 */
interface GeoFenceServiceInterface {
    void registerCallback(String packageName, String key, GeoFenceServiceCallback callback);
    void unregisterCallback(String packageName);
    void setDebugAppId(String packageName);
    void clearRemovedApp(in List<String> removedPackages);

    int addCircleFence(String packageName, inout CircleFence fence);
    int addRectagleFence(String packageName, inout RectangleFence fence);
    int addCircleFence_with_managerId(String packageName, inout CircleFence fence, String managerId);
    int addRectagleFence_with_managerId(String packageName, inout RectangleFence fence, String managerId);

    boolean removeFence(String packageName, int id);
    boolean removeFence_with_tag1(String packageName, String tag1);
    boolean removeFence_with_ManagerId(String packageName, String managerId);
    void removeAllFences(String packageName);

    /** Returns the fence's type (1 circle, 2 rectangle) and fills that argument; 0 when none. */
    int getFence(String packageName, int id, out CircleFence circle, out RectangleFence rectangle);
    /** These three return the number of fences put in the two lists. */
    int getAllFences(String packageName, out List<CircleFence> circles, out List<RectangleFence> rectangles);
    int findFenceByTag(String packageName, String tag1, out List<CircleFence> circles, out List<RectangleFence> rectangles);
    int findFenceByManagerId(String packageName, String managerId, out List<CircleFence> circles, out List<RectangleFence> rectangles);

    boolean enableFence(String packageName, int id, boolean enable);
    boolean changeEventType(String packageName, int id, int eventType);
    boolean setStayTime(String packageName, int id, int seconds);
    boolean isStayingInFence(String packageName, int id);
    String[] getFenceList();
    boolean isCheckedIn(String packageName, int id);
    boolean isInPreciseArea(String packageName, double latitude, double longitude);

    boolean setUserAccuracy(String packageName, int accuracy);
    boolean setBasementFixUse(String packageName, int use);
    boolean setIntervalFixUse(String packageName, int use);
    boolean getGeoFenceStatus(String packageName);
    String[] getGeoFenceLocationInfo(String packageName);
    boolean setGoogleClient(String packageName, int use);
    boolean useHPSClient(String packageName, int use);
    String[] getGridId(int fenceId);
    String[] getApListByGridId(String gridId);

    void testPrint(int level);
    String getVersion();
    /** Asks the service to call onUnbind on every client, for a client of the given version. */
    boolean unbindAll(int version);
}
