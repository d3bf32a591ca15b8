/*
 * Holds one product group as Gson maps it from JSON: an id, a display name, a ShopFragment string
 * and the list of products in the group. Each field is filled from the JSON key in its
 * @SerializedName, not from the Java field name, so renaming a field does not change the mapping.
 */
package com.seldetix.customer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MotherProductModel {

    @SerializedName("group_id")
    private int groupId;

    @SerializedName("group_name")
    private String groupName;

    /**
     * The JSON key here is capitalised unlike the others and has to match the server response
     * exactly.
     */
    @SerializedName("ShopFragment")
    private String shopFragment;

    @SerializedName("products")
    private List<Product> productList;

    // Getter
    public int getGroupId() { return groupId; }

    public String getGroupName() { return groupName; }

    public String getShopFragment() { return shopFragment; }

    public List<Product> getProductList() { return productList; }

    // Setter
    public void setGroupId(int groupId) { this.groupId = groupId; }

    public void setGroupName(String groupName) { this.groupName = groupName; }

    public void setShopFragment(String shopFragment) { this.shopFragment = shopFragment; }

    public void setProductList(List<Product> productList) { this.productList = productList; }
}
