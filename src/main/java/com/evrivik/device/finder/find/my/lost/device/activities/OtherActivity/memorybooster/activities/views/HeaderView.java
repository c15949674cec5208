/*
 * Inflates the booster_header layout into this RelativeLayout and exposes its total-size and
 * progress text views as public fields for callers to update.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.activities.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.R;

public class HeaderView extends RelativeLayout {
    private Context context;

    public TextView progressText;
    public TextView totalSizeText;

    public HeaderView(Context context, ViewGroup parent) {
        super(context);

        this.context = context;
        // With attachToRoot false, root is not attached to parent; addView must precede the
        // lookups below, which search only this view's subtree.
        View root = LayoutInflater.from(this.context).inflate(R.layout.booster_header, parent, false);
        addView(root);

        totalSizeText = (TextView) findViewById(R.id.total_size);
        progressText = (TextView) findViewById(R.id.progress_msg);
    }
}
