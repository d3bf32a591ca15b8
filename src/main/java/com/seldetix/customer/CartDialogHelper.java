/*
 * Shows the shared cart as an editable table in a near-full-screen dialog and turns it into a PNG
 * image, a PDF, shared plain text, an online order or a saved draft. The cart list is the one
 * CartManager holds, so every add, edit, delete and clear made here changes the app-wide cart.
 * showCartDialog must run first: it builds the dialog, finds its views and wires the buttons.
 * Every later redraw goes through populateCartTable, which rebuilds the rows and totals. The
 * static hideDetails and hidePrice flags are toggled from the header and blank columns in the
 * table, the PNG, the PDF and the shared text. A native ad is loaded into the dialog and destroyed
 * when the dialog closes, or at once if it arrives after that.
 */
package com.seldetix.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

/**
 * Helper class for managing the shopping cart dialog
 */
public class CartDialogHelper {
    private final Context context;
    /**
     * The same list object CartManager.getCart() returns, not a copy, so changes here are seen by
     * every other user of that list.
     */
    private final List<Product> cartProducts;

    /**
     * Created anew on each showCartDialog call; all view fields below are looked up from it and
     * stay null until then.
     */
    private Dialog dialog;
    private TableLayout tableLayout;
    private TextView totalItems, totalProducts, totalPrice, emptyView;
    private EditText cartTitle, editItem, editDetails, editPrice;
    private TextView btnAdd;
    private ImageView btnCheckoutPNG, btnCheckoutPDF, btnShareText, btnSeldetixOnlineOrder;
    /**
     * Static, so the choice outlives the dialog and is shared by every instance. Tapping the
     * Details header toggles it, and the rows, the summary, the PNG, the PDF and the shared text
     * all read it.
     */
    public static boolean hideDetails = false;
    /**
     * Toggled by the Price header, with the same sharing and reach as hideDetails.
     */
    public static boolean hidePrice = false;

    public CartDialogHelper(Context context) {
        this.context = context;
        this.cartProducts = CartManager.getCart();
    }

