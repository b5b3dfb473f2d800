/*
 * Shows photos in a grid and lets the user pick either a single photo, reported straight to a
 * listener, or up to maxItems photos marked with checkboxes and read back as file URIs. The
 * constructor attaches a grid layout, and setPhotos copies the list and posts a refresh. The view
 * holder's tap handler adds to or removes from the shared selected list, and onBindViewHolder
 * reads that list to restore checkbox state on recycled cells. Binding decides checkbox visibility
 * from maxItems, so a change to it shows only in cells bound afterwards; clearSelection empties
 * the picks and can rebind every cell.
 */
package com.zenrelix.gallery.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenrelix.gallery.model.Photo;
import com.zenrelix.selfie.R;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private ArrayList<Photo> photos = new ArrayList<>();
    /**
     * Picked photos in tap order; contains and remove match them by Photo.equals.
     */
    private ArrayList<Photo> selected;
    private OnPhotoPickListener listener;
    private RecyclerView recyclerView;
    /**
     * The default of 1 means single-pick mode with hidden checkboxes.
     */
    private int maxItems = 1;

    public PhotoAdapter(RecyclerView recyclerView, OnPhotoPickListener listener) {
        this.listener = listener;
        this.recyclerView = recyclerView;
        selected = new ArrayList<>();
        // The grid always has 4 columns, whatever maxItems is.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));
        recyclerView.setAdapter(this);
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        // Deferred like the album list: contents change now, cells refresh when the posted task
        // runs.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }
        });
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        Glide.with(holder.thumbnail.getContext())
                .load(photos.get(position).getPath()).centerCrop().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Drop photos that fail to load from the list
                if (holder.getAdapterPosition() >= 0) {
                    photos.remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).into(holder.thumbnail);

        // Holders are recycled, so the checkbox is set from selected on every bind; otherwise a
        // reused cell would keep the previous photo's tick.
        if (maxItems > 1) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(selected.contains(photos.get(position)));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private CheckBox checkBox;

        PhotoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivPhoto);
            checkBox = view.findViewById(R.id.cbPick);
            // Taps reach only the thumbnail's listener, which keeps the checkbox and the selected
            // list in step.
            checkBox.setClickable(false);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A cell whose item is being removed, or not yet laid out again after a
                    // change of list, has no position and takes no taps.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The checkbox state, not the selected list, decides whether this tap unpicks
                    // or picks.
                    if (checkBox.isChecked()) {
                        selected.remove(photos.get(getAdapterPosition()));
                        checkBox.setChecked(false);
                    } else {
                        // With maxItems 3, at most 3 photos can be checked, and further
                        // taps do nothing until one is unchecked.
                        if (selected.size() < maxItems) {
                            selected.add(photos.get(getAdapterPosition()));
                            checkBox.setChecked(true);
                        }
                    }

                    // With maxItems 1, tapping photo A picks and reports A. Tapping B next adds
                    // nothing, because selected is full, but still reports B. Tapping A again
                    // unpicks it and reports A.
                    if (maxItems == 1 && listener != null) {
                        listener.onPhotoPicked(photos.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Turns each picked photo's path into a file URI, in pick order; with no picks the list is
     * empty.
     */
    public ArrayList<URI> getSelectedUris() {
        ArrayList<URI> result = new ArrayList<>();

        for (Photo p: selected) {
            result.add(new File(p.getPath()).toURI());
        }

        return result;
    }

    /**
     * Returns whether anything was picked before clearing. With notify false, visible checkboxes
     * keep their ticks until their cells are bound again.
     */
    public boolean clearSelection(boolean notify) {
        boolean result = selected.size() > 0;
        selected.clear();
        if (notify) {
            notifyItemRangeChanged(0, photos.size());
        }
        return result;
    }

    public void setMaxItems(int maxItems) {
        // Values below 1 are clamped, so 0 or -5 become 1 and the adapter switches to single-pick
        // mode.
        this.maxItems = maxItems < 1 ? 1 : maxItems;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public interface OnPhotoPickListener {
        public void onPhotoPicked(Photo photo);
    }
}
