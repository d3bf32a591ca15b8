package com.seldetix.customer;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
 * ক্লাস নাম     : DailyRoutineActivity
 * কাজের বর্ণনা  : ইউজারের ডেইলি রুটিন দেখানোর এবং ম্যানেজ করার জন্য এই স্ক্রিন।
 */
public class DailyRoutineActivity extends AppCompatActivity {

    /*
     * 'recyclerView' বা লিস্ট এবং 'fabAddRoutine' বা নতুন রুটিন অ্যাড করার বাটনের জন্য ভ্যারিয়েবল।
     */
    private RecyclerView recyclerView;
    private FloatingActionButton fabAddRoutine;

    /*
     * ডাটাবেস এবং অ্যাডাপ্টারগুলো ব্যবহারের জন্য ভ্যারিয়েবল।
     */
    private AppDatabase db;
    /**
     * This is the same list object the adapter holds. loadFromDb refills it in place, so assigning
     * a new list here would leave the adapter showing the old one.
     */
    private List<DailyRoutineModel> routineList;
    private DailyRoutineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * EdgeToEdge.enable(this) = ফুল স্ক্রিন মোড অন করার জন্য।
         */
        EdgeToEdge.enable(this);

        /*
         * activity_daily_routine.xml ফাইলটি লাগানো হলো।
         */
        setContentView(R.layout.activity_daily_routine);

        /*
         * setSystemBars() = স্ট্যাটাস বার ও নাভিগেশন বার কালার সেট করা।
         * setupToolbar() = উপরের হেডার সেটআপ করা।
         */
        setSystemBars();
        setupToolbar();

        /*
         * ডাটাবেস ইনস্ট্যান্স নেওয়া হলো।
         */
        db = AppDatabase.getInstance(this);

        /*
         * findViewById = এক্সএমএল থেকে ভিউগুলো খুঁজে বের করে "recyclerView" এবং "fabAddRoutine" এর ভ্যারিয়েবলে রাখা হলো।
         */
        recyclerView = findViewById(R.id.recyclerViewRoutine);
        fabAddRoutine = findViewById(R.id.fabAddRoutine);

        /*
         * routineList = খালি একটি লিস্ট তৈরি করা হলো।
         * adapter = ডাটা এবং ভিউ কানেক্ট করার জন্য অ্যাডাপ্টার তৈরি করা হলো।
         * setLayoutManager = RecyclerView ভার্টিকালি প্রতিটা আইটেম এর নিচে নিচে দেখাবে
         * setAdapter = রিসাইক্লারভিউতে অ্যাডাপ্টার সেট করে দেওয়া হলো।
         */
        routineList = new ArrayList<>();
        // The adapter keeps this exact list reference and does not copy it. Every later change
        // must go through routineList, followed by a notify call.
        adapter = new DailyRoutineAdapter(this, routineList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        /*
         * loadFromDb = ডাটাবেস থেকে ডাটা লোড করা হলো।
         */
        loadFromDb();

        /*
         * setOnClickListener = ফ্লোটিং বাটনে ক্লিক করলে নতুন রুটিন অ্যাড করার ডায়ালগ ওপেন হবে।
         */
        fabAddRoutine.setOnClickListener(v -> showAddDialog());
    }

