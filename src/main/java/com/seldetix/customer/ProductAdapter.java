/*
 * Shows a list of products as RecyclerView rows. Each row has a name, price, unit, image, a
 * quantity field, increase and decrease buttons and an optional unit spinner. On bind, the saved
 * quantity and unit are read back from LocalStorage. Later, each field edit, button tap, unit pick
 * or image click goes through updateCart, which writes the model, LocalStorage and CartManager. A
 * per-holder isBinding flag makes the row's listeners ignore values the code sets itself. A long
 * click opens ProductDetailsDialog, and its add-to-cart result goes to the listener given at
 * construction.
 */
package com.seldetix.customer;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    /**
     * Called only from the details dialog's add-to-cart callback, and checked for null there.
     */
    private OnProductImageClickListener imageClickListener;
    public interface OnProductImageClickListener {
        void onProductImageClick(Product product, View productImageView);
    }

    private Context context;
    /**
     * Held by reference and indexed by adapter position in onBindViewHolder and getItemCount, so
     * changes show only after the adapter is notified.
     */
    private List<Product> productList;

    public ProductAdapter(Context context, List<Product> productList, OnProductImageClickListener listener) {
        this.context = context;
        this.productList = productList;
        this.imageClickListener = listener;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        Product p = productList.get(position);
        // Holders are recycled, and listeners from an earlier bind hold a different product, so
        // they must skip the values set during this bind.
        holder.isBinding = true;

        // Basic info
        holder.name.setText(p.getName());
        holder.price.setText(formatPrice(p.getUnitPrice()));
        holder.measurementUnit.setText(p.getDefaultUnit());

        // Initially hide quantity layout
        holder.layoutQuantity.setVisibility(View.GONE);
        // Both are hidden on every bind, even when a quantity is restored, and reappear only on an
        // increase tap or an image click.
        holder.layoutDecrease.setVisibility(View.GONE);

        // Restore quantity from LocalStorage
        String savedQty = LocalStorage.getQuantity(context, p.getId());
        // The previous watcher belongs to another product; left attached, it would write this
        // row's restored text into that product's cart entry.
        holder.quantity.clearFocus();
        if (holder.watcher != null) holder.quantity.removeTextChangedListener(holder.watcher);
        if (savedQty != null && !savedQty.isEmpty()) {
            holder.quantity.setText(savedQty);
            // The model follows the restored quantity, which a unit change sends to the cart.
            p.setQuantity(getQty(holder.quantity));
        } else {
            holder.quantity.setText("");
        }

        // TextWatcher for quantity changes
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (holder.isBinding) return;
                String qtyStr = s.toString().trim();
                double qty = 0;
                // Empty text counts as 0. Text that does not parse, such as "abc", returns without
                // touching the model, storage or cart.
                if (!qtyStr.isEmpty()) {
                    try {
                        qty = Double.parseDouble(qtyStr);
                    } catch (Exception e) {
                        return;
                    }
                }
                updateCart(p, qty, holder);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        };
        holder.quantity.addTextChangedListener(holder.watcher);

        // Setup unit spinner
        if (p.getAvailableUnits() != null && !p.getAvailableUnits().isEmpty()) {
            holder.spinner.setVisibility(View.VISIBLE);
            ArrayAdapter<String> spinAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, p.getAvailableUnits());
            spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spinner.setAdapter(spinAdapter);

            // The old listener also holds the previous product, so it is cleared before
            // setSelection runs.
            holder.spinner.setOnItemSelectedListener(null); // avoid immediate triggers

            // Restore selected unit
            String savedUnit = LocalStorage.getUnit(context, p.getId());
            // The saved unit wins, then the default unit. If neither is in the list, the spinner
            // keeps its own initial position. With units [kg, g], a saved "g" selects 1, and a
            // saved "lb" with default "kg" selects 0.
            int pos = -1;
            if (savedUnit != null) pos = p.getAvailableUnits().indexOf(savedUnit);
            if (pos < 0) pos = p.getAvailableUnits().indexOf(p.getDefaultUnit());
            if (pos >= 0) holder.spinner.setSelection(pos, false);

            holder.spinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    // Saves the unit and its index, then resends the model's current quantity
                    // through updateCart.
                    if (holder.isBinding) return;
                    String unit = p.getAvailableUnits().get(position);
                    LocalStorage.saveUnit(context, p.getId(), unit);
                    p.setTempSelectedUnitIndex(position);
                    updateCart(p, p.getQuantity(), holder);
                }
                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {}
            });
        } else {
            holder.spinner.setVisibility(View.GONE);
        }

        // Load product image using Glide, with placeholder and error fallback
        Glide.with(context)
                .load(p.getImageUrl())
                .placeholder(android.R.drawable.ic_menu_gallery)
                .error(android.R.drawable.ic_menu_close_clear_cancel)
                .into(holder.image);

        // Show green tick if product exists in cart
        boolean inCart = false;
        // Linear scan by id, so every cart item must have a non-null id.
        for (Product item : CartManager.getCart()) {
            if (item.getId().equals(p.getId())) {
                inCart = true;
                break;
            }
        }
        holder.selectedTick.setVisibility(inCart ? View.VISIBLE : View.GONE);

        holder.isBinding = false;

        // Increase button
        holder.increase.setOnClickListener(v -> {
            holder.layoutQuantity.setVisibility(View.VISIBLE);
            holder.layoutDecrease.setVisibility(View.VISIBLE);
            double currentQty = getQty(holder.quantity);
            // An empty or zero field becomes 1; otherwise one is added, so 2.5 becomes 3.5.
            double newQty = currentQty <= 0 ? 1 : currentQty + 1;
            // Because isBinding is now false, this setText also reaches the watcher, which passes
            // the same parsed value to updateCart before the call below.
            holder.quantity.setText(formatQuantity(newQty));
            updateCart(p, newQty, holder);
        });

        // Decrease button
        holder.decrease.setOnClickListener(v -> {
            double currentQty = getQty(holder.quantity);
            // Never goes below 0. For example, 1 becomes 0 and hides the controls, and 0.5 becomes
            // -0.5, which is clamped to 0.
            double newQty = currentQty > 0 ? currentQty - 1 : 0;
            if (newQty <= 0) {
                newQty = 0;
                holder.layoutQuantity.setVisibility(View.GONE);
                holder.layoutDecrease.setVisibility(View.GONE);
                holder.quantity.setText("");
            } else {
                holder.quantity.setText(formatQuantity(newQty));
            }
            updateCart(p, newQty, holder);
        });

        // Product image click: show quantity layout AND trigger cart animation
        holder.image.setOnClickListener(v -> {
            holder.layoutQuantity.setVisibility(View.VISIBLE);
            holder.layoutDecrease.setVisibility(View.VISIBLE);
            double currentQty = getQty(holder.quantity);
            // A click adds at least 1 but keeps any existing quantity, so 3 stays 3.
            if (currentQty <= 0) currentQty = 1;
            holder.quantity.setText(formatQuantity(currentQty));
            updateCart(p, currentQty, holder);
            holder.selectedTick.setVisibility(View.VISIBLE);
            // The fly-to-cart animation runs only when the Context is MainActivity and it has a
            // view_cart view.
            if (context instanceof MainActivity) {
                View cartView = ((MainActivity) context).findViewById(R.id.view_cart);
                if (cartView != null) {
                    CartAnimationHelper.animateToCart(
                            ((MainActivity) context), holder.image, cartView
                    );
                }
            }
        });

        // On product image long click show Product Details Dialog
        holder.image.setOnLongClickListener(v -> {
            // The dialog gets this row's product. Its add-to-cart callback passes a copy, which is
            // forwarded with this row's image view.
            ProductDetailsDialog.showProductDetailsDialog(context, p,product -> {
                // When user clicks "Add to Cart", notify the image click listener
                if (imageClickListener != null)
                    imageClickListener.onProductImageClick(product, holder.image);
            });
            return true; // true = event is handled
        });
    }

    /**
     * Any text that does not parse, including empty text, counts as 0.
     */
    private double getQty(EditText editText) {
        try { return Double.parseDouble(editText.getText().toString().trim()); }
        catch (Exception e) { return 0d; }
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    // ---------------- Helper Methods ----------------

    private static String formatQuantity(double quantity) {
        // Whole values print without decimals and others with two, in US format: 3.0 gives "3" and
        // 1.5 gives "1.50".
        return quantity == (long) quantity
                ? String.format(Locale.US, "%d", (long) quantity)
                : String.format(Locale.US, "%.2f", quantity);
    }

    /**
     * Uses the same rule for prices: 120.0 gives "120" and 99.5 gives "99.50".
     */
    private static String formatPrice(double value) {
        return value == (long) value
                ? String.format(Locale.US, "%d", (long) value)
                : String.format(Locale.US, "%.2f", value);
    }

    /**
     * The quantity is stored in formatQuantity form so a later bind restores the same text, for
     * example 2.0 as "2". isBinding is raised around the writes so that any row listener firing
     * meanwhile returns early.
     */
    private void updateCart(Product p, double qty, ProductViewHolder holder) {
        holder.isBinding = true;
        p.setQuantity(qty);
        LocalStorage.saveQuantity(context, p.getId(), formatQuantity(qty));
        CartManager.setQuantity(p, qty);
        holder.isBinding = false;
        // Update green tick visibility
        holder.selectedTick.setVisibility(qty > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps state across rebinds. watcher lets the next bind detach the old one, and isBinding is
     * read by the listener closures.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView image, increase, decrease, selectedTick;
        TextView name, price, measurementUnit;
        EditText quantity;
        Spinner spinner;
        View layoutQuantity, layoutDecrease;
        boolean isBinding = false;
        TextWatcher watcher;

        public ProductViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.product_image);
            selectedTick = itemView.findViewById(R.id.img_selected_tick); // Green tick
            name = itemView.findViewById(R.id.product_name);
            price = itemView.findViewById(R.id.product_unit_price);
            measurementUnit = itemView.findViewById(R.id.product_measurement_unit);
            quantity = itemView.findViewById(R.id.product_ordered_quantity);
            spinner = itemView.findViewById(R.id.product_measurement_unit_type);
            increase = itemView.findViewById(R.id.product_volume_increase);
            decrease = itemView.findViewById(R.id.product_volume_decrease);
            layoutQuantity = itemView.findViewById(R.id.LinearLayout_quantity_and_unit_type);
            layoutDecrease = itemView.findViewById(R.id.LinearLayout_decrease);
        }
    }
}
