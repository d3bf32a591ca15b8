/*
 * Shows the stored name, phone and address, lets the user edit and save them, and lets them pick
 * the app language. The fields are filled from SharedPrefManager on create, and the edit button
 * turns on edit mode, which swaps it for the save button. Save checks the input and sends it with
 * ApiService.updateUserInfo. Only a successful reply writes the new values back through
 * SharedPrefManager and leaves edit mode. A language choice is stored under app_lang in the
 * settings preferences, and the app is relaunched.
 */
package com.seldetix.customer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends AppCompatActivity {

    TextInputEditText etName, etPhone, etAddress;
    ImageButton btnEdit;
    Button btnSave;

    ApiService apiService;

    /**
     * True between entering edit mode and a successful save; setEditMode is the only place that
     * changes it.
     */
    boolean isEditing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Keeps the keyboard from opening on its own when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        etName = findViewById(R.id.name);
        etPhone = findViewById(R.id.phone_number);
        etAddress = findViewById(R.id.address);
        btnEdit = findViewById(R.id.btn_edit);
        btnSave = findViewById(R.id.btn_save);

        // 🔥 load data
        etName.setText(SharedPrefManager.getInstance(this).getName());
        etPhone.setText(SharedPrefManager.getInstance(this).getPhone());
        etAddress.setText(SharedPrefManager.getInstance(this).getAddress());

        apiService = ApiClient.getInstance().create(ApiService.class);

        // 🔥 EDIT BUTTON
        btnEdit.setOnClickListener(v -> {
            if (isEditing) {
                setEditMode(false);
            } else {
                setEditMode(true);
            }
        });

        // 🔥 SAVE BUTTON
        btnSave.setOnClickListener(v -> {

            String name = etName.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            String address = etAddress.getText().toString().trim();

            // Values are trimmed first, so a field of only spaces counts as empty.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
                Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only the length is checked: after trimming, the phone must be exactly 11 characters,
            // so 10 or 12 are rejected.
            if (phone.length() != 11) {
                Toast.makeText(this, "Invalid phone number", Toast.LENGTH_SHORT).show();
                return;
            }

            updateUserInfo(name, phone, address);
        });

        //Language

        LinearLayout layoutLanguage = findViewById(R.id.layout_language);

        TextView tvLang = findViewById(R.id.tvCurrentLang);

        // Language lives in its own settings file, apart from the user_session file, so logout
        // does not reset it. A stored code other than bn, including the default en, is labelled
        // English.
        SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);

// default language
        String currentLang = prefs.getString("app_lang", "en");

// text update
        tvLang.setText(currentLang.equals("bn") ? "বাংলা" : "English");

        layoutLanguage.setOnClickListener(v -> {

            new LanguageDialog(this, code -> {

                // 🔥 1. Save language
                prefs.edit().putString("app_lang", code).apply();

                // 🔥 2. Apply language
                LocaleHelper.setLocale(this, code);

                // 🔥 3. Restart app
                Intent intent = getPackageManager()
                        .getLaunchIntentForPackage(getPackageName());

                // The code is saved before the relaunch so this screen reads it back afterwards.
                // The clear-task flags drop every activity in the task so the app starts again
                // from its launch activity, and finish runs even when no launch intent is found.
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(intent);
                }
                finish();
            }).show();
        });
    }

    // 🔥 ENABLE / DISABLE EDIT MODE
    private void setEditMode(boolean enable) {
        isEditing = enable;

        etName.setEnabled(enable);
        etPhone.setEnabled(enable);
        etAddress.setEnabled(enable);

        // toggle buttons
        btnEdit.setVisibility(enable ? View.GONE : View.VISIBLE);
        btnSave.setVisibility(enable ? View.VISIBLE : View.GONE);

        if (enable) {
            etName.requestFocus();
            etName.setSelection(etName.getText().length());
        }
    }

    // 🔥 UPDATE API
    private void updateUserInfo(String name, String phone, String address) {

        String userCodeId = SharedPrefManager.getInstance(this).getUserCodeId();

        // Save stays disabled while the request is in flight and is re-enabled in both callbacks,
        // so a second tap cannot send a duplicate request.
        btnSave.setEnabled(false); // avoid multiple clicks

        Call<UpdateResponse> call = apiService.updateUserInfo(
                userCodeId,
                name,
                phone,
                address
        );

        call.enqueue(new Callback<UpdateResponse>() {
            @Override
            public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {

                btnSave.setEnabled(true);

                // A failed save keeps edit mode and the typed values, so the user can tap save
                // again.
                if (response.isSuccessful()) {

                    UpdateResponse res = response.body();

                    if (res != null && res.isSuccess()) {

                        // 🔥 update shared pref
                        SharedPrefManager sp = SharedPrefManager.getInstance(SettingsActivity.this);
                        // saveUser rewrites all nine keys, so gender, date of birth, email,
                        // address type and account type are read back and passed through
                        // unchanged.
                        sp.saveUser(
                                userCodeId,
                                name,
                                sp.getGender(),
                                sp.getDob(),
                                phone,
                                sp.getEmail(),
                                address,
                                sp.getAddressType(),
                                sp.getAccountType()
                        );

                        setEditMode(false);

                        Toast.makeText(SettingsActivity.this,
                                "Updated successfully",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(SettingsActivity.this,
                                res != null ? res.getMessage() : "Update failed",
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(SettingsActivity.this,
                            "Server error",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateResponse> call, Throwable t) {

                btnSave.setEnabled(true);

                Toast.makeText(SettingsActivity.this,
                        "Network error: " + t.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
