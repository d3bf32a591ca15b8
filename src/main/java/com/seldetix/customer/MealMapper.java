/*
 * Converts stored meal-plan entities into MealPlanItem objects, copying the day name and each meal
 * and notify field one to one.
 */
package com.seldetix.customer;

import java.util.ArrayList;
import java.util.List;

public class MealMapper {

    public static MealPlanItem toItem(MealPlanEntity e) {
        MealPlanItem item = new MealPlanItem(e.getDayName(), "");
        item.setBreakfast(e.getBreakfast());
        item.setBrunch(e.getBrunch());
        item.setLunch(e.getLunch());
        item.setSnack(e.getSnack());
        item.setDinner(e.getDinner());
        item.setNotify(e.getNotify());
        return item;
    }

    /**
     * Keeps the input order; a null list or a null element throws NullPointerException.
     */
    public static List<MealPlanItem> toItemList(List<MealPlanEntity> list) {
        List<MealPlanItem> items = new ArrayList<>();
        for (MealPlanEntity e : list) items.add(toItem(e));
        return items;
    }
}
