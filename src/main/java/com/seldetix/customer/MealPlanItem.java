/*
 * Holds one day's row for the weekly meal plan. The day name and date text are fixed when the row
 * is built. The five meal texts and the notify flag are filled in later through setters and read
 * back through getters.
 */
package com.seldetix.customer;

/**
 * One row of the weekly meal plan screen: a day, its date text and the five meals.
 */
public class MealPlanItem {

    private final String dayName;
    private final String date;
    private String breakfast;
    private String brunch;
    private String lunch;
    private String snack;
    private String dinner;

    // 0/1 flag
    private int notify;

    /**
     * Only the day and date are set here. Every meal stays null and notify stays 0 until its
     * setter runs, so code reading a row must cope with null meal text.
     */
    public MealPlanItem(String dayName, String date) {
        this.dayName = dayName;
        this.date = date;
    }

    // Getters
    public String getDayName() { return dayName; }
    public String getDate() { return date; }
    public String getBreakfast() { return breakfast; }
    public String getBrunch() { return brunch; }
    public String getLunch() { return lunch; }
    public String getSnack() { return snack; }
    public String getDinner() { return dinner; }
    public int getNotify() { return notify; }

    // Setters
    public void setBreakfast(String breakfast) { this.breakfast = breakfast; }
    public void setBrunch(String brunch) { this.brunch = brunch; }
    public void setLunch(String lunch) { this.lunch = lunch; }
    public void setSnack(String snack) { this.snack = snack; }
    public void setDinner(String dinner) { this.dinner = dinner; }
    public void setNotify(int notify) { this.notify = notify; }
}
