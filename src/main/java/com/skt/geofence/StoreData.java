package com.skt.geofence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout: storeId, name, address, floor, metaInfo, then isActivated as one byte.
 * createFromParcel must read in this same order, so any change on one side must be mirrored on the
 * other.
 */
public class StoreData implements Parcelable {
	/* id of the store */
	public int storeId;
	/* name of the store */
	public String name;
	/* address of the store */
	public String address;
    /* floor location of the store. */
    public int floor;
    /* meta data information of the store. */
	public String metaInfo;
    /* active flag of service store. */
	public boolean isActivated;

	@Override
    public int describeContents() {
        return 0;
    } 

	@Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(storeId);
        out.writeString(name);
        out.writeString(address);
        out.writeInt(floor);
        out.writeString(metaInfo);
        out.writeByte((byte) (isActivated ? 1 : 0));     //if isActivated == true, byte == 1
    }
    
    public static final Parcelable.Creator<StoreData> CREATOR
    = new Parcelable.Creator<StoreData>() {
        public StoreData createFromParcel(Parcel in) {
            // Each field is read straight into a fresh instance, and null strings come back as
            // null.
            StoreData data = new StoreData();
            data.storeId = in.readInt();
            data.name = in.readString();
            data.address = in.readString();
            data.floor = in.readInt();
            data.metaInfo = in.readString();
            data.isActivated = in.readByte() != 0;     //isActivated == true if byte != 0
            return data;
        }
        
        public StoreData[] newArray(int size) {
            return new StoreData[size];
        }
    };
}
