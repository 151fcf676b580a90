/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which renders through Google Play
 * services on a device: it keeps the markers and the camera it is given and draws no map.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
