package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.gallery.VideoDownloadFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Hosts the video grid. The fragment shows and hides the two menu items through the static
 * fields: primarySelectionItem deletes the selected files, secondarySelectionItem shares them.
 */
public class GalleryVideoActivity extends AppCompatActivity {
    public static MenuItem primarySelectionItem;
    public static MenuItem secondarySelectionItem;
    VideoDownloadFragment videoFragment;
    Toolbar toolbar;

    /**
     * The fragment's selected paths without the "null" placeholders.
     */
    private ArrayList<String> selectedFiles() {
        ArrayList<String> files = new ArrayList<>();
        for (String path : videoFragment.selectedPaths) {
            if (!path.equalsIgnoreCase("null")) {
                files.add(path);
            }
        }
        return files;
    }

    private void deleteSelected() {
        for (String path : selectedFiles()) {
            new File(path).delete();
        }
        videoFragment.refresh();
    }

    private void shareSelected() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : selectedFiles()) {
            uris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.whatsapp_share)));
    }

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
        getMenuInflater().inflate(R.menu.gallery_video_menu, menu);
        primarySelectionItem = menu.findItem(R.id.delete_videos);
        secondarySelectionItem = menu.findItem(R.id.share_videos);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.delete_videos) {
            deleteSelected();
            return true;
        }
        if (id == R.id.share_videos) {
            shareSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
