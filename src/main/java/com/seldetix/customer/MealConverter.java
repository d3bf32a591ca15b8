/*
 * Turns one MealPlanItem into JSON text and back so Room can store it in a single column; null
 * stays null both ways.
 */
package com.seldetix.customer;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

/**
 * Room converter: a MealPlanItem is stored as JSON text.
 */
public class MealConverter {

    private static final Gson gson = new Gson();

    @TypeConverter
    public static String fromMeal(MealPlanItem item) {
        return item == null ? null : gson.toJson(item);
    }

    @TypeConverter
    public static MealPlanItem toMeal(String json) {
        return json == null ? null : gson.fromJson(json, MealPlanItem.class);
    }
}
