// Stand-in for the Mapbox Maps SDK's LocationComponent (com.mapbox.mapboxsdk.location): the
// device's position on the map. It draws nothing and only keeps its state; enabling it before
// activation throws, as the real one does.
package com.mapbox.mapboxsdk.location;

public final class LocationComponent {

    private boolean activated;
    private boolean enabled;
    private int cameraMode;
    private int renderMode;

    public LocationComponent() {
    }

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        activated = true;
    }

    public void setLocationComponentEnabled(boolean isEnabled) {
        if (!activated) {
            throw new IllegalStateException("The LocationComponent has to be activated before it is enabled.");
        }
        enabled = isEnabled;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public boolean isLocationComponentActivated() {
        return activated;
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public int getRenderMode() {
        return renderMode;
    }
}
