package com.seldetix.customer;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ViewPagerAdapter extends FragmentStateAdapter {

    /**
     * Each fragment is created once per adapter; the array position is the page position, so tab
     * order follows this list.
     */
    private final Fragment[] fragments = new Fragment[]{
            new FragmentRiceShop(),
            new FragmentVegetableShop(),
            new FragmentNonVeg(),
            new FragmentFoodShop(),
            new FragmentGroceryShop(),
            new FragmentPharmacyShop(),
            new FragmentOutfitShop(),
            new FragmentEducationLibraryShop(),
            new FragmentHouseholdEquipmentShop(),
            new FragmentElectricAndToolsItemsShop(),
            new FragmentOthersShop(),
            new FragmentPrivateItemsShop()
    };

    public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the same instance for a position on every call, never a new one.
        return fragments[position];
    }

    @Override
    public int getItemCount() {
        return fragments.length;
    }
}
