/*
 * Maps one row of the Room table daily_routine, with Gson names for the JSON form of each field.
 * Setters for the content and flag fields call markDirty, which stamps updatedAt and resets synced
 * to 0. Setters for bookkeeping fields (id, user code, synced, deleted, updatedAt) only store
 * their value. Boolean states are stored as 0/1 ints.
 */
package com.seldetix.customer;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * ক্লাস নাম     : DailyRoutineModel
 * কাজের বর্ণনা  : রুটিন সংক্রান্ত ডাটা ধরে রাখার মডেল ক্লাস।
 * (Data Class for Daily Routine)
 * এটি রুটিনের সময়, শিরোনাম, বিবরণ এবং অন্যান্য তথ্য ধারণ করে।
 */
@Entity(tableName = "daily_routine")
public class DailyRoutineModel {

    /**
     * With autoGenerate, an id of 0 on a new object lets Room assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    /**
     * Held as an int rather than a boolean; callers treat 1 as on, and the adapter's toggle turns
     * any nonzero value off.
     */
    @SerializedName("notify")
    private int notifyEnabled = 0;

    @SerializedName("alarm")
    private int alarmEnabled = 0;

    @SerializedName("user_code_id")
    private String user_code_id;

    @SerializedName("synced")
    private int synced = 0;

    @SerializedName("deleted")
    private int deleted = 0;

    /**
     * Epoch milliseconds; it stays 0 when the no-argument constructor is used and no setter runs.
     */
    @SerializedName("updated_at")
    private long updatedAt;

    // Empty constructor
    public DailyRoutineModel() {
    }

    // Full constructor
    public DailyRoutineModel(String startTime, String endTime, String title, String description,
                             boolean notifyEnabled, boolean alarmEnabled) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.description = description;
        // Booleans become 1 or 0 to match the int columns.
        this.notifyEnabled = notifyEnabled ? 1 : 0;
        this.alarmEnabled = alarmEnabled ? 1 : 0;
        this.updatedAt = System.currentTimeMillis();
        this.synced = 0;
        this.deleted = 0;
    }

    // Getters
    public int getId() { return id; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public int getNotifyEnabled() { return notifyEnabled; }
    public int getAlarmEnabled() { return alarmEnabled; }
    public String getUser_code_id() { return user_code_id; }
    public long getUpdatedAt() { return updatedAt; }
    public int getSynced() { return synced; }
    public int getDeleted() { return deleted; }

    // Setters
    public void setId(int id) { this.id = id; }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
        // Every content setter goes through markDirty, so editing any field makes the record
        // unsynced again.
        markDirty();
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
        markDirty();
    }

    public void setTitle(String title) {
        this.title = title;
        markDirty();
    }

    public void setDescription(String description) {
        this.description = description;
        markDirty();
    }

    public void setNotifyEnabled(int enabled) {
        this.notifyEnabled = enabled;
        markDirty();
    }

    public void setAlarmEnabled(int enabled) {
        this.alarmEnabled = enabled;
        markDirty();
    }

    /**
     * Assigns the owner without marking the record dirty.
     */
    public void setUser_code_id(String user_code_id) {
        this.user_code_id = user_code_id;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    // updatedAt সময়টি "yyyy-MM-dd HH:mm:ss" ফরম্যাটে রিটার্ন করে
    public String getUpdatedAtFormatted() {
      // Formats in the device's default time zone and locale, and builds a new formatter on every
      // call.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(updatedAt));
    }

    // Internal method to mark dirty
    private void markDirty() {
        // synced returns to 0, so the record counts as not yet synced until something sets it
        // back.
        this.synced = 0;
        this.updatedAt = System.currentTimeMillis();
    }

}
