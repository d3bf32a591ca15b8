/*
 * Shows daily meal plans in a RecyclerView, with a banner ad row after every fifth meal row.
 * Because of those ad rows, adapter positions and list indexes differ, and small formulas map
 * between them in both directions. Tapping a row's bell or saving its edit dialog changes the
 * MealPlanItem in place. saveNotifyAndSync then copies the item into a Room row on the database
 * executor and uploads it. A successful upload marks the row synced only if the stored row is
 * still unchanged; a failed upload leaves it unsynced and shows an offline toast.
 */
package com.seldetix.customer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MealPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_MEAL = 0;
    private static final int TYPE_AD = 1;

    private final Context context;
    /**
     * The caller's list is kept by reference, not copied, so the meal and notify setters change
     * the caller's items and updateList clears and refills this same list object.
     */
    private final List<MealPlanItem> mealList;
    private final List<Boolean> notifyActive = new ArrayList<>();

    public MealPlanAdapter(Context context, List<MealPlanItem> mealList) {
        this.context = context;
        this.mealList = mealList;
        for (int i = 0; i < mealList.size(); i++)
            notifyActive.add(false);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 5, 10, 15 and so on are ads; position 0 is excluded even though 0 % 5 is 0, so
        // the list starts with a meal.
        if (position != 0 && position % 5 == 0) {
            return TYPE_AD;
        }
        return TYPE_MEAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false);
            return new AdViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_meal_plan, parent, false);
            return new MealViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AdViewHolder) {
            AdViewHolder ah = (AdViewHolder) holder;
            loadAd(ah.adContainer);

        } else {
            // Every five adapter positions hold one ad, e.g. position 11 has 11 / 5 = 2 ads before
            // it (at 5 and 10), so it shows list index 9, while position 4 shows index 4.
            int adsBefore = position / 5;
            int realPos = position - adsBefore;

            // An index outside the list leaves the holder as it is rather than throwing.
            if (realPos < 0 || realPos >= mealList.size())
                return;

            MealViewHolder vh = (MealViewHolder) holder;
            vh.bind(mealList.get(realPos), realPos);

        }
    }

    /**
     * An ad is counted only when a meal follows it: 5 meals give 5 + 3 / 4 = 5 rows with no
     * trailing ad, and 6 meals give 6 + 4 / 4 = 7 rows with the ad at position 5; for 0 or 1 meals
     * Java's truncating division makes the extra term 0.
     */
    @Override
    public int getItemCount() {
        // Meal rows plus the ad rows placed at every fifth position between them
        return mealList.size() + (mealList.size() - 2) / 4;
    }


    /**
     * Each bind builds a new BANNER AdView and starts an asynchronous load, so an ad row that
     * scrolls back into view requests a fresh ad.
     */
    private void loadAd(FrameLayout container) {

        // A recycled holder still holds the previous AdView, and without this the banners would
        // stack up. It is destroyed first, so it lets go of its resources.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof AdView) ((AdView) container.getChildAt(i)).destroy();
        }
        container.removeAllViews();

        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-3940256099942544/2247696110");

        container.addView(adView);

        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }


    /* ==========================
       MEAL VIEW HOLDER
       ========================== */
    public class MealViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvDayName, tvDate;
        private final TextView tvBreakfast, tvBrunch, tvLunch, tvSnack, tvDinner;
        private final ImageView ivNotify, ivEdit;

        public MealViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDayName = itemView.findViewById(R.id.tvDayName);
            tvDate = itemView.findViewById(R.id.tvDate);

            tvBreakfast = itemView.findViewById(R.id.editTextBreakfast);
            tvBrunch = itemView.findViewById(R.id.editTextBrunch);
            tvLunch = itemView.findViewById(R.id.editTextLunch);
            tvSnack = itemView.findViewById(R.id.editTextSnack);
            tvDinner = itemView.findViewById(R.id.editTextDinner);

            ivNotify = itemView.findViewById(R.id.WeeklyMealNotify);
            ivEdit = itemView.findViewById(R.id.WeeklyMealEdit);
        }

        /**
         * Listeners are replaced on every bind and capture this item and its list index, so a
         * recycled holder acts on the item it currently shows.
         */
        public void bind(MealPlanItem item, int position) {

            tvDayName.setText(item.getDayName());
            tvDate.setText(item.getDate());

            setMealText(tvBreakfast, item.getBreakfast());
            setMealText(tvBrunch, item.getBrunch());
            setMealText(tvLunch, item.getLunch());
            setMealText(tvSnack, item.getSnack());
            setMealText(tvDinner, item.getDinner());

            ivNotify.setImageResource(
                    item.getNotify() == 1 ? R.drawable.ic_bell_on : R.drawable.ic_bell_off);

            ivNotify.setOnClickListener(v -> {
                // Any notify value other than 1 counts as off and becomes 1, while 1 becomes 0.
                int newValue = (item.getNotify() == 1) ? 0 : 1;
                item.setNotify(newValue);
                ivNotify
                        .setImageResource(newValue == 1 ? R.drawable.ic_bell_on : R.drawable.ic_bell_off);
                Toast
                        .makeText(context,
                                newValue == 1 ? "Notify ON \ud83d\udd14" : "Notify OFF \ud83d\udd15",
                                Toast.LENGTH_SHORT)
                        .show();
                // The icon and item change at once on the UI thread; the whole item, meals
                // included, is then written and uploaded in the background.
                saveNotifyAndSync(item);
            });

            ivEdit.setOnClickListener(v -> openEditDialog(item, position));
        }

        private void setMealText(TextView tv, String value) {
            // Null and zero-length values both show the grey placeholder; the two colours are
            // opaque ARGB values.
            if (TextUtils.isEmpty(value)) {
                tv.setText("Add meal");
                tv.setTextColor(0xFF9E9E9E);
            } else {
                tv.setText(value);
                tv.setTextColor(0xFF212121);
            }
        }

        /**
         * The dialog callback receives the five edited meals, writes them into the item, redraws
         * the row and saves it; e.g. list index 9 maps to adapter position 9 + 8 / 4 = 11, and
         * index 0 maps to 0 + (-1) / 4 = 0.
         */
        private void openEditDialog(MealPlanItem item, int position) {
            EditMealDialog dialog = new EditMealDialog(
                    context,
                    item,
                    (bf, br, ln, sn, dn) -> {
                        item.setBreakfast(bf);
                        item.setBrunch(br);
                        item.setLunch(ln);
                        item.setSnack(sn);
                        item.setDinner(dn);
                        // Map the list index back to its adapter position, skipping ad rows
                        notifyItemChanged(position + (position - 1) / 4);
                        saveNotifyAndSync(item);
                    });
            dialog.show();
        }
    }


    public class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.adContainer);
        }
    }


    /* ==========================
       ROOM SAVE & SYNC
       ========================== */
    private void saveNotifyAndSync(MealPlanItem item) {
        // Room queries run off the main thread here, so the whole read, modify and write happens
        // on the shared executor, reading the item's fields at the time the task runs.
        AppDatabase.databaseExecutor.execute(() -> {
            MealPlanDao dao = AppDatabase.getInstance(context).mealPlanDao();

            String userId = SharedPrefManager
                    .getInstance(context)
                    .getUserCodeId();

            // Rows are matched by user and day name, so repeated saves for a day reuse the row
            // found here; a day with no row gets a new entity built from its day name.
            MealPlanEntity entity = dao.getByDay(userId, item.getDayName());
            if (entity == null) {
                entity = new MealPlanEntity(item.getDayName());
            }

            entity.setUserCodeId(userId);
            entity.setBreakfast(item.getBreakfast());
            entity.setBrunch(item.getBrunch());
            entity.setLunch(item.getLunch());
            entity.setSnack(item.getSnack());
            entity.setDinner(item.getDinner());
            entity.setNotify(item.getNotify());
            // Every save is unsynced until the server takes it, also a row synced before.
            entity.setSynced(0);

            // A new row gets its generated id, so the synced write below replaces it.
            entity.setId((int) dao.insert(entity));

            // Called on the executor thread; enqueue makes the network call itself asynchronous.
            syncToServer(entity);
        });
    }

    private void syncToServer(MealPlanEntity entity) {
        ApiService api = ApiClient.getInstance().create(ApiService.class);

        api.syncMealPlan(Collections.singletonList(entity))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx response shows no toast and leaves the row unsynced. The
                        // success toast appears as soon as the server accepts, whether or not the
                        // row is then marked synced, and both toasts require context to be an
                        // Activity.
                        if (response.isSuccessful()) {
                            // The same entity is written again with synced set to 1. REPLACE
                            // overwrites the row saved just before, unless a later save changed
                            // it meanwhile: that row keeps its newer values, unsynced.
                            AppDatabase.databaseExecutor.execute(() -> {
                                MealPlanDao dao = AppDatabase.getInstance(context).mealPlanDao();
                                Gson gson = new Gson();
                                // The whole entity is compared with the stored row through its
                                // JSON; if getByDay returns null, Gson yields "null", the strings
                                // differ and the write is skipped.
                                if (!gson.toJson(entity).equals(gson.toJson(
                                        dao.getByDay(entity.getUserCodeId(), entity.getDayName())))) return;
                                entity.setSynced(1);
                                dao.insert(entity);
                            });
                            ((Activity) context)
                                    .runOnUiThread(() -> Toast.makeText(
                                            context,
                                            "Sync Successful \u2714",
                                            Toast.LENGTH_SHORT)
                                            .show());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ((Activity) context)
                                .runOnUiThread(() -> Toast.makeText(
                                        context,
                                        "Saved Offline",
                                        Toast.LENGTH_SHORT)
                                        .show());
                    }
                });
    }

    /**
     * The contents are replaced in place and every row is redrawn, because the ad positions shift
     * with the meal count.
     */
    public void updateList(List<MealPlanItem> newList) {
        mealList.clear();
        mealList.addAll(newList);
        notifyDataSetChanged();
    }

}
