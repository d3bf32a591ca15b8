package com.seldetix.customer;

import java.util.ArrayList;
import java.util.List;

/**
 * One process-wide cart held in a static list. getCart returns that list itself, so callers change
 * the cart directly.
 */
public class CartManager {
    private static final List<Product> cartList = new ArrayList<>();

    // Get the cart list
    public static List<Product> getCart() {
        return cartList;
    }

    // Clear the cart
    public static void clear() {
        cartList.clear();
    }

    // Check if the cart is empty
    public static boolean isEmpty() {
        return cartList.isEmpty();
    }

    // Get total price of all products in the cart
    public static double getTotalPrice() {
        double total = 0;
        for (Product p : cartList) {
            total += p.getQuantity() * p.getUnitPrice();
        }
        return total;
    }

    // Add, update or remove a product by quantity
    public static String setQuantity(Product product, double newQuantity) {
        if (product == null || product.getId() == null) return "error";

        // Remove item if quantity is zero or negative
        if (newQuantity <= 0) {
            remove(product.getId());
            return "removed";
        }

        // Update existing product if it exists in the cart
        for (Product p : cartList) {
            if (p.getId().equals(product.getId())) {
                p.setQuantity(newQuantity); //  Quantity update

                // The unit is only copied when the argument carries available units.
                if (product.getAvailableUnits() != null) { //  Update unit type if provided
                    p.setTempSelectedUnitIndex(product.getTempSelectedUnitIndex());
                }

                return "updated";
            }
        }

        // Add new product if it doesn't exist
        product.setQuantity(newQuantity);
        // The passed object itself is stored, not a copy.
        cartList.add(product);
        return "added";
    }

    // Remove product from cart by ID
    public static void remove(String productId) {
        // Only the first matching id is removed. productId must not be null.
        for (int i = 0; i < cartList.size(); i++) {
            if (productId.equals(cartList.get(i).getId())) {
                cartList.remove(i);
                break;
            }
        }
    }

}
