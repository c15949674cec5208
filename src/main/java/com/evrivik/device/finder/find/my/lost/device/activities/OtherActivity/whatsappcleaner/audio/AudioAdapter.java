/*
 * Shows a list of audio items as grid cells and forwards taps on them to a listener given at
 * construction. Each cell loads its file path through Glide, with an audio icon as the
 * placeholder. It shows a selection overlay when the inherited selection state marks its position.
 * Taps and long presses are reported by adapter position. The item list is kept as passed in and
 * handed back by getItems, so the owner reads paths from the same list the grid shows.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.audio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.model.AudioItem;

import java.util.ArrayList;

public class AudioAdapter extends SelectableAdapter {
    public Context context;
    /**
     * Kept by reference, not copied; getItemCount and bindAudio both index into it by adapter
     * position.
     */
    private ArrayList<AudioItem> items;
    private AudioViewHolder.OnAudioClickListener listener;

    public AudioAdapter(Context context, ArrayList<AudioItem> items, AudioViewHolder.OnAudioClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createAudioViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder builds an AudioViewHolder whatever the
        // viewType.
        bindAudio((AudioViewHolder) holder, position);
    }

    public void bindAudio(AudioViewHolder audioViewHolder, int position) {
        Glide.with(context).load("file://" + items.get(position).getPath()).apply(new RequestOptions().placeholder(R.drawable.ic_audio).centerCrop()).into(audioViewHolder.image);
        // View.INVISIBLE rather than View.GONE, so the hidden overlay still keeps its layout
        // space.
        audioViewHolder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
        // Set on every bind, so a recycled cell always shows the play icon.
        audioViewHolder.playIcon.setVisibility(View.VISIBLE);
    }

    public AudioViewHolder createAudioViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the layout file's root layout params are not resolved
        // against the RecyclerView.
        return new AudioViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_listview_item, null), this.listener);
    }

    public ArrayList<AudioItem> getItems() {
        return this.items;
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView image;
        ImageView playIcon;
        private OnAudioClickListener listener;
        private final RelativeLayout selectedOverlay;
        TextView label;

        /**
         * The position passed is the holder's adapter position at the time of the event. The
         * long-click return value goes straight back to Android as the "consumed" flag.
         */
        public interface OnAudioClickListener {
            void onItemClick(int position);

            boolean onItemLongClick(int position);
        }

        public AudioViewHolder(View view, OnAudioClickListener onAudioClickListener) {
            super(view);
            this.listener = onAudioClickListener;
            this.image = (ImageView) view.findViewById(R.id.image);
            this.playIcon = (ImageView) view.findViewById(R.id.imagePlay);
            this.selectedOverlay = (RelativeLayout) this.itemView.findViewById(R.id.selected_overlay);
            this.label = (TextView) this.itemView.findViewById(R.id.text);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (this.listener != null) {
                // Passes getAdapterPosition as it stands, which is RecyclerView.NO_POSITION (-1)
                // when the holder is no longer bound to an item.
                this.listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // With no listener the press is reported as not handled, so the view's default
            // long-press handling carries on.
            return this.listener != null ? this.listener.onItemLongClick(getAdapterPosition()) : false;
        }
    }
}
