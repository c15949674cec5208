/*
 * Places a VideoDownloadFragment in the gallery container and inflates the shared gallery menu.
 * Its delete and share items are published through static fields for the fragment to show and
 * hide. Delete removes the fragment's selected files and refreshes it. Share offers the files to
 * other apps as video.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.gallery.VideoDownloadFragment;

/**
 * Hosts the video grid. The fragment shows and hides the two menu items through the static
 * fields: primarySelectionItem deletes the selected files, secondarySelectionItem shares them.
 */
public class GalleryVideoActivity extends AppCompatActivity {
    public static MenuItem primarySelectionItem;
    public static MenuItem secondarySelectionItem;
    /**
     * Created in onCreate. The menu handlers read its selectedPaths.
     */
    VideoDownloadFragment videoFragment;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_gallery);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.whatsapp_videos));
        setSupportActionBar(toolbar);

        videoFragment = new VideoDownloadFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.gallery_container, videoFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items are hidden in the menu file until something is selected.
        getMenuInflater().inflate(R.menu.gallery_menu, menu);
        // The static fields are set only when the menu is created, so they are null before then,
        // and each menu creation overwrites them.
        primarySelectionItem = menu.findItem(R.id.delete_files);
        secondarySelectionItem = menu.findItem(R.id.share_files);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.delete_files) {
            // Files are deleted first, and then refresh rebuilds the fragment's list so the
            // deleted files drop out.
            SelectedFiles.delete(videoFragment.selectedPaths);
            videoFragment.refresh();
            return true;
        }
        if (id == R.id.share_files) {
            SelectedFiles.share(this, videoFragment.selectedPaths, "video/*");
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
