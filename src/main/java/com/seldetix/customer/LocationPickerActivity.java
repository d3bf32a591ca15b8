/*
 * Lets the user pick a delivery point on an osmdroid map by panning the map under a fixed pin, and
 * returns that point to the caller only if it lies in one of the service-area polygons fetched
 * from the server. onCreate runs the map, pin, compass, listener, button and sensor setup in
 * order, then starts the server fetch and, after a delay, a current-location request. Those two
 * requests and every scroll or zoom all overwrite the shared selectedPoint and move pinMarker. A
 * rotation-vector sensor turns the map with the device heading while navigation mode is on.
 */
package com.seldetix.customer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationPickerActivity extends AppCompatActivity {

    /**
     * Result extra keys; setSelectedLocation stores the chosen latitude and longitude under them
     * as doubles.
     */
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";

    FusedLocationProviderClient fusedLocationClient;
    CancellationTokenSource cancellationTokenSource;
    MapView map;
    ImageButton btnSetLocation, btnCurrent, btnRoute;
    Marker pinMarker;
    /**
     * Point that setSelectedLocation returns; every path that moves the pin sets it to the same
     * point, and it starts at the default center from setupMap.
     */
    GeoPoint selectedPoint;
    SensorManager sensorManager;
    Sensor rotationSensor;

    /**
     * Polygons of allowed delivery points, empty until a successful server response; each inner
     * list is one ring of vertices in server order.
     */
    List<List<GeoPoint>> serviceAreas = new ArrayList<>();

    /**
     * When true, the sensor listener rotates the map to the heading; btnRoute toggles it.
     */
    boolean isNavigationMode = false;

    /**
     * Scratch buffers reused for every sensor event so no arrays are allocated at game sensor
     * rate; currentAzimuth is the smoothed heading in degrees.
     */
    float[] rotationMatrix = new float[9];
    float[] orientation = new float[3];
    float currentAzimuth = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // osmdroid sends this value as its HTTP user agent when fetching tiles, and it is set
        // before the layout inflates the MapView.
        Configuration.getInstance().setUserAgentValue(getPackageName());
        setContentView(R.layout.activity_location_picker);

        setSystemBars();
        setupToolbar();

        map = findViewById(R.id.map);
        btnSetLocation = findViewById(R.id.btnSetLocation);
        btnCurrent = findViewById(R.id.btnCurrent);
        btnRoute = findViewById(R.id.btnRoute);

        // Order matters: setupMap gives selectedPoint its default before setupPinMarker places the
        // pin there, and the map listener needs pinMarker to exist.
        setupMap();
        setupPinMarker();
        setupCompassOverlay();
        setupMapListener();
        setupButtons();
        setupSensors();

        // This fetch and the delayed location lookup below both recenter the map and move the pin,
        // so whichever finishes last decides the starting point.
        loadServiceAreaFromServer();

        //auto current location after load
        btnCurrent.postDelayed(() -> getCurrentLocationWithAccuracyCheck(), 1500);
    }

    private void setupMap() {
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setBuiltInZoomControls(false);
        map.setMultiTouchControls(true);
        map.setTilesScaledToDpi(true);
        map.setHorizontalMapRepetitionEnabled(true);
        map.setVerticalMapRepetitionEnabled(true);
        map.setMinZoomLevel(3.0);
        map.setMaxZoomLevel(20.0);

        // Fallback center used until the server polygons or a device fix arrive.
        GeoPoint defaultPoint = new GeoPoint(23.8103, 90.4125);
        map.getController().setZoom(15);
        map.getController().setCenter(defaultPoint);

        selectedPoint = defaultPoint;
    }

    private void setupPinMarker() {
        pinMarker = new Marker(map);
        pinMarker.setIcon(getResources().getDrawable(R.drawable.ic_location_pin1));
        pinMarker.setAnchor(0.5f, 1f); // pin tip bottom
        // Added before the compass overlay, so the compass draws on top of the pin.
        map.getOverlays().add(pinMarker);
        pinMarker.setPosition(selectedPoint);
    }

    private void setupCompassOverlay() {
        CompassOverlay compassOverlay = new CompassOverlay(this,
                new InternalCompassOrientationProvider(this), map);
        compassOverlay.enableCompass();
        map.getOverlays().add(compassOverlay);
    }

    private void setupMapListener() {
        map.addMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent event) {
                // The pin follows the map center on every pan and zoom, so the user aims by moving
                // the map under it.
                selectedPoint = (GeoPoint) map.getMapCenter();
                pinMarker.setPosition(selectedPoint);
                return true;
            }

            @Override
            public boolean onZoom(ZoomEvent event) {
                selectedPoint = (GeoPoint) map.getMapCenter();
                pinMarker.setPosition(selectedPoint);
                return true;
            }
        });
    }

    private void setupButtons() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // One token source shared by every current-location request made from this screen.
        cancellationTokenSource = new CancellationTokenSource();

        btnSetLocation.setOnClickListener(v -> setSelectedLocation());

        btnCurrent.setOnClickListener(v -> getCurrentLocationWithAccuracyCheck());

        btnRoute.setOnClickListener(v -> {
            // Toggle navigation mode
            isNavigationMode = !isNavigationMode;

            if (isNavigationMode) {
                Toast.makeText(this, "Navigation Mode ON", Toast.LENGTH_SHORT).show();
            } else {
                // Reset map to North orientation
                map.setMapOrientation(0f);
                Toast.makeText(this, "Navigation Mode OFF", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks for null, then tests the point against the service areas, then returns RESULT_OK with
     * both coordinates and calls finish(). While serviceAreas is still empty because the fetch is
     * pending or failed, the outcome depends on how PolygonUtils.isInsideAnyPolygon treats an
     * empty list.
     */
    private void setSelectedLocation() {
        if (selectedPoint == null) {
            Toast.makeText(this, "Move map to select location", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PolygonUtils.isInsideAnyPolygon(selectedPoint, serviceAreas)) {

            // The dialog only informs; the activity stays open so the user can move the pin and
            // try again.
            new AlertDialog.Builder(this)
                    .setTitle("Out of service area")
                    .setMessage("Sorry! Delivery is not available at this location.")
                    .setPositiveButton("OK", null)
                    .show();

            return;
        }

        Intent data = new Intent();
        data.putExtra(KEY_LAT, selectedPoint.getLatitude());
        data.putExtra(KEY_LNG, selectedPoint.getLongitude());

        setResult(RESULT_OK, data);
        finish();
    }

    private void setupSensors() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        sensorManager.registerListener(sensorEventListener,
                rotationSensor,
                SensorManager.SENSOR_DELAY_GAME);
    }
    /**
     * Registered in setupSensors and onResume and removed in onPause, so no heading updates arrive
     * while the screen is paused.
     */
    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {

                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                SensorManager.getOrientation(rotationMatrix, orientation);

                // orientation[0] is the azimuth in radians, from -π to π, so this gives degrees in
                // -180..180.
                float azimuth = (float) Math.toDegrees(orientation[0]);

                // Smooth rotation
                float delta = azimuth - currentAzimuth;
                // Wraps the gap to the shortest turn so that crossing ±180 does not spin the map
                // the long way: a reading of 170 with currentAzimuth -170 gives delta 340, wrapped
                // to -20.
                if (delta > 180) delta -= 360;
                if (delta < -180) delta += 360;
                // Moves 10% of the gap per event as a low-pass filter; starting at 0 with a steady
                // reading of 90, the heading steps to 9, then 17.1, and so on.
                currentAzimuth += 0.1f * delta;

                // Rotate ONLY map
                if (isNavigationMode) {
                    // Negated so the map turns opposite to the device and the heading stays at the
                    // top; the heading is tracked even while the mode is off, so switching it on
                    // starts from a current value.
                    map.setMapOrientation(-currentAzimuth);
                    map.invalidate();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    private void loadServiceAreaFromServer() {

        ApiService api = ApiClient.getInstance().create(ApiService.class);

        api.getServiceArea().enqueue(new Callback<ServiceAreaResponse>() {
            @Override
            public void onResponse(Call<ServiceAreaResponse> call,
                                   Response<ServiceAreaResponse> response) {

                // Rejects HTTP errors, an empty body and a body whose success flag is false;
                // serviceAreas keeps its previous contents in each of these cases.
                if (!response.isSuccessful() || response.body() == null || !response.body().success) {
                    Toast.makeText(LocationPickerActivity.this,
                            "Failed to load service area",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Cleared first so that a repeated load replaces the polygons rather than adding
                // duplicates.
                serviceAreas.clear();

                for (List<LatLngModel> polygonFromServer : response.body().data) {

                    List<GeoPoint> geoPolygon = new ArrayList<>();

                    for (LatLngModel point : polygonFromServer) {
                        geoPolygon.add(new GeoPoint(point.lat, point.lng));
                    }

                    serviceAreas.add(geoPolygon);
                }

                //auto zoom to first point of first polygon
                if (!serviceAreas.isEmpty() && !serviceAreas.get(0).isEmpty()) {

                    // Jumps to the first vertex of the first polygon and selects it, at zoom 16.
                    GeoPoint start = serviceAreas.get(0).get(0);

                    map.getController().setCenter(start);
                    map.getController().setZoom(16);

                    pinMarker.setPosition(start);
                    selectedPoint = start;
                }
            }

            @Override
            public void onFailure(Call<ServiceAreaResponse> call, Throwable t) {
                Toast.makeText(LocationPickerActivity.this,
                        "Network error",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Needs ACCESS_FINE_LOCATION: without it the method only asks for the permission with request
     * code 1001 and returns, so a fix is fetched only on a later call such as a tap on btnCurrent.
     */
    private void getCurrentLocationWithAccuracyCheck() {

        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    1001);
            return;
        }

        fusedLocationClient
                .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY,
                        cancellationTokenSource.getToken())
                .addOnSuccessListener(location -> {

                    // A null fix, which the fused client can return when no location is available,
                    // is ignored and the pin stays where it is.
                    if (location == null) return;


                    GeoPoint geoPoint = new GeoPoint(
                            location.getLatitude(),
                            location.getLongitude()
                    );

                    // Animates to the fix and zooms to 18, closer than the zoom of 16 used for the
                    // service area, then syncs the pin and selectedPoint.
                    map.getController().animateTo(geoPoint);
                    map.getController().setZoom(18);

                    pinMarker.setPosition(geoPoint);
                    selectedPoint = geoPoint;

                    Toast.makeText(this,
                            "Current location found",
                            Toast.LENGTH_SHORT).show();

                }).addOnFailureListener(e -> {
                    Toast.makeText(this,
                            "Failed to get location",
                            Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor callbacks and map work while the screen is hidden; onResume restarts both.
        sensorManager.unregisterListener(sensorEventListener);
        map.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(sensorEventListener,
                rotationSensor,
                SensorManager.SENSOR_DELAY_GAME);
        map.onResume();
    }

    private void setSystemBars() {
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#1A6B3C"));
        window.setNavigationBarColor(Color.BLACK);

        // Clears any earlier system UI visibility flags so both bars stay shown.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE
        );
    }

    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Pick Your Location");
        }

        // The back arrow closes without setResult, so the caller receives RESULT_CANCELED and no
        // coordinates.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

}
