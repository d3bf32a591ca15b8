/*
 * Callback that an implementer uses to receive a cart's grand total.
 */
package com.seldetix.customer;

public interface OnCartTotalListener {
    void onTotalChanged(double grandTotal);
}
