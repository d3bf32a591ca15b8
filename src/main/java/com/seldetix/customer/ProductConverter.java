/*
 * Copies fields one-to-one between Product and the Room row ProductEntity, in both directions. The
 * unit list is stored as a Gson JSON string because the table cannot hold a list. Product details
 * are not copied, and the entity's group fields are left at their defaults, so a round trip drops
 * details.
 */
package com.seldetix.customer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ProductConverter {

    public static ProductEntity toEntity(Product p) {
        ProductEntity e = new ProductEntity();
        e.id = p.getId();
        e.name = p.getName();
        e.price = p.getUnitPrice();
        e.imageUrl = p.getImageUrl();
        e.defaultUnit = p.getDefaultUnit();
        e.orderedQuantity = p.getQuantity();
        e.unitCategory = p.getUnitCategory();
        e.offlineAvailable = p.getOfflineAvailable();

        // Convert List<String> -> JSON string
        e.availableUnitsJson = new Gson().toJson(p.getAvailableUnits());

        return e;
    }

    public static Product fromEntity(ProductEntity e) {
        Product p = new Product();
        p.setId(e.id);
        p.setName(e.name);
        p.setUnitPrice(e.price);
        p.setImageUrl(e.imageUrl);
        p.setDefaultUnit(e.defaultUnit);
        p.setQuantity(e.orderedQuantity);
        p.setUnitCategory(e.unitCategory);
        p.setOfflineAvailable(e.offlineAvailable);

        // Convert JSON string -> List<String>
        Type type = new TypeToken<List<String>>() {}.getType();
        // A null stored value gives null units, which the adapter shows as a hidden spinner.
        List<String> units = new Gson().fromJson(e.availableUnitsJson, type);
        p.setAvailableUnits(units);

        return p;
    }
}
