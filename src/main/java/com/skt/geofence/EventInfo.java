/*
 * Parcelable record linking an event to a store, a fence and an app by id, together with the event
 * name and its group. Fields are written and read back in one fixed order: three ints, then two
 * strings, then the group as a nested Parcelable.
 */
package com.skt.geofence;

import android.os.Parcel;
import android.os.Parcelable;

public class EventInfo implements Parcelable {
    public int eventId;
    public int storeId;
    public int fenceId;
    public String appId;
    public String eventName;
    public EventGroupData eventGroup;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventId);
        dest.writeInt(storeId);
        dest.writeInt(fenceId);
        dest.writeString(appId);
        dest.writeString(eventName);
        dest.writeParcelable(eventGroup, 0);
    }

    public static final Parcelable.Creator<EventInfo> CREATOR = new Parcelable.Creator<EventInfo>() {
        public EventInfo createFromParcel(Parcel in) {
            EventInfo data = new EventInfo();
            data.eventId = in.readInt();
            data.storeId = in.readInt();
            data.fenceId = in.readInt();
            data.appId = in.readString();
            data.eventName = in.readString();
            // Read with EventGroupData's loader; comes back null if the group was null when
            // written.
            data.eventGroup = in.readParcelable(EventGroupData.class.getClassLoader());
            return data;
        }

        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }
    };
}
