/*
 * Keeps six in-memory JSON tables, keyed by one or two id fields. Set, get, getAll, update and
 * delete report to every registered callback in three steps: in progress, then a response for code
 * 200 or an error for any other code (404 for a missing key, 409 for a duplicate, 400 for a bad
 * page number), then finished. A call returns false and reports nothing when its JSON can't be
 * parsed or lacks a key field. Pages are 1-based with PAGE_SIZE records each. Sync calls report
 * synchronizing and then finished, and option setters keep only values inside their range.
 */
package com.skt.geofence.agent.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.skt.geofence.AppData;
import com.skt.geofence.GeoConstData;
import com.skt.geofence.GeoFenceHttpState;
import com.skt.geofence.GeoFenceSyncState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the GeoFence agent, the outside app that carries an app's web records to a web
 * server and reports the HTTP answers. It is not that agent: a small working replacement, the web
 * server's tables included, so that AgentManager runs on Robolectric (see the README). DeviceHost
 * creates it and makes resolveService and bindService reach it.
 */
public class GFAgentStandIn extends Service {
    /** Records on one page of a getAll answer. */
    static final int PAGE_SIZE = 10;
    /** The field that enableFence and enableAllFence set on a web fence. */
    static final String ACTIVATED = "ACTIVATED";

    private final Map<String, GFAgentCallback> callbacks = new LinkedHashMap<>();
    private final Table storeGroups = new Table(GeoConstData.GROUP_ID);
    private final Table storeGroupMaps = new Table(GeoConstData.GROUP_ID, GeoConstData.STORE_ID);
    private final Table stores = new Table(GeoConstData.STORE_ID);
    private final Table events = new Table(GeoConstData.EVENT_ID);
    private final Table eventStores = new Table(GeoConstData.EVENT_ID, GeoConstData.STORE_ID);
    private final Table fences = new Table(GeoConstData.FENCE_ID);
    private final Map<String, Integer> options = new HashMap<>();
    /** The app data that setAppData keeps. */
    AppData appData;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** One HTTP exchange, told to every registered app. */
    private void answer(int httpCode, String body) {
        for (GFAgentCallback callback : callbacks.values()) {
            try {
                callback.onHttpStatus(GeoFenceHttpState.HTTP_COM_ING);
                if (httpCode == 200) {
                    callback.onHttpResponse(httpCode, body);
                } else {
                    callback.onHttpError(httpCode, body);
                }
                callback.onHttpStatus(GeoFenceHttpState.HTTP_COM_FINISH);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void synchronize() throws RemoteException {
        for (GFAgentCallback callback : callbacks.values()) {
            GeoFenceSyncState state = new GeoFenceSyncState();
            state.type = GeoFenceSyncState.synchronizing;
            callback.onSynchronizeStatusChanged(state, false);
            state.type = GeoFenceSyncState.syncFinished;
            callback.onSynchronizeStatusChanged(state, true);
        }
    }

    private boolean option(String name, int value, int lowest, int highest) {
        if (value < lowest || value > highest) {
            return false;
        }
        options.put(name, value);
        return true;
    }

    /** Answers with the record, or 404 when there is none under the key. */
    private void answer(JSONObject record, String key) {
        if (record == null) {
            answer(404, "not found: " + key);
        } else {
            answer(200, record.toString());
        }
    }

    private boolean activate(JSONObject fence, boolean isEnable) {
        try {
            fence.put(ACTIVATED, isEnable);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /** One table of the web server: JSON records keyed by the values of its key fields. */
    private class Table {
        final String[] keyNames;
        final Map<String, JSONObject> rows = new LinkedHashMap<>();

        Table(String... keyNames) {
            this.keyNames = keyNames;
        }

        /** The record's key, or null when its JSON can't be read or lacks a key field. */
        private String key(JSONObject record) {
            StringBuilder key = new StringBuilder();
            for (String name : keyNames) {
                if (record == null || !record.has(name)) {
                    return null;
                }
                key.append(key.length() > 0 ? "/" : "").append(record.opt(name));
            }
            return key.toString();
        }

        private JSONObject parse(String json) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                return null;
            }
        }

        boolean set(String json) {
            JSONObject record = parse(json);
            String key = key(record);
            if (key == null) {
                return false;
            }
            if (rows.containsKey(key)) {
                answer(409, "already exists: " + key);
            } else {
                rows.put(key, record);
                answer(200, record.toString());
            }
            return true;
        }

        boolean get(String id) {
            answer(rows.get(id), id);
            return true;
        }

        boolean getAll(String pageNo) {
            int page;
            try {
                page = Integer.parseInt(pageNo);
            } catch (NumberFormatException e) {
                answer(400, "bad page number: " + pageNo);
                return true;
            }
            JSONArray records = new JSONArray();
            int index = 0;
            for (JSONObject record : rows.values()) {
                if (index++ / PAGE_SIZE == page - 1) {
                    records.put(record);
                }
            }
            answer(200, records.toString());
            return true;
        }

        boolean update(String json) {
            JSONObject fields = parse(json);
            String key = key(fields);
            if (key == null) {
                return false;
            }
            JSONObject record = rows.get(key);
            if (record != null) {
                try {
                    for (Iterator<String> names = fields.keys(); names.hasNext();) {
                        String name = names.next();
                        record.put(name, fields.get(name));
                    }
                } catch (JSONException e) {
                    return false;
                }
            }
            answer(record, key);
            return true;
        }

        boolean delete(String json) {
            String key = key(parse(json));
            if (key == null) {
                return false;
            }
            answer(rows.remove(key), key);
            return true;
        }
    }

    private final GFAgentInterface.Stub binder = new GFAgentInterface.Stub() {
        @Override
        public void registerCallback(String packageName, GFAgentCallback callback) throws RemoteException {
            callbacks.put(packageName, callback);
            callback.onServiceConnected();
        }

        @Override
        public void unregisterCallback(String packageName) {
            callbacks.remove(packageName);
        }

        @Override
        public boolean setWStoreGroupMap(String objectJson) {
            return storeGroupMaps.set(objectJson);
        }

        @Override
        public boolean updateWStoreGroupMap(String objectJson) {
            return storeGroupMaps.update(objectJson);
        }

        @Override
        public boolean deleteWStoreGroupMap(String objectJson) {
            return storeGroupMaps.delete(objectJson);
        }

        @Override
        public boolean getWStoreGroupAll(String pageNo) {
            return storeGroups.getAll(pageNo);
        }

        @Override
        public boolean setWStoreGroup(String objectJson) {
            return storeGroups.set(objectJson);
        }

        @Override
        public boolean getWStoreGroup(String groupId) {
            return storeGroups.get(groupId);
        }

        @Override
        public boolean updateWStoreGroup(String objectJson) {
            return storeGroups.update(objectJson);
        }

        @Override
        public boolean deleteWStoreGroup(String objectJson) {
            return storeGroups.delete(objectJson);
        }

        @Override
        public boolean getWStoreAll(String pageNo) {
            return stores.getAll(pageNo);
        }

        @Override
        public boolean setWStore(String objectJson) {
            return stores.set(objectJson);
        }

        @Override
        public boolean getWStore(String storeId) {
            return stores.get(storeId);
        }

        @Override
        public boolean updateWStore(String objectJson) {
            return stores.update(objectJson);
        }

        @Override
        public boolean deleteWStore(String objectJson) {
            return stores.delete(objectJson);
        }

        @Override
        public boolean getWEventAll(String pageNo) {
            return events.getAll(pageNo);
        }

        @Override
        public boolean setWEvent(String objectJson) {
            return events.set(objectJson);
        }

        @Override
        public boolean getWEvent(String eventId) {
            return events.get(eventId);
        }

        @Override
        public boolean updateWEvent(String objectJson) {
            return events.update(objectJson);
        }

        @Override
        public boolean deleteWEvent(String objectJson) {
            return events.delete(objectJson);
        }

        @Override
        public boolean setWEventStore(String objectJson) {
            return eventStores.set(objectJson);
        }

        @Override
        public boolean updateWEventStore(String objectJson) {
            return eventStores.update(objectJson);
        }

        @Override
        public boolean deleteWEventStore(String objectJson) {
            return eventStores.delete(objectJson);
        }

        @Override
        public boolean getWFenceAll(String pageNo) {
            return fences.getAll(pageNo);
        }

        @Override
        public boolean getWFence(String fenceId) {
            return fences.get(fenceId);
        }

        @Override
        public boolean setWFence(String objectJson) {
            return fences.set(objectJson);
        }

        @Override
        public boolean updateWFence(String objectJson) {
            return fences.update(objectJson);
        }

        @Override
        public boolean deleteWFence(String objectJson) {
            return fences.delete(objectJson);
        }

        @Override
        public boolean enableFence(String apiKey, String fenceId, boolean isEnable) {
            JSONObject fence = fences.rows.get(fenceId);
            if (fence == null || !activate(fence, isEnable)) {
                return false;
            }
            answer(200, fence.toString());
            return true;
        }

        @Override
        public boolean enableAllFence(String apiKey, boolean isEnable) {
            JSONArray all = new JSONArray();
            for (JSONObject fence : fences.rows.values()) {
                if (!activate(fence, isEnable)) {
                    return false;
                }
                all.put(fence);
            }
            answer(200, all.toString());
            return true;
        }

        @Override
        public void syncWDB(AppData data) throws RemoteException {
            synchronize();
        }

        @Override
        public void appWSync(AppData data) throws RemoteException {
            synchronize();
        }

        @Override
        public void setAppData(AppData data) {
            appData = data;
        }

        @Override
        public boolean setUserAccuracy(String objectJson, int accuracy) {
            return option("accuracy", accuracy, GeoConstData.ACCURACY_LEVEL_LOW, GeoConstData.ACCURACY_LEVEL_HIGH);
        }

        @Override
        public boolean setGoogleClient(String objectJson, int use) {
            return option("googleClient", use, 0, 1);
        }

        @Override
        public boolean setBasementFixUse(String objectJson, int use) {
            return option("basementFix", use, 0, 1);
        }

        @Override
        public boolean setIntervalFixUse(String objectJson, int use) {
            return option("intervalFix", use, 0, 1);
        }
    };
}
