/*
 * Shows albums as a horizontally scrolling row of cells, each with a center-cropped cover image
 * and the album name, and reports a tapped album to a listener. The constructor wires the adapter
 * and a horizontal LinearLayoutManager into the given RecyclerView, so callers only construct it
 * and then feed data through setAlbums. setAlbums copies albums into the adapter's own list, and
 * both binding and the tap handler read that list by adapter position.
 */
package com.zenrelix.gallery.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrelix.gallery.model.Album;
import com.zenrelix.selfie.R;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    /**
     * Adapter-owned list; setAlbums copies the caller's elements into it, so later changes to the
     * caller's list object are not seen here.
     */
    private ArrayList<Album> albums = new ArrayList<>();
    private OnAlbumClickListener listener;
    private RecyclerView recyclerView;

    public AlbumAdapter(RecyclerView recyclerView, OnAlbumClickListener listener) {
        this.listener = listener;
        this.recyclerView = recyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
    }

    public void setAlbums(ArrayList<Album> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        // The list contents change at once, but the refresh and the scroll back to the first album
        // run later from the view's message queue.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }
        });

    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // Every album must have a non-null cover, since its path is read on each bind; Glide crops
        // it to fill the thumbnail.
        Glide.with(holder.thumbnail.getContext())
                .load(albums.get(position).getCover().getPath()).centerCrop().into(holder.thumbnail);
        holder.nameView.setText(albums.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView nameView;

        AlbumViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivPhoto);
            nameView = view.findViewById(R.id.tvName);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The album is looked up at tap time from the holder's current position
                        // rather than captured at bind time, so it follows the list as it is now.
                        listener.onAlbumClicked(albums.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Receives the album whose cell was tapped; a null listener makes taps do nothing.
     */
    public interface OnAlbumClickListener {
        public void onAlbumClicked(Album album);
    }
}
