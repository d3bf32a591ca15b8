/*
 * Searches products as the user types and shows the matches as groups in a RecyclerView. Each text
 * change saves the query to its own preferences file and calls search. Search clears the list on
 * an empty query and asks the server when a network is connected. Otherwise, or when the request
 * fails, it groups matching rows from the local Room database on a worker thread. Both result
 * paths refill groupList, the list handed to the adapter, and notify the adapter, each only if the
 * query still matches the text box, so a late reply for older text is dropped.
 */
package com.seldetix.customer;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {

    /**
     * The last query lives in its own preferences file, so SharedPrefManager.logout, which clears
     * only the user_session file, leaves it in place.
     */
    private static final String PREF_NAME = "search_pref";
    private static final String KEY_SEARCH = "last_search";
    EditText editSearch;
    ImageButton btnSearch;

    AppDatabase database;

    RecyclerView recyclerView;
    MotherProductAdapter adapter;
    /**
     * Results currently on screen; this list is only cleared and refilled in place, never
     * replaced, because this same list object was given to the adapter.
     */
    ArrayList<MotherProductModel> groupList = new ArrayList<>();

    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        database = AppDatabase.getInstance(this);

        editSearch = findViewById(R.id.editSearch);
        btnSearch = findViewById(R.id.btnSearch);

        recyclerView = findViewById(R.id.recyclerView);

        setSystemBars();
        setupToolbar();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MotherProductAdapter(
                this,
                groupList,
                (product, imageView) -> {
                    // 🔥 item clicks are ignored here
                }
        );

        recyclerView.setAdapter(adapter);

        apiService = ApiClient.getInstance().create(ApiService.class);

        // 🔥 Load saved search
        SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String lastSearch = pref.getString(KEY_SEARCH, "");

        // The saved text is set before the watcher is attached, so restoring it does not start a
        // search; results appear only after the next edit or a tap on the search button.
        editSearch.setText(lastSearch);
        editSearch.setSelection(lastSearch.length());

        // 🔥 AUTO SEARCH + SAVE
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including each keystroke, so several requests can be in
                // flight at once; the query check in the callbacks keeps only the reply for the
                // current text.
                String query = s.toString();

                // save
                pref.edit().putString(KEY_SEARCH, query).apply();

                // search
                search(query);
            }

            @Override public void afterTextChanged(Editable s) {}
        });

        // Repeats the search for the current text without saving it again, for example to retry
        // after a failed request; an empty box just clears the list.
        btnSearch.setOnClickListener(v -> {
            search(editSearch.getText().toString());
        });
    }

    // ✅ Internet Check
    private boolean isInternetAvailable() {
        // Returns false when there is no ConnectivityManager or no active network. A connected
        // network does not mean the server answers; that case reaches onFailure and falls back to
        // Room.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    // ✅ SEARCH (API + ROOM)
    private void search(String query) {

        // The area id is sent only with the server request; the Room query filters by text alone.
        int areaId = AreaPrefManager.getInstance(this).getAreaId();

        // 🔥 Empty query handle
        if (query.isEmpty()) {
            groupList.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        // Only the empty string is cleared; a query of spaces is passed on to the server or Room
        // unchanged.
        if (isInternetAvailable()) {

            apiService.searchProductsGroup(areaId, query)
                    .enqueue(new Callback<List<MotherProductModel>>() {
                        @Override
                        public void onResponse(Call<List<MotherProductModel>> call, Response<List<MotherProductModel>> res) {

                            // A non-success response or an empty body leaves the previous results
                            // on screen. Only a transport failure falls back to Room. A reply for
                            // a query that is no longer in the box is dropped.
                            if (!query.equals(editSearch.getText().toString())) return;
                            if (res.isSuccessful() && res.body() != null) {
                                groupList.clear();
                                groupList.addAll(res.body());
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Call<List<MotherProductModel>> call, Throwable t) {
                            Toast.makeText(SearchActivity.this,"Search Failed server ", Toast.LENGTH_SHORT).show();
                            // The toast is shown before the local fallback starts, and the Room
                            // results still pass the same current-text check.
                            searchFromRoom(query);
                        }
                    });

        } else {
            searchFromRoom(query);
        }
    }

    // ✅ Offline search
    private void searchFromRoom(String query) {

        new Thread(() -> {

            List<ProductEntity> productEntities =
                    database.productDao().searchProducts(query);

            ArrayList<MotherProductModel> tempList = new ArrayList<>();
            // Rows are grouped by groupId, and the first row seen for a group supplies its name
            // and shopFragment. For example, rows with group ids 3, 5, 3 give two groups, with
            // group 3 holding the first and third products in row order.
            HashMap<Integer, MotherProductModel> map = new HashMap<>();

            for (ProductEntity p : productEntities) {

                Product product = new Product();
                product.setId(p.id);
                product.setName(p.name);
                product.setUnitPrice(p.price);
                product.setImageUrl(p.imageUrl);
                product.setDefaultUnit(p.defaultUnit);
                product.setUnitCategory(p.unitCategory);
                product.setOfflineAvailable(p.offlineAvailable);

                if (!map.containsKey(p.groupId)) {

                    MotherProductModel group = new MotherProductModel();
                    group.setGroupId(p.groupId);
                    group.setGroupName(p.groupName);
                    group.setShopFragment(p.shopFragment);
                    group.setProductList(new ArrayList<>());

                    map.put(p.groupId, group);
                }

                map.get(p.groupId).getProductList().add(product);
            }

            // HashMap values come out in hash order, so groups do not keep the order in which Room
            // returned their first rows.
            tempList.addAll(map.values());

            // groupList and the adapter are changed only on the UI thread, and only while the
            // query is still the one in the box.
            runOnUiThread(() -> {
                if (!query.equals(editSearch.getText().toString())) return;
                groupList.clear();
                groupList.addAll(tempList);
                adapter.notifyDataSetChanged();
            });

        }).start();
    }

    // 🔥 UI
    private void setSystemBars() {

        Window window = getWindow();

        window.setStatusBarColor(Color.parseColor("#1A6B3C"));
        window.setNavigationBarColor(Color.BLACK);

        // SYSTEM_UI_FLAG_VISIBLE clears all system UI flags, including light-status-bar, so status bar icons are drawn
        // light.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private void setupToolbar() {

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar with its title hidden, and its navigation icon closes
        // this screen.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