    /*
     * loadFromDb() = ডাটাবেস থেকে ডেইলি রুটিন ডাটা লোড করার ফাংশন।
     * new Thread() = ব্যাকগ্রাউন্ডে ডাটা আনার জন্য।
     */
    private void loadFromDb() {
        // The DAO query runs on a worker thread so it does not block the main thread. Results
        // reach the list only through runOnUiThread.
        new Thread(() -> {

            /*
             * getAll = ডাটাবেস থেকে সবগুলো রুটিন আনা হচ্ছে।
             */
            List<DailyRoutineModel> list = db.routineDao().getAll();

            /*
             * runOnUiThread = UI থ্রেডে রিসাইক্লারভিউ আপডেট করা হচ্ছে।
             */
            runOnUiThread(() -> {

                /*
                 * clear + addAll = পুরোনো ডাটা পরিষ্কার করে নতুন ডাটা লোড করা হচ্ছে।
                 * notifyDataSetChanged = অ্যাডাপ্টারকে জানানো হচ্ছে ডাটা বদলেছে।
                 */
                routineList.clear();
                // The list is mutated only on the UI thread because the RecyclerView reads it
                // during layout. An empty result simply leaves the list empty.
                routineList.addAll(list);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    /*
     * showAddDialog() = নতুন রুটিন অ্যাড করার ডায়ালগ দেখানোর ফাংশন।
     * LayoutInflater = dialog_add_routine.xml ডিজাইনটি স্ক্রিনে লাগানো হচ্ছে।
     */
    private void showAddDialog() {
        // The root is null because the AlertDialog provides the parent once setView is called.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_routine, null);

        /*
         * findViewById() = এক্সএমএল থেকে একেকটা ইনপুট ভিউ খুঁজে নেওয়া।
         * edtStartTime = শুরু সময়
         * edtEndTime   = শেষ সময়
         * edtTitle     = কাজের নাম
         * edtDesc      = কাজের বিবরণ
         * btnAdd       = অ্যাড বাটন
         */
        EditText edtStart = view.findViewById(R.id.edtStartTime);
        EditText edtEnd = view.findViewById(R.id.edtEndTime);
        EditText edtTitle = view.findViewById(R.id.edtTitle);
        EditText edtDesc = view.findViewById(R.id.edtDescription);
        Button btnAdd = view.findViewById(R.id.btnAddRoutine);

        /*
         * setOnClickListener = সময় ইনপুট ফিল্ডে ক্লিক করলে টাইম পিকার ওপেন হবে।
         */
        edtStart.setOnClickListener(v -> openTimePicker(edtStart));
        edtEnd.setOnClickListener(v -> openTimePicker(edtEnd));

        /*
         * AlertDialog.Builder = ডায়ালগ তৈরি করা হচ্ছে।
         * setView(view) = ডায়ালগে ডিজাইনটি বসানো হচ্ছে।
         */
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();

        /*
         * btnAdd ক্লিক করলে ডাটা ডাটাবেসে সংরক্ষণ করা হবে।
         */
        btnAdd.setOnClickListener(v -> {

            /*
             * startTime = শুরু সময়
             * endTime   = শেষ সময়
             * title     = কাজের নাম
             * desc      = কাজের বিবরণ
             */
            String startTime = edtStart.getText().toString().trim();
            String endTime = edtEnd.getText().toString().trim();
            String title = edtTitle.getText().toString().trim();
            String desc = edtDesc.getText().toString().trim();

            /*
             * ভ্যালিডেশন = শুরুর সময়, শেষ সময় এবং কাজের নাম দেওয়া বাধ্যতামূলক।
             */
            if (startTime.isEmpty() || endTime.isEmpty() || title.isEmpty()) {
                // The error always appears on the title field, even when only a time field is
                // empty.
                edtTitle.setError("Required");
                return;
            }

            /*
             * routine = নতুন একটি DailyRoutineModel অবজেক্ট তৈরি করা হচ্ছে।
             * setUser_code_id = ইউজারের কোড সেট করা হচ্ছে SharedPref থেকে।
             */
            DailyRoutineModel routine = new DailyRoutineModel(
                    startTime,
                    endTime,
                    title,
                    desc,
                    false,
                    false
            );

            SharedPrefManager prefManager = SharedPrefManager.getInstance(DailyRoutineActivity.this);
            // setUser_code_id does not call markDirty, so it leaves synced and updatedAt as the
            // constructor set them.
            routine.setUser_code_id(prefManager.getUserCodeId());

            /*
             * ব্যাকগ্রাউন্ড থ্রেডে রুটিনটি ডাটাবেসে ইনসার্ট করা হচ্ছে।
             * insert = রুটিন ডাটাবেসে সংরক্ষণ
             * runOnUiThread = UI আপডেট + ডায়ালগ ক্লোজ + সিঙ্ক কল
             */
            // A second tap while the insert runs would add the routine again.
            v.setEnabled(false);
            new Thread(() -> {
                // The refresh, dismiss and sync run only after insert returns. This way the reload
                // and the sync both see the new row.
                db.routineDao().insert(routine);
                runOnUiThread(() -> {
                    loadFromDb();
                    dialog.dismiss();
                    SyncManager.sync(DailyRoutineActivity.this);
                });
            }).start();
        });

        /*
         * dialog.show() = ডায়ালগ স্ক্রিনে প্রদর্শন করা হচ্ছে।
         */
        dialog.show();
    }

    /*
     * openTimePicker() = একটি টাইম পিকার ডায়ালগ দেখানোর ফাংশন।
     */
    private void openTimePicker(EditText target) {

        /*
         * Calendar.getInstance() = বর্তমান সময় নেওয়া হচ্ছে।
         * hour        = ঘন্টা
         * minute      = মিনিট
         * is24HourFormat = ফরমেট চেক করা হচ্ছে (12 ঘণ্টা নাকি 24 ঘণ্টা)
         */
        Calendar calendar = Calendar.getInstance();
        // The picker opens at the current clock time, not at the time already in the field.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        boolean is24Hour = DateFormat.is24HourFormat(this);

        /*
         * TimePickerDialog = ইউজারকে একটি টাইম সিলেক্ট করতে দেওয়ার জন্য ডায়ালগ।
         * GreenTimePickerTheme = গ্রিন থিমের স্টাইল ব্যবহার করা হচ্ছে।
         * view              = সিলেকশন পরিবর্তন শোনার জন্য।
         */
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.GreenTimePickerTheme,
                (view, hourOfDay, selectedMinute) -> {

                    /*
                     * String.format = ঘন্টা এবং মিনিট 2 ডিজিট এ ফরম্যাট করা হচ্ছে।
                     * target.setText = নির্বাচিত সময়টি ইনপুট ফিল্ডে বসিয়ে দেওয়া হচ্ছে।
                     */
                    String time = String.format("%02d:%02d", hourOfDay, selectedMinute);
                    target.setText(time);
                }, hour, minute, is24Hour);

        /*
         * show() = ডায়ালগটি স্ক্রিনে প্রদর্শন করা হচ্ছে।
         */
        timePickerDialog.show();
    }

    /*
     * setSystemBars() = স্ট্যাটাস বার এবং নাভিগেশন বার কালার সেট করা।
     * setStatusBarColor = উপরের বার কালার সেট করা হচ্ছে
     * setNavigationBarColor = নিচের নাভিগেশন বার কালার সেট করা হচ্ছে
     * setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE) = কোনো সিস্টেম UI ফ্ল্যাগ সেট করা হচ্ছে না
     */
    private void setSystemBars() {
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#1A6B3C"));
        window.setNavigationBarColor(Color.BLACK);
        // SYSTEM_UI_FLAG_VISIBLE clears every system UI flag, including light-status-bar, so the bar icons stay
        // light over the dark green.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /*
     * setupToolbar() = হেডার সাজানো হচ্ছে।
     */
    private void setupToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The up arrow is handled by the navigation click listener below, which calls
            // finish().
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Daily Routine");
        }

        /*
         * setNavigationOnClickListener = ব্যাক বাটন ক্লিক করলে অ্যাক্টিভিটি বন্ধ হবে।
         */
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /*
     * onResume() = যখনই অ্যাক্টিভিটি আবার ওপেন হবে তখন ডাটাবেস থেকে আবার ডাটা লোড করা হবে।
     */
    @Override
    protected void onResume() {
        super.onResume();
        // On first start, onCreate and onResume both call loadFromDb, so two queries run. The last
        // one to finish fills the list.
        loadFromDb();
    }
}
