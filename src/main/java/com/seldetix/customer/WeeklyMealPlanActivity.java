/*
 * Shows a seven-day meal plan for the user in a list, reading stored rows from the Room database
 * on a worker thread and then asking the server for a newer plan through Retrofit. Server days are
 * merged into a blank Saturday-to-Friday week by day name, the user's stored rows are replaced by
 * that week, and the result is shown on the UI thread. Every path that shows data ends in
 * showList, which creates the adapter once and updates it afterwards. The user id is read from
 * shared preferences each time; without one only a blank week is shown and no request is sent.
 */
package com.seldetix.customer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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

public class WeeklyMealPlanActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Null until the first showList call; after that, new lists go through updateList so the
     * RecyclerView keeps one adapter.
     */
    private MealPlanAdapter adapter;
    /**
     * Its DAO calls are made only inside the worker threads started in this class.
     */
    private AppDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_meal_plan);

        setSystemBars();
        setupToolbar();

        recyclerView = findViewById(R.id.rvMealPlan);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        db = AppDatabase.getInstance(getApplicationContext());

        // Local rows show first, then a server plan replaces them; both post to the UI thread. A
        // failed or empty reply shows the local rows again, so a stored plan stays shown.
        loadFromLocalFirst();
        fetchFromServer();
    }

    private String getUserId() {
        return SharedPrefManager.getInstance(this).getUserCodeId();
    }

    private void loadFromLocalFirst() {

        // Room rejects queries on the main thread by default, so the read runs on a plain thread
        // and the result is posted back with runOnUiThread.
        new Thread(() -> {

            String userId = getUserId();

            if (userId == null || userId.isEmpty()) {
                runOnUiThread(this::showDefaultWeek);
                return;
            }

            List<MealPlanEntity> local = db.mealPlanDao().getAll(userId);

            runOnUiThread(() -> {
                // An empty store still shows seven blank days rather than an empty list.
                if (local != null && !local.isEmpty())
                    showList(local);
                else
                    showDefaultWeek();
            });

        }).start();
    }

    private void fetchFromServer() {

        String userId = getUserId();

        if (userId == null || userId.isEmpty()) {
            return;
        }

        ApiService api =
                ApiClient.getInstance().create(ApiService.class);

        // On Android, Retrofit delivers these callbacks on the main thread, which is why
        // onResponse starts its own thread before touching the database.
        api.getMealPlan(userId).enqueue(new Callback<List<MealPlanEntity>>() {

            @Override
            public void onResponse(Call<List<MealPlanEntity>> call,
                                   Response<List<MealPlanEntity>> response) {

                // A failed or empty reply leaves the stored rows untouched and shows them, or a
                // blank week when there are none.
                if (!response.isSuccessful() || response.body() == null) {
                    loadFromLocalFirst();
                    return;
                }

                List<MealPlanEntity> data = response.body();

                // A successful but empty list is treated like a failure, so an empty server plan
                // does not wipe the stored rows.
                if (data.isEmpty()) {
                    loadFromLocalFirst();
                    return;
                }

                new Thread(() -> {

                    String uid = getUserId();

                    // Starting from seven blank days gives days the server left out a row too.
                    List<MealPlanEntity> fullWeek =
                            generateWeek(uid);

                    // If the server sends only Monday and Friday, those objects fill slots 2 and 6
                    // and the other five stay blank; a day name matching none of the seven is
                    // dropped, and a repeated day keeps the last one sent.
                    for (MealPlanEntity serverItem : data) {
                        for (int i = 0; i < fullWeek.size(); i++) {

                            MealPlanEntity localItem =
                                    fullWeek.get(i);

                            if (localItem.getDayName()
                                    .equals(serverItem.getDayName())) {

                                // Server items get the local user id so the stored rows belong to
                                // this user.
                                serverItem.setUserCodeId(uid);
                                fullWeek.set(i, serverItem);
                                break;
                            }
                        }
                    }

                    // Deleting first means the insert leaves the stored week equal to what is
                    // shown next.
                    db.mealPlanDao().clearAll(uid);
                    db.mealPlanDao().insertAll(fullWeek);

                    runOnUiThread(() -> showList(fullWeek));

                }).start();
            }

            @Override
            public void onFailure(Call<List<MealPlanEntity>> call,
                                  Throwable t) {

                // On a network failure the stored rows stay shown, or a blank week when there are
                // none.
                runOnUiThread(() -> {
                    Toast.makeText(WeeklyMealPlanActivity.this,
                            "Offline Mode",
                            Toast.LENGTH_SHORT).show();
                    loadFromLocalFirst();
                });
            }
        });
    }

    /**
     * The Saturday-first order is both the display order and the slot order the merge in
     * onResponse walks; meals start as empty strings and notify as 0.
     */
    private List<MealPlanEntity> generateWeek(String userId) {

        List<MealPlanEntity> list = new ArrayList<>();

        String[] days = {
                "Saturday","Sunday","Monday",
                "Tuesday","Wednesday","Thursday","Friday"
        };

        for (String day : days) {

            MealPlanEntity e = new MealPlanEntity();

            e.setDayName(day);
            e.setBreakfast("");
            e.setBrunch("");
            e.setLunch("");
            e.setSnack("");
            e.setDinner("");
            e.setNotify(0);
            e.setUserCodeId(userId);

            list.add(e);
        }

        return list;
    }

    // Converts entities to UI items before showing them

    private void showList(List<MealPlanEntity> list) {

        // The recursion through showDefaultWeek stops after one step because generateWeek always
        // returns seven days.
        if (list == null || list.isEmpty()) {
            showDefaultWeek();
            return;
        }

        List<MealPlanItem> uiList =
                MealMapper.toItemList(list);

        if (adapter == null) {
            adapter =
                    new MealPlanAdapter(this, uiList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateList(uiList);
        }
    }

    private void showDefaultWeek() {
        showList(generateWeek(getUserId()));
    }

    private void setSystemBars() {
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#1A6B3C"));
        window.setNavigationBarColor(Color.BLACK);
        // Passing SYSTEM_UI_FLAG_VISIBLE replaces any earlier system UI flags, so both bars show
        // with default icon styling.
        window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private void setupToolbar() {

        MaterialToolbar toolbar =
                findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Meal Plan");
        }

        // The up arrow simply closes this activity rather than navigating to a parent screen.
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
