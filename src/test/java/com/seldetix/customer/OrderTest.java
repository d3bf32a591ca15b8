/*
 * Drives the customer's ordering flow end to end under Robolectric against the test server: the
 * cart and order screen, delivery and coupon pricing, GPS fixes and the pin picker, the order
 * list, details with a live rider, and the fee dialog on its own. setUp enables the GPS provider
 * on the shadowed LocationManager so that simulated fixes reach the screens. Shared helpers log a
 * user in through two preference stores, build fixes with rising timestamps, and read views or
 * text under an activity, dialog or view. Asynchronous results are checked through
 * TestServer.await instead of fixed sleeps.
 */
package com.seldetix.customer;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Counts fixes across the whole class; being static it keeps rising between tests, so every
     * Location from fix has a later elapsed time than the one before.
     */
    private static long fixes;
    private Application app;
    private LocationManager lm;

    @Before
    public void setUp() {
        // Called for its side effect; the returned URL is not used in this class.
        TestServer.url();
        app = RuntimeEnvironment.getApplication();
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Simulated fixes are delivered only through an enabled provider; the GPS test switches it
        // off and back on itself.
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
    }

    @Test
    public void onlineOrderFromCartReachesServer() throws Exception {
        OnlineOrderActivity order = openOrderScreen();
        RecyclerView items = order.findViewById(R.id.recyclerItems);
        // The first cart row shows name, quantity with unit and line price, 2 × 75 = 150; the
        // subtotal 335.00 adds the oil's 1 × 185. Name and phone come prefilled from the logged-in
        // user.
        assertEquals("Miniket Rice 2 kg 150 | 335.00 | Test User 01700000000", text(items.getChildAt(0), R.id.itemName)
                + " " + text(items.getChildAt(0), R.id.itemQty) + " " + text(items.getChildAt(0), R.id.itemPrice)
                + " | " + text(order, R.id.txtItemTotalPrice)
                + " | " + text(order, R.id.order_name) + " " + text(order, R.id.order_number));

        // The fee dialog gets Room delivery, no lift, 3.5 km, 6.2 kg and floor 4, which the screen
        // prices at 94.
        order.findViewById(R.id.txtDeliveryFee).performClick();
        Dialog fee = ShadowDialog.getLatestDialog();
        fee.findViewById(R.id.rb_room).performClick();
        fee.findViewById(R.id.rb_lift_no).performClick();
        type(fee, R.id.etDistance, "3.5");
        type(fee, R.id.et_weight, "6.2");
        type(fee, R.id.et_floor, "4");
        fee.findViewById(R.id.btnSubmit).performClick();
        assertEquals("94", text(order, R.id.txtDeliveryFee));
        // The total adds the fee to the subtotal: 335 + 94 = 429.
        assertEquals("429", text(order, R.id.txtOrderTotalPayment));

        order.findViewById(R.id.txtDiscount).performClick();
        Dialog coupon = ShadowDialog.getLatestDialog();
        // An unknown code is rejected with a toast first, so the same dialog must accept a second
        // attempt.
        type(coupon, R.id.etCouponCode, "NOPE");
        coupon.findViewById(R.id.btnApplyCoupon).performClick();
        TestServer.await(() -> ShadowToast.showedToast("Invalid coupon"));
        type(coupon, R.id.etCouponCode, "SAVE10");
        coupon.findViewById(R.id.btnApplyCoupon).performClick();
        // A discount of 33 against the 335 subtotal leaves 429 − 33 = 396; the server later stores
        // it as 33.0.
        TestServer.await(() -> text(order, R.id.txtDiscount).equals("-33"));
        assertEquals("396", text(order, R.id.txtOrderTotalPayment));

        // A rough fix outside every zone is refused; the accurate one inside is taken.
        shadowOf(lm).simulateLocation(fix(23.0, 90.0, 50));
        // The fix still reaches the coordinate view; the delivery check happens only on Order Now,
        // as the dialog below shows.
        TestServer.await(() -> text(order, R.id.tv_GPS_latitude_longitude).startsWith("23.0,90.0"));
        order.findViewById(R.id.btnOrderNow).performClick();
        assertEquals("Sorry! Delivery is not available at this location.",
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        shadowOf(lm).simulateLocation(fix(23.7465, 90.376, 8));
        // The display joins latitude and longitude as plain doubles, then the accuracy in metres
        // with one decimal.
        TestServer.await(() -> text(order, R.id.tv_GPS_latitude_longitude).equals("23.7465,90.376 (\u00b18.0m)"));

        EditText name = order.findViewById(R.id.order_name);
        EditText phone = order.findViewById(R.id.order_number);
        // Validation checks the name before the phone; an empty name sets an error on the name
        // field, and a phone of one space still counts as missing.
        name.setText("");
        order.findViewById(R.id.btnOrderNow).performClick();
        assertEquals("Enter name", name.getError().toString());
        name.setText("Order Tester");
        phone.setText(" ");
        order.findViewById(R.id.btnOrderNow).performClick();
        assertEquals("Enter phone number", phone.getError().toString());
        phone.setText("01799999999");

        // Payment and note are set last so the stored order can be checked for "Online Payment"
        // and "Ring twice".
        order.findViewById(R.id.paymentOnline).performClick();
        type(order, R.id.etOrderNote, "Ring twice");
        order.findViewById(R.id.btnOrderNow).performClick();
        // A placed order finishes the screen and toasts its ID.
        TestServer.await(order::isFinishing);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Order placed! ID: "));

        // 18 is the length of "Order placed! ID: ", so the rest of the toast is the order ID.
        String id = toast.substring(18);
        ApiService api = ApiClient.getInstance().create(ApiService.class);
        // The new order must be in the user's list with status "Requested".
        assertTrue(api.getOrders("U1001").execute().body().getOrders().stream()
                .anyMatch(m -> id.equals(m.getOrderId()) && "Requested".equals(m.getStatus())));
        OrderDetailsResponse details = api.getOrderDetails(id).execute().body();
        OrderDetailsResponse.Order o = details.getOrder();
        // The stored order matches the screen: coordinates from the accurate fix, the edited name
        // and phone, the profile address, and the 335/94/33/396 amounts.
        assertEquals("U1001|Order Tester|01799999999|House 12, Road 5, Dhanmondi, Dhaka|23.7465|90.376"
                        + "|Online Payment|335.00|94|33.0|396|Ring twice",
                String.join("|", o.getCustomer_id(), o.getName(), o.getPhone(), o.getAddress(),
                        o.getLat(), o.getLng(), o.getPayment_method(), o.getSubtotal(),
                        o.getDelivery_fee(), o.getDiscount(), o.getTotal_payment(), o.getNote()));
        // The delivery condition text from the fee dialog records the floor entered above.
        assertTrue(o.getDelivery_condition().contains("Floor: 4"));
        // Two items were ordered, the rice first.
        assertEquals("2 Miniket Rice", details.getItems().size() + " " + details.getItems().get(0).getProduct_name());
    }

    @Test
    public void locationPickerReturnsPinInsideZoneOnly() {
        OnlineOrderActivity order = openOrderScreen();
        order.findViewById(R.id.btnSetPinLocation).performClick();
        // The pin button starts the picker for a result; the same intent builds the picker and
        // later hands its result back to the order screen.
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        LocationPickerActivity picker =
                Robolectric.buildActivity(LocationPickerActivity.class, pick).setup().get();
        MapView map = picker.findViewById(R.id.map);
        // The map centre is set asynchronously, so the latitude is polled before the longitude is
        // checked once.
        TestServer.await(() -> Math.abs(map.getMapCenter().getLatitude() - 23.70) < 1e-4);
        assertEquals(90.30, map.getMapCenter().getLongitude(), 1e-4);

        map.getController().setCenter(new GeoPoint(10.0, 10.0)); // the user pans outside
        picker.findViewById(R.id.btnSetLocation).performClick();
        assertEquals("Sorry! Delivery is not available at this location.",
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        // A refused pin keeps the picker open.
        assertFalse(picker.isFinishing());

        // The current-location button places the pin from this last known GPS location.
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, fix(23.80, 90.41, 5));
        picker.findViewById(R.id.btnCurrent).performClick();
        TestServer.await(() -> picker.pinMarker.getPosition().getLatitude() == 23.80);
        assertEquals(90.41, picker.pinMarker.getPosition().getLongitude(), 1e-9);
        picker.findViewById(R.id.btnSetLocation).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The returned pin is shown with six decimals and a comma-space, unlike the live GPS text.
        assertEquals("23.800000, 90.410000", text(order, R.id.tv_GPS_latitude_longitude));
    }

    @Test
    public void ordersListAndDetailsWithLiveRider() {
        // Both the SharedPrefManager session and the raw "isLoggedIn" flag are cleared, since
        // login sets both.
        SharedPrefManager.getInstance(app).logout();
        app.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", false).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged out, the orders screen shows a login message in its empty view instead of a list.
        assertEquals("Please login to see your orders", text(openOrders(main), R.id.emptyView));

        login();
        OrderTrackActivity track = openOrders(main);
        RecyclerView list = track.findViewById(R.id.recyclerOrders);
        // Orders load asynchronously; the wait ends once the adapter holds any row.
        TestServer.await(() -> list.getAdapter().getItemCount() > 0);
        int last = list.getAdapter().getItemCount() - 1; // newest first: the seeded 1001 is last
        list.scrollToPosition(last);
        // Scrolling only requests a layout; the view holder exists after the next pass, hence the
        // wait.
        TestServer.await(() -> list.findViewHolderForAdapterPosition(last) != null);
        View row = list.findViewHolderForAdapterPosition(last).itemView;
        // Seeded order 1001 is Shipped for 485.00 with its status drawn in #9C27B0; the details
        // screen's status bar uses the same colour.
        assertEquals("1001 Shipped 485.00", text(row, R.id.txtOrderId) + " "
                + text(row, R.id.txtOrderStatus) + " " + text(row, R.id.txtOrderPrice));
        assertEquals(Color.parseColor("#9C27B0"),
                ((TextView) row.findViewById(R.id.txtOrderStatus)).getCurrentTextColor());

        row.performClick();
        // The row click starts the details screen; the controller is kept so it can be paused and
        // resumed below.
        ActivityController<OrderDetailsActivity> screen = Robolectric.buildActivity(OrderDetailsActivity.class,
                shadowOf(track).getNextStartedActivity()).setup();
        OrderDetailsActivity details = screen.get();
        TestServer.await(() -> text(details, R.id.txtOrderId).equals("1001"));
        // Customer coordinates show four decimals; subtotal 445.0 plus delivery fee 40 gives the
        // total 485.0.
        assertEquals("Test User 23.7465, 90.3760 445.0 40 485.0", text(details, R.id.customer_name) + " "
                + text(details, R.id.lat_lng) + " " + text(details, R.id.txtSubtotal) + " "
                + text(details, R.id.txtDeliveryFee) + " " + text(details, R.id.txtTotal));
        assertEquals(Color.parseColor("#9C27B0"),
                ((ColorDrawable) details.findViewById(R.id.viewStatusBar).getBackground()).getColor());
        RecyclerView items = details.findViewById(R.id.recyclerItems);
        // The order has three item rows; the first price carries a currency sign and two decimals.
        TestServer.await(() -> items.getChildCount() == 3);
        assertEquals("\u09f3 150.00", text(items.getChildAt(0), R.id.txtItemPrice));

        assertEquals(View.VISIBLE, details.findViewById(R.id.cardRider).getVisibility());
        assertEquals("Rahim Uddin", text(details, R.id.txtRiderName));
        // The live reply rewrites the seeded "23.7510, 90.3900" from parsed numbers.
        TestServer.await(() -> text(details, R.id.rider_lat_lng).equals("23.751, 90.39"));
        // The route is a Polyline overlay drawn once the rider's position is known; route returns
        // null until then.
        MapView map = details.findViewById(R.id.osmMap);
        TestServer.await(() -> route(map) != null);
        List<GeoPoint> line = route(map).getActualPoints();
        // The route starts at the rider's latitude 23.751 and ends at the customer's longitude
        // 90.376.
        assertEquals(23.751, line.get(0).getLatitude(), 1e-9);
        assertEquals(90.376, line.get(line.size() - 1).getLongitude(), 1e-9);

        // Back from another app, the rider's position is polled again.
        screen.pause().resume();
        ((TextView) details.findViewById(R.id.rider_lat_lng)).setText("");
        // Clearing the text first proves that the value after the 3 s idle comes from a new poll,
        // not the earlier reply.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestServer.await(() -> text(details, R.id.rider_lat_lng).equals("23.751, 90.39"));

        details.findViewById(R.id.btnCallRider).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        // The call button opens the dialer with the rider's number rather than placing the call.
        assertEquals(Intent.ACTION_DIAL + " tel:01811111111", dial.getAction() + " " + dial.getData());

        details.findViewById(R.id.btnFullscreenMap).performClick();
        // Fragment transactions are posted; idling the main looper commits them before the lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MapFullFragment full = (MapFullFragment) details.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        MapView fullMap = full.requireView().findViewById(R.id.fullMap);
        // The full map is centred on the customer's coordinates, not the rider's.
        assertEquals(23.7465, fullMap.getMapCenter().getLatitude(), 1e-4);
        assertEquals(90.376, fullMap.getMapCenter().getLongitude(), 1e-4);
        full.requireView().findViewById(R.id.btnCloseMap).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Closing removes the fragment, leaving nothing in the content container.
        assertNull(details.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void gpsAsksPermissionReportsDisabledGpsAndKeepsBestFix() {
        // This test grants no location permission beforehand, so the screen requests it on start;
        // the request code is read back to answer that request.
        ActivityController<OnlineOrderActivity> screen = Robolectric.buildActivity(OnlineOrderActivity.class).setup();
        OnlineOrderActivity order = screen.get();
        int code = shadowOf(order).getLastRequestedPermission().requestCode;
        order.onRequestPermissionsResult(code, new String[]{ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied permission only shows a toast.
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
        // With permission but GPS off, the screen toasts and starts a settings screen for a
        // result.
        order.onRequestPermissionsResult(code, new String[]{ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("GPS \u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(order).getNextStartedActivityForResult().intent;

        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
        // Coming back from settings, even cancelled, with GPS now on lets location updates begin.
        shadowOf(order).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(lm).simulateLocation(fix(23.75, 90.38, 30));
        TestServer.await(() -> text(order, R.id.tv_GPS_latitude_longitude).equals("23.75,90.38 (\u00b130.0m)"));
        // The screen keeps the most accurate fix: 30 m is shown, 40 m is worse and ignored, 9 m
        // replaces it.
        shadowOf(lm).simulateLocation(fix(23.76, 90.39, 40)); // worse: ignored
        shadowOf(lm).simulateLocation(fix(23.77, 90.40, 9));
        TestServer.await(() -> text(order, R.id.tv_GPS_latitude_longitude).equals("23.77,90.4 (\u00b19.0m)"));
        // A fix of 10 m or better toasts and stops the updates, so the 3 m fix below is never
        // shown.
        assertTrue(ShadowToast.showedToast("Best GPS accuracy (\u226410m) \u09aa\u09be\u0993\u09df\u09be \u0997\u09c7\u099b\u09c7"));
        shadowOf(lm).simulateLocation(fix(23.78, 90.41, 3)); // updates have stopped
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("23.77,90.4 (\u00b19.0m)", text(order, R.id.tv_GPS_latitude_longitude));

        // Leaving the screen and coming back starts the updates again.
        screen.pause().resume();
        // After resume the kept best fix no longer blocks updates: 20 m, worse than the earlier 9
        // m, is shown.
        shadowOf(lm).simulateLocation(fix(23.79, 90.42, 20));
        TestServer.await(() -> text(order, R.id.tv_GPS_latitude_longitude).equals("23.79,90.42 (\u00b120.0m)"));
    }

    @Test
    public void deliveryFeeBranches() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An array cell lets the lambda store what the callback receives.
        String[] got = new String[1];
        DeliveryDialogInfo.show(main, (fee, condition) -> got[0] = fee + "|" + condition);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnSubmit).performClick();
        // Submitting without a delivery option leaves the callback uncalled.
        assertNull(got[0]); // no delivery option chosen
        type(d, R.id.etDistance, "."); // typing "0.5" starts with the point
        type(d, R.id.et_weight, ".");
        // A lone point counts as no distance and no weight and yields the base fee of 50.
        assertEquals("50", text(d, R.id.txtTotalFee));
        // "2.0 km" still prices like 2 km, and 5 kg adds nothing; 2.1 km with 5.1 kg raises the
        // fee to 62.
        type(d, R.id.etDistance, "2.0 km");
        type(d, R.id.et_weight, "5");
        assertEquals("50", text(d, R.id.txtTotalFee));
        type(d, R.id.etDistance, "2.1");
        type(d, R.id.et_weight, "5.1");
        assertEquals("62", text(d, R.id.txtTotalFee));
        d.findViewById(R.id.rb_room).performClick();
        d.findViewById(R.id.rb_lift_yes).performClick();
        // Room with a lift adds 10 to 62; without a lift at floor 3 it adds 15, giving 77.
        assertEquals("72", text(d, R.id.txtTotalFee));
        d.findViewById(R.id.rb_lift_no).performClick();
        type(d, R.id.et_floor, "3");
        assertEquals("77", text(d, R.id.txtTotalFee));
        d.findViewById(R.id.rb_gate).performClick(); // leaving Room drops lift and floor
        assertEquals("62", text(d, R.id.txtTotalFee));
        d.findViewById(R.id.btnSubmit).performClick();
        // The callback gets the fee and a multi-line condition; outside Room, lift and floor read
        // "-".
        assertEquals("62|Delivery: Main Gate\nLift: -\nFloor: -\nWeight: 5.1 kg\nVehicle: No", got[0]);
    }

    private void login() {
        // User U1001's profile supplies the name, phone and address that the order screen prefills
        // and the stored order repeats.
        SharedPrefManager.getInstance(app).saveUser("U1001", "Test User", "Male", "1995-01-15",
                "01700000000", "test@seldetix.com", "House 12, Road 5, Dhanmondi, Dhaka", "Home", "Customer");
        // The login flag and user code also go into the raw "UserPrefs" file next to the
        // SharedPrefManager session.
        app.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).putString("user_code_id", "U1001").apply();
    }

    /** Logged in with two cart rows (2 × 75 + 1 × 185), from the cart dialog's order button. */
    private OnlineOrderActivity openOrderScreen() {
        // Granted first so the order screen does not stop for a permission request.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        login();
        // The cart is shared static state, so it is emptied before the two rows are added.
        CartManager.clear();
        CartManager.setQuantity(new Product("101", "Miniket Rice", 75, "", "kg", 0, "food", 1), 2);
        CartManager.setQuantity(new Product("102", "Soybean Oil", 185, "", "liter", 0, "grocery", 1), 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cart button opens a dialog whose online-order button starts the order screen.
        main.findViewById(R.id.view_cart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_seldetix_online_order).performClick();
        OnlineOrderActivity order = Robolectric.buildActivity(OnlineOrderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the service-area toast so the zone check has data before any test taps Order
        // Now.
        TestServer.await(() -> ShadowToast.showedToast("Service area loaded"));
        return order;
    }

    private OrderTrackActivity openOrders(MainActivity main) {
        // The menu click starts the orders screen, which is then built from the started intent.
        shadowOf(main).clickMenuItem(R.id.nav_order_track);
        return Robolectric.buildActivity(OrderTrackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static Location fix(double lat, double lng, float accuracy) {
        Location l = new Location(GPS_PROVIDER);
        // Each new fix lies 2 s later in elapsed time than the previous one.
        l.setElapsedRealtimeNanos(++fixes * 2_000_000_000L); // past GpsManager's 1 s interval
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static Polyline route(MapView map) {
        // Returns the first Polyline overlay, or null before a route is drawn.
        for (Overlay o : map.getOverlays()) if (o instanceof Polyline) return (Polyline) o;
        return null;
    }

    private static void type(Object root, int id, String s) {
        ((EditText) view(root, id)).setText(s);
    }

    private static View view(Object root, int id) {
        // Any root that is neither an Activity nor a Dialog is cast to View.
        return root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private static String text(Object root, int id) {
        return text(view(root, id));
    }

    private static String text(View v) {
        // Casts to TextView, which EditText extends, so input fields can be read too.
        return ((TextView) v).getText().toString();
    }
}
