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
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.audio.AudioSelectionFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Hosts the audio grid. The fragment shows and hides the two menu items through the static
 * fields: deleteMenuItem deletes the selected files, shareMenuItem shares them.
 */
public class GalleryAudioActivity extends AppCompatActivity {
    public static MenuItem deleteMenuItem;
    public static MenuItem shareMenuItem;
    AudioSelectionFragment audioFragment;
    Toolbar toolbar;

    /**
     * The fragment's selected paths without the "null" placeholders.
     */
    private ArrayList<String> selectedFiles() {
        ArrayList<String> files = new ArrayList<>();
        for (String path : audioFragment.selectedPaths) {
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
        audioFragment.reload();
    }

    private void shareSelected() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : selectedFiles()) {
            uris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.whatsapp_share)));
    }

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
        getMenuInflater().inflate(R.menu.gallery_audio_menu, menu);
        deleteMenuItem = menu.findItem(R.id.delete_audios);
        shareMenuItem = menu.findItem(R.id.share_audios);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.delete_audios) {
            deleteSelected();
            return true;
        }
        if (id == R.id.share_audios) {
            shareSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
