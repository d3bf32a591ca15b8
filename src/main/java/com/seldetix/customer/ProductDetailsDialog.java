/*
 * Builds and shows a one-off AlertDialog for a product. It shows the name, the price, an image
 * sized to 40% of the screen height, and text from the product's ProductDetails when present.
 * After show, the window is widened to 90% of the screen width. The add-to-cart button sends a new
 * Product with a quantity of at least 1 to CartManager, then to the caller's listener, and then
 * dismisses the dialog.
 */
package com.seldetix.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Locale;

public class ProductDetailsDialog {
    public interface OnAddToCartListener {
        void onAddToCart(Product product);
    }

    public static void showProductDetailsDialog(Context context, Product product,OnAddToCartListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_product_details, null);

        // Initialize views
        TextView nameText = dialogView.findViewById(R.id.dialog_product_name);
        TextView priceText = dialogView.findViewById(R.id.dialog_product_price);
        TextView descriptionText = dialogView.findViewById(R.id.dialog_product_description);
        TextView manufacturerText = dialogView.findViewById(R.id.dialog_product_manufacturer);
        TextView expiryText = dialogView.findViewById(R.id.dialog_product_expiry);
        TextView additionalInfoText = dialogView.findViewById(R.id.dialog_product_additional_info);
        ImageView imageView = dialogView.findViewById(R.id.dialog_product_image);
        TextView btnAddToCart = dialogView.findViewById(R.id.dialog_add_to_cart);


        nameText.setText(product.getName());
        // Always prints two decimals, unlike the adapter's price format, so 120 gives "Tk 120.00".
        priceText.setText(String.format(Locale.US, "Tk %.2f", product.getUnitPrice()));

        // Set scale type and adjustable bounds
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);

// Set image height (this determines the container size)
        ViewGroup.LayoutParams imgParams = imageView.getLayoutParams();
        // The height is fixed in pixels: a display 2000 px tall gives 800.
        imgParams.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.4); // 40% of screen height
        imageView.setLayoutParams(imgParams);

// Load image with Glide
        Glide.with(context)
                .load(product.getImageUrl() != null ? product.getImageUrl() : "")
                .placeholder(android.R.drawable.ic_menu_gallery)
                .error(android.R.drawable.ic_menu_close_clear_cancel)
                .into(imageView);

        // Use product.getDetails() to set text
        ProductDetails details = product.getDetails();
        // With details, three lines get a fixed label prefix plus the detail value. Without them,
        // the description shows a fixed message and the other lines are cleared so no empty labels
        // appear.
        if (details != null) {
            descriptionText.setText(details.getDescription());
            manufacturerText.setText("\u09aa\u09cd\u09b0\u09b8\u09cd\u09a4\u09c1\u09a4\u0995\u09be\u09b0\u0995: " + details.getManufacturer());
            expiryText.setText("\u09ae\u09c7\u09df\u09be\u09a6\u0983 " + details.getExpiryDate());
            additionalInfoText.setText("\u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09a3\u0983 " + details.getAdditionalInfo());
        } else {
            descriptionText.setText("\u0995\u09cb\u09a8\u09cb \u09ac\u09bf\u09b8\u09cd\u09a4\u09be\u09b0\u09bf\u09a4 \u09a4\u09a5\u09cd\u09af \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964");
            manufacturerText.setText("");
            expiryText.setText("");
            additionalInfoText.setText("");
        }

        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            // The transparent window background lets the inflated layout's own background shape
            // the dialog.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.show();

        // Control Dialog Width (90% of screen width)
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        // The width is set after show(), on a copy of the window's current attributes, so its
        // other attributes are kept.
        params.copyFrom(dialog.getWindow().getAttributes());
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9); // 90% width
        params.width = width;
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        btnAddToCart.setOnClickListener(v -> {
            // Read at click time, so a quantity of 0 or less becomes 1 and 2.5 stays 2.5.
            double qty = product.getQuantity();
            if (qty <= 0) qty = 1;

            // Create a safe copy to break references
            Product safeProduct = new Product();
            safeProduct.setId(product.getId());
            safeProduct.setName(product.getName());
            safeProduct.setUnitPrice(product.getUnitPrice());
            safeProduct.setImageUrl(product.getImageUrl());
            safeProduct.setDefaultUnit(product.getDefaultUnit());
            safeProduct.setUnitCategory(product.getUnitCategory());
            safeProduct.setOfflineAvailable(product.getOfflineAvailable());
            safeProduct.setAvailableUnits(product.getAvailableUnits());
            safeProduct.setDetails(product.getDetails());
            safeProduct.setQuantity(qty);

            // Add/update in CartManager
            CartManager.setQuantity(safeProduct, qty);

            if (listener != null) listener.onAddToCart(safeProduct);
            dialog.dismiss();
        });


    }

}
