/*
 * Shows one order's details on a screen that combines text fields, an item list and a map with
 * customer and rider markers. The order id from the intent drives an asynchronous fetch, which
 * fills the screen and, if the order has a rider, records currentRiderId. A main-thread loop
 * re-fetches the rider's position every five seconds while the screen is resumed. Each rider
 * update moves the rider marker, fits both points in view and requests a road route on a worker
 * thread, whose polyline is then drawn on the UI thread. The coordinate fields are shared across
 * these steps, and a value of 0 means unknown.
 */
package com.seldetix.customer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.config.Configuration;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailsActivity extends AppCompatActivity {

    /**
     * Assigned in initViews, so anything that touches these views must run after it.
     */
    TextView txtOrderId, txtDate, txtTime,
            txtStatusBadge, customer_id, customer_name, customer_number,
            customer_location_etc,
            customer_note, txtDeliveryCondition, lat_lng, gps_address,
            txtSubtotal, txtDeliveryFee,
            txtDiscount, txtTotal, txtPayment;

    RecyclerView recyclerItems;

    /**
     * Built while the activity is constructed on the main thread, so the runnables it runs can
     * update views directly.
     */
    Handler handler = new Handler();
    Runnable runnable;

    String orderId;

    MapView osmMap;

    View viewStatusBar;
    /**
     * These stay 0 until a rider position parses. focusBothPoints and drawRouteIfNeeded treat 0 as
     * missing.
     */
    double riderLat, riderLng;
    Marker riderMarker;
    Marker customerMarker;
    Polyline routeLine;

    /**
     * Written by both loadOrderDetails and setMapLocation from the same order fields.
     */
    double customerLat, customerLng;

    CardView cardRider;
    TextView txtRiderName, txtRiderPhone, txtRiderLatLng;
    ImageView btnCall;
    /**
     * Null until the order response names a rider, and while it is null each polling tick only
     * reschedules itself.
     */
    String currentRiderId;
    ImageView btnFullscreenMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_details);

        setSystemBars();

        setupToolbar();

        orderId = getIntent().getStringExtra("order_id");

        initViews();
        // Must run before loadOrderDetails, because setMapLocation and the marker methods use
        // osmMap, which is assigned here.
        initMap();

        if (orderId != null) {
            loadOrderDetails(orderId);
        }

        // Posts the first tick. onResume runs right after onCreate and removes it, then posts it
        // again, so only one loop is ever pending.
        startLiveTracking();

        btnCall.setOnClickListener(v -> {

            String phone = txtRiderPhone.getText().toString();

            if (!phone.isEmpty()) {

                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);

                callIntent.setData(Uri.parse("tel:" + phone));

                startActivity(callIntent);
            }

        });

        btnFullscreenMap.setOnClickListener(v -> {

            // Reads back the "lat, lng" text written by loadOrderDetails, since Double.parseDouble
            // ignores the space after the comma. For example, "23.81, 90.41" gives 23.81 and
            // 90.41. If the parse fails, the values parsed so far stay and the rest stay 0.
            double lat = 0, lng = 0;

            try {

                lat = Double.parseDouble(
                        lat_lng.getText().toString().split(",")[0]
                );

                lng = Double.parseDouble(
                        lat_lng.getText().toString().split(",")[1]
                );

            } catch (Exception e) {
                e.printStackTrace();
            }

            MapFullFragment mapFragment =
                    new MapFullFragment(lat, lng);

            // The fragment replaces the whole content area and goes on the back stack, so Back
            // removes it and shows the details again.
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                    )
                    .replace(android.R.id.content, mapFragment)
                    .addToBackStack("map_full")
                    .commit();

        });

    }

    private void initViews() {

        txtOrderId = findViewById(R.id.txtOrderId);
        txtDate = findViewById(R.id.txtDate);
        txtTime = findViewById(R.id.txtTime);
        txtStatusBadge = findViewById(R.id.txtStatusBadge);
        customer_id = findViewById(R.id.customer_id);
        customer_name = findViewById(R.id.customer_name);
        customer_number = findViewById(R.id.customer_number);
        customer_location_etc = findViewById(R.id.customer_location_etc);
        customer_note = findViewById(R.id.customer_note);
        txtDeliveryCondition = findViewById(R.id.txtDeliveryCondition);
        lat_lng = findViewById(R.id.lat_lng);
        gps_address = findViewById(R.id.gps_address);
        txtSubtotal = findViewById(R.id.txtSubtotal);
        txtDeliveryFee = findViewById(R.id.txtDeliveryFee);
        txtDiscount = findViewById(R.id.txtDiscount);
        txtTotal = findViewById(R.id.txtTotal);
        txtPayment = findViewById(R.id.txtPayment);
        recyclerItems = findViewById(R.id.recyclerItems);
        viewStatusBar = findViewById(R.id.viewStatusBar);

        cardRider = findViewById(R.id.cardRider);
        txtRiderName = findViewById(R.id.txtRiderName);
        txtRiderPhone = findViewById(R.id.txtRiderPhone);
        txtRiderLatLng = findViewById(R.id.rider_lat_lng);
        btnCall = findViewById(R.id.btnCallRider);
        btnFullscreenMap = findViewById(R.id.btnFullscreenMap);

    }

    private void initMap() {

        osmMap = findViewById(R.id.osmMap);

        // osmdroid settings are loaded from the "osm" preferences, and the package name is set as
        // the user agent for tile requests, before the map loads tiles.
        Configuration.getInstance().load(
                getApplicationContext(),
                getSharedPreferences("osm", MODE_PRIVATE)
        );
        Configuration.getInstance().setUserAgentValue(getPackageName());
    }

    private void startLiveTracking() {

        // Each run checks currentRiderId at that moment and then reschedules itself, giving a
        // 2-second first delay and then a 5-second period until the callbacks are removed.
        runnable = new Runnable() {
            @Override
            public void run() {

                if (currentRiderId != null && !currentRiderId.isEmpty()) {
                    loadRiderLive(currentRiderId);
                }

                handler.postDelayed(this, 5000);
            }
        };

        handler.postDelayed(runnable, 2000);
    }

    private void loadOrderDetails(String orderId) {

        ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);

        Call<OrderDetailsResponse> call =
                apiService.getOrderDetails(orderId);

        // Retrofit on Android delivers these callbacks on the main thread, so the views can be set
        // directly in them.
        call.enqueue(new Callback<OrderDetailsResponse>() {

            @Override
            public void onResponse(
                    Call<OrderDetailsResponse> call,
                    Response<OrderDetailsResponse> response
            ) {

                if (response.isSuccessful()
                        && response.body() != null) {

                    OrderDetailsResponse data = response.body();

                    // An answer with success false leaves the screen as the layout left it.
                    if (!data.isSuccess()) {
                        return;
                    }

                    OrderDetailsResponse.Order o = data.getOrder();

                    // If either value fails to parse, both become 0, which turns off fitting both
                    // points in view and route drawing.
                    try {
                        customerLat = Double.parseDouble(o.getLat());
                        customerLng = Double.parseDouble(o.getLng());
                    } catch (Exception e) {
                        customerLat = 0;
                        customerLng = 0;
                    }

                    txtOrderId.setText(o.getOrder_id());
                    txtTime.setText(o.getTime());
                    txtDate.setText(o.getDate());
                    txtStatusBadge.setText(o.getStatus());

                    customer_id.setText(o.getCustomer_id());
                    customer_name.setText(o.getName());
                    customer_number.setText(o.getPhone());

                    customer_location_etc.setText(o.getAddress());
                    customer_note.setText(o.getNote());

                    txtDeliveryCondition.setText(o.getDelivery_condition());
                    gps_address.setText(o.getGps_address());

                    // This "lat, lng" text is the format the full-screen map button parses.
                    lat_lng.setText(o.getLat() + ", " + o.getLng());

                    txtSubtotal.setText(o.getSubtotal());
                    txtDeliveryFee.setText(o.getDelivery_fee());
                    txtDiscount.setText(o.getDiscount());
                    txtTotal.setText(o.getTotal_payment());
                    txtPayment.setText(o.getPayment_method());

                    // Centres the map on the customer at zoom 17. focusBothPoints then does
                    // nothing, because the rider position is still 0 at this step.
                    setMapLocation(o.getLat(), o.getLng());
                    focusBothPoints();

                    recyclerItems.setLayoutManager(
                            new LinearLayoutManager(OrderDetailsActivity.this)
                    );

                    recyclerItems.setAdapter(
                            new OrderItemsAdapter(data.getItems())
                    );

                    setStatusUI(o.getStatus());

                    RiderModel rider = o.getRider();

                    if (rider != null) {

                        cardRider.setVisibility(View.VISIBLE);

                        // Setting this starts the polling loop fetching rider positions from its
                        // next tick.
                        currentRiderId = rider.getId();

                        txtRiderName.setText(rider.getName());
                        txtRiderPhone.setText(rider.getPhone());
                        txtRiderLatLng.setText(
                                rider.getLat() + ", " + rider.getLng()
                        );

                        // A bad rider coordinate skips the marker and route but not the live fetch
                        // below, which can still place the rider.
                        try {

                            riderLat = Double.parseDouble(rider.getLat());
                            riderLng = Double.parseDouble(rider.getLng());

                            updateRiderMarker(riderLat, riderLng);

                            focusBothPoints();

                            drawRouteIfNeeded();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Fetches at once instead of waiting up to five seconds for the next tick.
                        loadRiderLive(currentRiderId);

                    } else {
                        cardRider.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void onFailure(
                    Call<OrderDetailsResponse> call,
                    Throwable t
            ) {

                Toast.makeText(
                        OrderDetailsActivity.this,
                        t.getMessage(),
                        Toast.LENGTH_SHORT
                ).show();

            }

        });

    }

    private void loadRiderLive(String riderId) {

        if (riderId == null || riderId.isEmpty()) return;

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);

        // The id must be a decimal integer string, because Integer.parseInt throws on anything
        // else.
        Call<RiderLiveResponse> call = apiService.getRiderLive(Integer.parseInt(riderId));

        call.enqueue(new Callback<RiderLiveResponse>() {

            @Override
            public void onResponse(Call<RiderLiveResponse> call, Response<RiderLiveResponse> response) {

                if (response.isSuccessful() && response.body() != null) {

                    RiderModel rider = response.body().getRider();
                    if (rider == null) return;

                    // If either coordinate fails to parse, the method returns and the previous
                    // marker, text and shared values stay as they were.
                    try {

                        riderLat = Double.parseDouble(rider.getLat());
                        riderLng = Double.parseDouble(rider.getLng());

                    } catch (Exception e) {
                        return;
                    }

                    cardRider.setVisibility(View.VISIBLE);

                    txtRiderName.setText(rider.getName());
                    txtRiderPhone.setText(rider.getPhone());

                    // Built from the parsed doubles, so the text follows Double.toString; for
                    // example, 23.8103 and 90.4125 show as "23.8103, 90.4125".
                    txtRiderLatLng.setText(riderLat + ", " + riderLng);

                    updateRiderMarker(riderLat, riderLng);

                    focusBothPoints();
                    drawRouteIfNeeded();
                }
            }

            // Failures are silent, and the next tick tries again.
            @Override
            public void onFailure(Call<RiderLiveResponse> call, Throwable t) {
            }
        });
    }

    /**
     * The marker is created and added to the map once, then only moved on later updates.
     */
    private void updateRiderMarker(double lat, double lng) {

        GeoPoint point = new GeoPoint(lat, lng);

        if (riderMarker == null) {

            riderMarker = new Marker(osmMap);
            riderMarker.setTitle("Rider");
            // Anchoring at the bottom centre puts the icon's tip on the coordinate. The customer
            // marker is anchored the same way.
            riderMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

            Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_rider);
            riderMarker.setIcon(icon);

            osmMap.getOverlays().add(riderMarker);
        }

        riderMarker.setPosition(point);
        osmMap.invalidate();
    }

    /**
     * Each call that passes the check starts a new thread and HTTP request, so with polling a
     * route is requested about every five seconds while a rider is known.
     */
    private void drawRouteIfNeeded() {

        if (customerLat == 0 || customerLng == 0 || riderLat == 0 || riderLng == 0)
            return;

        new Thread(() -> {

            try {

                // The base URL comes from the "seldetix.route.url" system property, with a default
                // when it is unset. The path lists the points as longitude,latitude, rider first,
                // then customer.
                String urlStr = System.getProperty("seldetix.route.url", "https://router.project-osrm.org/")
                        + "route/v1/driving/"
                        + riderLng + "," + riderLat + ";"
                        + customerLng + "," + customerLat
                        + "?overview=full&geometries=geojson";

                URL url = new URL(urlStr);

                HttpURLConnection conn =
                        (HttpURLConnection) url.openConnection();

                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("GET");

                // On a non-200 answer the method returns, and any route line already drawn stays.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    return;
                }

                StringBuilder sb = new StringBuilder();
                String line;

                try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream())
                )) {
                    while ((line = br.readLine()) != null) sb.append(line);
                } finally {
                    conn.disconnect();
                }

                JSONObject json = new JSONObject(sb.toString());
                JSONArray routes = json.optJSONArray("routes");

                if (routes == null || routes.length() == 0) return;

                JSONObject route = routes.getJSONObject(0);
                JSONObject geometry = route.optJSONObject("geometry");

                if (geometry == null) return;

                JSONArray coordinates =
                        geometry.optJSONArray("coordinates");

                if (coordinates == null || coordinates.length() == 0)
                    return;

                List<GeoPoint> points = new ArrayList<>();

                // GeoJSON stores each point as [longitude, latitude], so the indices are swapped
                // for GeoPoint. For example, [90.41, 23.81] becomes GeoPoint(23.81, 90.41).
                for (int i = 0; i < coordinates.length(); i++) {

                    JSONArray p = coordinates.getJSONArray(i);

                    double lng = p.getDouble(0);
                    double lat = p.getDouble(1);

                    points.add(new GeoPoint(lat, lng));
                }

                // Overlay changes run on the UI thread. Removing the old line first keeps only the
                // latest route on the map.
                runOnUiThread(() -> {

                    if (routeLine != null)
                        osmMap.getOverlays().remove(routeLine);

                    routeLine = new Polyline();
                    routeLine.setPoints(points);
                    routeLine.setColor(Color.BLUE);
                    routeLine.setWidth(10f);

                    osmMap.getOverlayManager().add(routeLine);
                    osmMap.invalidate();

                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }).start();

    }

    /**
     * If parsing fails, the exception is ignored and nothing is centred or marked, so the map
     * keeps its default view.
     */
    private void setMapLocation(String lat, String lng) {

        try {

            customerLat = Double.parseDouble(lat);
            customerLng = Double.parseDouble(lng);

            GeoPoint point =
                    new GeoPoint(customerLat, customerLng);

            osmMap.getController().setZoom(17.0);
            osmMap.getController().setCenter(point);

            if (customerMarker == null) {
                customerMarker = new Marker(osmMap);
                customerMarker.setTitle("Customer");
                customerMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

                Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_customers);
                customerMarker.setIcon(icon);

                osmMap.getOverlays().add(customerMarker);
            }

            customerMarker.setPosition(point);
            osmMap.invalidate();

        } catch (Exception ignored) {
        }
    }

    /**
     * Needs all four values non-zero, so a real coordinate of exactly 0 counts as missing. The
     * animated zoom fits the box spanning the rider and the customer.
     */
    private void focusBothPoints() {

        if (customerLat == 0 || customerLng == 0 || riderLat == 0 || riderLng == 0)
            return;

        List<GeoPoint> points = Arrays.asList(
                new GeoPoint(riderLat, riderLng),
                new GeoPoint(customerLat, customerLng)
        );

        BoundingBox box = BoundingBox.fromGeoPoints(points);

        osmMap.zoomToBoundingBox(box, true);
        osmMap.invalidate();
    }

    /**
     * Matches status names exactly and with case, unlike the adapter's case-insensitive check. A
     * null or unlisted status leaves the layout's colours unchanged.
     */
    private void setStatusUI(String status) {

        if (status == null) return;

        switch (status) {

            case "Requested":

                viewStatusBar.setBackgroundColor(
                        Color.parseColor("#FFC107"));

                txtStatusBadge.setTextColor(
                        Color.parseColor("#FFC107"));

                break;

            case "Confirmed":

                viewStatusBar.setBackgroundColor(
                        Color.parseColor("#2196F3"));

                txtStatusBadge.setTextColor(
                        Color.parseColor("#2196F3"));

                break;

            case "Shipped":

                viewStatusBar.setBackgroundColor(
                        Color.parseColor("#9C27B0"));

                txtStatusBadge.setTextColor(
                        Color.parseColor("#9C27B0"));

                break;

            case "Delivered":

                viewStatusBar.setBackgroundColor(
                        Color.parseColor("#1A6B3C"));

                txtStatusBadge.setTextColor(
                        Color.parseColor("#1A6B3C"));

                break;

            case "Cancelled":

                viewStatusBar.setBackgroundColor(
                        Color.parseColor("#F44336"));

                txtStatusBadge.setTextColor(
                        Color.parseColor("#F44336"));

                break;
        }
    }

    private void setSystemBars() {

        Window window = getWindow();

        window.setStatusBarColor(
                Color.parseColor("#1A6B3C"));

        window.setNavigationBarColor(
                Color.BLACK);

        // SYSTEM_UI_FLAG_VISIBLE clears any light-bar flags, so the system icons use their default appearance.
        window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Hides the action bar title, and the navigation icon closes the screen.
     */
    private void setupToolbar() {

        MaterialToolbar toolbar =
                findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar()
                    .setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the map view.
        osmMap.onResume();
        // Restarts the polling loop that onPause stopped; removing it first keeps a single loop.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the polling loop until onResume. onDestroy removes it again, which does nothing if
        // it is already gone.
        handler.removeCallbacks(runnable);
        osmMap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }
}
