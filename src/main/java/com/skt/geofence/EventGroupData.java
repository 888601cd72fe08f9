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
        // A null date is written as 0 and comes back as a Date at epoch millisecond 0, not as
        // null. Readers cannot tell a missing date from one set to 0.
        out.writeLong(startDate != null ? startDate.getTime() : 0);
        out.writeLong(endDate != null ? endDate.getTime() : 0);
    }
    public static final Parcelable.Creator<EventGroupData> CREATOR = new Parcelable.Creator<EventGroupData>() {
        public EventGroupData createFromParcel(Parcel in) {
            EventGroupData data = new EventGroupData();
            data.eventGroupId = in.readInt();
            data.eventGroupName = in.readString();
            data.eventGroupDescription = in.readString();
            data.startDate = new Date(in.readLong());
            data.endDate = new Date(in.readLong());
            return data;
        }

        public EventGroupData[] newArray(int size) {
            return new EventGroupData[size];
        }
    };

}
