/*
 * Collects delivery details for a cart that arrives as a JSON intent extra, and uploads the order
 * through a Retrofit service. On creation it starts loading delivery polygons from the server,
 * fills name, phone and address from saved preferences, lists the cart in a RecyclerView and asks
 * GpsManager for location fixes. A GPS fix and a pin chosen in LocationPickerActivity both go
 * through updateLocationUI, which stores the coordinates, moves the osmdroid marker and looks up
 * the address on a worker thread. Item total, delivery fee and discount are kept only as TextView
 * text, and calculateTotal parses all three again whenever one changes. placeOrder stops until the
 * polygons and the coordinates exist and the point lies inside a polygon; only then does it
 * validate the fields and submit.
 */
package com.seldetix.customer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state is shared between callbacks through fields: currentLat/currentLng hold the chosen
 * point, serviceAreas holds the delivery zones, and the price TextViews hold the amounts that
 * placeOrder sends.
 */
public class OnlineOrderActivity extends AppCompatActivity {



    private TextInputLayout tilName;
    private TextInputLayout tilPhone;
    private TextInputLayout tilAddress;
    private TextInputLayout tilCoupon;

    private TextInputEditText orderName;
    private TextInputEditText orderPhone;
    private TextInputEditText etTypeLocation;
    private TextInputEditText etCoupon;
    private TextInputEditText etNote;
    private RadioButton rbCOD;
    private RadioButton rbOnline;
    private Button btnApplyCoupon;
    private MapView osmMap;
    private TextView tvGPSLocationHere;
    private TextView tvGPSLocationNameHere;
    private Marker currentMarker;
    /**
     * 0.0 in either coordinate means no location yet; placeOrder refuses to submit while
     * currentLat or currentLng is exactly 0.0.
     */
    private double currentLat = 0.0;
    private double currentLng = 0.0;

    TextView txtDeliveryCondition;
    /**
     * Each inner list is one polygon of map points in server order. It stays empty until
     * loadServiceAreaFromServer succeeds, and placeOrder tests the delivery point against all of
     * them.
     */
    private List<List<GeoPoint>> serviceAreas = new ArrayList<>();

    private GpsManager gpsManager;

    /**
     * Registered in a field initializer so that registration happens before the activity starts,
     * which the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> locationPickerLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                            Intent data = result.getData();

                            // Missing extras default to 0, which leaves currentLat/currentLng at
                            // 0.0, so placeOrder would still treat the location as unset.
                            double lat = data.getDoubleExtra("lat", 0);
                            double lng = data.getDoubleExtra("lng", 0);

                            // Update UI the same way as a GPS fix
                            updateLocationUI(lat, lng);
                        }
                    }
    );


    private RadioGroup paymentGroup;

    RadioButton paymentCOD;

    RadioButton paymentOnline;

    TextView txtOrderTotalPayment;

    TextInputEditText etOrderNote;
    /**
     * Starts empty and is replaced only when the cart_json extra is present and non-empty, so the
     * adapter may receive an empty list.
     */
    private List<Product> cartProducts = new ArrayList<>();

    private Button btnOrderNow;

    Toolbar toolbar;

    TextView paymentOnlineText;

    private TextInputLayout tilNote;

    TextView txtDeliveryFee;

    TextView txtDiscount;

    TextView txtItemTotalPrice;

    /**
     * Delivery condition text from DeliveryDialogInfo. It stays an empty string when the dialog is
     * never confirmed, and it is sent as is with the order.
     */
    private String deliveryConditionValue = "";

