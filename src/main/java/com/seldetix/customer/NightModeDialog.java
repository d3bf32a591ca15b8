/*
 * Shows a two-button dialog that switches the app to light or dark mode. Each button applies the
 * mode and saves it under "night_mode" in the "UserPrefs" preferences, then closes the dialog.
 */
package com.seldetix.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDelegate;

public class NightModeDialog extends Dialog {

    public NightModeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_night_mode);

        Button btnLight = findViewById(R.id.btnLight);
        Button btnDark = findViewById(R.id.btnDark);

        btnLight.setOnClickListener(v -> {
            setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            dismiss();
        });

        btnDark.setOnClickListener(v -> {
            setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            dismiss();
        });
    }

    private void setNightMode(int mode) {

        // Sets the default night mode for the whole process, so activities that are already open
        // may be recreated to show the new theme.
        AppCompatDelegate.setDefaultNightMode(mode);

        SharedPreferences prefs =
                getContext().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);

        // apply() writes to storage in the background, so the button's handler does not block
        // while the choice is saved.
        prefs.edit()
                .putInt("night_mode", mode)
                .apply();
    }
}
