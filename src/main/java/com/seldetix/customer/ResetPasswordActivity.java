/*
 * Lets a user ask for a password reset. The button reads and trims the email and marks the field
 * with an error if it is empty; otherwise it calls requestReset. requestReset sends the email
 * through ApiService.requestPasswordReset and shows the server's message for a 2xx reply with a
 * body. Any other outcome shows a fixed text or the exception's message.
 */
package com.seldetix.customer;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Forgot password: sends the entered email to the server, which answers with a message.
 */
public class ResetPasswordActivity extends AppCompatActivity {

    private EditText inputEmail;
    private Button btnReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        inputEmail = findViewById(R.id.inputEmail);
        btnReset = findViewById(R.id.btnReset);

        btnReset.setOnClickListener(v -> {
            // Trimming makes input of only spaces count as empty, so no request is sent for it.
            String email = inputEmail.getText().toString().trim();
            if (email.isEmpty()) {
                inputEmail.setError("Enter your email");
                return;
            }
            requestReset(email);
        });
    }

    private void requestReset(String email) {
        // The button is disabled while the call is pending and re-enabled in both callbacks, so a
        // second tap cannot start another request until the first ends.
        btnReset.setEnabled(false);

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        apiService.requestPasswordReset(email).enqueue(new Callback<ResetResponse>() {
            @Override
            public void onResponse(Call<ResetResponse> call, Response<ResetResponse> response) {
                btnReset.setEnabled(true);
                // The message is shown as the server sent it, whether or not the server's success
                // flag is set.
                if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(ResetPasswordActivity.this,
                            response.body().getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ResetPasswordActivity.this,
                            "Server Error!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResetResponse> call, Throwable t) {
                btnReset.setEnabled(true);
                Toast.makeText(ResetPasswordActivity.this,
                        "Failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
