package com.seldetix.customer;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

public class ViewPagerAdapter extends FragmentStateAdapter {

    /**
     * One fragment maker per page; the list position is the page position, so tab order follows
     * this list.
     */
    private final List<Supplier<Fragment>> fragments = Arrays.asList(
            FragmentRiceShop::new,
            FragmentVegetableShop::new,
            FragmentNonVeg::new,
            FragmentFoodShop::new,
            FragmentGroceryShop::new,
            FragmentPharmacyShop::new,
            FragmentOutfitShop::new,
            FragmentEducationLibraryShop::new,
            FragmentHouseholdEquipmentShop::new,
            FragmentElectricAndToolsItemsShop::new,
            FragmentOthersShop::new,
            FragmentPrivateItemsShop::new
    );

    public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A new instance on every call: the adapter may remove a page's fragment and ask again.
        return fragments.get(position).get();
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
