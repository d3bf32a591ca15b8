/*
 * Adapts a list of PNG files to a RecyclerView. Each row inflates item_png_file, shows the file's
 * name, and lets Glide load the file itself as the thumbnail. A tap on a row passes that row's
 * File to the OnPngClickListener supplied by the owner.
 */
package com.seldetix.customer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Grid of saved PNG memos: thumbnail and file name; a tap hands the file to the listener.
 */
public class PngMemoAdapter extends RecyclerView.Adapter<PngMemoAdapter.PngViewHolder> {

    public interface OnPngClickListener {
        void onPngClick(File file);
    }

    /**
     * The caller's list is kept rather than copied, so the caller's later changes appear once it
     * notifies this adapter.
     */
    private final List<File> files;
    private final OnPngClickListener listener;

    public PngMemoAdapter(List<File> files, OnPngClickListener listener) {
        this.files = files;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PngViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_png_file, parent, false);
        return new PngViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PngViewHolder holder, int position) {
        // position indexes straight into files, so it must be below getItemCount().
        File file = files.get(position);
        holder.name.setText(file.getName());
        Glide.with(holder.itemView.getContext()).load(file).into(holder.image);
        // The click listener is set again on every bind. A recycled row therefore reports the file
        // it now shows, not the one it showed before.
        holder.itemView.setOnClickListener(v -> listener.onPngClick(file));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class PngViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        PngViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageViewPng);
            name = itemView.findViewById(R.id.tvName);
        }
    }
}
