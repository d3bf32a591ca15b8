/*
 * Shows a list of product groups for one shop section and loads it online first, with a local
 * fallback. onViewCreated binds a RecyclerView to an adapter over the shared groupList, then calls
 * loadProductsFromServer. When a network is connected, the API is asked for products by area,
 * groups whose shopFragment equals getFragmentName are kept, and the full response is cached to
 * Room on a worker thread. When there is no network or the request fails, groups are rebuilt from
 * Room rows on a worker thread and posted back to the UI thread. groupList is never replaced, only
 * cleared and refilled in place before notifyDataSetChanged.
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

/**
 * Subclasses supply the layout, the RecyclerView id and a section name; that name is both the
 * filter key for server and Room groups and the label used for demo items.
 */
public abstract class BaseMotherShopFragment extends Fragment {

    protected RecyclerView recyclerView;
    protected MotherProductAdapter adapter;
    /**
     * Handed to the adapter once, in onViewCreated; every load path clears and refills this same
     * instance and then notifies the adapter, so it must not be reassigned.
     */
    protected ArrayList<MotherProductModel> groupList = new ArrayList<>();

    protected AppDatabase database;
    protected Gson gson = new Gson();

    protected abstract int getLayoutId();

    protected abstract int getRecyclerViewId();

    /**
     * Compared with equals against each group's shopFragment, so it must match the server value
     * exactly, including case; createDemoItems also branches on it.
     */
    protected abstract String getFragmentName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        database = AppDatabase.getInstance(requireContext());

        recyclerView = view.findViewById(getRecyclerViewId());

        // Fails fast, with the section name in the message, when the layout from getLayoutId lacks
        // the view from getRecyclerViewId.
        if (recyclerView == null) {
            throw new RuntimeException(getFragmentName() + " → RecyclerView NULL");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new MotherProductAdapter(
                getContext(),
                groupList,
                (product, imageView) -> {
                }
        );

        recyclerView.setAdapter(adapter);

        // Runs on every view creation, so a recreated view fetches again rather than reusing
        // earlier data.
        loadProductsFromServer();
    }

    // 🔥 ONLINE LOAD + FALLBACK
    protected void loadProductsFromServer() {

        // The method calls requireContext below, which throws when the fragment is not attached.
        if (!isAdded()) return;

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);

        // Cleared before the request, so the list stays empty until one of the load paths refills
        // it.
        groupList.clear();

        int areaId = AreaPrefManager.getInstance(requireContext()).getAreaId();
        // A negative stored area id is sent as 0, e.g. -1 becomes 0.
        if (areaId < 0) areaId = 0;

        if (isInternetAvailable()) {

            apiService.getProducts("online", areaId)
                    .enqueue(new Callback<List<MotherProductModel>>() {

                        @Override
                        public void onResponse(
                                Call<List<MotherProductModel>> call,
                                Response<List<MotherProductModel>> response
                        ) {

                            // The callback can arrive after the fragment has left its activity;
                            // returning here skips touching groupList and the adapter then.
                            if (!isAdded()) return;

                            boolean hasGroupData = false;

                            if (response.isSuccessful() && response.body() != null) {

                                for (MotherProductModel group : response.body()) {

                                    // Called on the section name rather than on the group's value,
                                    // so a group with a null shopFragment simply does not match.
                                    if (getFragmentName().equals(group.getShopFragment())) {
                                        groupList.add(group);
                                        hasGroupData = true;
                                    }
                                }

                                // The whole body is cached, not only the matching groups, so Room
                                // also holds other sections' offline products.
                                saveOfflineData(response.body());
                            }

                            // Covers both an unsuccessful HTTP response and a body with no
                            // matching group; only onFailure falls back to Room, this branch goes
                            // straight to the demo items.
                            if (!hasGroupData) {
                                groupList.addAll(createDemoItems());
                            }

                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(
                                Call<List<MotherProductModel>> call,
                                Throwable t
                        ) {

                            if (!isAdded()) return;

                            // Network or parse failures load from Room instead.
                            loadOfflineProductsFromRoomWithFallback();
                        }
                    });

        } else {
            loadOfflineProductsFromRoomWithFallback();
        }
    }

