package com.skt.geofence.agent.service;

import com.skt.geofence.AppData;
import com.skt.geofence.agent.service.GFAgentCallback;

/**
 * The GeoFence agent's binder interface, as AgentManager calls it. Each W call sends one request
 * to the web server; the answer comes through GFAgentCallback.
 */
interface GFAgentInterface {
    void registerCallback(String packageName, GFAgentCallback callback);
    void unregisterCallback(String packageName);

    boolean setWStoreGroupMap(String objectJson);
    boolean updateWStoreGroupMap(String objectJson);
    boolean deleteWStoreGroupMap(String objectJson);
    boolean getWStoreGroupAll(String pageNo);
    boolean setWStoreGroup(String objectJson);
    boolean getWStoreGroup(String groupId);
    boolean updateWStoreGroup(String objectJson);
    boolean deleteWStoreGroup(String objectJson);

    boolean getWStoreAll(String pageNo);
    boolean setWStore(String objectJson);
    boolean getWStore(String storeId);
    boolean updateWStore(String objectJson);
    boolean deleteWStore(String objectJson);

    boolean getWEventAll(String pageNo);
    boolean setWEvent(String objectJson);
    boolean getWEvent(String eventId);
    boolean updateWEvent(String objectJson);
    boolean deleteWEvent(String objectJson);
    boolean setWEventStore(String objectJson);
    boolean updateWEventStore(String objectJson);
    boolean deleteWEventStore(String objectJson);

    boolean getWFenceAll(String pageNo);
    boolean getWFence(String fenceId);
    boolean setWFence(String objectJson);
    boolean updateWFence(String objectJson);
    boolean deleteWFence(String objectJson);
    boolean enableFence(String apiKey, String fenceId, boolean isEnable);
    boolean enableAllFence(String apiKey, boolean isEnable);

    void syncWDB(in AppData data);
    void appWSync(in AppData data);
    void setAppData(in AppData data);

    boolean setUserAccuracy(String objectJson, int accuracy);
    boolean setGoogleClient(String objectJson, int use);
    boolean setBasementFixUse(String objectJson, int use);
    boolean setIntervalFixUse(String objectJson, int use);
}
