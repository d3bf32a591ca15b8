/*
 * Shows order line items in a RecyclerView: each row is inflated from item_order_product and
 * filled with a 1-based number, the name, the quantity with its unit, and a line total computed as
 * quantity times unit price.
 */
package com.seldetix.customer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class OrderItemsAdapter extends RecyclerView.Adapter<OrderItemsAdapter.ViewHolder> {

    /**
     * Held as given, so later changes to this list show only after the caller notifies the
     * adapter.
     */
    private List<OrderItem> list;

    public OrderItemsAdapter(List<OrderItem> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_product, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        OrderItem item = list.get(position);

        // Item Number
        holder.txtItemNo.setText(String.valueOf(position + 1));

        // Product Name
        String name = item.getProduct_name();
        if (name == null || name.trim().isEmpty()) {
            name = "N/A";
        }
        holder.txtItemName.setText(name);

        // Quantity with unit
        double qty = item.getOrdered_quantity();
        String unit = item.getDefault_unit();
        if (unit == null) unit = "";
        // A double always prints with a decimal point, so 2 kg shows as "2.0 kg"; a null unit
        // leaves a trailing space.
        holder.txtItemQty.setText(qty + " " + unit);

        // Price
        double total = qty * item.getProduct_unit_price();
        // For qty 2 and price 45.5 the total is 91.0, shown as "৳ 91.00"; this String.format uses
        // the device locale, so the decimal mark may differ.
        holder.txtItemPrice.setText("৳ " + String.format("%.2f", total));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return list != null ? list.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtItemNo, txtItemName, txtItemQty, txtItemPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            txtItemNo = itemView.findViewById(R.id.txtItemNo);
            txtItemName = itemView.findViewById(R.id.txtItemName);
            txtItemQty = itemView.findViewById(R.id.txtItemQty);
            txtItemPrice = itemView.findViewById(R.id.txtItemPrice);
        }
    }
}
