/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which renders through Google Play
 * services on a device: it keeps the markers and the camera it is given and draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, 0);
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(null, 1);
    }
}