    // 🔥 SAVE OFFLINE DATA
    protected void saveOfflineData(List<MotherProductModel> data) {

        // Room access runs off the main thread; clearAll before the inserts makes the cache an
        // exact replacement of the latest response's offline products.
        new Thread(() -> {

            database.productDao().clearAll();

            for (MotherProductModel group : data) {
                for (Product p : group.getProductList()) {

                    // Only products flagged 1 are stored; 0 or any other value is skipped.
                    if (p.getOfflineAvailable() == 1) {

                        ProductEntity entity = new ProductEntity();

                        entity.id = p.getId();
                        entity.name = p.getName();
                        entity.price = p.getUnitPrice();
                        entity.imageUrl = p.getImageUrl();
                        entity.defaultUnit = p.getDefaultUnit();
                        entity.orderedQuantity = p.getQuantity();
                        entity.unitCategory = p.getUnitCategory();
                        // The unit list is stored as a JSON string and read back with a TypeToken
                        // in loadOfflineProductsFromRoomWithFallback.
                        entity.availableUnitsJson =
                                gson.toJson(p.getAvailableUnits());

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

    // 🔥 LOAD OFFLINE + FALLBACK
    private void loadOfflineProductsFromRoomWithFallback() {

        // Taken here on the main thread, while the fragment is attached: requireActivity() would
        // throw on the worker thread if the fragment detached meanwhile.
        FragmentActivity activity = requireActivity();

        // The DAO query runs on this worker thread; results reach the UI only through the activity
        // captured above.
        new Thread(() -> {

            List<ProductEntity> offlineProducts =
                    database.productDao().getAllOfflineProducts();

            // Room rows are flat, one per product; grouping by groupId rebuilds the group objects.
            // A HashMap does not keep the group order.
            Map<Integer, MotherProductModel> groupMap = new HashMap<>();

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

                List<String> units;

                // Malformed JSON gives an empty unit list instead of aborting the whole load.
                try {
                    Type type = new TypeToken<List<String>>() {}.getType();
                    units = gson.fromJson(entity.availableUnitsJson, type);
                } catch (Exception e) {
                    units = new ArrayList<>();
                }

                // A null or empty unit list falls back to the default unit alone, e.g. defaultUnit
                // "kg" gives ["kg"].
                if (units == null || units.isEmpty()) {
                    units = new ArrayList<>();
                    units.add(entity.defaultUnit);
                }

                p.setAvailableUnits(units);

                if (!groupMap.containsKey(entity.groupId)) {

                    MotherProductModel group = new MotherProductModel();

                    group.setGroupId(entity.groupId);
                    group.setGroupName(entity.groupName);
                    group.setShopFragment(entity.shopFragment);
                    group.setProductList(new ArrayList<>());

                    groupMap.put(entity.groupId, group);
                }

                groupMap.get(entity.groupId).getProductList().add(p);
            }

            // groupList and the adapter are only changed on the main thread, so the worker hands
            // its result over here.
            activity.runOnUiThread(() -> {

                groupList.clear();

                // Demo items appear only when Room has no rows at all; if rows exist but none
                // belong to this section, the list stays empty.
                if (!groupMap.isEmpty()) {

                    for (MotherProductModel group : groupMap.values()) {

                        if (getFragmentName().equals(group.getShopFragment()))
                            groupList.add(group);
                    }

                } else {
                    groupList.addAll(createDemoItems());
                }

                if (adapter != null)
                    adapter.notifyDataSetChanged();

            });

        }).start();
    }

    /**
     * Returns false when the service is missing or no active network is connected.
     */
    protected boolean isInternetAvailable() {

        ConnectivityManager cm =
                (ConnectivityManager) requireContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) return false;

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds the visible rows after a configuration change without reloading data.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Builds one group with id 1 named "Demo - " plus the section name, holding two products
     * priced 60 and 180. "Staple Corner" names them Rice and Oil, "Vegetable Corner" Potato and
     * Onion, and any other section Item 1 and Item 2.
     */
    private List<MotherProductModel> createDemoItems() {

        List<MotherProductModel> list = new ArrayList<>();

        MotherProductModel group = new MotherProductModel();

        group.setGroupId(1);
        group.setGroupName("Demo - " + getFragmentName());
        group.setShopFragment(getFragmentName());

        List<Product> products = new ArrayList<>();

        Product p1 = new Product();
        p1.setId("1");
        p1.setUnitPrice(60);
        p1.setImageUrl("");
        p1.setDefaultUnit("kg");
        p1.setUnitCategory("food");
        // These items are never passed to saveOfflineData, so they do not reach Room despite this
        // flag.
        p1.setOfflineAvailable(1);
        p1.setQuantity(1);

        Product p2 = new Product();
        p2.setId("2");
        p2.setUnitPrice(180);
        p2.setImageUrl("");
        p2.setDefaultUnit("liter");
        p2.setUnitCategory("grocery");
        p2.setOfflineAvailable(1);
        p2.setQuantity(1);

        if (getFragmentName().equals("Staple Corner")) {
            p1.setName("Rice");
            p2.setName("Oil");
        }
        else if (getFragmentName().equals("Vegetable Corner")) {
            p1.setName("Potato");
            p2.setName("Onion");
        }
        else {
            p1.setName("Item 1");
            p2.setName("Item 2");
        }

        List<String> u1 = new ArrayList<>();
        u1.add("kg");
        u1.add("gm");
        p1.setAvailableUnits(u1);

        List<String> u2 = new ArrayList<>();
        u2.add("liter");
        u2.add("ml");
        p2.setAvailableUnits(u2);

        products.add(p1);
        products.add(p2);

        group.setProductList(products);

        list.add(group);

        return list;
    }
}
