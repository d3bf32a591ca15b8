/*
 * Binds a list of order records into rows of a RecyclerView, with one inflated item layout per
 * visible row. It fills the row's text fields with null-safe fallbacks and colours a status label
 * and bar by the order status. A tap on a row opens OrderDetailsActivity with that order's id. The
 * adapter keeps the caller's list by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.seldetix.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list itself, not a copy, and it must not be null: getItemCount and
     * onBindViewHolder read it directly.
     */
    private List<OrderModel> list;

    public OrderAdapter(Context context, List<OrderModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_order, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        OrderModel model = list.get(position);

        // A null status becomes an empty string, which matches no case below and so takes the gray
        // branch.
        String status = model.getStatus() != null
                ? model.getStatus()
                : "";

        holder.txtOrderId.setText(
                model.getOrderId() != null ? model.getOrderId() : ""
        );

        double price = 0;

        // A null total throws NullPointerException on trim and text that is not a number throws
        // NumberFormatException, and both are caught to show 0. For example, " 149.5 " shows as
        // 149.50, while "abc" shows as 0.00.
        try {
            price = Double.parseDouble(model.getTotalPayment().trim());

        } catch (Exception e) {
            price = 0;
        }

        // String.format with no locale uses the device's default locale, so the decimal separator
        // can be a comma on some devices.
        holder.txtOrderPrice.setText(
                String.format("%.2f", price)
        );

        holder.txtOrderStatus.setText(status);

        holder.txtOrderDate.setText(
                model.getDate() != null ? model.getDate() : ""
        );

        holder.txtOrderTime.setText(
                model.getTime() != null ? model.getTime() : "N/A"
        );

        holder.txtOrderPaymentMethod.setText(
                model.getPaymentMethod() != null
                        ? model.getPaymentMethod()
                        : "Cash on Delivery"
        );

        /*
         * Status colors
         */
        if ("Requested".equalsIgnoreCase(status)) {

            // Every branch sets both the text colour and the bar colour. The final gray branch is
            // needed because holders are recycled, and without it a row could keep the colour of
            // the order it showed before.
            holder.txtOrderStatus.setTextColor(Color.parseColor("#FFC107"));

            holder.viewStatusBar.setBackgroundColor(
                    Color.parseColor("#FFC107")
            );

        }
        else if ("Confirmed".equalsIgnoreCase(status)) {

            holder.txtOrderStatus.setTextColor(Color.parseColor("#2196F3"));

            holder.viewStatusBar.setBackgroundColor(
                    Color.parseColor("#2196F3")
            );

        }
        else if ("Shipped".equalsIgnoreCase(status)) {

            holder.txtOrderStatus.setTextColor(Color.parseColor("#9C27B0"));

            holder.viewStatusBar.setBackgroundColor(
                    Color.parseColor("#9C27B0")
            );

        }
        else if ("Delivered".equalsIgnoreCase(status)) {

            holder.txtOrderStatus.setTextColor(
                    Color.parseColor("#1A6B3C")
            );

            holder.viewStatusBar.setBackgroundColor(
                    Color.parseColor("#1A6B3C")
            );

        }
        else if ("Cancelled".equalsIgnoreCase(status)) {

            holder.txtOrderStatus.setTextColor(
                    Color.parseColor("#F44336")
            );

            holder.viewStatusBar.setBackgroundColor(
                    Color.parseColor("#F44336")
            );

        }
        else {

            holder.txtOrderStatus.setTextColor(
                    Color.GRAY
            );

            holder.viewStatusBar.setBackgroundColor(
                    Color.GRAY
            );
        }

        // The listener is replaced on each bind, so a recycled row opens the order it now shows.
        // The "order_id" extra is the key OrderDetailsActivity reads, and a null id reaches it as
        // null, so no details load.
        holder.itemView.setOnClickListener(v -> {

            Intent intent = new Intent(
                    context,
                    OrderDetailsActivity.class
            );

            intent.putExtra(
                    "order_id",
                    model.getOrderId()
            );

            context.startActivity(intent);

        });

    }

    @Override
    public int getItemCount() {

        return list.size();

    }

    /**
     * Looks up the row's views once per inflation so that binds do not search the view tree again;
     * each id must exist in item_order.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtOrderId;
        TextView txtOrderStatus;
        TextView txtOrderDate;
        TextView txtOrderTime;
        TextView txtOrderPrice;
        TextView txtOrderPaymentMethod;

        View viewStatusBar;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            txtOrderId =
                    itemView.findViewById(R.id.txtOrderId);

            txtOrderStatus =
                    itemView.findViewById(R.id.txtOrderStatus);

            txtOrderDate =
                    itemView.findViewById(R.id.txtOrderDate);

            txtOrderTime =
                    itemView.findViewById(R.id.txtOrderTime);

            txtOrderPrice =
                    itemView.findViewById(R.id.txtOrderPrice);

            txtOrderPaymentMethod =
                    itemView.findViewById(
                            R.id.txtOrderPaymentMethod
                    );

            viewStatusBar =
                    itemView.findViewById(
                            R.id.viewStatusBar
                    );

        }

    }

}
