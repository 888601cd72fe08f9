/*
 * Bundles an event with its store and fence, each itself a Parcelable, so the three pass as one
 * object. writeToParcel writes them in the order event, store, fence. The CREATOR reads them back
 * in that order, each with its own class's loader, and any of them may be null.
 */
package com.skt.geofence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Event Detail Information
 */
public class EventDetailData implements Parcelable {
    public EventDetailData() {

    }

    public EventData event;
    public StoreData store;
    public FenceData fence;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(event, 0);
        out.writeParcelable(store, 0);
        out.writeParcelable(fence, 0);
    }

    public static final Parcelable.Creator<EventDetailData> CREATOR = new Parcelable.Creator<EventDetailData>() {
        public EventDetailData createFromParcel(Parcel in) {
            EventDetailData data = new EventDetailData();
            data.event = in.readParcelable(EventData.class.getClassLoader());
            data.store = in.readParcelable(StoreData.class.getClassLoader());
            data.fence = in.readParcelable(FenceData.class.getClassLoader());
            return data;
        }

        public EventDetailData[] newArray(int size) {
            return new EventDetailData[size];
        }
    };
}
