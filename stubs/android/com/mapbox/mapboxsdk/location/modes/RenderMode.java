// Stand-in for the Mapbox Maps SDK's RenderMode (com.mapbox.mapboxsdk.location.modes): the ways
// that LocationComponent.setRenderMode draws the device's position.
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {

    /** The position with the device's compass bearing. */
    public static final int COMPASS = 4;

    private RenderMode() {
    }
}
