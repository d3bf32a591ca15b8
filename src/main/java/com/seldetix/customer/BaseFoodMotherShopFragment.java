/*
 * Base for shop screens that list food product groups. Subclasses supply the layout, the
 * RecyclerView id and a name, and only groups whose shopFragment equals that name are shown. Once
 * the view exists, it fetches every group for the stored area from the server; when no network is
 * up or the request fails, it rebuilds the groups from products cached in Room instead. A
 * successful fetch replaces that cache on a background thread, and each load clears and refills
 * groupList on the main thread before notifying the adapter.
 */
package com.seldetix.customer;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseFoodMotherShopFragment extends Fragment {

    protected RecyclerView recyclerView;
    /**
     * Given to the adapter at creation and afterwards only cleared and refilled, each time
     * followed by notifyDataSetChanged.
     */
    protected ArrayList<FoodMotherProductModel> groupList = new ArrayList<>();
    protected FoodMotherProductAdapter adapter;
    protected AppDatabase database;
    /**
     * Optional: showLoading does nothing when the layout has no view with id progressBar.
     */
    protected View progressBar;
    protected Gson gson = new Gson();

    // ================= ABSTRACT METHODS =================
    protected abstract int getLayoutId();
    protected abstract int getRecyclerViewId();
    /**
     * Compared with equals against each group's shopFragment, so it must match the server's value
     * exactly, case included.
     */
    protected abstract String getFragmentName();

    // ================= ON CREATE VIEW =================
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    // ================= ON VIEW CREATED =================
    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set before any load starts, because saveOfflineData and loadOfflineProductsFromRoom read
        // it from worker threads.
        database = AppDatabase.getInstance(requireContext());

        recyclerView = view.findViewById(getRecyclerViewId());
        if (recyclerView == null) {
            // Fails at once, naming the subclass, when getRecyclerViewId matches no view in the
            // inflated layout.
            throw new RuntimeException(getFragmentName() + " → RecyclerView NULL");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new FoodMotherProductAdapter(
                getContext(),
                groupList,
                (product, imageView) -> {
                    // No click action
                }
        );

        recyclerView.setAdapter(adapter);
        progressBar = view.findViewById(R.id.progressBar);

        // Show loading indicator at start
        showLoading(true);

        loadProductsFromServer();
    }

    // ================= SHOW / HIDE PROGRESS BAR =================
    protected void showLoading(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    // ================= LOAD PRODUCTS FROM SERVER =================
    protected void loadProductsFromServer() {

        showLoading(true);

        // Returns before requireContext, which would throw if the fragment is no longer attached.
        if (!isAdded()) return;

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);

        if (!isInternetAvailable()) {
            loadOfflineProductsFromRoom();
            return;
        }

        int areaId = AreaPrefManager.getInstance(requireContext()).getAreaId();
        // A missing area reads as -1 and is sent as 0.
        if (areaId < 0) areaId = 0;

        apiService.getFoodProducts("online", areaId)
                .enqueue(new Callback<List<FoodMotherProductModel>>() {

                    @Override
                    public void onResponse(Call<List<FoodMotherProductModel>> call,
                                           Response<List<FoodMotherProductModel>> response) {

                        // The response can arrive after the screen is gone; touching the view or
                        // context then would fail.
                        if (!isAdded()) return;

                        // Cleared even when the response is unsuccessful, which leaves the list
                        // empty rather than falling back to the cache.
                        groupList.clear();

                        if (response.isSuccessful() && response.body() != null) {

                            for (FoodMotherProductModel group : response.body()) {

                                // Example: with groups for shop screens A and B, a subclass named
                                // A shows only the A groups.
                                if (getFragmentName().equals(group.getShopFragment())) {
                                    groupList.add(group);
                                }
                            }

                            // The unfiltered body is cached, so in that example the B groups are
                            // stored too and stay available offline to the B screen.
                            saveOfflineData(response.body());
                        }

                        // Update adapter and hide loading
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            showLoading(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<FoodMotherProductModel>> call,
                                          Throwable t) {

                        if (!isAdded()) return;

                        // The spinner is hidden here right away, and again once the cached list is
                        // posted.
                        loadOfflineProductsFromRoom();
                        showLoading(false);
                    }
                });
    }

    // ================= SAVE OFFLINE DATA =================
    protected void saveOfflineData(List<FoodMotherProductModel> data) {

        new Thread(() -> {

            // Empties the whole product table, including rows saved by other shop screens; the
            // loop then re-inserts every offline-available product from every group in the
            // response.
            database.productDao().clearAll();

            for (FoodMotherProductModel group : data) {
                for (Product p : group.getProductList()) {

                    // Only products flagged 1 are cached, so all other products are absent
                    // offline.
                    if (p.getOfflineAvailable() == 1) {

                        ProductEntity entity = new ProductEntity();

                        entity.id = p.getId();
                        entity.name = p.getName();
                        entity.price = p.getUnitPrice();
                        entity.imageUrl = p.getImageUrl();
                        entity.defaultUnit = p.getDefaultUnit();
                        entity.orderedQuantity = p.getQuantity();
                        entity.unitCategory = p.getUnitCategory();
                        // Stored as a JSON string and parsed back with a List<String> type when
                        // loading offline.
                        entity.availableUnitsJson = gson.toJson(p.getAvailableUnits());

                        entity.groupId = group.getGroupId();
                        entity.groupName = group.getGroupName();
                        entity.shopFragment = group.getShopFragment();
                        entity.offlineAvailable = p.getOfflineAvailable();

                        database.productDao().insert(entity);
                    }
                }
            }

        }).start();
    }

    // ================= LOAD OFFLINE PRODUCTS =================
    protected void loadOfflineProductsFromRoom() {

        // Taken here on the main thread, while the fragment is attached: requireActivity() would
        // throw on the worker thread if the fragment detached meanwhile.
        FragmentActivity activity = requireActivity();

        new Thread(() -> {

            List<ProductEntity> offlineProducts =
                    database.productDao().getAllOfflineProducts();

            // Rebuilds groups from the flat rows, keyed by groupId; a HashMap keeps no order, so
            // offline groups can appear in a different order from the server's.
            Map<Integer, FoodMotherProductModel> groupMap = new HashMap<>();

            for (ProductEntity entity : offlineProducts) {

                Product p = new Product();
                p.setId(entity.id);
                p.setName(entity.name);

                p.setUnitPrice(entity.price);
                p.setImageUrl(entity.imageUrl);
                p.setDefaultUnit(entity.defaultUnit);
                p.setQuantity(entity.orderedQuantity);
                p.setUnitCategory(entity.unitCategory);
                p.setOfflineAvailable(entity.offlineAvailable);

                Type type = new TypeToken<List<String>>() {}.getType();
                // Gson returns null for a null or empty string; the check below covers that case.
                List<String> units = gson.fromJson(entity.availableUnitsJson, type);

                // Example: a stored "[]" or null becomes a one-item list holding defaultUnit, so
                // each offline product has at least that unit.
                if (units == null || units.isEmpty()) {
                    units = new ArrayList<>();
                    units.add(entity.defaultUnit);
                }

                p.setAvailableUnits(units);

                // A group's name and shopFragment come from the first row seen with that groupId.
                if (!groupMap.containsKey(entity.groupId)) {

                    FoodMotherProductModel group =
                            new FoodMotherProductModel();

                    group.setGroupId(entity.groupId);
                    group.setGroupName(entity.groupName);
                    group.setShopFragment(entity.shopFragment);
                    group.setProductList(new ArrayList<>());

                    groupMap.put(entity.groupId, group);
                }

                groupMap.get(entity.groupId)
                        .getProductList()
                        .add(p);
            }

            // Posted through the activity captured before the thread started; the isAdded check
            // drops the result if the fragment has since detached.
            activity.runOnUiThread(() -> {

                if (!isAdded()) return;

                groupList.clear();

                // Applies the same shopFragment filter as the online path, this time to the cached
                // groups.
                for (FoodMotherProductModel group : groupMap.values()) {

                    if (getFragmentName().equals(group.getShopFragment())) {
                        groupList.add(group);
                    }
                }

                if (adapter != null) adapter.notifyDataSetChanged();

                showLoading(false);
            });

        }).start();
    }

    // ================= INTERNET CHECK =================
    protected boolean isInternetAvailable() {

        ConnectivityManager cm =
                (ConnectivityManager) requireContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing connectivity service counts as offline.
        if (cm == null) return false;

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // This only means a network is up; a request that still fails reaches onFailure, which
        // also falls back to Room.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    // ================= CONFIGURATION CHANGE =================
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // Rebinds every row after the configuration change.
            adapter.notifyDataSetChanged();
        }
    }
}
