package com.skt.geofence;

/**
 * listener for checking in/out to/from fence.
 */
public interface GeoFenceListener {
    /**
     * check-in to fence.
     * 
     * @param fence
     *            the fence
     */
    void onCheckIn(Fence fence);
    
    /**
     * check-out from fence.
     * 
     * @param fence
     *            the fence
     */
    void onCheckOut(Fence fence);

    /**
     * staying at fence.
     * 
     * @param fence
     *            the fence instance.
     */
    void onStaying(Fence fence);

    /**
     * These two callbacks report service state rather than a fence transition. isReady false means
     * the service is not ready.
     */
    void onServiceStatus(boolean isReady);
    void onServiceConnected();
}
