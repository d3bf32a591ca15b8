/*
 * Room builds rows through the no-argument constructor and fills each private field through its
 * setter. The one-argument constructor is marked @Ignore so Room does not use it; it sets only the
 * day and leaves id at 0, userCodeId null and both flags 0. Meals are plain strings, one per slot.
 */
package com.seldetix.customer;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One day of a user's weekly meal plan, stored in "meal_plan" and sent to the server as is by Gson.
 */
@Entity(tableName = "meal_plan")
public class MealPlanEntity {

    /**
     * With autoGenerate, an id of 0 on insert lets SQLite assign the next row id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    /**
     * No constructor sets this, so callers must set it before inserting.
     */
    private String userCodeId;
    private String dayName;
    private String breakfast;
    private String brunch;
    private String lunch;
    private String snack;
    private String dinner;

    // 0/1 flags
    private int notify;
    /**
     * An int field starts at 0, so a new row counts as not synced until setSynced is called.
     */
    private int synced;

    public MealPlanEntity() {
    }

    /**
     * Only the no-argument constructor is used by Room.
     */
    @Ignore
    public MealPlanEntity(String dayName) {
        this.dayName = dayName;
    }

    // Getters
    public int getId() { return id; }
    public String getUserCodeId() { return userCodeId; }
    public String getDayName() { return dayName; }
    public String getBreakfast() { return breakfast; }
    public String getBrunch() { return brunch; }
    public String getLunch() { return lunch; }
    public String getSnack() { return snack; }
    public String getDinner() { return dinner; }
    public int getNotify() { return notify; }
    public int getSynced() { return synced; }

    // Setters
    public void setId(int id) { this.id = id; }
    public void setUserCodeId(String userCodeId) { this.userCodeId = userCodeId; }
    public void setDayName(String dayName) { this.dayName = dayName; }
    public void setBreakfast(String breakfast) { this.breakfast = breakfast; }
    public void setBrunch(String brunch) { this.brunch = brunch; }
    public void setLunch(String lunch) { this.lunch = lunch; }
    public void setSnack(String snack) { this.snack = snack; }
    public void setDinner(String dinner) { this.dinner = dinner; }
    public void setNotify(int notify) { this.notify = notify; }
    public void setSynced(int synced) { this.synced = synced; }
}
