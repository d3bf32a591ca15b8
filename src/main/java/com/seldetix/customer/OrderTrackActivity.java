/*
 * Shows the logged-in user's order history. onCreate sets up the toolbar and binds an empty orders
 * list to OrderAdapter, then reads the stored user code. With no user code it shows a login
 * prompt; otherwise it calls loadOrders, which fetches the orders asynchronously through
 * ApiService.getOrders. The callback refills the shared list, notifies the adapter and chooses
 * between the list and the message view. showMessage hides the list and shows text in emptyView;
 * the success path does the reverse directly.
 */
package com.seldetix.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the logged-in user's orders from the server. OrderAdapter opens OrderDetailsActivity for a
 * tapped order.
 */
public class OrderTrackActivity extends AppCompatActivity {

    private RecyclerView recyclerOrders;
    private TextView emptyView;
    /**
     * The adapter is given this same list object, so the callback changes it in place and then
     * notifies the adapter. Replacing the list would leave the adapter showing the old one.
     */
    private final List<OrderModel> orders = new ArrayList<>();
    private OrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_track);

        setupToolbar();

        recyclerOrders = findViewById(R.id.recyclerOrders);
        emptyView = findViewById(R.id.emptyView);

        recyclerOrders.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderAdapter(this, orders);
        recyclerOrders.setAdapter(adapter);

        // SharedPrefManager gives "" when no user is stored.
        String userCodeId = SharedPrefManager.getInstance(this).getUserCodeId();

        // Returns before any request is made, so the list stays empty and the prompt replaces it.
        if (userCodeId.isEmpty()) {
            showMessage("Please login to see your orders");
            return;
        }

        loadOrders(userCodeId);
    }

    private void loadOrders(String userCodeId) {

        ApiService api = ApiClient.getInstance().create(ApiService.class);

        api.getOrders(userCodeId).enqueue(new Callback<OrderListResponse>() {
            @Override
            public void onResponse(Call<OrderListResponse> call, Response<OrderListResponse> response) {

                // A non-2xx reply or a missing body only shows a toast. The current list and the
                // visibility of both views are left as they were.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(OrderTrackActivity.this, "Server error", Toast.LENGTH_SHORT).show();
                    return;
                }

                OrderListResponse body = response.body();

                // Clearing first makes each reply replace the list rather than add to it. If
                // success is false or orders is null, the list ends up empty and "No orders yet"
                // is shown.
                orders.clear();
                if (body.isSuccess() && body.getOrders() != null) {
                    orders.addAll(body.getOrders());
                }
                adapter.notifyDataSetChanged();

                if (orders.isEmpty()) {
                    showMessage("No orders yet");
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerOrders.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<OrderListResponse> call, Throwable t) {
                // A network failure only shows a toast with the exception text; the views keep
                // their current state.
                Toast.makeText(OrderTrackActivity.this,
                        "Network error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the text and swaps visibility so that exactly one of the message and the list is on
     * screen.
     */
    private void showMessage(String message) {
        emptyView.setText(message);
        emptyView.setVisibility(View.VISIBLE);
        recyclerOrders.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("My Orders");
        }

        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
