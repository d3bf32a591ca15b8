/*
 * Gives BaseFoodMotherShopFragment, not BaseMotherShopFragment, the fragment_food_shop layout, its
 * recyclerView id and the name "FragmentFoodShop"; all behaviour is inherited.
 */
package com.seldetix.customer;

public class FragmentFoodShop extends BaseFoodMotherShopFragment {

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_food_shop;
        }

        @Override
        protected int getRecyclerViewId() {
            return R.id.recyclerView;
        }

        @Override
        protected String getFragmentName() {
            return "FragmentFoodShop";
        }
}
