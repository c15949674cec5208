package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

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
        int pos = getIntent().getIntExtra("pos", 0);
        File audioDir = new File(Environment.getExternalStorageDirectory(), FolderPaths.baseFolder + "/" + FolderPaths.audioFolder + "/");
        File[] files = audioDir.listFiles();
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        ArrayList<File> audioFiles = new ArrayList<>();
        for (File file : files) {
            if (!file.getName().contains(".m4a")) {
                audioFiles.add(file);
            }
        }
        File audioFile = audioFiles.get(pos);

        audioName = (TextView) findViewById(R.id.audio_name);
        audioName.setText(audioFile.getName());
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
