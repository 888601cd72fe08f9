/*
 * Fence for one floor of a building, identified by building id and floor id around a center point,
 * and parceled for passing between components. The short constructor watches check-in and
 * check-out with no stay time; the long one takes an event mask and a stay time. writeToParcel and
 * readFromParcel must keep the same field order. Unlike CircleFence, they carry neither the app id
 * nor the web fence flag, so those fields keep their defaults after a round trip.
 */
package com.skt.geofence;

import android.os.Parcel;
import android.os.Parcelable;

public class FloorFence extends Fence implements Parcelable {
	LocationPoint mCenter;
	int mFloorId;
	long mBuildingId;

	public FloorFence(LocationPoint center, long buildingId, int floorId, String tag) {
		this(center, buildingId, floorId, EVENT_CHECK_IN | EVENT_CHECK_OUT, 0, tag);
	}

	public FloorFence(LocationPoint center, long buildingId, int floorId, int eventType, int stayTime, String tag) {
		mCenter = center;
		mBuildingId = buildingId;
		mFloorId = floorId;
		mEvent = eventType;
		mStayTime = stayTime;
		mTag = tag;
		mType = TYPE_FLOOR;
	}

	/**
	 * Package-private and used by CREATOR; mType is taken from the parcel rather than set to
	 * TYPE_FLOOR.
	 */
	FloorFence(Parcel in) {
		readFromParcel(in);
	}

	public FloorFence() {
		mType = TYPE_FLOOR;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mId);
		out.writeString(mTag);
		out.writeInt(mType);
		out.writeInt(mEvent);
		out.writeInt(mStayTime);
		out.writeDouble(mCenter.getLatitude());
		out.writeDouble(mCenter.getLongitude());
		out.writeLong(mBuildingId);
		out.writeInt(mFloorId);
	}

	public static final Parcelable.Creator<FloorFence> CREATOR = new Parcelable.Creator<FloorFence>() {
		public FloorFence createFromParcel(Parcel in) {
			return new FloorFence(in);
		}

		public FloorFence[] newArray(int size) {
			return new FloorFence[size];
		}
	};
	
	public void readFromParcel(Parcel in) {
		mId = in.readInt();
		mTag = in.readString();
		mType = in.readInt();
		mEvent = in.readInt();
		mStayTime = in.readInt();
		// same order as writeToParcel
		mCenter = new LocationPoint(in.readDouble(), in.readDouble());
		mBuildingId = in.readLong();
		mFloorId = in.readInt();
	}

	public LocationPoint getCenter() {
		return mCenter;
	}
	
	public long getBuildingId() {
		return mBuildingId;
	}
	
	/**
	 * Returns the int floor id widened to long.
	 */
	public long getFloorId() {
		return mFloorId;
	}
}
