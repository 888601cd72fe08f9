package com.skt.geofence;

parcelable AppData;
