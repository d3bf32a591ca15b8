/*
 * Holds a product's description, manufacturer, expiry date and extra information text. The values
 * are set only in the constructor and read back through getters.
 */
package com.seldetix.customer;

/**
 * Extra product text shown in the product details dialog.
 */
public class ProductDetails {

    private String description;
    private String manufacturer;
    private String expiryDate;
    private String additionalInfo;

    public ProductDetails(String description, String manufacturer, String expiryDate, String additionalInfo) {
        this.description = description;
        this.manufacturer = manufacturer;
        this.expiryDate = expiryDate;
        this.additionalInfo = additionalInfo;
    }

    public String getDescription() { return description; }
    public String getManufacturer() { return manufacturer; }
    public String getExpiryDate() { return expiryDate; }
    public String getAdditionalInfo() { return additionalInfo; }
}
