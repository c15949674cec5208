/*
 * Feeds a list of video items into a grid. Each cell shows a Glide thumbnail with a play icon and
 * a selection overlay, driven by the position state inherited from SelectableAdapter. Each
 * VideoViewHolder forwards taps and long presses, with its adapter position, to the
 * SelectionListener given at construction. That listener decides what the selection becomes and
 * calls back through toggleSelection and getVideos.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.gallery;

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

/**
 * Extends the raw SelectableAdapter type, so onBindViewHolder casts each holder to
 * VideoViewHolder.
 */
public class VideoGridAdapter extends SelectableAdapter {
    private ArrayList<AudioItem> videos;
    public Context context;
    private VideoViewHolder.SelectionListener listener;

    public static class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView label;
        private SelectionListener listener;
        public ImageView thumbnail;
        private final RelativeLayout selectedOverlay;
        ImageView playIcon;

        public interface SelectionListener {
            void onItemClick(int position);

            boolean onItemLongClick(int position);
        }

        /**
         * The holder registers itself as both the click and the long-click listener for the whole
         * item view.
         */
        public VideoViewHolder(View itemView, SelectionListener listener) {
            super(itemView);
            this.listener = listener;
            this.thumbnail = (ImageView) itemView.findViewById(R.id.image);
            this.playIcon = (ImageView) itemView.findViewById(R.id.imagePlay);
            this.selectedOverlay = (RelativeLayout) itemView.findViewById(R.id.selected_overlay);
            this.label = (TextView) itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (this.listener != null) {
                this.listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (this.listener != null) {
                // Returns the listener's answer, so the listener decides whether the long press is
                // consumed; with no listener, false leaves it unconsumed.
                return this.listener.onItemLongClick(getAdapterPosition());
            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    public VideoGridAdapter(Context context, ArrayList<AudioItem> videos, VideoViewHolder.SelectionListener listener) {
        this.videos = videos;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    public void bindVideo(VideoViewHolder holder, int position) {
        Glide.with(this.context).load("file://" + this.videos.get(position).getPath()).apply(new RequestOptions().placeholder(R.drawable.ic_audio).centerCrop()).into(holder.thumbnail);
        // INVISIBLE rather than GONE keeps the overlay's space in the layout while hidden.
        holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
        holder.playIcon.setVisibility(View.VISIBLE);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        // Every holder gets the same listener this adapter was built with.
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item, null), this.listener);
    }

    /**
     * Returns the backing list itself, which the fragment indexes by adapter position to find a
     * video's path.
     */
    public ArrayList<AudioItem> getVideos() {
        return this.videos;
    }
}
