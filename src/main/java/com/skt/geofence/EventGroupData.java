/*
 * Parcelable description of an event group: id, name, description, and optional start and end
 * dates. Dates travel as epoch milliseconds, with 0 meaning no date. The CREATOR reads the five
 * values in the order writeToParcel writes them.
 */
package com.skt.geofence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Event Group Information
 */
public class EventGroupData implements Parcelable {
    
    public EventGroupData() {
        
    }
    
    public int eventGroupId;
    public String eventGroupName;
    public String eventGroupDescription;
    /**
     * Mutable Date objects: each parcel round trip yields new Date instances holding the same
     * millisecond values, not the originals.
     */
    public Date startDate;
    public Date endDate;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(eventGroupId);
        out.writeString(eventGroupName);
        out.writeString(eventGroupDescription);
        // A null date is written as 0 and comes back as null, so a date set to epoch millisecond 0
        // also reads back as null.
        out.writeLong(startDate != null ? startDate.getTime() : 0);
        out.writeLong(endDate != null ? endDate.getTime() : 0);
    }
    public static final Parcelable.Creator<EventGroupData> CREATOR = new Parcelable.Creator<EventGroupData>() {
        public EventGroupData createFromParcel(Parcel in) {
            EventGroupData data = new EventGroupData();
            data.eventGroupId = in.readInt();
            data.eventGroupName = in.readString();
            data.eventGroupDescription = in.readString();
            // Start must be read before end to match the write order; each long is turned into a
            // Date only after both have been read.
            long startDate = in.readLong();
            long endDate = in.readLong();
            data.startDate = startDate != 0 ? new Date(startDate) : null;
            data.endDate = endDate != 0 ? new Date(endDate) : null;
            return data;
        }

        public EventGroupData[] newArray(int size) {
            return new EventGroupData[size];
        }
    };

}
