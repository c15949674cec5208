// Stand-in for the Mapbox Maps SDK's CameraMode (com.mapbox.mapboxsdk.location.modes): the camera
// modes that LocationComponent.setCameraMode takes.
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {

    /** The camera follows the device's position. */
    public static final int TRACKING = 24;

    private CameraMode() {
    }
}
