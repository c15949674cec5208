/*
 * Looks up one audio file by its grid position and shows its name. It plays the file once in a
 * MediaPlayer, which is released when the screen is destroyed.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.R;

import java.io.File;
import java.io.IOException;

/**
 * Plays the audio file at extra "pos" of the audio grid, whose list it rebuilds the same way:
 * the audio folder, newest first, without the ".m4a" names.
 */
public class ShowAudioFiles extends AppCompatActivity {
    MediaPlayer mediaPlayer;
    TextView audioName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_audio_files);
        // Without the extra, position 0 is used, which is the newest file.
        int pos = getIntent().getIntExtra("pos", 0);
        // The list is rebuilt here, so the position matches the grid only if the folder has not
        // changed in the meantime.
        File audioFile = FolderPaths.list(FolderPaths.baseFolder + "/" + FolderPaths.audioFolder, ".m4a").get(pos);

        audioName = (TextView) findViewById(R.id.audio_name);
        audioName.setText(audioFile.getName());
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            // prepare blocks until the file is ready, and start plays it from the beginning.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // If the file cannot be read, the name still shows and nothing plays.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
