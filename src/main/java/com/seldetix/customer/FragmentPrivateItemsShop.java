/*
 * Supplies BaseMotherShopFragment with the private items shop's layout, the RecyclerView id inside
 * it and its class name as the name string.
 */
package com.seldetix.customer;

public class FragmentPrivateItemsShop extends BaseMotherShopFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_private_items_shop;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected String getFragmentName() {
        return "FragmentPrivateItemsShop";
    }
}
