/*
 * Gives BaseMotherShopFragment the fragment_household_equipment_shop layout, its recyclerView id
 * and the name "FragmentHouseholdEquipmentShop"; all behaviour is inherited.
 */
package com.seldetix.customer;

public class FragmentHouseholdEquipmentShop extends BaseMotherShopFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_household_equipment_shop;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected String getFragmentName() {
        return "FragmentHouseholdEquipmentShop";
    }
}
