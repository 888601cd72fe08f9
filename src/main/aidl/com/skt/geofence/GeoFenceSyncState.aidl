package com.skt.geofence;

parcelable GeoFenceSyncState;