    private Button btnSetPinLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_order);
        // Pads the root view by the system bar insets so content is not drawn under the status or
        // navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Keeps the keyboard closed when the screen opens, even though it has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Started first so the delivery polygons have the most time to arrive before the user taps
        // Order Now. The reply comes back on a later callback and fills serviceAreas.
        loadServiceAreaFromServer();
        // Loads osmdroid's settings from the app's default shared preferences before the map is
        // configured below.
        Configuration.getInstance()
                .load(getApplicationContext(),
                        PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext()));

        setSystemBars();
        setupToolbar();

        tilName = findViewById(R.id.tilName);

        tilPhone = findViewById(R.id.tilPhone);
        tilAddress = findViewById(R.id.tilAddress);
        orderName = findViewById(R.id.order_name);
        orderPhone = findViewById(R.id.order_number);
        etTypeLocation = findViewById(R.id.order_location_etc);


        osmMap = findViewById(R.id.osmMap);
        tvGPSLocationHere = findViewById(R.id.tv_GPS_latitude_longitude);
        tvGPSLocationNameHere = findViewById(R.id.tv_GPSLocationName);
        btnSetPinLocation = findViewById(R.id.btnSetPinLocation);

        // MAPNIK is osmdroid's standard OpenStreetMap tile source; multi-touch enables pinch zoom.
        osmMap.setTileSource(TileSourceFactory.MAPNIK);
        osmMap.setMultiTouchControls(true);
        loadNativeAd();


        paymentGroup = findViewById(R.id.paymentGroup);
        tilNote = findViewById(R.id.tilNote);

        paymentCOD = findViewById(R.id.paymentCOD);
        paymentOnline = findViewById(R.id.paymentOnline);
        txtOrderTotalPayment = findViewById(R.id.txtOrderTotalPayment);

        txtDiscount = findViewById(R.id.txtDiscount);
        txtDeliveryFee = findViewById(R.id.txtDeliveryFee);
        txtDeliveryCondition = findViewById(R.id.txtDeliveryCondition);
        txtItemTotalPrice = findViewById(R.id.txtItemTotalPrice);
        etOrderNote = findViewById(R.id.etOrderNote);
        paymentOnlineText = findViewById(R.id.paymentOnlineText);

        // The extra online-payment text is shown only while the online option is checked; any
        // other choice hides it.
        paymentGroup.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == R.id.paymentOnline) {
                paymentOnlineText.setVisibility(View.VISIBLE);
            } else {
                paymentOnlineText.setVisibility(View.GONE);
            }

        });



        btnOrderNow = findViewById(R.id.btnOrderNow);

        // Must run after orderName, orderPhone and etTypeLocation are bound, because it writes
        // into them.
        autoFillUserData();



        // A long press copies the text currently shown, so GPS fixes copy the coordinates with the
        // accuracy suffix, and picked pins copy the six-decimal form.
        tvGPSLocationHere.setOnLongClickListener(v -> {

            String coordinates = tvGPSLocationHere.getText().toString();

            copyToClipboard("GPS Coordinates", coordinates);

            return true;
        });

        tvGPSLocationNameHere.setOnLongClickListener(v -> {

            String address = tvGPSLocationNameHere.getText().toString();

            copyToClipboard("Address", address);

            return true;
        });

        btnSetPinLocation.setOnClickListener(v -> {

            Intent intent = new Intent(OnlineOrderActivity.this, LocationPickerActivity.class);
            locationPickerLauncher.launch(intent);

        });

        // The same extra is read again in placeOrder, and that string, not the adapter's list, is
        // what gets uploaded.
        String cartJson = getIntent().getStringExtra("cart_json");
        if (cartJson != null && !cartJson.isEmpty()) {
            cartProducts = Product.convertJsonToList(cartJson);  // Utility function to convert
        }

        recyclerItems = findViewById(R.id.recyclerItems);
        recyclerItems.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports every new item total through this callback; storing it in
        // txtItemTotalPrice is what feeds calculateTotal and the coupon dialog.
        cartAdapter = new CartAdapter(cartProducts, total -> {
            // Called when the adapter reports a new item total; Locale.US keeps it parseable
            txtItemTotalPrice.setText(String.format(Locale.US, "%.2f", total));
            // Full recalculation
            calculateTotal();
        });
        recyclerItems.setAdapter(cartAdapter);



        txtDeliveryFee.setOnClickListener(v -> {

            // The dialog hands back the fee as text, which is shown directly. calculateTotal later
            // parses it, so a value that is not numeric counts as 0 in the total but is still sent
            // as is.
            DeliveryDialogInfo.show(
                    OnlineOrderActivity.this, (totalFee, condition) -> {

                        // Delivery fee text
                        txtDeliveryFee.setText(totalFee);

                        // Save condition
                        deliveryConditionValue = condition;

                        // Condition TextView update
                        if (condition != null && !condition.trim().isEmpty()) {
                            txtDeliveryCondition.setText(condition);
                            txtDeliveryCondition.setVisibility(View.VISIBLE);
                        } else {
                            txtDeliveryCondition.setVisibility(View.GONE);
                        }

                        calculateTotal();
                    }
            );
        });


        txtDiscount.setOnClickListener(v -> {

            // If the item total text is empty or not a number, the coupon dialog receives 0.0.
            double itemTotal = 0.0;
            try {
                itemTotal = Double.parseDouble(
                        txtItemTotalPrice.getText().toString().trim()
                );
            } catch (Exception ignored) {
            }

            CouponDialog.show(
                    OnlineOrderActivity.this,
                    itemTotal,
                    (discountAmount, couponCode) -> {

                        // Discount already calculated
                        txtDiscount.setText("-" + (int) discountAmount);

                        calculateTotal(); // total recalculate
                    }
            );
        });
        btnOrderNow.setOnClickListener(v -> placeOrder());

        // ================= GPS MANAGER =================
        gpsManager = new GpsManager(this);

        // Each fix goes through updateLocationUI and then overwrites its coordinate text with the
        // raw doubles plus the accuracy, for example "23.1,90.4 (±8.5m)".
        gpsManager.requestLocation(new GpsManager.GpsCallback() {

            @Override
            public void onLocation(double lat, double lng, float bestGpsAccuracy) {

                updateLocationUI(lat, lng);

                tvGPSLocationHere.setText(
                        lat + "," + lng + " (\u00b1" + bestGpsAccuracy + "m)"
                );
            }

            @Override
            public void onGpsDisabled() {
                Toast.makeText(
                        OnlineOrderActivity.this,
                        "GPS \u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7",
                        Toast.LENGTH_SHORT
                ).show();
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(
                        OnlineOrderActivity.this,
                        "Permission denied",
                        Toast.LENGTH_SHORT
                ).show();
            }

            @Override
            public void onBestFixReady() {
                Toast.makeText(
                        OnlineOrderActivity.this,
                        "Best GPS accuracy (\u226410m) \u09aa\u09be\u0993\u09df\u09be \u0997\u09c7\u099b\u09c7",
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }
    /**
     * Checks run in a fixed order (zones loaded, location present, inside a zone, name, phone,
     * address, cart) and the first failure returns before any network call.
     */
    private void placeOrder() {

        // -------------------- SERVICE AREA LOAD CHECK --------------------
        if (serviceAreas == null || serviceAreas.isEmpty()) {

            Toast.makeText(
                    OnlineOrderActivity.this,
                    "Delivery zones loading...",
                    Toast.LENGTH_SHORT
            ).show();

            return;
        }

        // -------------------- LOCATION RESOLUTION CHECK --------------------

        double finalLat = 0.0;
        double finalLng = 0.0;

        // A point at exactly 0.0 latitude or longitude is treated the same as no fix.
        if (currentLat != 0.0 && currentLng != 0.0) {

            // ---------- LOCATION PRESENT ----------
            finalLat = currentLat;
            finalLng = currentLng;

        } else {
            Toast.makeText(
                    this,
                    "GPS loading... wait or Set Pin Manually ",
                    Toast.LENGTH_LONG
            ).show();

            return; // order blocked
        }

        // -------------------- POLYGON CHECK --------------------
        GeoPoint selectedPoint = new GeoPoint(finalLat, finalLng);

        // The point must fall inside at least one of the loaded polygons; the coordinates come
        // only from the GPS fix or the picked pin, never from the typed address.
        boolean insideService =
                PolygonUtils.isInsideAnyPolygon(selectedPoint, serviceAreas);

        if (!insideService) {

            new AlertDialog.Builder(this)
                    .setTitle("Out of service area")
                    .setMessage("Sorry! Delivery is not available at this location.")
                    .setPositiveButton("OK", null)
                    .show();

            return;
        }

        // -------------------- USER DATA LOAD --------------------

        SharedPrefManager sp = SharedPrefManager.getInstance(this);

        // The user id comes from saved preferences, not from a field on this screen.
        String userId = sp.getUserCodeId();

        String name = orderName.getText().toString().trim();
        String phone = orderPhone.getText().toString().trim();
        String typedLocation = etTypeLocation.getText().toString().trim();

// GPS address
        String gpsAddress = tvGPSLocationNameHere.getText().toString().trim();

        // Any state other than COD checked, including neither option checked, is sent as "Online
        // Payment".
        String payment = paymentCOD.isChecked()
                ? "Cash on Delivery"
                : "Online Payment";

// Item Total (Subtotal)
        String itemTotal = txtItemTotalPrice.getText().toString().trim();

// Delivery Fee
        String deliveryFee = txtDeliveryFee.getText().toString().trim();

// Discount
        double discountValue = 0.0;
        // The discount is shown as "-12", so the minus sign is removed before parsing; text that
        // cannot be parsed sends "0.0".
        try {
            String discStr = txtDiscount.getText().toString().replace("-", "").trim();
            discountValue = Double.parseDouble(discStr);
        } catch (Exception ignored) {}
        String discount = String.valueOf(discountValue);

// Final Payable Total
        String total = txtOrderTotalPayment.getText().toString().trim();

// Note
        String note = etOrderNote.getText().toString().trim();
        // -------------------- VALIDATION --------------------

        if (name.isEmpty()) {
            orderName.setError("Enter name");
            orderName.requestFocus();
            return;
        }

        if (phone.isEmpty()) {
            orderPhone.setError("Enter phone number");
            orderPhone.requestFocus();
            return;
        }

// Agar TypeLocation khali ho but GPS address available hai, to GPS address use karenge
        if (typedLocation.isEmpty() && gpsAddress.isEmpty()) {
            etTypeLocation.setError("Enter address");
            etTypeLocation.requestFocus();
            return;
        }

// Final payload address define karo
        String finalAddress = !typedLocation.isEmpty() ? typedLocation : gpsAddress;

        // -------------------- CART CHECK --------------------

        String cartJson = getIntent().getStringExtra("cart_json");

        // Checked after the field validation, so an empty cart is reported only once name, phone
        // and address pass.
        if (cartJson == null || cartJson.isEmpty()) {
            Toast.makeText(this, "Cart is empty", Toast.LENGTH_SHORT).show();
            return;
        }

        // -------------------- SERVER ORDER UPLOAD --------------------

        btnOrderNow.setEnabled(false);
        btnOrderNow.setText("Placing...");

        ApiService api =
                ApiClient.getInstance().create(ApiService.class);

        // Arguments are positional strings; their order must match the ApiService.uploadOrder
        // parameter list.
        api.uploadOrder(
                userId,
                String.valueOf(finalLat),
                String.valueOf(finalLng),
                gpsAddress,   // GPS address
                name,
                phone,
                finalAddress, // typed address, else GPS address
                cartJson,
                payment,
                itemTotal,

                deliveryFee,

                deliveryConditionValue,

                discount,
                total,
                note
        ).enqueue(new Callback<OrderResponse>() {

            @Override
            public void onResponse(
                    Call<OrderResponse> call,
                    Response<OrderResponse> response
            ) {
                btnOrderNow.setEnabled(true);
                btnOrderNow.setText("Order Now");

                // A success HTTP status with a body can still be a refused order: isSuccess()
                // decides, and on refusal the server's message is shown and the screen stays open.
                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().isSuccess()) {

                        Toast.makeText(
                                OnlineOrderActivity.this,
                                "Order placed! ID: " + response.body().getOrderId(),
                                Toast.LENGTH_SHORT
                        ).show();

                        // The screen closes only after the server confirms the order.
                        finish();

                    } else {

                        Toast.makeText(
                                OnlineOrderActivity.this,
                                response.body().getMessage(),
                                Toast.LENGTH_SHORT
                        ).show();
                    }

                } else {

                    Toast.makeText(
                            OnlineOrderActivity.this,
                            "Server error",
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }

            @Override
            public void onFailure(
                    Call<OrderResponse> call,
                    Throwable t
            ) {
                btnOrderNow.setEnabled(true);
                btnOrderNow.setText("Order Now");

                Toast.makeText(
                        OnlineOrderActivity.this,
                        "Network error: " + t.getMessage(),
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }

    /**
     * Each saved value fills its field only when it is non-empty, so empty preferences leave the
     * layout's defaults. Values are read with isEmpty(), so these getters must not return null.
     */
    private void autoFillUserData() {

        SharedPrefManager sp = SharedPrefManager.getInstance(this);

        // Name
        String name = sp.getName();
        if (!name.isEmpty()) {
            orderName.setText(name);
        }

        // Phone
        String phone = sp.getPhone();
        if (!phone.isEmpty()) {
            orderPhone.setText(phone);
        }

        // Saved Address (Optional)
        String address = sp.getAddress();
        if (!address.isEmpty()) {
            etTypeLocation.setText(address);
        }
    }

    private void copyToClipboard(String label, String text) {

        // Empty text and any text containing the substring "here" are both refused with the same
        // message.
        if (text.isEmpty() || text.contains("here")) {

            Toast.makeText(this,"Nothing to copy",Toast.LENGTH_SHORT).show();

            return;
        }

        ClipboardManager clipboard =
                (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        ClipData clip =
                ClipData.newPlainText(label, text);

        clipboard.setPrimaryClip(clip);

        Toast.makeText(
                this,
                label + " copied",
                Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * Geocoder.getFromLocation blocks, which is why the only caller here runs this on a worker
     * thread. Only the first match is used.
     */
    private String getAddressFromLatLon(double lat, double lon) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String addressText = "Unable to get address";

        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses != null && !addresses.isEmpty()) {

                Address address = addresses.get(0);

                // If full address line exists, use it
                if (address.getMaxAddressLineIndex() >= 0) {
                    addressText = address.getAddressLine(0);
                } else {

                    // Approximate address from its parts
                    StringBuilder approxAddress = new StringBuilder();

                    // Parts are joined as "Locality, SubAdmin, Admin, Country"; a missing country
                    // leaves a trailing ", " that the trim and comma strip below remove, so "A, B,
                    // " becomes "A, B".
                    if (address.getLocality() != null) approxAddress.append(address.getLocality()).append(", ");
                    if (address.getSubAdminArea() != null) approxAddress.append(address.getSubAdminArea()).append(", ");
                    if (address.getAdminArea() != null) approxAddress.append(address.getAdminArea()).append(", ");
                    if (address.getCountryName() != null) approxAddress.append(address.getCountryName());

                    // When every part is null the result is an empty string, which
                    // updateLocationUI replaces with "Address not found".
                    addressText = approxAddress.toString().trim();
                    if (addressText.endsWith(",")) addressText = addressText.substring(0, addressText.length() - 1);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // On a network or service failure the address text becomes a fixed notice, and the
            // coordinates shown stay valid.
            addressText = "Offline: showing Lat/Lon only";
        }

        return addressText;
    }

    /**
     * The coordinates are stored first so placeOrder can use the point at once, even before the
     * address lookup finishes.
     */
    private void updateLocationUI(double lat, double lng) {

        // Save for order
        currentLat = lat;
        currentLng = lng;

        // 1. Show LAT LNG
        String latLngText = String.format(
                Locale.getDefault(),
                "%.6f, %.6f",
                lat,
                lng
        );
        tvGPSLocationHere.setText(latLngText);

        // 2. Show address (safe). The geocoder may wait on the network, so it runs on its own
        // thread; a reply for a point that is no longer the current one is dropped.
        new Thread(() -> {
            String addressText = getAddressFromLatLon(lat, lng);

            if (addressText == null || addressText.trim().isEmpty()) {
                addressText = "Address not found";
            }

            String shownAddress = addressText;
            runOnUiThread(() -> {
                if (lat != currentLat || lng != currentLng) return;
                tvGPSLocationNameHere.setText(shownAddress);
                // The marker is created further down in this same method on the UI thread, and
                // this runnable is queued after that, so the marker exists by the time it runs.
                currentMarker.setTitle(shownAddress);
            });
        }).start();

        // 3. MAP + MARKER
        GeoPoint point = new GeoPoint(lat, lng);

        // The marker is created and added to the overlays once; later calls only move it, so the
        // map never collects duplicate pins.
        if (currentMarker == null) {
            currentMarker = new Marker(osmMap);
            currentMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

            Drawable originalIcon = ContextCompat.getDrawable(this, R.drawable.ic_location_pin1);
            if (originalIcon != null) {
                // 40dp is converted to pixels with the screen density; at density 2.75 that is 110
                // pixels square.
                int sizeInPixels = (int) (40 * getResources().getDisplayMetrics().density); // 40dp size
                originalIcon.setBounds(0, 0, sizeInPixels, sizeInPixels);
                currentMarker.setIcon(originalIcon);
            }

            osmMap.getOverlays().add(currentMarker);
        }

        currentMarker.setPosition(point);


        // Every location update zooms to level 18 and centres on the point, resetting any pan or
        // zoom the user made.
        osmMap.getController().setZoom(18.0);
        osmMap.getController().setCenter(point);
        osmMap.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // osmdroid's MapView needs its own onResume/onPause calls to follow the activity
        // lifecycle.
        osmMap.onResume();

        if (gpsManager != null) {
            // Restarts the location requests that onPause stopped.
            gpsManager.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        osmMap.onPause();

        if (gpsManager != null) {
            // Location requests stop while the screen is not visible; onResume restarts them.
            gpsManager.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
        );

        // Permission results are forwarded so GpsManager can continue or report
        // onPermissionDenied.
        gpsManager.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so GpsManager can act on the result of a request it started, such as a prompt
        // to turn on location settings.
        gpsManager.onActivityResult(requestCode, resultCode);
    }


    /**
     * Each loaded ad replaces whatever is in the container; a failed load leaves the container
     * unchanged because the failure callback does nothing.
     */
    private void loadNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(this, "ca-app-pub-3940256099942544/2247696110") // Test Native ID
                .forNativeAd(nativeAd -> {
                    // find container
                    FrameLayout adContainer = findViewById(R.id.nativeAdContainer);

                    // inflate the native ad layout
                    NativeAdView adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.native_ad_layout, null);

                    // populate the view
                    populateNativeAdView(nativeAd, adView);

                    // show the ad
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each asset view is registered on the NativeAdView before setNativeAd so the ads SDK can bind
     * and track them. A missing body is made INVISIBLE and keeps its space, while a missing icon
     * or call to action is set to GONE.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        // Headline
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Body
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }

        // Icon
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView())
                    .setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        // CTA
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        if (nativeAd.getCallToAction() != null) {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            adView.getCallToActionView().setVisibility(View.VISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.GONE);
        }

        // Bind native ad to the view
        adView.setNativeAd(nativeAd);
    }

    /**
     * The reply replaces serviceAreas in place. A failed or unsuccessful reply leaves the list as
     * it was, which is empty because this runs only from onCreate.
     */
    private void loadServiceAreaFromServer() {

        ApiService api =
                ApiClient.getInstance().create(ApiService.class);

        api.getServiceArea().enqueue(new Callback<ServiceAreaResponse>() {

            @Override
            public void onResponse(
                    Call<ServiceAreaResponse> call,
                    Response<ServiceAreaResponse> response) {

                if (response.isSuccessful()
                        && response.body() != null
                        && response.body().success) {

                    // Cleared before refilling so that a repeated successful reply does not stack
                    // duplicate polygons.
                    serviceAreas.clear();

                    // Server points to GeoPoint conversion
                    for (List<LatLngModel> poly : response.body().data) {

                        List<GeoPoint> polygon = new ArrayList<>();

                        for (LatLngModel latLng : poly) {
                            polygon.add(
                                    new GeoPoint(latLng.lat, latLng.lng)
                            );
                        }

                        serviceAreas.add(polygon);
                    }

                    Toast.makeText(
                            OnlineOrderActivity.this,
                            "Service area loaded",
                            Toast.LENGTH_SHORT
                    ).show();

                } else {
                    Toast.makeText(
                            OnlineOrderActivity.this,
                            "Service area load failed",
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }

            @Override
            public void onFailure(
                    Call<ServiceAreaResponse> call,
                    Throwable t) {

                Toast.makeText(
                        OnlineOrderActivity.this,
                        "Network error loading service area",
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }


    private RecyclerView recyclerItems;
    private TextView tvItemList, tvSubtotal, tvDeliveryCharge, tvGrandTotal;

    private CartAdapter cartAdapter;


    private void setSystemBars() {

        Window window = getWindow();

        // Bar colours
        window.setStatusBarColor(Color.parseColor("#1A6B3C"));
        window.setNavigationBarColor(Color.BLACK);

        // Clears any system UI flags, so the status and navigation bars stay shown with their
        // default icon appearance.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

    }
    private void setupToolbar() {

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Place Your Order");
        }

        // The up arrow closes the screen without a result, discarding anything entered.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * Rebuilds the payable total from the three price TextViews. Any one that cannot be parsed
     * counts as 0, and a leading minus on the discount is removed before subtraction.
     */
    private void calculateTotal() {

        double itemTotal = 0.0;
        double delivery = 0.0;
        double discount = 0.0;

        // Item Total
        try {
            itemTotal = Double.parseDouble(
                    txtItemTotalPrice.getText().toString().trim()
            );
        } catch (Exception ignored) {}

        // Delivery Fee
        try {
            delivery = Double.parseDouble(
                    txtDeliveryFee.getText().toString().trim()
            );
        } catch (Exception ignored) {}

        // Discount
        try {
            String discStr = txtDiscount.getText().toString()
                    .replace("-", "")
                    .trim();

            discount = Double.parseDouble(discStr);

        } catch (Exception ignored) {}

        // Example: item 250.50, delivery 60 and discount text "-20" give 290.5; the int cast below
        // shows "290", and a negative result would be shown as is.
        double total = itemTotal + delivery - discount;

        txtOrderTotalPayment.setText(
                String.valueOf((int) total)
        );
    }
}
