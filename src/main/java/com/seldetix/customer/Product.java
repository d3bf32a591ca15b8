/*
 * Product record used both for Gson-parsed server data and for local cart state, and able to turn
 * a whole list into JSON and back. The annotated fields map server keys, while
 * tempSelectedUnitIndex, details and inCart hold choices made in the app. The chosen unit is
 * stored as an index into availableUnits and read through getTempSelectedUnitType, which falls
 * back to defaultUnit.
 */
package com.seldetix.customer;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Product {

    // --- Primary Fields ---

    @SerializedName("id")
    private String id;

    @SerializedName("product_name")
    private String name;

    @SerializedName("product_unit_price")
    private double unitPrice;

    @SerializedName("product_image")
    private String imageUrl;

    @SerializedName("default_unit")
    private String defaultUnit;

    @SerializedName("ordered_quantity")
    private double quantity;

    @SerializedName("unit_category")
    private String unitCategory;

    /**
     * Kept as an int flag from the server, not a boolean.
     */
    @SerializedName("offline_available")
    private int offlineAvailable;

    @SerializedName("available_units")
    private List<String> availableUnits;

    // --- Local state ---

    private int tempSelectedUnitIndex = 0; // index into availableUnits

    private ProductDetails details;

    private boolean inCart = false;

    public boolean isInCart() {
        return inCart;
    }

    public void setInCart(boolean inCart) {
        this.inCart = inCart;
    }

    /**
     * Gson uses this no-argument constructor, so field initialisers apply and keys missing from
     * the JSON leave inCart false and the unit index 0.
     */
    public Product() {

    }

    /**
     * availableUnits, details and inCart are not set here; with availableUnits null the selected
     * unit falls back to defaultUnit.
     */
    public Product(String id, String name, double unitPrice, String imageUrl,
                   String defaultUnit, double quantity, String unitCategory,
                   int offlineAvailable) {

        this.id = id;
        this.name = name;
        this.unitPrice = unitPrice;
        this.imageUrl = imageUrl;
        this.defaultUnit = defaultUnit;
        this.quantity = quantity;
        this.unitCategory = unitCategory;
        this.offlineAvailable = offlineAvailable;
    }

    // GETTERS ----------------------------------------------------------------

    public String getId() { return id; }
    public String getName() { return name; }
    public double getUnitPrice() { return unitPrice; }
    public String getImageUrl() { return imageUrl; }
    public String getDefaultUnit() { return defaultUnit; }
    public double getQuantity() { return quantity; }
    public String getUnitCategory() { return unitCategory; }
    public int getOfflineAvailable() { return offlineAvailable; }
    public int getTempSelectedUnitIndex() {
        return tempSelectedUnitIndex;
    }

    public List<String> getAvailableUnits() {
        return availableUnits;
    }

    // SETTERS ----------------------------------------------------------------

    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setUnitPrice(double unitPrice) { this.unitPrice = unitPrice; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setDefaultUnit(String defaultUnit) { this.defaultUnit = defaultUnit; }
    public void setQuantity(double quantity) { this.quantity = quantity; }
    public void setUnitCategory(String unitCategory) { this.unitCategory = unitCategory; }
    public void setOfflineAvailable(int offlineAvailable) { this.offlineAvailable = offlineAvailable; }
    public void setAvailableUnits(List<String> availableUnits) { this.availableUnits = availableUnits; }
    /**
     * Units [kg, g] with index 1 give g; index 5, a negative index or a null list give
     * defaultUnit. With a non-empty list the initial index 0 picks the first listed unit rather
     * than defaultUnit.
     */
    public String getTempSelectedUnitType() {
        if (availableUnits != null && tempSelectedUnitIndex >= 0 && tempSelectedUnitIndex < availableUnits.size()) {
            return availableUnits.get(tempSelectedUnitIndex);
        }
        return defaultUnit; // fallback
    }

    /**
     * No range check here; an out-of-range index only makes the read above fall back to
     * defaultUnit.
     */
    public void setTempSelectedUnitIndex(int index) {
        this.tempSelectedUnitIndex = index;
    }
    /**
     * indexOf picks the first match when names repeat; an unknown name or a null list leaves the
     * current index unchanged.
     */
    public void setTempSelectedUnitTypeByName(String unitName) {
        if (availableUnits != null) {
            int idx = availableUnits.indexOf(unitName);
            if (idx >= 0) {
                this.tempSelectedUnitIndex = idx;
            }
        }
    }

    public static String convertListToJson(List<Product> products) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<Product>>(){}.getType();
        return gson.toJson(products, listType);
    }

    /**
     * Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here.
     */
    public static List<Product> convertJsonToList(String json) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<Product>>(){}.getType();
        return gson.fromJson(json, listType);
    }

    public ProductDetails getDetails() {
        return details;
    }

    public void setDetails(ProductDetails details) {
        this.details = details;
    }


}
