/*
 * Rebuilds the grid's video list and plays the entry at the extra position in a VideoView that has
 * on-screen playback controls.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evrivik.device.finder.find.my.lost.device.R;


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

        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // The list is built anew here, so pos only matches the tapped item while the folder is
        // unchanged; List.get throws IndexOutOfBoundsException when pos is not below the list's
        // size, and an absent extra gives 0, the first video.
        videoView.setVideoPath(FolderPaths.list(FolderPaths.rootFolder + "/" + FolderPaths.videoFolder, ".jpg").get(pos).getAbsolutePath());
        videoView.start();
    }
}
