/*
 * Keeps a switch and a label in step with whether the launcher alias is disabled. onCreate reads
 * the current package-manager state into both. Each toggle writes the new state and then reads it
 * back for the label, so the label always reflects the system rather than a cached flag.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.hideappicon;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.R;

/**
 * Hides or shows the app's launcher icon by turning the manifest's ".Launcher" activity-alias off
 * or on.
 */
public class HideAppActivity extends AppCompatActivity {
    Toolbar toolbar;
    SwitchCompat hideSwitch;
    TextView iconState;
    ComponentName launcher;

    /**
     * Only an explicit disabled setting counts as hidden. The default state, as the manifest
     * declares it, reads as shown.
     */
    private boolean isIconHidden() {
        return getPackageManager().getComponentEnabledSetting(launcher) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    private void showState() {
        iconState.setText(isIconHidden() ? R.string.icon_hidden : R.string.icon_shown);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_app);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.hide_app));
        setSupportActionBar(toolbar);

        // The alias name is the package name plus ".Launcher", and it has to match the
        // activity-alias declared in the manifest.
        launcher = new ComponentName(this, getPackageName() + ".Launcher");
        hideSwitch = (SwitchCompat) findViewById(R.id.hide_switch);
        iconState = (TextView) findViewById(R.id.icon_state);
        // The switch is set before the listener is attached, so this initial setChecked does not
        // write the setting back.
        hideSwitch.setChecked(isIconHidden());
        showState();
        hideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // DONT_KILL_APP keeps this process running while the component changes. Checked
                // disables the alias; unchecked enables it explicitly rather than restoring the
                // default.
                getPackageManager().setComponentEnabledSetting(launcher,
                        isChecked ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
                showState();
            }
        });
    }
}
