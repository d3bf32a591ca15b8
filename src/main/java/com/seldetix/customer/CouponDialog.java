/*
 * Opens a coupon dialog and, on Apply, sends the trimmed code and the item total to
 * ApiService.checkCoupon. The reply arrives on the main thread through ApiClient's callback
 * executor, so the callbacks touch views and show Toasts directly. Only a successful reply whose
 * success flag is set calls the listener and dismisses; every other outcome leaves the dialog open
 * for another try.
 */
package com.seldetix.customer;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server whether a coupon applies to the item total. The discount it returns is passed to
 * the listener as an amount, and the dialog closes.
 */
public class CouponDialog {

    public interface OnCouponApplied {
        void onApplied(double discountAmount, String couponCode);
    }

    public static void show(Context context, double itemTotal, OnCouponApplied listener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_coupon);

        Window window = dialog.getWindow();
        if (window != null) {
            // The dialog takes 95% of the screen width, e.g. 1026 px on a 1080 px display, and is
            // as tall as its content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        EditText etCouponCode = dialog.findViewById(R.id.etCouponCode);
        Button btnApplyCoupon = dialog.findViewById(R.id.btnApplyCoupon);

        btnApplyCoupon.setOnClickListener(v -> {

            String code = etCouponCode.getText().toString().trim();

            // A blank code sends no request.
            if (code.isEmpty()) {
                etCouponCode.setError("Enter coupon code");
                etCouponCode.requestFocus();
                return;
            }

            ApiService api = ApiClient.getInstance().create(ApiService.class);

            api.checkCoupon(code, itemTotal).enqueue(new Callback<CouponResponse>() {
                @Override
                public void onResponse(Call<CouponResponse> call, Response<CouponResponse> response) {

                    if (!response.isSuccessful() || response.body() == null) {
                        Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    CouponResponse res = response.body();

                    if (res.isSuccess()) {
                        // The discount is passed on as the server returned it, with the trimmed
                        // code the user typed.
                        listener.onApplied(res.getDiscount(), code);
                        Toast.makeText(context, "Coupon applied", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else {
                        // A refused coupon keeps the dialog open with the server's reason.
                        etCouponCode.setError(res.getMessage());
                        Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CouponResponse> call, Throwable t) {
                    // Network or conversion failures show the cause and keep the dialog open.
                    Toast.makeText(context, "Network error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });

        dialog.show();
    }
}
