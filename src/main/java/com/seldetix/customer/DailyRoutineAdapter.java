/*
 * Shows each daily routine as a row with its times, title and description, and dims the notify and
 * alarm icons when those flags are off. Tapping either icon flips that flag on the in-memory model
 * and marks it unsynced. The database write and the sync call run on AppDatabase.databaseExecutor,
 * and the row redraws at once. A long press offers edit or delete. Edit reuses the add-routine
 * dialog filled with the row's values and changes the model in place. Delete sets a deleted flag
 * instead of removing the row, then recreates the host activity. The list is kept by reference, so
 * the owner refreshes it by changing its contents and notifying the adapter.
 */
package com.seldetix.customer;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;

/*
 * ক্লাস নাম     : DailyRoutineAdapter
 * কাজের বর্ণনা  : RecyclerView এ DailyRoutine এর ডাটা দেখায়
 */
public class DailyRoutineAdapter extends RecyclerView.Adapter<DailyRoutineAdapter.RoutineViewHolder> {

    /*
     * 'context' = এটি অ্যাপ্লিকেশনের বর্তমান স্ক্রিন বা পরিবেশ।
     * 'routineList' = এটি ডাটাবেস থেকে আসা সব রুটিনের লিস্ট।
     */
    private Context context;
    /**
     * The same list object the caller passed in; the adapter only reads it and changes its
     * elements in place, never adding or removing entries.
     */
    private List<DailyRoutineModel> routineList;

    /*
     * পরিবেশ এবং ডাটা লিস্ট নেওয়ার জন্য কনস্ট্রাক্টর।
     */
    public DailyRoutineAdapter(Context context, List<DailyRoutineModel> routineList) {
        this.context = context;
        // Stored as a reference, not a copy, so when the owner clears and refills this list and
        // then calls a notify method, the new rows appear here.
        this.routineList = routineList;
    }

