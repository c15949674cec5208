// Stand-in for the Mapbox Maps SDK's MapboxMap (com.mapbox.mapboxsdk.maps): the map of a MapView.
// It draws nothing; a style set is loaded at once and handed to the callbacks.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {

    private final LocationComponent locationComponent = new LocationComponent();
    private final List<Style.OnStyleLoaded> awaitingStyle = new ArrayList<>();
    private Style style;

    MapboxMap() {
    }

    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        style = builder.build();
        if (callback != null) {
            callback.onStyleLoaded(style);
        }
        for (Style.OnStyleLoaded waiting : new ArrayList<>(awaitingStyle)) {
            waiting.onStyleLoaded(style);
        }
        awaitingStyle.clear();
    }

    // Calls back with the loaded style, or once a style is set.
    public void getStyle(Style.OnStyleLoaded callback) {
        if (style != null) {
            callback.onStyleLoaded(style);
        } else {
            awaitingStyle.add(callback);
        }
    }

    public Style getStyle() {
        return style;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }
}
