/*
 * Supplies BaseMotherShopFragment with the pharmacy shop's layout, the RecyclerView id inside it
 * and a name string, through three overrides.
 */
package com.seldetix.customer;

public class FragmentPharmacyShop extends BaseMotherShopFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pharmacy_shop;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected String getFragmentName() {
        return "FragmentPharmacyShop";
    }
}
