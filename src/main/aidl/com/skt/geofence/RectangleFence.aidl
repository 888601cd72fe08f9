package com.skt.geofence;

parcelable RectangleFence;
