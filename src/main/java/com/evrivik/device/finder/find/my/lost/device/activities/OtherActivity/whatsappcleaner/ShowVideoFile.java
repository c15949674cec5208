package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evrivik.device.finder.find.my.lost.device.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Plays the video at extra "pos" of the video grid, whose list it rebuilds the same way:
 * the video folder, newest first, without the ".jpg" names.
 */
public class ShowVideoFile extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video_file);
        int pos = getIntent().getIntExtra("pos", 0);
        File videoDir = new File(Environment.getExternalStorageDirectory(), FolderPaths.rootFolder + "/" + FolderPaths.videoFolder + "/");
        File[] files = videoDir.listFiles();
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            if (!file.getName().contains(".jpg")) {
                paths.add(file.getAbsolutePath());
            }
        }

        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(paths.get(pos));
        videoView.start();
    }
}
