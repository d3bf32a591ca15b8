/*
 * Shows a login dialog that cannot be cancelled, sends an email-or-phone identifier and a password
 * to the server and, on success, stores the session and opens MainActivity. The constructor
 * inflates and sizes the window, binds the views, attaches listeners and fills in remembered
 * input, in that order, because the later steps use the bound views. A successful login starts a
 * second request for the user's routines. finishLogin runs once they are stored, or straight away
 * if that request fails, so the login does not depend on the routines. The close, guest,
 * forgot-password and sign-up controls dismiss the dialog, and the last two first launch their own
 * screens.
 */
package com.seldetix.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginDialog extends Dialog {

    private ImageView closeBtn, ivTogglePassword;
    private ProgressBar progressBar;
    private AppCompatButton btnLogin;
    private EditText inputEmail, inputPassword;
    private CheckBox checkBoxRememberMe;
    private TextView guestMode, forgotPassword, signupHere;

    public LoginDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_login);
        // The back press and outside taps are ignored, so only the close button, guest mode, the
        // two link actions or a successful login dismiss it.
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            // Removes the default dialog background so that only the layout draws.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The dialog spans 95% of the screen width, with height following the content: 1080 px
            // gives 1026 px after truncation.
            int width = (int) (metrics.widthPixels * 0.95);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copied from the current attributes so that only width and height change.
            params.copyFrom(window.getAttributes());
            params.width = width;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // Views must be bound before the listeners and the prefill touch them.
        initViews();
        setupListeners(context);
        loadRememberData(context);
    }

    private void initViews() {
        closeBtn = findViewById(R.id.dialog_Close_Btn);
        btnLogin = findViewById(R.id.buttonLogin);
        inputEmail = findViewById(R.id.inputEmail);
        inputPassword = findViewById(R.id.inputPassword);
        ivTogglePassword = findViewById(R.id.ivTogglePassword);
        guestMode = findViewById(R.id.guestMode);
        forgotPassword = findViewById(R.id.ForgotPassword);
        signupHere = findViewById(R.id.signupHere);
        checkBoxRememberMe = findViewById(R.id.checkBoxRememberMe);
        progressBar = findViewById(R.id.progressBar);
    }

    private void setupListeners(Context context) {

        closeBtn.setOnClickListener(v -> dismiss());

        //Eye toggle
        ivTogglePassword.setOnClickListener(v -> {
            // A masked field switches to plain text with the open-eye icon; otherwise the field is
            // masked again with the closed-eye icon.
            if (inputPassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                inputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivTogglePassword.setImageResource(R.drawable.ic_eye);
            } else {
                inputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivTogglePassword.setImageResource(R.drawable.ic_eye_off);
            }
            // Changing the transformation method can reset the cursor, so it is put back at the
            // end of the text.
            inputPassword.setSelection(inputPassword.getText().length());
        });

        // Login button
        btnLogin.setOnClickListener(v -> {
            String emailOrPhone = inputEmail.getText().toString().trim();
            // The password is trimmed as well, so leading or trailing spaces never reach the
            // server.
            String password = inputPassword.getText().toString().trim();

            if (emailOrPhone.isEmpty() || password.isEmpty()) {
                Toast.makeText(context, "Please fill all fields", Toast.LENGTH_SHORT).show();
                return;
            }

            performServerLogin(context, emailOrPhone, password);
        });

        //Guest mode — just close dialog
        guestMode.setOnClickListener(v -> dismiss());

        //Forgot password
        forgotPassword.setOnClickListener(v -> {
            dismiss();
            context.startActivity(new Intent(context, ResetPasswordActivity.class));
        });

        //Sign up
        signupHere.setOnClickListener(v -> {
            dismiss();
            context.startActivity(new Intent(context, CreateAccountActivity.class));
        });
    }

    //Remember me: only the email or phone is kept; the password is never stored, and one stored
    // before is removed.
    private void saveRememberData(Context ctx, String email) {
        SharedPreferences pref = ctx.getSharedPreferences("RememberMe", Context.MODE_PRIVATE);
        pref.edit()
                .putString("email", email)
                .remove("password")
                .putBoolean("remember", true)
                .apply();
    }

    /**
     * Removes every key in the RememberMe file, the flag included, so the next dialog opens with
     * empty fields.
     */
    private void clearRememberData(Context ctx) {
        ctx.getSharedPreferences("RememberMe", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Fills the fields only when the remember flag is set; missing keys fall back to empty text.
     */
    private void loadRememberData(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("RememberMe", Context.MODE_PRIVATE);
        boolean remember = pref.getBoolean("remember", false);
        if (remember) {
            inputEmail.setText(pref.getString("email", ""));
            inputPassword.setText(pref.getString("password", ""));
            checkBoxRememberMe.setChecked(true);
        }
    }


    private void performServerLogin(Context context, String identifier, String password) {
        // Stays disabled until a callback fires, so a second tap cannot send a duplicate request.
        btnLogin.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        Call<LoginResponse> call = apiService.loginUser(identifier, password);

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressBar.setVisibility(View.GONE);
                // Re-enabled on any HTTP reply, before success is checked, so the user can retry
                // after a rejected login.
                btnLogin.setEnabled(true);

                if (response.isSuccessful() && response.body() != null) {
                    LoginResponse resp = response.body();

                    // A reply with success set to false shows the server's message and leaves the
                    // dialog open for another try.
                    if (resp.isSuccess()) {
                        // Runs once the routines are stored, or at once when they fail to load:
                        // correct credentials log the user in either way.
                        Runnable finishLogin = () -> {
                            // Save remember data
                            if (checkBoxRememberMe.isChecked()) {
                                saveRememberData(context, identifier);
                            } else {
                                clearRememberData(context);
                            }

                            // Save user session
                            SharedPrefManager.getInstance(context)
                                    .saveUser(resp.getUser_code_id(), resp.getName(),
                                            resp.getGender(), resp.getDob(),
                                            resp.getPhone(), resp.getEmail(),
                                            resp.getAddress(), resp.getAddressType(),
                                            resp.getAccountType());

                            // A separate UserPrefs file holds the logged-in flag and the user id,
                            // next to the profile that SharedPrefManager stores.
                            context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean("isLoggedIn", true)
                                    .putString("user_code_id", resp.getUser_code_id())
                                    .apply();

                            Toast.makeText(context, "Login Successful!", Toast.LENGTH_SHORT).show();
                            dismiss();

                            Intent intent = new Intent(context, MainActivity.class);
                            // NEW_TASK allows the start from a context that is not an Activity;
                            // CLEAR_TOP removes any activities above an existing MainActivity in
                            // the task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                            // The host activity is closed so that pressing back in MainActivity
                            // does not return to it.
                            if (context instanceof Activity) {
                                ((Activity) context).finish();}
                        };
                        ApiService api = ApiClient.getInstance().create(ApiService.class);
                        // Routines are fetched with the id of the user who just logged in, before
                        // finishLogin runs.
                        api.getRoutine(resp.getUser_code_id()).enqueue(new Callback<List<DailyRoutineModel>>() {
                            @Override
                            public void onResponse(Call<List<DailyRoutineModel>> call,
                                                   Response<List<DailyRoutineModel>> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    List<DailyRoutineModel> list = response.body();
                                    // The database insert runs on a plain background thread and
                                    // then hands back to the UI thread, because finishLogin
                                    // touches the dialog and starts an activity; this path
                                    // requires context to be an Activity for runOnUiThread.
                                    new Thread(() -> {
                                        AppDatabase db = AppDatabase.getInstance(context);
                                        db.routineDao().insertAll(list);

                                        ((Activity) context).runOnUiThread(finishLogin);
                                    }).start();
                                } else {
                                    // A routine reply that is not successful or has no body still
                                    // completes the login.
                                    Toast.makeText(context, "Routine empty!", Toast.LENGTH_SHORT).show();
                                    finishLogin.run();
                                }
                            }
                            @Override
                            public void onFailure(Call<List<DailyRoutineModel>> call, Throwable t) {
                                Toast.makeText(context,
                                        "Routine load failed",
                                        Toast.LENGTH_SHORT).show();
                                t.printStackTrace();
                                finishLogin.run();
                            }
                        });

                    } else {
                        Toast.makeText(context, resp.getMessage(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Covers a status outside 2xx or an empty body.
                    Toast.makeText(context, "Server Error!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                btnLogin.setEnabled(true);
                // Network or parsing failure; the message of the throwable is shown to the user.
                Toast.makeText(context, "Failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
