/*
 * Places an AudioSelectionFragment in the gallery container and inflates the shared gallery menu.
 * Its delete and share items are published through static fields for the fragment to show and
 * hide. Delete removes the fragment's selected files and reloads it. Share offers the files to
 * other apps as audio.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.audio.AudioSelectionFragment;

/**
 * Hosts the audio grid. The fragment shows and hides the two menu items through the static
 * fields: deleteMenuItem deletes the selected files, shareMenuItem shares them.
 */
public class GalleryAudioActivity extends AppCompatActivity {
    public static MenuItem deleteMenuItem;
    public static MenuItem shareMenuItem;
    /**
     * Created in onCreate. The menu handlers read its selectedPaths.
     */
    AudioSelectionFragment audioFragment;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_gallery);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.whatsapp_audios));
        setSupportActionBar(toolbar);

        audioFragment = new AudioSelectionFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.gallery_container, audioFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items are hidden in the menu file until something is selected.
        getMenuInflater().inflate(R.menu.gallery_menu, menu);
        // The static fields are set only when the menu is created, so they are null before then,
        // and each menu creation overwrites them.
        deleteMenuItem = menu.findItem(R.id.delete_files);
        shareMenuItem = menu.findItem(R.id.share_files);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.delete_files) {
            // Files are deleted first, and then reload rebuilds the fragment's list so the deleted
            // files drop out.
            SelectedFiles.delete(audioFragment.selectedPaths);
            audioFragment.reload();
            return true;
        }
        if (id == R.id.share_files) {
            SelectedFiles.share(this, audioFragment.selectedPaths, "audio/*");
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
