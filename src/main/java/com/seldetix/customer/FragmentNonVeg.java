/*
 * Gives BaseMotherShopFragment the fragment_non_veg layout, the recyclerView id inside it and the
 * name "FragmentNonVeg"; all behaviour is inherited.
 */
package com.seldetix.customer;

public class FragmentNonVeg extends BaseMotherShopFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_non_veg; // your XML
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recyclerView; // your RecyclerView id
    }

    @Override
    protected String getFragmentName() {
        return "FragmentNonVeg";
    }
}
