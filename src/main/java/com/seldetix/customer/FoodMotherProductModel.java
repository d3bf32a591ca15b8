/*
 * Gson model of one product group: each SerializedName ties a field to a JSON key, so group_id,
 * group_name, ShopFragment and products fill groupId, groupName, shopFragment and productList. A
 * key absent from the JSON leaves its field at the default, 0 for groupId and null for the rest.
 * The setters allow building a group in code, and FoodMotherProductAdapter reads groupName and
 * productList.
 */
package com.seldetix.customer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FoodMotherProductModel {

    @SerializedName("group_id")
    private int groupId;

    @SerializedName("group_name")
    private String groupName;

    @SerializedName("ShopFragment")
    private String shopFragment;


    @SerializedName("products")
    private List<Product> productList;

    // ===== Getters =====

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getShopFragment() {return shopFragment;}


    public List<Product> getProductList() {
        return productList;
    }

    // ===== Optional Setters =====

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setShopFragment(String shopFragment) {
        this.shopFragment = shopFragment;
    }


    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }
}
