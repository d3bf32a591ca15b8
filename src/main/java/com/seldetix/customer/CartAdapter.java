package com.seldetix.customer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lists the cart items on the order screen. The item total (quantity × unit price summed, as in
 * CartManager) is reported to the listener as soon as the adapter is made.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

    private final List<Product> list;

    public CartAdapter(List<Product> list, OnCartTotalListener listener) {
        this.list = list;

        double total = 0;
        for (Product p : list) total += p.getQuantity() * p.getUnitPrice();
        listener.onTotalChanged(total);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cart, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Product p = list.get(position);

        holder.itemNo.setText(String.valueOf(position + 1));
        holder.itemName.setText(p.getName());

        // Quantity 2 with unit "kg" shows "2 kg"; the line total 12.5 × 2 shows "25".
        String unit = p.getTempSelectedUnitType();
        holder.itemQty.setText(formatNumber(p.getQuantity(), "%.3f") + (unit != null ? " " + unit : ""));
        holder.itemPrice.setText(formatNumber(p.getQuantity() * p.getUnitPrice(), "%.2f"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Whole numbers without decimals, others with the given format, as the cart table shows them.
     */
    private static String formatNumber(double value, String format) {
        return value == (long) value ? String.format("%d", (long) value) : String.format(format, value);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView itemNo, itemName, itemQty, itemPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemNo = itemView.findViewById(R.id.itemNo);
            itemName = itemView.findViewById(R.id.itemName);
            itemQty = itemView.findViewById(R.id.itemQty);
            itemPrice = itemView.findViewById(R.id.itemPrice);
        }
    }
}