    /*
     * onCreateViewHolder = এটি item_daily_routine.xml লেআউট ফাইলটি রিসাইক্লারভিউতে বসায়।
     */
    @Override
    public RoutineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /*
         * LayoutInflater = এটি xml কে জাভা ভিউ এ রূপান্তর করে।
         */
        View view = LayoutInflater.from(context).inflate(R.layout.item_daily_routine, parent, false);
        return new RoutineViewHolder(view);
    }

    /*
     * onBindViewHolder = প্রতিটি আইটেমের ডাটা দেখায় এবং ক্লিক ইভেন্ট ম্যানেজ করে।
     */
    @Override
    public void onBindViewHolder(RoutineViewHolder holder, int position) {

        /*
         * currentRoutine = এখন যে রুটিনটি দেখাচ্ছে।
         */
        DailyRoutineModel currentRoutine = routineList.get(position);

        /*
         * setText() = ডাটাবেস থেকে আনা ডাটা UI তে বসায়।
         */
        holder.txtStartTime.setText(currentRoutine.getStartTime());
        holder.txtEndTime.setText(currentRoutine.getEndTime());
        holder.txtTaskTitle.setText(currentRoutine.getTitle());
        holder.txtTaskDescription.setText(currentRoutine.getDescription());

        /*
         * notifyEnabled / alarmEnabled check
         */
        holder.timeNotify.setAlpha(currentRoutine.getNotifyEnabled() == 1 ? 1.0f : 0.3f);
        // The flags are ints; only the exact value 1 shows the icon fully opaque, and any other
        // value shows it at 30% opacity.
        holder.timeAlarm.setAlpha(currentRoutine.getAlarmEnabled() == 1 ? 1.0f : 0.3f);

        /*
         * Notify icon ক্লিক করলে update হবে ডাটাবেসে + sync করা হবে।
         */
        holder.timeNotify.setOnClickListener(v -> {
            // Reads the position at click time rather than the bound position, because rows can
            // shift after binding; NO_POSITION means the holder is detached or being changed, so
            // the click is ignored.
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION) return;

            DailyRoutineModel routine = routineList.get(currentPosition);
            // Maps 0 to 1 and any other value to 0; the model's setter also stamps updatedAt with
            // the current time.
            routine.setNotifyEnabled(routine.getNotifyEnabled() == 0 ? 1 : 0);
            routine.setSynced(0);

            // The update and the sync happen in the background on the shared database executor,
            // while the row redraws at once from the in-memory object.
            AppDatabase.databaseExecutor.execute(() -> {
                AppDatabase db = AppDatabase.getInstance(context);
                db.routineDao().update(routine);
                SyncManager.sync(context);
            });

            // Runs on the UI thread right after the write is queued, so the row rebinds with the
            // new opacity before the database update has finished.
            notifyItemChanged(currentPosition);
        });

        /*
         * Alarm icon ক্লিক করলে update হবে ডাটাবেসে + sync হবে।
         */
        holder.timeAlarm.setOnClickListener(v -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION) return;

            DailyRoutineModel routine = routineList.get(currentPosition);
            // Same flow as the notify icon, applied to the alarm flag.
            routine.setAlarmEnabled(routine.getAlarmEnabled() == 0 ? 1 : 0);
            routine.setSynced(0);

            AppDatabase.databaseExecutor.execute(() -> {
                AppDatabase db = AppDatabase.getInstance(context);
                db.routineDao().update(routine);
                SyncManager.sync(context);
            });

            notifyItemChanged(currentPosition);
        });

        /*
         *  long press method stats
         */
        holder.item_routine_slot.setOnLongClickListener(v -> {
            // The position is captured at the moment of the long press and passed to the edit or
            // delete dialog, which later reads routineList at that index.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return true;

            String[] options = {"Edit Slot", "Delete Slot"};
            new AlertDialog.Builder(context)
                    .setTitle("Choose Action")
                    .setItems(options, (dialog, which) -> {
                        // which is the index into options: 0 is "Edit Slot", and any other value
                        // opens the delete confirmation.
                        if (which == 0) {
                            showEditDialog(pos); // Edit option
                        } else {
                            showDeleteConfirm(pos); // Delete option
                        }
                    })
                    .show();

            // Returning true marks the long press as handled.
            return true;
        });
    }

    /*
     * getItemCount() = তালিকার মোট কয়টি আইটেম আছে সেই সংখ্যাটি রিটার্ন করে।
     */
    @Override
    public int getItemCount() {
        return routineList.size();
    }

    /*
     * RoutineViewHolder = item_daily_routine.xml এর UI কম্পোনেন্টগুলো খুঁজে নেয়।
     * TextView = সময়, কাজের শিরোনাম, বিবরণ
     * ImageView = নোটিফাই, অ্লারম আইকন
     */
    public static class RoutineViewHolder extends RecyclerView.ViewHolder {

        /**
         * Package-private fields that onBindViewHolder reads directly instead of calling
         * findViewById on each bind.
         */
        TextView txtStartTime, txtEndTime, txtTaskTitle, txtTaskDescription;
        ImageView timeNotify, timeAlarm;
        LinearLayout item_routine_slot;

        public RoutineViewHolder(View itemView) {
            super(itemView);
            txtStartTime = itemView.findViewById(R.id.txtStartTime);
            txtEndTime = itemView.findViewById(R.id.txtEndTime);
            txtTaskTitle = itemView.findViewById(R.id.txtTaskTitle);
            txtTaskDescription = itemView.findViewById(R.id.txtTaskDescription);
            timeNotify = itemView.findViewById(R.id.timeNotify);
            timeAlarm = itemView.findViewById(R.id.timeAlarm);
            item_routine_slot = itemView.findViewById(R.id.item_routine_slot);
        }
    }

    /**
     * Asks for confirmation before deleting. On Delete the record stays in the database with
     * deleted set to 1, and a DailyRoutineActivity host is then recreated so that its onCreate
     * loads the list again.
     */
    private void showDeleteConfirm(int position) {
        new AlertDialog.Builder(context)
                .setTitle("Delete Routine")
                .setMessage("আপনি কি এই slot টি ডিলিট করতে চান?")
                .setPositiveButton("Delete", (dialog, which) -> {
                    // The element is read on the UI thread when Delete is pressed, and that same
                    // object is then passed to the executor.
                    DailyRoutineModel routine = routineList.get(position);

                    AppDatabase.databaseExecutor.execute(() -> {
                        AppDatabase db = AppDatabase.getInstance(context);

                        // Soft delete: mark as deleted and unsynced
                        routine.setDeleted(1);
                        routine.setSynced(0);
                        db.routineDao().update(routine);

                        SyncManager.sync(context);

                        // recreate runs only when the adapter's context is the routine activity,
                        // and it is posted back to the UI thread because this code runs on the
                        // executor.
                        if (context instanceof DailyRoutineActivity) {
                            ((DailyRoutineActivity) context).runOnUiThread(() -> {
                                ((DailyRoutineActivity) context).recreate(); // Reload UI
                            });
                        }
                    });
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Changes the existing model object, so the entry in routineList itself gets the new values.
     */
    private void showEditDialog(int position) {
        DailyRoutineModel routine = routineList.get(position);

        // Reuses the add-routine layout, so btnAddRoutine acts as the save button in this dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_routine, null);
        EditText edtStart = view.findViewById(R.id.edtStartTime);
        EditText edtEnd = view.findViewById(R.id.edtEndTime);
        EditText edtTitle = view.findViewById(R.id.edtTitle);
        EditText edtDesc = view.findViewById(R.id.edtDescription);
        Button btnSave = view.findViewById(R.id.btnAddRoutine);

        // Preload data
        edtStart.setText(routine.getStartTime());
        edtEnd.setText(routine.getEndTime());
        edtTitle.setText(routine.getTitle());
        edtDesc.setText(routine.getDescription());

        edtStart.setOnClickListener(v -> openTimePicker(edtStart));
        edtEnd.setOnClickListener(v -> openTimePicker(edtEnd));

        // The dialog is created before the save listener is set so that the listener can dismiss
        // it.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();

        btnSave.setOnClickListener(v -> {
            // Each of these setters calls markDirty, so updatedAt becomes the save time and synced
            // becomes 0.
            routine.setStartTime(edtStart.getText().toString().trim());
            routine.setEndTime(edtEnd.getText().toString().trim());
            routine.setTitle(edtTitle.getText().toString().trim());
            routine.setDescription(edtDesc.getText().toString().trim());
            routine.setSynced(0);

            AppDatabase.databaseExecutor.execute(() -> {
                AppDatabase db = AppDatabase.getInstance(context);
                db.routineDao().update(routine);
                SyncManager.sync(context);
            });

            // Rebinds the row from the changed object right away, without waiting for the
            // background write.
            notifyItemChanged(position);
            dialog.dismiss();
        });

        dialog.show();
    }


    /**
     * Opens the picker at the current time and writes the chosen value as zero-padded 24-hour text
     * in either display mode, so 2:05 PM becomes "14:05".
     */
    private void openTimePicker(EditText target) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        boolean is24Hour = DateFormat.is24HourFormat(context);

        TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.GreenTimePickerTheme,
                (view, hourOfDay, selectedMinute) -> {
                    String time = String.format("%02d:%02d", hourOfDay, selectedMinute);
                    target.setText(time);
                }, hour, minute, is24Hour);

        timePickerDialog.show();
    }

/*
 * END of class DailyRoutineAdapter
 */
}
