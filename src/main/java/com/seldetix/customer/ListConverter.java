/*
 * Converts string lists to JSON text and back for Room, and null passes through both ways
 * unchanged.
 */
package com.seldetix.customer;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Room converter: a List<String> is stored as JSON text.
 */
public class ListConverter {

    private static final Gson gson = new Gson();

    @TypeConverter
    public static String fromList(List<String> list) {
        return list == null ? null : gson.toJson(list);
    }

    @TypeConverter
    public static List<String> toList(String json) {
        // The TypeToken keeps the element type, so Gson builds a List of String.
        return json == null ? null : gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }
}
