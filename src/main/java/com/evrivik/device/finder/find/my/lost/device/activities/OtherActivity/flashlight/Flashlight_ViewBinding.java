/*
 * Copies the five bound views of Flashlight from the given root view into its fields and clears
 * them on unbind. findRequiredViewAsType throws if an id is missing or the view has the wrong
 * type.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.flashlight;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrivik.device.finder.find.my.lost.device.R;

public class Flashlight_ViewBinding implements Unbinder {
    private Flashlight target;

    public Flashlight_ViewBinding(Flashlight target, View source) {
        this.target = target;

        target._flashbtn = Utils.findRequiredViewAsType(source, R.id.flash_btn, "field '_flashbtn'", Button.class);
        target._ofi = Utils.findRequiredViewAsType(source, R.id.ofi, "field '_ofi'", TextView.class);
        target._batteryPercentage = Utils.findRequiredViewAsType(source, R.id.batteryPercentage, "field '_batteryPercentage'", TextView.class);
        target._batteryTemp = Utils.findRequiredViewAsType(source, R.id.batteryTemp, "field '_batteryTemp'", TextView.class);
        target.dateOnly = Utils.findRequiredViewAsType(source, R.id.onlydate, "field 'dateOnly'", TextView.class);
    }

    @Override
    public void unbind() {
        // After the first unbind target is null, so later calls return without touching the
        // activity.
        if (target == null) {
            return;
        }
        target._flashbtn = null;
        target._ofi = null;
        target._batteryPercentage = null;
        target._batteryTemp = null;
        target.dateOnly = null;
        target = null;
    }
}
