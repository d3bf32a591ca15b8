/*
 * Binds each position's title into android.R.id.text1 of the platform one-line row and attaches a
 * click listener carrying the id at the same position.
 */
package com.seldetix.customer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row per draft title. titles and ids are index-aligned; a tap passes the row's draft id.
 */
public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftViewHolder> {

    public interface OnDraftClickListener {
        void onDraftClick(int draftId);
    }

    private final List<String> titles;
    private final List<Integer> ids;
    private final OnDraftClickListener listener;

    public DraftAdapter(List<String> titles, List<Integer> ids, OnDraftClickListener listener) {
        // The given lists are kept, not copied, so the caller's changes show once the adapter is
        // notified.
        this.titles = titles;
        this.ids = ids;
        this.listener = listener;
    }

    @NonNull
    @Override
    public DraftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new DraftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DraftViewHolder holder, int position) {
        holder.title.setText(titles.get(position));
        // The id is read at bind time and captured by the lambda, so a recycled holder gets the
        // listener for its new position.
        int draftId = ids.get(position);
        holder.itemView.setOnClickListener(v -> listener.onDraftClick(draftId));
    }

    @Override
    public int getItemCount() {
        // ids must have at least as many entries as titles, or binding the last rows throws.
        return titles.size();
    }

    static class DraftViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        DraftViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
        }
    }
}
