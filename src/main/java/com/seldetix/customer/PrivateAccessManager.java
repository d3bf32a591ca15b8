/*
 * Guards the pager page at PRIVATE_TAB_INDEX with a password kept in the private_prefs
 * SharedPreferences file. checkPrivateAccess goes straight to that page once this process has
 * unlocked, asks the user to create a password when none is stored, and otherwise asks for the
 * stored one. A successful dialog sets the static unlock flag and switches the page, while
 * cancelling selects the tab at BACK_TAB_INDEX.
 */
package com.seldetix.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public class PrivateAccessManager {

    /**
     * Static, so one unlock covers every instance until the process ends; nothing here sets it
     * back to false.
     */
    private static boolean isPrivateUnlockedSession = false; // session-level password unlock
    private final Context context;
    private final ViewPager2 viewPager;
    private final TabLayout tabLayout;

    /**
     * BACK_TAB_INDEX is a tab position in tabLayout, while PRIVATE_TAB_INDEX is a page position in
     * viewPager.
     */
    public static final int BACK_TAB_INDEX = 10;
    public static final int PRIVATE_TAB_INDEX = 11;

    public PrivateAccessManager(Context context, ViewPager2 viewPager, TabLayout tabLayout) {
        this.context = context;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    // All private tabs access check
    public void checkPrivateAccess() {

        if (isPrivateUnlockedSession) {
            viewPager.setCurrentItem(PRIVATE_TAB_INDEX, true);
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("private_prefs", Context.MODE_PRIVATE);
        String savedPassword = sp.getString("private_pass", null);

        if (savedPassword == null) {
            showSetPasswordDialog();
        } else {
            showEnterPasswordDialog(savedPassword);
        }
    }

    private void showSetPasswordDialog() {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_password);
        // Not cancelable, so the back key does not dismiss it and the user must press one of the
        // two buttons.
        dialog.setCancelable(false);

        EditText input = dialog.findViewById(R.id.inputPass);
        input.setHint("Set Password");

        // Prevent touches outside from closing
        dialog.findViewById(android.R.id.content).setOnClickListener(v -> {});

        dialog.findViewById(R.id.btnPositive).setOnClickListener(v -> {
            String pass = input.getText().toString().trim();
            // Input is trimmed before the check, so spaces alone count as empty and keep the
            // dialog open; the trimmed text is what gets stored.
            if (pass.isEmpty()) {
                Toast.makeText(context, "Password cannot be empty!", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences sp = context.getSharedPreferences("private_prefs", Context.MODE_PRIVATE);
            // apply writes in the background, but the unlock flag set next lets the user in at
            // once.
            sp.edit().putString("private_pass", pass).apply();
            isPrivateUnlockedSession = true;
            viewPager.setCurrentItem(PRIVATE_TAB_INDEX, true);
            dialog.dismiss();
        });

        dialog.findViewById(R.id.btnNegative).setOnClickListener(v -> {
            tabLayout.getTabAt(BACK_TAB_INDEX).select();
            dialog.dismiss();
        });

        dialog.show();
    }

    private void showEnterPasswordDialog(String savedPassword) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_password);
        dialog.setCancelable(false);

        EditText input = dialog.findViewById(R.id.inputPass);

        // Prevent touches outside from closing
        dialog.findViewById(android.R.id.content).setOnClickListener(v -> {});

        dialog.findViewById(R.id.btnPositive).setOnClickListener(v -> {
            String pass = input.getText().toString().trim();
            // Exact, case-sensitive match on trimmed input. On a mismatch the back tab is selected
            // but the dialog stays open, so the user can try again or cancel.
            if (pass.equals(savedPassword)) {
                isPrivateUnlockedSession = true; // session-level unlock
                viewPager.setCurrentItem(PRIVATE_TAB_INDEX, true);
                dialog.dismiss();
            } else {
                Toast.makeText(context, "Incorrect password!", Toast.LENGTH_SHORT).show();
                tabLayout.getTabAt(BACK_TAB_INDEX).select();
            }
        });

        dialog.findViewById(R.id.btnNegative).setOnClickListener(v -> {
            tabLayout.getTabAt(BACK_TAB_INDEX).select();
            dialog.dismiss();
        });

        dialog.show();
    }
}
