/*
 * Parcelable record of an event: its id, name, meta info and EventGroupData. The CREATOR reads
 * fields in the order writeToParcel writes them. The group travels through writeParcelable and
 * readParcelable, which also carry a null group.
 */
package com.skt.geofence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Event Information
 */
public class EventData implements Parcelable {
    public EventData() {

    }

    public int eventId;
    public String eventName;
    public String metaInfo;
    public EventGroupData eventGroup;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(eventId);
        out.writeString(eventName);
        out.writeString(metaInfo);
        out.writeParcelable(eventGroup, 0);
    }

    public static final Parcelable.Creator<EventData> CREATOR = new Parcelable.Creator<EventData>() {
        public EventData createFromParcel(Parcel in) {
            EventData data = new EventData();
            data.eventId = in.readInt();
            data.eventName = in.readString();
            data.metaInfo = in.readString();
            // Uses EventGroupData's class loader so the nested object's class can be found when
            // the parcel is read in another process.
            data.eventGroup = in.readParcelable(EventGroupData.class.getClassLoader());
            return data;
        }

        public EventData[] newArray(int size) {
            return new EventData[size];
        }
    };
}
