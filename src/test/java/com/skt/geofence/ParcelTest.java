/*
 * Round-trips each Parcelable record through a Parcel and checks that set fields, null members and
 * defaults survive. roundTrip writes the value, rewinds, reads it back with the type's CREATOR,
 * and asserts that the read consumed exactly the bytes written. A writer and reader that disagree
 * on field count or order therefore fail even when the checked fields match.
 */
package com.skt.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // The Parcel must be rewound to the start before reading, or the creator would read past
        // the written data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        // recycle returns the Parcel to the pool once the copy has been read.
        parcel.recycle();
        return copy;
    }

    @Test
    public void fences() {
        // The full constructor sets app id, center, radius 80, the staying event, stay time 30,
        // tag and web fence 1.
        CircleFence circle = roundTrip(new CircleFence("app", new LocationPoint(37.5, 127.25), 80,
                Fence.EVENT_STAYING, 30, "c", 1), CircleFence.CREATOR);
        assertEquals("app", circle.getAppId());
        // 127.25 is exact in binary, so a delta of 0 can be used.
        assertEquals(127.25, circle.getCenter().getLongitude(), 0);
        assertEquals(80, circle.getRadius());
        assertEquals(30, circle.getStayTime());
        assertEquals(1, circle.getWebFence());

        RectangleFence rectangle = roundTrip(new RectangleFence(new LocationPoint(1, 2), new LocationPoint(3, 4), "r"),
                RectangleFence.CREATOR);
        // The short constructor leaves the app id null, and null must come back as null.
        assertNull(rectangle.getAppId());
        assertEquals(Fence.TYPE_RECTANGLE, rectangle.getType());
        assertEquals(2, rectangle.getLeftTop().getLongitude(), 0);
        assertEquals(3, rectangle.getRightBottom().getLatitude(), 0);

        // The building id 9000000000 is beyond the int range, so this checks that it travels as a
        // long.
        FloorFence floor = roundTrip(new FloorFence(new LocationPoint(5, 6), 9000000000L, 3, "f"), FloorFence.CREATOR);
        assertEquals(9000000000L, floor.getBuildingId());
        assertEquals(3, floor.getFloorId());
        // Without an event argument, a FloorFence defaults to check-in and check-out.
        assertEquals(Fence.EVENT_CHECK_IN | Fence.EVENT_CHECK_OUT, floor.getEvent());
    }

    @Test
    public void eventRecordsKeepNulls() {
        EventGroupData group = new EventGroupData();
        group.eventGroupName = "spring";
        group.startDate = new Date(1700000000000L);
        EventData event = new EventData();
        event.eventId = 4;
        event.eventGroup = group;
        EventData eventCopy = roundTrip(event, EventData.CREATOR);
        assertEquals(4, eventCopy.eventId);
        assertEquals(new Date(1700000000000L), eventCopy.eventGroup.startDate);
        // An end date that was never set comes back null.
        assertNull(eventCopy.eventGroup.endDate);
        // An EventData with no group round-trips its group as null.
        assertNull(roundTrip(new EventData(), EventData.CREATOR).eventGroup);

        EventDetailData detail = new EventDetailData();
        detail.event = event;
        EventDetailData detailCopy = roundTrip(detail, EventDetailData.CREATOR);
        assertEquals("spring", detailCopy.event.eventGroup.eventGroupName);
        // Unset store and fence members of the detail record come back null.
        assertNull(detailCopy.store);
        assertNull(detailCopy.fence);

        EventInfo info = new EventInfo();
        info.storeId = 8;
        info.appId = "app";
        EventInfo infoCopy = roundTrip(info, EventInfo.CREATOR);
        assertEquals(8, infoCopy.storeId);
        assertEquals("app", infoCopy.appId);
        assertNull(infoCopy.eventGroup);
    }

    @Test
    public void storeRecords() {
        StoreData store = new StoreData();
        store.storeId = 2;
        // A negative floor value must survive the round trip.
        store.floor = -1;
        store.isActivated = true;
        StoreData storeCopy = roundTrip(store, StoreData.CREATOR);
        assertEquals(-1, storeCopy.floor);
        assertTrue(storeCopy.isActivated);
        assertNull(storeCopy.name);

        StoreGroupData group = new StoreGroupData();
        group.storeGroupName = "g";
        StoreGroupData groupCopy = roundTrip(group, StoreGroupData.CREATOR);
        assertEquals("g", groupCopy.storeGroupName);
        // An unset isActivated reads back false.
        assertFalse(groupCopy.isActivated);

        FenceData fence = new FenceData();
        fence.storeId = 6;
        fence.fenceType = "circle";
        FenceData fenceCopy = roundTrip(fence, FenceData.CREATOR);
        assertEquals(6, fenceCopy.storeId);
        assertEquals("circle", fenceCopy.fenceType);
    }

    @Test
    public void appDataAndStates() {
        AppData app = new AppData();
        app.appID = "id";
        app.regId = "reg";
        AppData appCopy = roundTrip(app, AppData.CREATOR);
        assertEquals("id", appCopy.appID);
        assertNull(appCopy.urlScheme);
        assertEquals("reg", appCopy.regId);

        GeoFenceSyncState sync = new GeoFenceSyncState();
        sync.type = GeoFenceSyncState.syncFinished;
        // The syncFinished constant is the string 2, and an unset type stays null.
        assertEquals("2", roundTrip(sync, GeoFenceSyncState.CREATOR).type);
        assertNull(roundTrip(new GeoFenceSyncState(), GeoFenceSyncState.CREATOR).type);
        GeoFenceHttpState http = new GeoFenceHttpState();
        http.type = "1";
        assertEquals("1", roundTrip(http, GeoFenceHttpState.CREATOR).type);
    }
}
