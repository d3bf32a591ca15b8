/*
 * Robolectric tests that drive the launcher and its screens end to end against the test server:
 * area from a faked GPS fix, tab pages, the Room offline cache, the product grid, the cart dialog,
 * PNG, PDF and draft memos, and search. Shared static state (the saved area, CartManager,
 * FileProvider's root cache and CartDialogHelper's hide flags) is reset around every test so that
 * one test cannot leak into the next. Asynchronous work is awaited by polling with
 * TestServer.await, and the main looper is advanced through idle(). Room reads and writes go
 * through bg() so that they run off the main thread.
 */
package com.seldetix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.OkHttpClient;

/**
 * Shopping jobs from the launcher: tabs and area, offline cache and demo items, product grid,
 * cart dialog, PNG / PDF / draft memos and search.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.url();
        app = RuntimeEnvironment.getApplication();
        // The saved area would otherwise carry over, and a page could load for an area left by an
        // earlier test.
        AreaPrefManager.getInstance(app).clearArea();
        CartManager.clear();
        // FileProvider keeps its roots in a static cache, while each test has new storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        CartManager.clear();
        // The cart test flips these static flags with header taps, and both are reset so that
        // later dialogs show details and prices.
        CartDialogHelper.hideDetails = CartDialogHelper.hidePrice = false;
    }

    @Test
    public void tabsListServerGroupsForTheAreaOfTheLastKnownLocation() {
        // These coordinates resolve to area 1, Dhanmondi, in the server's polygons.
        MainActivity a = start(23.745, 90.375);
        // The area is looked up asynchronously after launch, so the test waits for it to be saved
        // before reading it.
        TestServer.await(() -> AreaPrefManager.getInstance(app).getAreaId() == 1);
        assertEquals("Dhanmondi", AreaPrefManager.getInstance(app).getAreaName());

        BaseMotherShopFragment staple = page(a, 0);
        assertTrue(names(staple.groupList).contains("Rice & Oil"));
        assertFalse(names(staple.groupList).contains("Fresh Vegetables"));
        // Checks the first bound row of the page's RecyclerView as well as the backing list.
        assertEquals("Rice & Oil", ((TextView) staple.recyclerView.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.group_name)).getText().toString());
        assertEquals(Arrays.asList("Fish & Meat"), names(page(a, 2).groupList));
        // Clothing is offered in Gulshan only, so in Dhanmondi the Outfit tab shows its demo items.
        assertEquals(Arrays.asList("Demo - FragmentOutfitShop"), names(page(a, 6).groupList));
    }

    @Test
    public void offlineTabsReadTheRoomCacheAndShowDemoItemsWithoutOne() {
        // Launches without a location, so this test does not wait on any area lookup.
        MainActivity a = launch();
        // Only offline_available products of the whole reply are cached, other tabs' included.
        Set<String> offline = new HashSet<>(Arrays.asList("101", "102", "201", "302", "401", "501", "601", "801", "1001"));
        // Set equality means the cache holds exactly these ids, with nothing extra from
        // non-offline products.
        TestServer.await(() -> offline.equals(cachedIds()));
        // The Food tab's reply rewrites the whole table, so Staple Corner keeps its rows offline.
        bg(() -> { AppDatabase.getInstance(app).productDao().clearAll(); return null; });
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(3).select();
        TestServer.await(() -> offline.equals(cachedIds()));

        // With a null active network the app treats itself as offline, and each page below comes
        // from a fresh launch.
        goOffline();
        List<MotherProductModel> staple = page(launch(), 0).groupList;
        assertEquals(Arrays.asList("Rice & Oil"), names(staple));
        // Two of the cached ids, 101 and 102, belong to Rice & Oil.
        assertEquals(2, staple.get(0).getProductList().size());
        List<MotherProductModel> veg = page(launch(), 1).groupList;
        assertEquals(Arrays.asList("Fresh Vegetables"), names(veg));
        assertEquals(1, veg.get(0).getProductList().size()); // Onion is not offline_available
        assertEquals("Potato", veg.get(0).getProductList().get(0).getName());
        assertEquals(Arrays.asList("kg", "gm"), veg.get(0).getProductList().get(0).getAvailableUnits());

        // With the cache emptied as well, pages fall back to their built-in demo groups.
        bg(() -> { AppDatabase.getInstance(app).productDao().clearAll(); return null; });
        List<MotherProductModel> demo = page(launch(), 0).groupList;
        assertEquals(Arrays.asList("Demo - Staple Corner"), names(demo));
        assertEquals("Oil", demo.get(0).getProductList().get(1).getName());
    }

    @Test
    public void productGridChangesTheCartAndKeepsQuantityAndUnit() {
        MainActivity a = launch();
        BaseMotherShopFragment staple = page(a, 0);
        ProductAdapter.ProductViewHolder rice = row(staple, 0);
        // Two taps give 2 and one decrease gives 1, showing each button moves the quantity by one.
        rice.increase.performClick();
        rice.increase.performClick();
        assertEquals(2, cartItem("101").getQuantity(), 0);
        rice.decrease.performClick();
        assertEquals(1, cartItem("101").getQuantity(), 0);
        // The typed quantity and unit index 1 (gm of kg, gm) reach the cart only after the looper
        // runs.
        rice.quantity.setText("3");
        rice.spinner.setSelection(1);
        idle();
        assertEquals(3, cartItem("101").getQuantity(), 0);
        assertEquals("gm", cartItem("101").getTempSelectedUnitType());

        // Rebinding the rows shows that a holder restores quantity and unit from saved state
        // instead of resetting them.
        staple.adapter.notifyDataSetChanged();
        idle();
        rice = row(staple, 0);
        assertEquals("3", rice.quantity.getText().toString());
        assertEquals("gm", rice.spinner.getSelectedItem());

        ProductAdapter.ProductViewHolder oil = row(staple, 1);
        // Records views added to the content root, which is where the image flying to the cart is
        // expected to appear.
        List<View> added = new ArrayList<>();
        ((ViewGroup) a.findViewById(android.R.id.content)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    public void onChildViewAdded(View parent, View child) { added.add(child); }
                    public void onChildViewRemoved(View parent, View child) {}
                });
        oil.image.performClick();
        assertEquals(1, cartItem("102").getQuantity(), 0);
        assertEquals(View.VISIBLE, oil.selectedTick.getVisibility());
        // The 60 ms step lets the animation attach its ImageView before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertTrue(added.get(0) instanceof ImageView); // the image flying to the cart
        // Decreasing from 1 removes the product from the cart instead of keeping it with a
        // quantity of 0.
        oil.decrease.performClick();
        assertNull(cartItem("102"));

        // A long press opens a details dialog whose add button puts one unit in the cart and
        // closes the dialog.
        oil.image.performLongClick();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Soybean Oil", ((TextView) details.findViewById(R.id.dialog_product_name)).getText().toString());
        details.findViewById(R.id.dialog_add_to_cart).performClick();
        assertEquals(1, cartItem("102").getQuantity(), 0);
        assertFalse(details.isShowing());

        // A quantity restored from storage is what a unit change puts in the cart.
        LocalStorage.saveQuantity(a, "102", "4");
        staple.adapter.notifyDataSetChanged();
        idle();
        oil = row(staple, 1);
        assertEquals("4", oil.quantity.getText().toString());
        // 1 minus the current position switches between indexes 0 and 1, whichever is selected.
        oil.spinner.setSelection(1 - oil.spinner.getSelectedItemPosition());
        idle();
        assertEquals(4, cartItem("102").getQuantity(), 0);
    }

    @Test
    public void cartDialogTableEditsTogglesSharesAndClears() {
        MainActivity a = launch();
        Dialog d = openCart(a);
        TableLayout table = d.findViewById(R.id.tableLayout);
        // Row cells are number, name, "price * quantity unit" and line total: 75 × 2 kg gives 150.
        assertEquals(Arrays.asList("1", "Miniket Rice", "75 * 2 kg", "150"), cells(table, 1));
        assertEquals(Arrays.asList("2", "Soybean Oil", "12.50 * 1 ml", "12.50"), cells(table, 2));
        assertEquals("Items: 2", text(d, R.id.total_items));
        // The price total is 150 + 12.50 = 162.50.
        assertEquals("Price: 162.50", text(d, R.id.total_price));

        // Validation runs in order: a missing name is reported first, then the price "1O", which
        // is not a number.
        View add = d.findViewById(R.id.btn_add);
        add.performClick();
        assertEquals("Item name required", ShadowToast.getTextOfLatestToast());
        type(d, R.id.edit_add_P_name, "Eggs");
        type(d, R.id.edit_add_unit_price, "1O");
        add.performClick();
        assertEquals("Invalid number", ShadowToast.getTextOfLatestToast());
        type(d, R.id.edit_add_unit_price, "10");
        type(d, R.id.edit_add_only_product_quantity_details, "12");
        // With no unit typed the row shows Other, and 10 × 12 gives 120.
        add.performClick();
        assertEquals(Arrays.asList("3", "Eggs", "10 * 12 Other", "120"), cells(table, 3));

        // Cell 4 loads the row into the input fields, and the add button then replaces that row
        // instead of appending.
        tap(table, 3, 4); // edit
        assertEquals("12", text(d, R.id.edit_add_only_product_quantity_details));
        type(d, R.id.edit_add_only_product_quantity_details, "6");
        add.performClick();
        assertEquals(Arrays.asList("3", "Eggs", "10 * 6 Other", "60"), cells(table, 3));
        // Deleting row 1 renumbers the rest, and the total becomes 12.50 + 60 = 72.50.
        tap(table, 1, 5); // delete
        assertEquals(Arrays.asList("1", "Soybean Oil", "12.50 * 1 ml", "12.50"), cells(table, 1));
        assertEquals("Price: 72.50", text(d, R.id.total_price));
        // Saving 12.50 unchanged under a decimal-comma locale must still store 12.5, and the old
        // locale is restored in finally so other tests are not affected.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY); // its numbers have a decimal comma
            tap(table, 1, 4); // edit, saved unchanged
            add.performClick();
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("", text(d, R.id.edit_add_unit_price)); // saved: the fields are emptied
        assertEquals(12.5, cartItem("102").getUnitPrice(), 0);

        // Tapping the Details and Price headers blanks those columns and totals, and tapping them
        // again brings them back.
        tap(table, 0, 2); // Details header
        tap(table, 0, 3); // Price header
        assertEquals(Arrays.asList("1", "Soybean Oil", "", ""), cells(table, 1));
        assertEquals("", text(d, R.id.total_products) + text(d, R.id.total_price));
        d.findViewById(R.id.btn_share_text).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // While details and prices are hidden, the shared text lists only numbered names and the
        // item count.
        assertEquals("SeldeTix\n\n(1) Soybean Oil\n(2) Eggs\n\nTitems: 2", send.getStringExtra(Intent.EXTRA_TEXT));
        tap(table, 0, 2);
        tap(table, 0, 3);
        assertEquals("12.50 * 1 ml", cells(table, 1).get(2));

        // Cell 5 of the header clears the cart, and the table then holds a single placeholder row.
        tap(table, 0, 5); // clear
        idle();
        assertTrue(CartManager.isEmpty());
        assertEquals("Cart cleared", ShadowToast.getTextOfLatestToast());
        assertEquals("Your cart is empty.", ((TextView) table.getChildAt(1)).getText().toString());
        assertEquals("Items: 0", text(d, R.id.total_items));
    }

    @Test
    public void pngMemoIsSavedShownAndListed() {
        MainActivity a = launch();
        openCart(a).findViewById(R.id.btn_checkout_PNG).performClick();
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        ImageView shown = ShadowDialog.getLatestDialog().findViewById(R.id.image_view);
        // The memo image is loaded asynchronously into the dialog.
        TestServer.await(() -> shown.getDrawable() != null);
        // The memo is saved under SeldeTix/PngMemo in external storage, with a date and time in
        // its name.
        File[] files = new File(Environment.getExternalStorageDirectory(), "SeldeTix/PngMemo").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("SeldeTix_\\d{8}_\\d{6}\\.png") && files[0].length() > 0);

        PngMemoListActivity memos = fromHub(a, R.id.btnPng, PngMemoListActivity.class);
        View item = ((RecyclerView) memos.findViewById(R.id.recyclerViewPng)).getChildAt(0);
        assertEquals(files[0].getName(), ((TextView) item.findViewById(R.id.tvName)).getText().toString());
        // A device applies this policy at start for apps targeting 24+: file:// Uris may not leave the app.
        StrictMode.initVmDefaults(app.getApplicationInfo());
        try {
            // The click runs in try so that the strict VM policy is lifted even if it throws.
            item.performClick();
        } finally {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
        Intent view = shadowOf(memos).getNextStartedActivity();
        assertEquals("com.seldetix.customer.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    @Config(shadows = PdfEncoder.class)
    public void pdfMemoIsWrittenAndHandedToAViewer() throws Exception {
        MainActivity a = launch();
        Dialog cart = openCart(a);
        cart.findViewById(R.id.btn_checkout_PDF).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.seldetix.customer.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The Uri's last segment is the file name, which is resolved inside the app's external
        // files folder.
        File pdf = new File(a.getExternalFilesDir(null), view.getData().getLastPathSegment());
        assertTrue(pdf.getName().matches("SeldeTix_\\d{8}_\\d{6}\\.pdf"));
        // The file holds exactly the header PdfEncoder writes, which shows that one page was
        // finished.
        assertEquals("%PDF-1.4 pages=1", new String(Files.readAllBytes(pdf.toPath()), "US-ASCII"));

        // Rows past the first page's end go on a second one.
        for (int i = 0; i < 28; i++) CartManager.setQuantity(new Product("9" + i, "Item " + i, 10, "", "pcs", 0, "other", 0), 1);
        cart.findViewById(R.id.btn_checkout_PDF).performClick();
        view = shadowOf(a).getNextStartedActivity();
        pdf = new File(a.getExternalFilesDir(null), view.getData().getLastPathSegment());
        assertEquals("%PDF-1.4 pages=2", new String(Files.readAllBytes(pdf.toPath()), "US-ASCII"));
    }

    @Test
    public void draftIsSavedListedAndShown() {
        MainActivity a = launch();
        Dialog d = openCart(a);
        // A nanoTime title tells this draft apart from drafts saved in earlier runs.
        String title = "Draft " + System.nanoTime();
        type(d, R.id.cart_title, title);
        // Header cell 4 starts SaveMemoActivity, which is built from that intent, saves the draft
        // and finishes itself.
        tap(d.findViewById(R.id.tableLayout), 0, 4); // save
        SaveMemoActivity save = Robolectric.buildActivity(SaveMemoActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Draft saved", ShadowToast.getTextOfLatestToast());
        assertTrue(save.isFinishing());

        RecyclerView list = fromHub(a, R.id.btnDraft, DraftListActivity.class).findViewById(R.id.recyclerViewDrafts);
        assertEquals(title, ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        list.getChildAt(0).performClick();
        String shown = ShadowToast.getTextOfLatestToast();
        assertTrue(shown.startsWith("Draft Loaded: ["));
        // "Draft Loaded: " is 14 characters long, so substring(14) leaves the JSON list that
        // follows it.
        assertEquals("Miniket Rice", Product.convertJsonToList(shown.substring(14)).get(0).getName());
    }

    @Test
    public void searchUsesTheSavedAreaRestoresTheQueryAndFallsBackToRoom() {
        MainActivity a = start(23.745, 90.375);
        TestServer.await(() -> AreaPrefManager.getInstance(app).getAreaId() == 1);
        // The search menu item starts SearchActivity, which is built from that intent.
        shadowOf(a).clickMenuItem(R.id.action_search);
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        s.editSearch.setText("rice");
        TestServer.await(() -> !s.groupList.isEmpty());
        assertEquals(Arrays.asList("Rice & Oil"), names(s.groupList)); // Premium Rice: Gulshan only

        // Built without an intent, a new search screen still shows "rice", so the last query is
        // stored between screens.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals("rice", again.editSearch.getText().toString());
        again.editSearch.setText("potato");
        TestServer.await(() -> !again.groupList.isEmpty());
        // Emptying the box clears the results at once, without waiting for a reply.
        again.editSearch.setText("");
        assertTrue(again.groupList.isEmpty());
        // The reply for a query already erased from the box is dropped.
        again.editSearch.setText("oil");
        again.editSearch.setText("");
        // The cast exposes OkHttp's dispatcher, and the wait on zero running calls plus idle()
        // makes sure any late reply has been delivered.
        OkHttpClient http = (OkHttpClient) ApiClient.getInstance().callFactory();
        TestServer.await(() -> http.dispatcher().runningCallsCount() == 0);
        idle();
        assertTrue(again.groupList.isEmpty());

        // Potato (201) must be in the cache before going offline, so that the search can fall back
        // to Room.
        TestServer.await(() -> cachedIds().contains("201"));
        goOffline();
        again.editSearch.setText("pota");
        TestServer.await(() -> !again.groupList.isEmpty());
        assertEquals(Arrays.asList("Fresh Vegetables"), names(again.groupList));
        assertEquals("Potato", again.groupList.get(0).getProductList().get(0).getName());
    }

    // ================= helpers =================

    /** The launcher with location permission and a last known location. */
    private MainActivity start(double lat, double lng) {
        // The permission and a GPS last-known fix are set up before launch so the activity can
        // read them when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        return launch();
    }

    private static MainActivity launch() {
        // setup() drives the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void goOffline() {
        // Clearing the active network is how these tests go offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Taps the tab and waits until its page has groups. */
    private static BaseMotherShopFragment page(MainActivity a, int position) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(position).select();
        // Each poll idles the main looper first, so fragment creation and reply callbacks can run
        // between checks.
        TestServer.await(() -> {
            idle();
            // The tag "f" + position follows the way ViewPager2's FragmentStateAdapter tags its
            // pages by item id.
            Object f = a.getSupportFragmentManager().findFragmentByTag("f" + position);
            return f != null && !((BaseMotherShopFragment) f).groupList.isEmpty();
        });
        return (BaseMotherShopFragment) a.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** Product row of the page's first group. */
    private static ProductAdapter.ProductViewHolder row(BaseMotherShopFragment f, int position) {
        // The page's first group row holds its own nested RecyclerView of products.
        RecyclerView grid = f.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.child_recycler);
        return (ProductAdapter.ProductViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    private static List<String> names(List<MotherProductModel> groups) {
        List<String> out = new ArrayList<>();
        for (MotherProductModel g : groups) out.add(g.getGroupName());
        return out;
    }

    /** Ids in the Room cache, read off the main thread as Room requires. */
    private static Set<String> cachedIds() {
        // Builds the set inside the background callable, so the DAO query never runs on the main
        // thread.
        return bg(() -> {
            Set<String> ids = new HashSet<>();
            for (ProductEntity e : AppDatabase.getInstance(RuntimeEnvironment.getApplication())
                    .productDao().getAllOfflineProducts()) ids.add(e.id);
            return ids;
        });
    }

    /**
     * Starts the callable on a new thread and blocks on its result, and any failure is rethrown as
     * an AssertionError carrying the cause.
     */
    private static <T> T bg(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Moves the main looper's clock on by 20 ms, running whatever is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static Product cartItem(String id) {
        // Returns null when the id is not in the cart, which the grid test uses to check that a
        // product was removed.
        for (Product p : CartManager.getCart()) if (p.getId().equals(id)) return p;
        return null;
    }

    /** Rice 2 kg at 75 and oil 1 ml at 12.50, then the cart view tapped. */
    private static Dialog openCart(MainActivity a) {
        // Seeds rice at 2 kg and 75, then oil at 1 ml and 12.5, with unit index 1 of liter, ml.
        Product rice = new Product("101", "Miniket Rice", 75, "", "kg", 0, "food", 1);
        CartManager.setQuantity(rice, 2);
        Product oil = new Product("102", "Soybean Oil", 12.5, "", "liter", 0, "grocery", 1);
        oil.setAvailableUnits(Arrays.asList("liter", "ml"));
        oil.setTempSelectedUnitIndex(1);
        CartManager.setQuantity(oil, 1);
        // Tapping the cart view opens the cart dialog, which is then taken as the latest dialog.
        a.findViewById(R.id.view_cart).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the memo hub from the menu, taps one of its buttons and builds the screen it starts. */
    private static <T extends android.app.Activity> T fromHub(MainActivity a, int button, Class<T> screen) {
        // The save-memo menu item opens the hub, whose buttons each start one memo list screen.
        shadowOf(a).clickMenuItem(R.id.nav_save_memo);
        SaveMemoActivity hub = Robolectric.buildActivity(SaveMemoActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        hub.findViewById(button).performClick();
        T started = Robolectric.buildActivity(screen, shadowOf(hub).getNextStartedActivity()).setup().get();
        idle();
        return started;
    }

    private static List<String> cells(TableLayout table, int row) {
        List<String> out = new ArrayList<>();
        // Reads only the first four cells of the row: number, name, details and price.
        for (int i = 0; i < 4; i++) out.add(((TextView) ((TableRow) table.getChildAt(row)).getChildAt(i)).getText().toString());
        return out;
    }

    private static void tap(TableLayout table, int row, int cell) {
        ((TableRow) table.getChildAt(row)).getChildAt(cell).performClick();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void type(Dialog d, int id, String value) {
        ((EditText) d.findViewById(id)).setText(value);
    }

    /**
     * Stand-in for PdfDocument's native PDF encoder, which Robolectric lacks: pages draw on a
     * plain canvas; writeTo writes a header with the page count.
     */
    @Implements(PdfDocument.class)
    public static class PdfEncoder {
        /**
         * Number of pages finished, which writeTo reports.
         */
        private int pages;

        @Implementation
        protected long nativeCreateDocument() { return 1; }

        @Implementation
        protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
            // A canvas the Canvas shadow registered, so that finishing the page can release it.
            return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster",
                    ReflectionHelpers.ClassParameter.from(long.class, 0L));
        }

        @Implementation
        protected void nativeFinishPage(long doc) { pages++; }

        @Implementation
        protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
            // Writes only a short ASCII header with the page count, which is what the tests
            // compare against.
            out.write(("%PDF-1.4 pages=" + pages).getBytes("US-ASCII"));
        }

        @Implementation
        protected void nativeClose(long doc) {}
    }
}
