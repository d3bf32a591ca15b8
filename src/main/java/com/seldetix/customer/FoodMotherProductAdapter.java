/*
 * Shows a vertical list of product groups. Each row has a header with an image and name, and a
 * nested grid of that group's products. onBindViewHolder builds a ProductAdapter for the group's
 * products, sizes the grid from screen width through getSpanCount and getAdaptiveSpacing, and
 * starts the grid hidden; tapping the image or the name toggles it. The image click listener given
 * to the constructor is passed unchanged to each ProductAdapter.
 */
package com.seldetix.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FoodMotherProductAdapter extends RecyclerView.Adapter<FoodMotherProductAdapter.GroupViewHolder> {

    private List<FoodMotherProductModel> groupList;
    private Context context;
    private ProductAdapter.OnProductImageClickListener imageClickListener;

    // Constructor
    public FoodMotherProductAdapter(Context context,
                                    List<FoodMotherProductModel> groupList,
                                    ProductAdapter.OnProductImageClickListener listener) {
        this.context = context;
        this.groupList = groupList;
        this.imageClickListener = listener;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_group_shop, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {

        FoodMotherProductModel group = groupList.get(position);

        // Set group name
        holder.shopName.setText(group.getGroupName());

        // Initialize adapter
        ProductAdapter adapter = new ProductAdapter(
                context,
                group.getProductList(),
                imageClickListener
        );

        // Dynamic span count: 2 phone, 3 tablet, 4 desktop
        int spanCount = getSpanCount();
        int spacing = getAdaptiveSpacing(spanCount); // dynamic spacing for fixed-width cards

        // Set layout manager with the computed span count
        GridLayoutManager layoutManager =
                (GridLayoutManager) holder.childRecycler.getLayoutManager();
        // The layout manager is reused while its span count still matches and replaced otherwise;
        // for example, a width change from 550 dp to 700 dp moves from 2 to 3 columns.
        if (layoutManager == null || layoutManager.getSpanCount() != spanCount) {
            layoutManager = new GridLayoutManager(context, spanCount);
            holder.childRecycler.setLayoutManager(layoutManager);
        }

        // Nested scrolling is turned off so the inner grid does not scroll on its own inside the
        // outer list.
        holder.childRecycler.setNestedScrollingEnabled(false);

        // Replace any existing decoration so only one is applied
        if (holder.childRecycler.getItemDecorationCount() > 0) {
            holder.childRecycler.removeItemDecorationAt(0);
        }

        holder.childRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing));
        holder.childRecycler.setAdapter(adapter);

        // Initially hidden
        holder.childRecycler.setVisibility(View.GONE);

        // Click listeners to toggle RecyclerView
        View.OnClickListener toggleListener = v -> {
            if (holder.childRecycler.getVisibility() == View.GONE) {
                holder.childRecycler.setVisibility(View.VISIBLE);
            } else {
                holder.childRecycler.setVisibility(View.GONE);
            }
        };

        holder.shopImage.setOnClickListener(toggleListener);
        holder.shopName.setOnClickListener(toggleListener);
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    // ViewHolder class
    static class GroupViewHolder extends RecyclerView.ViewHolder {

        View groupLayout;
        ImageView shopImage;
        TextView shopName;
        RecyclerView childRecycler;

        public GroupViewHolder(View itemView) {
            super(itemView);
            // shop_name and shop_image are looked up inside the group_name view, while
            // child_recycler is looked up in the whole item.
            groupLayout = itemView.findViewById(R.id.group_name);
            shopName = groupLayout.findViewById(R.id.shop_name);
            shopImage = groupLayout.findViewById(R.id.shop_image);
            childRecycler = itemView.findViewById(R.id.child_recycler);
        }
    }

    // Compute dynamic horizontal spacing based on screen width
    private int getAdaptiveSpacing(int spanCount) {
        // Example: 1080 px wide at density 2.625, 178 dp casts to 467 px, two columns take 934 px,
        // and the 146 px left over split into three gaps gives 48 px by integer division. When the
        // cards do not fit, the spacing is 0.
        int screenWidthPx = context.getResources().getDisplayMetrics().widthPixels;
        int minItemWidth = (int) (178 * context.getResources().getDisplayMetrics().density); // 178 dp fixed width
        int totalItemWidth = minItemWidth * spanCount;
        int extraSpace = screenWidthPx - totalItemWidth;
        if (extraSpace <= 0) return 0;
        return extraSpace / (spanCount + 1);
    }


    // Dynamic span count based on screen width
    private int getSpanCount() {
        // 900 dp or more gives 4 columns, 600 to 899 gives 3, and anything narrower gives 2, so a
        // 411 dp phone gets 2.
        int screenWidthDp = context.getResources().getConfiguration().screenWidthDp;
        if (screenWidthDp >= 900) return 4; // Desktop
        else if (screenWidthDp >= 600) return 3; // Tablet
        else return 2; // Phone
    }
}
