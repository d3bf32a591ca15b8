/*
 * onCreate has to apply the night mode before super.onCreate and the language before
 * setContentView, so the views that are inflated read both. It then binds the pager to the tab
 * titles, hooks the private tab to an access check and starts one asynchronous area lookup. The
 * toolbar menu sends each item to an activity or dialog. The login item's label and action both
 * follow the "isLoggedIn" flag in "UserPrefs", and logout clears that flag together with the
 * session and the user's stored data.
 */
package com.seldetix.customer;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: toolbar menu, the 12 shop tabs and the cart button. At start it applies the saved
 * night mode and language and saves the area of the last known location.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Titles in ViewPagerAdapter's page order.
     */
    private static final String[] TAB_TITLES = {
            "Staple Corner", "Vegetable Corner", "Non Veg", "Food", "Grocery", "Pharmacy",
            "Outfit", "Education & Library", "Household", "Electric & Tools", "Others", "Private"
    };

    /**
     * Kept as fields because the tab listener hands both to PrivateAccessManager.
     */
    private ViewPager2 viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved by NightModeDialog as an AppCompatDelegate mode; set before the views are made.
        int nightMode = getSharedPreferences("UserPrefs", MODE_PRIVATE)
                .getInt("night_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        AppCompatDelegate.setDefaultNightMode(nightMode);
        super.onCreate(savedInstanceState);

        // Saved by SettingsActivity; without one the device language stays.
        String lang = getSharedPreferences("settings", MODE_PRIVATE).getString("app_lang", null);
        // Applied before setContentView, so the layout's strings are resolved in the chosen
        // language.
        if (lang != null) LocaleHelper.setLocale(this, lang);

        setContentView(R.layout.activity_main);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager.setAdapter(new ViewPagerAdapter(this));
        // Each tab is labelled with TAB_TITLES[position], so the array needs at least as many
        // entries as ViewPagerAdapter has pages, or the lookup throws.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(TAB_TITLES[position])).attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A fresh PrivateAccessManager checks access every time the private tab is
                // selected; reselecting it while it is already shown does not run the check.
                if (tab.getPosition() == PrivateAccessManager.PRIVATE_TAB_INDEX) {
                    new PrivateAccessManager(MainActivity.this, viewPager, tabLayout).checkPrivateAccess();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // Each tap builds a new CartDialogHelper, so the dialog reads the cart as it stands at
        // that moment.
        findViewById(R.id.view_cart).setOnClickListener(v -> new CartDialogHelper(this).showCartDialog());

        // Runs last, after the views exist; its result arrives later on the callback.
        loadArea();
    }

    /**
     * Asks the server which area holds the last known location and saves it for the shop tabs and
     * search. Nothing happens without location permission or a known location.
     */
    private void loadArea() {
        // Either the fine or the coarse permission is enough. It returns only when both are
        // missing, and no permission is requested here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        // The newest fix of any enabled provider.
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            // Fixes are compared by getTime; e.g. a fix stamped 5000 ms replaces one stamped 3000
            // ms, and providers with no fix are skipped.
            if (l != null && (location == null || l.getTime() > location.getTime())) location = l;
        }
        if (location == null) return;

        // Copied into locals the callback can capture; they are saved together with the area.
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        ApiClient.getInstance().create(ApiService.class).getArea(lat, lng).enqueue(new Callback<AreaResponse>() {
            @Override
            public void onResponse(Call<AreaResponse> call, Response<AreaResponse> response) {
                AreaResponse area = response.body();
                // The area is saved only for an HTTP success with a body whose flag is set;
                // otherwise nothing is written and any earlier saved area stays.
                if (response.isSuccessful() && area != null && area.success) {
                    AreaPrefManager.getInstance(MainActivity.this).saveArea(area.area_id, area.area_name, lat, lng);
                }
            }

            @Override
            public void onFailure(Call<AreaResponse> call, Throwable t) {}
        });
    }

    /**
     * This flag in "UserPrefs" is separate from SharedPrefManager's session, and logout clears
     * both.
     */
    private boolean isLoggedIn() {
        return getSharedPreferences("UserPrefs", MODE_PRIVATE).getBoolean("isLoggedIn", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem loginItem = menu.findItem(R.id.nav_login_logout);
        // Set each time the menu is prepared, so the label follows the current flag.
        if (loginItem != null) loginItem.setTitle(isLoggedIn() ? "Logout" : "Login");
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * R ids are not constants here, so the items are told apart with if/else.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (id == R.id.action_calculator) {
            new CalculatorDialog(this).show();
        } else if (id == R.id.nav_routine) {
            startActivity(new Intent(this, DailyRoutineActivity.class));
        } else if (id == R.id.nav_weekly_food_menu) {
            startActivity(new Intent(this, WeeklyMealPlanActivity.class));
        } else if (id == R.id.nav_order_track) {
            startActivity(new Intent(this, OrderTrackActivity.class));
        } else if (id == R.id.nav_save_memo) {
            startActivity(new Intent(this, SaveMemoActivity.class));
        } else if (id == R.id.nav_currency_converter) {
            new OnlineCurrencyConverterDialog(this).show();
        } else if (id == R.id.nav_night_mode) {
            new NightModeDialog(this).show();
        } else if (id == R.id.nav_status_coverage) {
            StatusCoverageDialogHelper.show(this);
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_login_logout) {
            // A logged-in user is logged out at once with no confirmation; otherwise the login
            // dialog opens.
            if (isLoggedIn()) logout();
            else new LoginDialog(this).show();
        } else {
            // Ids not matched above go to the superclass; every matched branch falls through to
            // return true, marking the item handled.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Clears the session, the login flag and the user's routines and meal plan.
     */
    private void logout() {
        SharedPrefManager prefManager = SharedPrefManager.getInstance(this);
        // Read first, while the session is still in place, so the cleanup below gets this user's
        // id.
        String userCodeId = prefManager.getUserCodeId();
        prefManager.logout();

        SharedPreferences prefs = getSharedPreferences("UserPrefs", MODE_PRIVATE);
        prefs.edit().putBoolean("isLoggedIn", false).apply();

        AppDatabase db = AppDatabase.getInstance(this);
        // The rows are cleared on the database executor, off the main thread where Room refuses
        // queries by default, so the toast can show before deletion finishes.
        AppDatabase.databaseExecutor.execute(() -> db.clearUserData(userCodeId));

        Toast.makeText(this, "Logged out", Toast.LENGTH_SHORT).show();
    }
}
