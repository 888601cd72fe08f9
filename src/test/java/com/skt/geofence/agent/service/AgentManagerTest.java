/*
 * Tests AgentManager against the GFAgentStandIn that DeviceHost installs. setUp boots the host,
 * installs the agent, initializes the singleton with a listener that records every report in
 * heard, and passes one simulated second so it connects. A request returns true once it is sent,
 * and its outcome then arrives as an HTTP status of ING, the response or error code, and a status
 * of FINISH; answer() reads the middle entry. The tests cover stores, store groups and maps,
 * events, web fences, sync, options, bad requests, and the unconnected and released states.
 */
package com.skt.geofence.agent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.skt.geofence.AppData;
import com.skt.geofence.DeviceHost;
import com.skt.geofence.GeoConstData;
import com.skt.geofence.GeoFenceHttpState;
import com.skt.geofence.GeoFenceSyncState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentManagerTest {
    private final List<String> heard = new ArrayList<>();
    private Application app;
    private GFAgentStandIn standIn;
    private AgentManager agent;

    @Before
    public void setUp() throws Exception {
        app = DeviceHost.boot().getApplication();
        standIn = DeviceHost.installAgent();
        agent = AgentManager.getInstance();
        agent.initialize(app, new GeoFenceAgentListener() {
            public void onServiceConnected() { heard.add("connected"); }
            public void onSynchronizeStatusChanged(GeoFenceSyncState state, boolean value) { heard.add("sync " + state.type + " " + value); }
            // Responses are recorded as code plus body, while errors record only their code.
            public void onResponseReceived(int id, String response) { heard.add(id + " " + response); }
            public void onError(int id, String message) { heard.add(String.valueOf(id)); }
            public void onHttpStatusChanged(int status) { heard.add("http " + status); }
        });
        DeviceHost.passTime(1);
    }

    /** The answer of the last exchange: its response or error, between the two status changes. */
    private String answer() {
        // Each exchange appends three entries, so answer() is only valid right after the request
        // whose answer is wanted.
        assertEquals("http " + GeoFenceHttpState.HTTP_COM_FINISH, heard.get(heard.size() - 1));
        assertEquals("http " + GeoFenceHttpState.HTTP_COM_ING, heard.get(heard.size() - 3));
        return heard.get(heard.size() - 2);
    }

    @Test
    public void initializeBindsAndReleaseUnbinds() throws Exception {
        assertEquals(List.of("connected"), heard);
        agent.release();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // After release, setWStore still answers true, but nothing more is heard, so no reply
        // reaches the listener.
        assertTrue(agent.setWStore("{\"STORE_ID\": 1}"));
        assertEquals(List.of("connected"), heard);
    }

    @Test
    public void callsBeforeTheAgentConnectsAnswerFalse() throws Exception {
        DeviceHost.boot();
        AgentManager early = AgentManager.getInstance();
        // Without any passTime the agent has not connected, so the request answers false. syncWDB
        // must also tolerate the null listener.
        early.initialize(app, null);
        assertFalse(early.setWStore("{\"STORE_ID\": 1}"));
        early.syncWDB(new AppData());
    }

    @Test
    public void storeGroupsAndTheirMaps() {
        assertTrue(agent.setWStoreGroup("{\"GROUP_ID\": 7, \"GROUP_NAME\": \"north\"}"));
        assertTrue(agent.getWStoreGroup("7"));
        // The answer is the stored record as compact JSON, with the spaces of the request removed.
        assertEquals("200 {\"GROUP_ID\":7,\"GROUP_NAME\":\"north\"}", answer());
        assertTrue(agent.updateWStoreGroup("{\"GROUP_ID\": 7, \"GROUP_NAME\": \"south\"}"));
        // The argument is read as a number; badRequestsAnswerWithTheirErrors shows that first
        // answers 400.
        assertTrue(agent.getWStoreGroupAll("1"));
        assertEquals("200 [{\"GROUP_ID\":7,\"GROUP_NAME\":\"south\"}]", answer());
        assertTrue(agent.setWStoreGroupMap("{\"GROUP_ID\": 7, \"STORE_ID\": 1}"));
        assertTrue(agent.updateWStoreGroupMap("{\"GROUP_ID\": 7, \"STORE_ID\": 1, \"META_INFO\": \"x\"}"));
        // The update answers with the map record as changed, including the added META_INFO.
        assertEquals("200 {\"GROUP_ID\":7,\"STORE_ID\":1,\"META_INFO\":\"x\"}", answer());
        assertTrue(agent.deleteWStoreGroupMap("{\"GROUP_ID\": 7, \"STORE_ID\": 1}"));
        assertTrue(agent.deleteWStoreGroup("{\"GROUP_ID\": 7}"));
        assertTrue(agent.getWStoreGroup("7"));
        // After the group is deleted, reading it answers 404 through onError.
        assertEquals("404", answer());
    }

    @Test
    public void stores() {
        assertTrue(agent.setWStore("{\"STORE_ID\": 1, \"NAME\": \"a\"}"));
        assertTrue(agent.setWStore("{\"STORE_ID\": 2, \"NAME\": \"b\"}"));
        assertTrue(agent.getWStore("2"));
        assertEquals("200 {\"STORE_ID\":2,\"NAME\":\"b\"}", answer());
        assertTrue(agent.updateWStore("{\"STORE_ID\": 2, \"NAME\": \"c\"}"));
        assertTrue(agent.deleteWStore("{\"STORE_ID\": 1}"));
        assertTrue(agent.getWStoreAll("1"));
        // Store 1 was deleted and store 2 renamed, so the list holds only store 2 with name c.
        assertEquals("200 [{\"STORE_ID\":2,\"NAME\":\"c\"}]", answer());
    }

    @Test
    public void eventsAndTheirStores() {
        assertTrue(agent.setWEvent("{\"EVENT_ID\": 3, \"EVENT_NAME\": \"sale\"}"));
        assertTrue(agent.updateWEvent("{\"EVENT_ID\": 3, \"EVENT_TYPE\": \"1\"}"));
        assertTrue(agent.getWEvent("3"));
        // The update merges into the stored event: EVENT_TYPE is added and EVENT_NAME is kept.
        assertEquals("200 {\"EVENT_ID\":3,\"EVENT_NAME\":\"sale\",\"EVENT_TYPE\":\"1\"}", answer());
        assertTrue(agent.getWEventAll("2"));
        // With one event stored, argument 2 answers an empty array.
        assertEquals("200 []", answer());
        assertTrue(agent.setWEventStore("{\"EVENT_ID\": 3, \"STORE_ID\": 1}"));
        assertTrue(agent.updateWEventStore("{\"EVENT_ID\": 3, \"STORE_ID\": 1, \"CHECK_TYPE\": \"in\"}"));
        assertTrue(agent.deleteWEventStore("{\"EVENT_ID\": 3, \"STORE_ID\": 1}"));
        // answer() reads the delete exchange, and the delete answers with the removed record,
        // including the CHECK_TYPE the update added.
        assertEquals("200 {\"EVENT_ID\":3,\"STORE_ID\":1,\"CHECK_TYPE\":\"in\"}", answer());
        assertTrue(agent.deleteWEvent("{\"EVENT_ID\": 3}"));
        assertTrue(agent.getWEvent("3"));
        assertEquals("404", answer());
    }

    @Test
    public void webFencesAndTheirActivation() {
        assertTrue(agent.setWFence("{\"FENCE_ID\": 5, \"WEB_FENCE\": 1}"));
        assertTrue(agent.setWFence("{\"FENCE_ID\": 6}"));
        assertTrue(agent.updateWFence("{\"FENCE_ID\": 6, \"STORE_ID\": 2}"));
        assertTrue(agent.enableFence("key", "5", false));
        assertTrue(agent.getWFence("5"));
        // enableFence with false sets ACTIVATED to false on fence 5.
        assertEquals("200 {\"FENCE_ID\":5,\"WEB_FENCE\":1,\"ACTIVATED\":false}", answer());
        // An unknown fence id 9 answers false at call time.
        assertFalse(agent.enableFence("key", "9", true));
        assertTrue(agent.enableAllFence("key", true));
        assertTrue(agent.deleteWFence("{\"FENCE_ID\": 5}"));
        assertTrue(agent.getWFenceAll("1"));
        // enableAllFence set ACTIVATED to true on fence 6, which also keeps the STORE_ID from its
        // update, and fence 5 is gone.
        assertEquals("200 [{\"FENCE_ID\":6,\"STORE_ID\":2,\"ACTIVATED\":true}]", answer());
    }

    @Test
    public void syncReportsItsStateAndAppDataIsKept() {
        AppData data = new AppData();
        agent.syncWDB(data);
        agent.appWSync(data);
        // Each sync reports state 1 with false and then state 2 with true. Index 0 is skipped
        // because it holds the connect report.
        assertEquals(List.of("sync 1 false", "sync 2 true", "sync 1 false", "sync 2 true"), heard.subList(1, 5));
        agent.setAppData(data);
        assertSame(data, standIn.appData);
    }

    @Test
    public void optionsTakeKnownValues() {
        assertTrue(agent.setUserAccuracy("{}", GeoConstData.ACCURACY_LEVEL_LOW));
        // Accuracy 0 and interval fix 5 are outside the accepted values and answer false.
        assertFalse(agent.setUserAccuracy("{}", 0));
        assertTrue(agent.setGoogleClient("{}", 1));
        assertTrue(agent.setBasementFixUse("{}", 0));
        assertFalse(agent.setIntervalFixUse("{}", 5));
    }

    @Test
    public void badRequestsAnswerWithTheirErrors() {
        assertTrue(agent.setWStore("{\"STORE_ID\": 1}"));
        assertTrue(agent.setWStore("{\"STORE_ID\": 1}"));
        // A second store with the same STORE_ID answers 409.
        assertEquals("409", answer());
        assertTrue(agent.updateWStore("{\"STORE_ID\": 2}"));
        // Updating a store that does not exist answers 404.
        assertEquals("404", answer());
        assertTrue(agent.getWStoreAll("first"));
        assertEquals("400", answer());
        int before = heard.size();
        // Malformed JSON and a body without the key field answer false before sending, so no
        // status or answer is heard.
        assertFalse(agent.setWStore("not json"));
        assertFalse(agent.deleteWStore("{\"NAME\": \"no key\"}"));
        assertEquals(before, heard.size());
    }
}
