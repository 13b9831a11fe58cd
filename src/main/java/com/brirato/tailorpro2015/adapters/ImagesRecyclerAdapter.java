/*
 * Shows a strip of images loaded from file paths, each with a delete icon. addItem and the delete
 * icon both change the list, and after either one the full list is passed to the listener so the
 * owner can keep its own copy of the paths. Deleting also removes the image file from storage.
 * Tapping the image itself reports that path to the listener.
 */
package com.brirato.tailorpro2015.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.brirato.tailorpro2015.R;

import java.io.File;
import java.util.ArrayList;

public class ImagesRecyclerAdapter extends RecyclerView.Adapter<ImagesRecyclerAdapter.ViewHolder> {
    /**
     * Kept by reference, so adds and removes here also change the caller's list.
     */
    private final ArrayList<String> imagePaths;
    private final Context context;
    private final ImagesInteractionListener listener;

    public ImagesRecyclerAdapter(ArrayList<String> imagePaths, Context context, ImagesInteractionListener listener) {
        this.imagePaths = imagePaths;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindView(imagePaths.get(position));
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }


    public void addItem(String path) {
        imagePaths.add(path);
        // The new path is last, so its index is the new count minus one; with 3 items before, row
        // 3 is inserted.
        notifyItemInserted(getItemCount() - 1);
        listener.OnImagePathsUpdated(this.imagePaths);
    }

    private void removeItem(int position) {
        // Deletes the file before dropping the path and ignores whether the delete worked, so a
        // failed delete still removes the row.
        String filePath = imagePaths.get(position);
        File file = new File(filePath);
        file.delete();

        imagePaths.remove(position);
        notifyItemRemoved(position);

        listener.OnImagePathsUpdated(this.imagePaths);
    }

    public interface ImagesInteractionListener {
        void OnImagePathsUpdated(ArrayList<String> imagePaths);

        void OnImageTapped(String path);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imgCloth, imgActionDelete;

        ViewHolder(View v) {
            super(v);

            imgCloth = v.findViewById(R.id.img_preview);
            imgActionDelete = v.findViewById(R.id.img_delete_picture);

            imgActionDelete.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        void bindView(String path) {
            File file = new File(path);
            // Picasso loads the file off the main thread and puts it into the preview when done.
            Picasso.with(context).load(file).into(imgCloth);
        }

        @Override
        public void onClick(View v) {
            // Ignores taps while the row has no settled position, such as during a removal
            // animation.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // Both the delete icon and the whole row use this handler, so the view id decides
            // which action runs.
            if (v.getId() == imgActionDelete.getId()) {
                removeItem(getAdapterPosition());
            } else {
                listener.OnImageTapped(imagePaths.get(getAdapterPosition()));
            }
        }
    }
}
