/*
 * Lists the collage layouts named by CollageHelper.layoutCodes in a RecyclerView, one thumbnail
 * per code, and reports the chosen code to a listener. The constructor fixes the item size.
 * createView inflates a small or large item, and bindView sets the thumbnail for the code at the
 * item's position. The holder's click handler looks the code up again from its current adapter
 * position.
 */
package com.zenrelix.selfie.ui.collage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrelix.camera.collage.CollageHelper;
import com.zenrelix.selfie.R;

public class CollageAdapter extends RecyclerView.Adapter {

    public interface OnCollageClickListener {

        /**
         * Receives an entry of layoutCodes, not a list position.
         */
        void onCollageSelected(int collageType);
    }

    class CollageViewHolder extends RecyclerView.ViewHolder {

        private ImageView collageImage;

        CollageViewHolder(View itemView) {
            super(itemView);
            collageImage = itemView.findViewById(R.id.btCollageType);
            collageImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With a null listener, taps do nothing.
                        if (listener != null) {
                            // The position is read at click time, so it follows the item even if
                            // the item has moved since it was bound.
                            listener.onCollageSelected(layoutCodes[getAdapterPosition()]);
                        }
                    }
                }
            );
        }
    }

    private int[] layoutCodes;
    private CollageAdapter.OnCollageClickListener listener;
    private int layoutSize;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a CollageViewHolder.
        bindView((CollageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createView(parent, viewType);
    }

    public CollageAdapter(CollageAdapter.OnCollageClickListener listener, int layoutSize) {
        this.listener = listener;
        // The field refers to the same array object as CollageHelper.layoutCodes, and item count
        // and order follow that array.
        layoutCodes = CollageHelper.layoutCodes;
        this.layoutSize = layoutSize;
    }

    public CollageAdapter.CollageViewHolder createView(ViewGroup parent, int viewType) {
        View v;
        // A layoutSize of 1 picks the small item layout; every other value picks the large one.
        // viewType is not used.
        if (layoutSize == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_collage_small,
                    parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_collage_large,
                    parent, false);
        }
        return new CollageAdapter.CollageViewHolder(v);
    }

    public void bindView(CollageAdapter.CollageViewHolder holder, int position) {

        int layoutCode = layoutCodes[position];
        // Every item asks CollageHelper for its drawable with the same second argument, 0.
        holder.collageImage.setImageResource(
                CollageHelper.getLayoutDrawable(layoutCode, 0));
    }

    @Override
    public int getItemCount() {
        return layoutCodes.length;
    }
}
