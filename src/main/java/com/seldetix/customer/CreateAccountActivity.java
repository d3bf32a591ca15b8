/*
 * Sign-up screen: onCreate binds the form, fills the three spinners with fixed choices and checks
 * all six text fields on each tap. When none is empty, register disables the button, shows the
 * progress bar and posts the trimmed texts and the selected spinner labels through
 * ApiService.registerUser. Both callbacks restore the button and hide the progress bar; the
 * server's message is shown, and the activity finishes only when the reply reports success.
 */
package com.seldetix.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign up: sends the new user's details to the server and closes once the account is created.
 */
public class CreateAccountActivity extends AppCompatActivity {

    private EditText inputName, inputDateOfBirth, inputPhoneNumber, inputEmail, inputPassword,
            inputAddress;
    private Spinner spinnerGender, spinnerAddressType, spinnerAccountType;
    private Button btnSignup;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        inputName = findViewById(R.id.inputName);
        inputDateOfBirth = findViewById(R.id.inputDateOfBirth);
        inputPhoneNumber = findViewById(R.id.inputPhoneNumber);
        inputEmail = findViewById(R.id.inputEmail);
        inputPassword = findViewById(R.id.inputPassword);
        inputAddress = findViewById(R.id.inputAddress);
        spinnerGender = findViewById(R.id.spinnerGender);
        spinnerAddressType = findViewById(R.id.spinnerAddressType);
        spinnerAccountType = findViewById(R.id.spinnerAccountType);
        btnSignup = findViewById(R.id.btnSignup);
        progressBar = findViewById(R.id.progressBar);

        // The selected label itself, e.g. "Office", is what register sends, so these strings are
        // the values the server receives.
        setChoices(spinnerGender, "Male", "Female", "Other");
        setChoices(spinnerAddressType, "Home", "Office", "Other");
        setChoices(spinnerAccountType, "Personal", "Business");

        btnSignup.setOnClickListener(v -> {
            // Every empty field gets its error; checked bottom-up so the top one keeps the focus.
            boolean ok = required(inputAddress) & required(inputPassword) & required(inputEmail)
                    & required(inputPhoneNumber) & required(inputDateOfBirth) & required(inputName);
            // ok is true only when all six fields hold text after trimming; the single & keeps
            // every check running.
            if (ok) register();
        });
    }

    private void setChoices(Spinner spinner, String... items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Whitespace-only input counts as empty, with the same trimming text() applies, so a field
     * that passes here never sends an empty string.
     */
    private boolean required(EditText field) {
        if (field.getText().toString().trim().isEmpty()) {
            field.setError("Required");
            field.requestFocus();
            return false;
        }
        return true;
    }

    private void register() {
        // The button stays disabled while the request is pending, so one tap sends one
        // registration; each callback enables it again.
        btnSignup.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        // Arguments go positionally, so this order decides which value the registerUser call gets
        // for each field. getSelectedItem has a value here because each spinner was given a
        // non-empty list.
        Call<RegisterResponse> call = apiService.registerUser(
                text(inputName),
                spinnerGender.getSelectedItem().toString(),
                text(inputDateOfBirth),
                text(inputPhoneNumber),
                text(inputEmail),
                text(inputPassword),
                text(inputAddress),
                spinnerAddressType.getSelectedItem().toString(),
                spinnerAccountType.getSelectedItem().toString());

        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                progressBar.setVisibility(View.GONE);
                btnSignup.setEnabled(true);

                // The server's message is shown whether or not it accepted the account; only
                // success closes the screen, so a refused sign-up keeps the entered data for
                // correction.
                if (response.isSuccessful() && response.body() != null) {
                    RegisterResponse resp = response.body();
                    Toast.makeText(CreateAccountActivity.this, resp.getMessage(),
                            Toast.LENGTH_LONG).show();
                    if (resp.isSuccess()) finish();
                } else {
                    // Reached on a non-2xx status or an empty body; the form stays as filled.
                    Toast.makeText(CreateAccountActivity.this, "Server Error!",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                // Network or conversion failure; the button is enabled again so the user can
                // retry.
                progressBar.setVisibility(View.GONE);
                btnSignup.setEnabled(true);
                Toast.makeText(CreateAccountActivity.this, "Failed: " + t.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    private String text(EditText field) {
        return field.getText().toString().trim();
    }
}
