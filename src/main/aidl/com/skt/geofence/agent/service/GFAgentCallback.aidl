package com.skt.geofence.agent.service;

import com.skt.geofence.GeoFenceSyncState;

/**
 * How the GeoFence agent answers an app: AgentManager hands each call on to GeoFenceAgentListener.
 */
interface GFAgentCallback {
    void onSynchronizeStatusChanged(in GeoFenceSyncState state, boolean isSyncComplete);
    void onHttpResponse(int httpCode, String body);
    void onHttpError(int httpErrorCode, String message);
    void onHttpStatus(int status);
    void onServiceConnected();
}
