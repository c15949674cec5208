/*
 * Start screen that installs its toolbar as the action bar and turns two cards into launchers for
 * the video and audio grids; it holds no other state and does no work of its own.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evrivik.device.finder.find.my.lost.device.R;

/**
 * The cleaner's start screen: one card opens the video grid, the other the audio grid.
 */
public class WhatsappCleanerActivity extends AppCompatActivity {
    CardView videoCard, audioCard;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_cleaner);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.whatsapp_cleaner));
        setSupportActionBar(toolbar);

        // Both cards must exist in this layout, since findViewById returns null otherwise and
        // setting the listener below would throw.
        videoCard = (CardView) findViewById(R.id.whatsapp_videos);
        audioCard = (CardView) findViewById(R.id.whatsapp_audios);
        videoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The grid is started without finishing this screen, so Back from either grid
                // returns here.
                startActivity(new Intent(WhatsappCleanerActivity.this, GalleryVideoActivity.class));
            }
        });
        audioCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WhatsappCleanerActivity.this, GalleryAudioActivity.class));
            }
        });
    }
}