    /**
     * The order matters: views must be found before the ad, the buttons and the table use them,
     * and the empty view must exist before populateCartTable can add it.
     */
    public void showCartDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cart);
        dialog.setCancelable(true);
        // The transparent window background leaves only the layout's own drawing visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        initializeViews();
        setupNativeAd();
        setupEmptyView();
        setupButtons();

        populateCartTable();
        dialog.show();

        // Adjust dialog size
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The size is changed after show(), on a copy of the window's current attributes, so every
        // other attribute is kept.
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;

        // For a screen 1080 pixels wide, 1080 * 0.98 = 1058.4, which is cast down to 1058 pixels.
        lp.width = (int) (screenWidth * 0.98);
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        // Resize content when the keyboard is shown
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initializeViews() {
        tableLayout = dialog.findViewById(R.id.tableLayout);
        totalItems = dialog.findViewById(R.id.total_items);
        totalProducts = dialog.findViewById(R.id.total_products);
        totalPrice = dialog.findViewById(R.id.total_price);
        cartTitle = dialog.findViewById(R.id.cart_title);
        editItem = dialog.findViewById(R.id.edit_add_P_name);
        editDetails = dialog.findViewById(R.id.edit_add_only_product_quantity_details);
        editPrice = dialog.findViewById(R.id.edit_add_unit_price);
        btnAdd = dialog.findViewById(R.id.btn_add);
        btnCheckoutPNG = dialog.findViewById(R.id.btn_checkout_PNG);
        btnCheckoutPDF = dialog.findViewById(R.id.btn_checkout_PDF);
        btnShareText = dialog.findViewById(R.id.btn_share_text);
        btnSeldetixOnlineOrder = dialog.findViewById(R.id.btn_seldetix_online_order);
    }

    /**
     * Loads one native ad asynchronously. The listener below runs when the ad arrives, which may
     * be after the dialog has closed.
     */
    private void setupNativeAd() {
        NativeAdView nativeAdView = dialog.findViewById(R.id.native_ad_view);

        // Test ad unit ID
        String adUnitId = "ca-app-pub-3940256099942544/2247696110";

        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(nativeAd -> {
                    // If the dialog is no longer showing, the ad is destroyed instead of bound, so
                    // it does not outlive the dialog.
                    if (dialog.isShowing()) {
                        // Find views
                        TextView headlineView = nativeAdView.findViewById(R.id.ad_headline);
                        Button ctaView = nativeAdView.findViewById(R.id.ad_call_to_action);
                        MediaView mediaView = nativeAdView.findViewById(R.id.ad_media);

                        // Bind views to ad
                        nativeAdView.setMediaView(mediaView);
                        nativeAdView.setHeadlineView(headlineView);
                        nativeAdView.setCallToActionView(ctaView);

                        // Set data
                        headlineView.setText(nativeAd.getHeadline());

                        // Show call-to-action button if available
                        if (nativeAd.getCallToAction() != null) {
                            ctaView.setText(nativeAd.getCallToAction());
                            ctaView.setVisibility(View.VISIBLE);
                        } else {
                            ctaView.setVisibility(View.GONE);
                        }

                        // Bind native ad to the view; closing the dialog destroys it.
                        nativeAdView.setNativeAd(nativeAd);
                        // This replaces any earlier dismiss listener on the dialog.
                        dialog.setOnDismissListener(d -> nativeAd.destroy());
                    } else {
                        nativeAd.destroy();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                        .build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Built once per dialog and reused by every empty-cart redraw. Each redraw calls
     * removeAllViews before re-adding it, which detaches it, because a view that already has a
     * parent cannot be added again.
     */
    private void setupEmptyView() {
        // Empty state view
        emptyView = new TextView(context);
        emptyView.setText("Your cart is empty.");
        emptyView.setTextSize(16);
        emptyView.setPadding(8, 8, 8, 8);
    }

    private void setupButtons() {
        btnCheckoutPNG.setOnClickListener(v -> {
            if (cartProducts.isEmpty()) {
                Toast.makeText(context, "Cart is empty", Toast.LENGTH_SHORT).show();
                return;
            }

            String title = cartTitle.getText().toString().trim();
            // A blank title falls back to "SeldeTix", the same as in the PDF, share, online order
            // and draft paths.
            if (title.isEmpty()) title = "SeldeTix";
            // The image uses the current hide flags, so it matches what the table shows.
            Bitmap bitmap = ImageGenerator.generateCartImage(context, cartProducts, title, hideDetails, hidePrice);
            // Locale.US keeps the timestamp in ASCII digits whatever the device locale.
            String fileName = "SeldeTix_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".png";

            // From Android 10 up no storage permission is checked here; below that, writing needs
            // WRITE_EXTERNAL_STORAGE.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) { // Below Android 10
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Requires context to be an Activity. The click ends after the request, so the
                    // image is saved only on a later tap once permission is granted; 1001 is the
                    // request code passed back to the Activity.
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                    return;
                }
            }

            Uri imageUri = ImageGenerator.saveImage(context, bitmap, fileName);
            // A null URI means nothing was saved, and then no preview or toast is shown.
            if (imageUri != null) {
                ShowImageDialog.show(context, imageUri);
                Toast.makeText(context, "Saved Successfully", Toast.LENGTH_SHORT).show();
            }
        });

        btnCheckoutPDF.setOnClickListener(v -> {
            if (cartProducts.isEmpty()) {
                Toast.makeText(context, "Cart is empty", Toast.LENGTH_SHORT).show();
                return;
            }
            String title = cartTitle.getText().toString().trim();
            if (title.isEmpty()) title = "SeldeTix";

            // PDF generate
            PdfGenerator.hideDetails = CartDialogHelper.hideDetails;
            PdfGenerator.hidePrice = CartDialogHelper.hidePrice;

            // getTotalPrice sums quantity * unit price over the whole cart, whatever hidePrice is.
            PdfGenerator.generateCartSummaryPdf(context, cartProducts, getTotalPrice(), title);
            dialog.dismiss();
        });

        btnShareText.setOnClickListener(v -> {
            if (cartProducts.isEmpty()) {
                Toast.makeText(context, "Cart is empty", Toast.LENGTH_SHORT).show();
                return;
            }
            String cartText = buildCartText();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, cartText);
            sendIntent.setType("text/plain");
            // The chooser lists the apps that accept plain text.
            context.startActivity(Intent.createChooser(sendIntent, "Share via"));
        });

        btnSeldetixOnlineOrder.setOnClickListener(v -> {
            if (cartProducts.isEmpty()) {
                Toast.makeText(context, "Cart is empty", Toast.LENGTH_SHORT).show();
                return;
            }

            // Check if user is logged in
            SharedPreferences sharedPreferences = context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
            // Reads the isLoggedIn flag from the UserPrefs file; it is false if it was never set.
            boolean isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false);

            if (!isLoggedIn) {
                LoginDialog loginDialog = new LoginDialog(context);

                // The order goes ahead only if the flag reads true once the login dialog closes;
                // closing it without logging in ends the flow.
                loginDialog.setOnDismissListener(dialogInterface -> {
                    // Recheck login after the dialog is dismissed
                    SharedPreferences prefs = context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
                    boolean loggedInNow = prefs.getBoolean("isLoggedIn", false);

                    if (loggedInNow) {
                        openOnlineOrderActivity();
                    }
                });

                loginDialog.show();
                return;
            }

            openOnlineOrderActivity();
        });

        btnAdd.setOnClickListener(v -> addCustomProduct());
    }

    /**
     * Passes the title, with the same default as elsewhere, and the cart as JSON, then dismisses
     * the cart dialog. The cart itself is left unchanged.
     */
    private void openOnlineOrderActivity() {
        String cartTitleText = cartTitle.getText().toString().trim();
        if (cartTitleText.isEmpty()) cartTitleText = "SeldeTix";

        // Convert cart to JSON
        String cartJson = Product.convertListToJson(cartProducts);

        // Start OnlineOrderActivity with data
        Intent i = new Intent(context, OnlineOrderActivity.class);
        i.putExtra("cart_title", cartTitleText);
        i.putExtra("cart_json", cartJson);
        context.startActivity(i);

        dialog.dismiss();
    }

    private void populateCartTable() {
        // Rebuilds from scratch: all rows go, the header is re-added, then either the empty view
        // or one row per product, and finally the totals.
        tableLayout.removeAllViews();
        addHeaderRow();

        if (cartProducts.isEmpty()) {
            tableLayout.addView(emptyView);
            updateSummary();
            return;
        }

        int serial = 1;
        // Serial numbers follow list order from 1, so after the second of three items is deleted,
        // the old third becomes 2.
        for (Product p : cartProducts) addRow(serial++, p);
        updateSummary();
    }

    /**
     * The weights 0.5, 1, 1.5, 1, 0.5 and 0.5 add up to 5. With zero base widths, "No" gets 0.5 /
     * 5 = 10% of the row and Details gets 30%, and the data rows use the same weights so the
     * columns line up.
     */
    private void addHeaderRow() {
        TableRow header = new TableRow(context);
        header.setBackgroundColor(Color.parseColor("#629e65"));

        TextView no = createTextView("No", 0.5f, true);
        TextView name = createTextView("Name", 1f, true);
        TextView details = createTextView("Details", 1.5f, true);
        TextView price = createTextView("Price", 1f, true);
        no.setGravity(Gravity.CENTER);
        name.setGravity(Gravity.CENTER);
        details.setGravity(Gravity.CENTER);
        price.setGravity(Gravity.CENTER);

        // The whole table, header included, is rebuilt, so rows and totals pick up the new flag.
        details.setOnClickListener(v -> {
            hideDetails = !hideDetails;
            populateCartTable(); // refresh table
        });

        price.setOnClickListener(v -> {
            hidePrice = !hidePrice;
            populateCartTable(); // refresh table
        });

        // Sends the title and the cart JSON to the draft screen; the cart dialog stays open.
        ImageButton saveDraftBtn = createHeaderButton(R.drawable.ic_save, 0.5f, v -> {
            String title = cartTitle.getText().toString().trim();
            if (title.isEmpty()) title = "SeldeTix";
            String cartJson = Product.convertListToJson(cartProducts);

            Intent intent = new Intent(context, SaveMemoActivity.class);
            intent.putExtra("draft_title", title);
            intent.putExtra("draft_data", cartJson);
            context.startActivity(intent);
        });

        ImageButton clearCartBtn = createHeaderButton(R.drawable.ic_clear, 0.5f, v -> {
            // Empties the shared cart at once; the table rebuild is posted to run afterwards on
            // the UI thread and repeats populateCartTable's empty branch.
            cartProducts.clear();
            tableLayout.post(() -> {
                tableLayout.removeAllViews(); //  remove old views
                addHeaderRow();         //  re-add header
                emptyView.setVisibility(View.VISIBLE);
                tableLayout.addView(emptyView);
                updateSummary();
            });
            Toast.makeText(context, "Cart cleared", Toast.LENGTH_SHORT).show();
        });

        header.addView(no);
        header.addView(name);
        header.addView(details);
        header.addView(price);
        header.addView(saveDraftBtn);
        header.addView(clearCartBtn);
        tableLayout.addView(header);
    }

    private void addRow(int serial, Product p) {
        TableRow row = new TableRow(context);

        TextView noTv = createTextView(String.valueOf(serial), 0.5f, false);
        TextView nameTv = createTextView(p.getName(), 1f, false);

        // For unit price 20, quantity 3 and unit "kg", this gives "20 * 3 kg"; with hidePrice it
        // is "3 kg", and with hideDetails it is empty.
        String detailsText = hideDetails ? "" :
                ((hidePrice ? "" : formatPrice(p.getUnitPrice()) + " * ") +
                        formatQuantity(p.getQuantity()) + " " + p.getTempSelectedUnitType());
        TextView detailsTv = createTextView(detailsText, 1.5f, false);

        // The line total is unit price times quantity: 20 * 3 shows "60".
        TextView priceTv = createTextView(hidePrice ? "" : formatPrice(p.getUnitPrice() * p.getQuantity()), 1f, false);

        ImageButton editBtn = createRowButton(R.drawable.ic_edit, 0.5f, v -> editProduct(p));
        ImageButton deleteBtn = createRowButton(R.drawable.ic_close, 0.5f, v -> {
            // List.remove removes the first element equal to p, then the table is redrawn with
            // renumbered rows.
            cartProducts.remove(p);
            populateCartTable();
        });

        row.addView(noTv);
        row.addView(nameTv);
        row.addView(detailsTv);
        row.addView(priceTv);
        row.addView(editBtn);
        row.addView(deleteBtn);
        tableLayout.addView(row);
    }

    private ImageButton createHeaderButton(int resId, float weight, View.OnClickListener listener) {
        ImageButton btn = new ImageButton(context);
        btn.setImageResource(resId);
        btn.setBackgroundColor(Color.TRANSPARENT);
        // A width of 0 plus a weight lets TableRow split the row width by weight, the same way as
        // the text cells.
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, weight);
        btn.setLayoutParams(params);
        btn.setScaleType(ImageButton.ScaleType.CENTER_INSIDE);
        btn.setOnClickListener(listener);
        return btn;
    }

    private ImageButton createRowButton(int resId, float weight, View.OnClickListener listener) {
        // Row buttons look exactly like header buttons.
        return createHeaderButton(resId, weight, listener);
    }

    /**
     * An empty quantity or price field becomes 0; only an empty name or a number that cannot be
     * parsed stops the add.
     */
    private void addCustomProduct() {
        String name = editItem.getText().toString().trim();
        String qtyStr = editDetails.getText().toString().trim();
        String priceStr = editPrice.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(context, "Item name required", Toast.LENGTH_SHORT).show();
            return;
        }

        double qty = 0, price = 0;
        try {
            if (!qtyStr.isEmpty()) qty = Double.parseDouble(qtyStr);
            if (!priceStr.isEmpty()) price = Double.parseDouble(priceStr);
        } catch (NumberFormatException e) {
            Toast.makeText(context, "Invalid number", Toast.LENGTH_SHORT).show();
            return;
        }

        // A fresh random id keeps each custom item separate in CartManager's id-based update and
        // removal.
        String id = UUID.randomUUID().toString();
        Product custom = new Product(id, name, price, "", "Other", qty, "Other", 0);
        cartProducts.add(custom);
        // Clearing the fields also puts back the plain add listener.
        resetAddEditFields();
        populateCartTable();
    }

    /**
     * Fills the fields and rebinds Add to update p in place. Its unit type is left unchanged. The
     * fields get plain digits with a '.', whatever the locale, so a price of 12.5 is shown as
     * "12.5", which parses back to 12.5.
     */
    private void editProduct(Product p) {
        editItem.setText(p.getName());
        editDetails.setText(BigDecimal.valueOf(p.getQuantity()).stripTrailingZeros().toPlainString());
        editPrice.setText(BigDecimal.valueOf(p.getUnitPrice()).stripTrailingZeros().toPlainString());

        // Edit mode: Add now updates p until resetAddEditFields restores the default listener.
        btnAdd.setOnClickListener(v -> {
            // Once the row is deleted or the cart cleared, Add adds the entered item anew.
            if (!cartProducts.contains(p)) {
                addCustomProduct();
                return;
            }
            String name = editItem.getText().toString().trim();
            String qtyStr = editDetails.getText().toString().trim();
            String priceStr = editPrice.getText().toString().trim();
            if (name.isEmpty()) {
                Toast.makeText(context, "Item name required", Toast.LENGTH_SHORT).show();
                return;
            }

            double qty = 0, price = 0;
            try {
                if (!qtyStr.isEmpty()) qty = Double.parseDouble(qtyStr);
                if (!priceStr.isEmpty()) price = Double.parseDouble(priceStr);
            } catch (NumberFormatException e) {
                Toast.makeText(context, "Invalid number", Toast.LENGTH_SHORT).show();
                return;
            }

            // Changes the existing object, so it keeps its id and its place in the list.
            p.setName(name);
            p.setQuantity(qty);
            p.setUnitPrice(price);
            resetAddEditFields();
            populateCartTable();
        });
    }

    /**
     * Ends any edit mode, so Add goes back to creating new items.
     */
    private void resetAddEditFields() {
        editItem.setText("");
        editDetails.setText("");
        editPrice.setText("");
        btnAdd.setOnClickListener(v -> addCustomProduct());
    }

    /**
     * Totals always count every product; the flags only blank the labels. For example, 3 kg at 20
     * plus 1.5 kg at 10 gives "Products: 4.500" and "Price: 75".
     */
    private void updateSummary() {
        int itemsCount = cartProducts.size();
        double totalQty = 0, totalPriceVal = 0;
        for (Product p : cartProducts) {
            totalQty += p.getQuantity();
            totalPriceVal += p.getQuantity() * p.getUnitPrice();
        }
        totalItems.setText("Items: " + itemsCount);
        totalProducts.setText(hideDetails ? "" : "Products: " + formatQuantity(totalQty));
        totalPrice.setText(!hidePrice ? "Price: " + formatPrice(totalPriceVal) : "");
    }

    private double getTotalPrice() {
        double total = 0;
        for (Product p : cartProducts) total += p.getQuantity() * p.getUnitPrice();
        return total;
    }

    /**
     * A product at 20 with quantity 3 kg gives "(1) Rice _ 20 * 3 kg = 60". With hidePrice it
     * gives "(1) Rice _ 3 kg", and with hideDetails "(1) Rice = 60".
     */
    private String buildCartText() {
        StringBuilder sb = new StringBuilder();
        String title = cartTitle.getText().toString().trim();
        if (title.isEmpty()) title = "SeldeTix";
        sb.append(title).append("\n\n");

        int serial = 1;
        double totalQty = 0, totalAmount = 0;

        for (Product p : cartProducts) {
            sb.append("(").append(serial++).append(") ").append(p.getName());

            if (!hideDetails) {
                String priceStr = hidePrice ? "" : formatPrice(p.getUnitPrice());
                String quantityStr = formatQuantity(p.getQuantity());
                sb.append(" _ ").append(priceStr)
                        .append(hidePrice ? "" : " * ")
                        .append(quantityStr)
                        .append(" ")
                        .append(p.getTempSelectedUnitType());
            }

            if (!hidePrice) {
                double lineTotal = p.getUnitPrice() * p.getQuantity();
                sb.append(" = ").append(formatPrice(lineTotal));
                totalAmount += lineTotal;
            }
            sb.append("\n");
            totalQty += p.getQuantity();
        }

        // The item count is always printed; Qty and Total follow only when their flags allow.
        sb.append("\nTitems: ").append(cartProducts.size());

        if (!hideDetails) {
            sb.append(" Qty: ").append(formatQuantity(totalQty));
        }

        if (!hidePrice) {
            sb.append(" Total Tk: ").append(formatPrice(totalAmount));
        }

        return sb.toString();
    }

    /**
     * Every cell is centered with a zero base width, so its column width comes only from the
     * weight.
     */
    private TextView createTextView(String text, float weight, boolean bold) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(5, 5, 5, 5);
        tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, weight));
        if (bold) tv.setTypeface(null, android.graphics.Typeface.BOLD);
        return tv;
    }

    private static String formatQuantity(double quantity) {
        // Whole values print without decimals and others with three places, using the default
        // locale: 2.0 gives "2", 1.25 gives "1.250".
        return quantity == (long) quantity ? String.format("%d", (long) quantity) : String.format("%.3f", quantity);
    }

    private static String formatPrice(double price) {
        // Whole prices drop the decimals and others get two places: 60.0 gives "60", 12.5 gives
        // "12.50".
        return price == (long) price ? String.format("%d", (long) price) : String.format("%.2f", price);
    }
}
