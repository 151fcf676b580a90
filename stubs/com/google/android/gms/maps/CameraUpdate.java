/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which renders through Google Play
 * services on a device: it keeps the markers and the camera it is given and draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {
    private final CameraPosition position;
    private final float zoomBy;

    CameraUpdate(CameraPosition position, float zoomBy) {
        this.position = position;
        this.zoomBy = zoomBy;
    }

    CameraPosition apply(CameraPosition camera) {
        if (position != null) {
            return position;
        }
        return CameraPosition.builder().target(camera.target).zoom(camera.zoom + zoomBy).build();
    }
}
