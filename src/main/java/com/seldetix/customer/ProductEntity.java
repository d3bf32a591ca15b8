package com.seldetix.customer;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table queried by ProductDao as "products".
 */
@Entity(tableName = "products")
public class ProductEntity {
    /**
     * Non-null key; an insert with an existing id replaces the row.
     */
    @PrimaryKey
    public @NonNull String id;
    public String name;
    public double price;
    public String imageUrl;
    public String defaultUnit;
    public double orderedQuantity;
    public String unitCategory;
    /**
     * Stored as int; ProductDao selects offline products with = 1.
     */
    public int offlineAvailable;

    // Lists cannot be stored directly by Room, so units are kept as a JSON string
    public String availableUnitsJson;

    // Group info
    public int groupId;
    public String groupName;
    public String shopFragment;
}
