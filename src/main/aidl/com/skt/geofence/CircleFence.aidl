package com.skt.geofence;

parcelable CircleFence;
