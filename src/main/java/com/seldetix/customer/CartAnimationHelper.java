/*
 * Flies a copy of a product image from its place on screen into the center of a cart view,
 * shrinking as it goes, and then briefly enlarges the cart. After a 50 ms delay, the copy is added
 * as an overlay to the activity's content root, with screen positions converted to root-relative
 * ones. It is removed when the movement ends.
 */
package com.seldetix.customer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CartAnimationHelper {

    public static void animateToCart(Activity activity, View sourceView, View cartView) {

        // ✅ Flying image first create
        ImageView flyingImage = new ImageView(activity);

        if (sourceView instanceof ImageView) {
            flyingImage.setImageDrawable(((ImageView) sourceView).getDrawable());
        }

        ViewGroup rootView = activity.findViewById(android.R.id.content);

        // ✅ IMPORTANT: layout ready হওয়ার জন্য small delay
        rootView.postDelayed(() -> {

            int width = sourceView.getWidth();
            int height = sourceView.getHeight();

            // Without a laid-out source there is no size for the copy, so nothing is added or
            // animated.
            if (width == 0 || height == 0) {
                // layout এখনও ready না
                return;
            }

            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(width, height);
            rootView.addView(flyingImage, params);

            int[] sourceLoc = new int[2];
            int[] cartLoc = new int[2];
            int[] parentLoc = new int[2];

            rootView.getLocationOnScreen(parentLoc);
            sourceView.getLocationOnScreen(sourceLoc);
            cartView.getLocationOnScreen(cartLoc);

            Log.d("ANIM", "Start X: " + sourceLoc[0] + " Y: " + sourceLoc[1]);
            Log.d("ANIM", "End X: " + cartLoc[0] + " Y: " + cartLoc[1]);

            // Screen coordinates become positions inside the root, e.g. a source at screen (300,
            // 900) in a root at (0, 80) starts at (300, 820).
            float startX = sourceLoc[0] - parentLoc[0];
            float startY = sourceLoc[1] - parentLoc[1];

            float endX = cartLoc[0] - parentLoc[0];
            float endY = cartLoc[1] - parentLoc[1];

            flyingImage.setX(startX);
            flyingImage.setY(startY);

            // Aligns the copy's center with the cart's center, e.g. a cart at x 900 and 100 wide
            // with a copy 200 wide gives 900 + 50 - 100 = 850.
            float finalX = endX + (cartView.getWidth() / 2f) - (width / 2f);
            float finalY = endY + (cartView.getHeight() / 2f) - (height / 2f);

            flyingImage.animate()
                    .x(finalX)
                    .y(finalY)
                    .scaleX(0.15f)
                    .scaleY(0.15f)
                    .setDuration(450)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The overlay is removed before the bump, so the cart never stays
                            // covered.
                            rootView.removeView(flyingImage);
                            bumpCart(cartView);
                        }
                    })
                    .start();

        }, 50); // 👈 small delay
    }

    /**
     * Scales the cart from 1 to 1.2 and back to 1 on both axes over 300 ms.
     */
    private static void bumpCart(View cartView) {

        PropertyValuesHolder pvhX =
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f);

        PropertyValuesHolder pvhY =
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f, 1f);

        ObjectAnimator bump =
                ObjectAnimator.ofPropertyValuesHolder(cartView, pvhX, pvhY);

        bump.setDuration(300);
        bump.start();
    }
}
