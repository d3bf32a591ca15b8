/*
 * Gives BaseMotherShopFragment the fragment_electric_and_tools_items_shop layout, its recyclerView
 * id and the name "FragmentElectricAndToolsItemsShop"; all behaviour is inherited.
 */
package com.seldetix.customer;

public class FragmentElectricAndToolsItemsShop extends BaseMotherShopFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_electric_and_tools_items_shop;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected String getFragmentName() {
        return "FragmentElectricAndToolsItemsShop";
    }
}
