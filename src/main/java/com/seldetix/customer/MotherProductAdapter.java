/*
 * Shows each product group as a title above its own grid of products, with one nested grid for
 * each row of the outer list. On each bind, a new ProductAdapter is built over the group's product
 * list and handed the shared image-click listener. The grid's column count comes from the screen
 * width in dp, and its gap is sized from the pixel width left over after those columns. Both are
 * recomputed on every bind, so the grid follows configuration changes without extra state.
 */
package com.seldetix.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MotherProductAdapter extends RecyclerView.Adapter<MotherProductAdapter.GroupViewHolder> {

    private Context context;
    private List<MotherProductModel> groupList;
    /**
     * Passed unchanged to every child ProductAdapter, so image clicks from all groups reach one
     * handler.
     */
    private ProductAdapter.OnProductImageClickListener listener;

    public MotherProductAdapter(Context context,
                                List<MotherProductModel> groupList,
                                ProductAdapter.OnProductImageClickListener listener) {
        this.context = context;
        this.groupList = groupList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {

        // The position is assumed to be inside groupList, which getItemCount guarantees for normal
        // binds.
        MotherProductModel group = groupList.get(position);

        holder.groupName.setText(group.getGroupName());

        ProductAdapter childAdapter = new ProductAdapter(
                context,
                group.getProductList(),
                listener
        );

        // --- Auto Span + Adaptive Spacing ---
        int spanCount = getSpanCount();
        int spacing = getAdaptiveSpacing(spanCount);

        // Handle existing GridLayoutManager
        GridLayoutManager layoutManager = (GridLayoutManager) holder.childRecycler.getLayoutManager();

        // A recycled row keeps its old layout manager unless the column count changed, which
        // avoids rebuilding it on every scroll.
        if (layoutManager == null || layoutManager.getSpanCount() != spanCount) {
            layoutManager = new GridLayoutManager(context, spanCount);
            holder.childRecycler.setLayoutManager(layoutManager);
        }

        // Turned off so the inner grid does not take scroll gestures away from the outer list.
        holder.childRecycler.setNestedScrollingEnabled(false);

        // Recycled rows already carry the decoration from their last bind; removing it first stops
        // the spacing from stacking up each time.
        if (holder.childRecycler.getItemDecorationCount() > 0) {
            holder.childRecycler.removeItemDecorationAt(0);
        }
        holder.childRecycler.addItemDecoration(
                new GridSpacingItemDecoration(spanCount, spacing)
        );

        // A fresh child adapter is set on every bind, so the grid always shows this position's
        // products, even on a recycled row.
        holder.childRecycler.setAdapter(childAdapter);
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {

        TextView groupName;
        RecyclerView childRecycler;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.group_name);
            childRecycler = itemView.findViewById(R.id.child_recycler);
        }
    }

    // ================= Responsive Spacing =================

    private int getAdaptiveSpacing(int spanCount) {

        int screenWidthPx = context.getResources().getDisplayMetrics().widthPixels;
        // 178 dp converted to pixels. For example, at density 2 on an 800 px screen with 2
        // columns, this gives 356, the items take 712, 88 px are left, and the spacing is 88 / 3 =
        // 29.
        int minItemWidth = (int) (178 * context.getResources().getDisplayMetrics().density);

        int totalItemWidth = minItemWidth * spanCount;
        int extraSpace = screenWidthPx - totalItemWidth;

        // Returns no spacing when the columns at minimum width already fill the screen, since the
        // gap would otherwise be negative.
        if (extraSpace <= 0) return 0;

        // The leftover width is split across the gaps between the columns and at both outer edges,
        // which is why the divisor is spanCount + 1.
        return extraSpace / (spanCount + 1);
    }

    // ================= Responsive Span Count =================

    private int getSpanCount() {
        int screenWidthDp =
                context.getResources().getConfiguration().screenWidthDp;

        // Uses dp rather than pixels, so a 650 dp screen gets 3 columns whatever its density.
        if (screenWidthDp >= 900) return 4;
        if (screenWidthDp >= 600) return 3;
        return 2;
    }
}
