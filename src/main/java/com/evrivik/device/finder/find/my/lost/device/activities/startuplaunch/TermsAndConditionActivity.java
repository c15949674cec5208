/*
 * Terms screen at the start of setup: next records acceptance and opens PermissionActivity, which
 * in turn leads to PasswordLockActivty.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.startuplaunch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.login.LoginActivity;

public class TermsAndConditionActivity extends AppCompatActivity {

    public static String termsKey = "terms";
    private Toolbar toolbar;

    /**
     * The flag is saved and termsAccepted is set before navigating. Any RuntimeException,
     * including a null preferences object, keeps the user here with every later step undone.
     */
    public void next(View view) {
        try {
            LoginActivity.preferences.save(termsKey, "yes");
            // termsAccepted is a static field on LoginActivity, so this value lasts only as long
            // as the process.
            LoginActivity.termsAccepted = 1;
            startActivity(new Intent(getApplicationContext(), PermissionActivity.class));
            finish();

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.welcome));

    }
}
