/*
 * Drives the account features end to end under Robolectric. Each test builds MainActivity, clicks
 * menu items and dialog buttons, fills in fields, then checks toasts, started intents,
 * SharedPreferences, the Room database and replies fetched directly from the server. Server
 * replies arrive asynchronously, so awaitToast and TestServer.await poll for the expected state
 * instead of asserting at once. Emails, phone numbers and routine ids are derived from
 * System.nanoTime so that reruns against the same server do not clash. Shared static state is
 * reset at the start or restored in finally blocks: the session, the cart, ApiClient's Retrofit,
 * night mode, AppCompat's activity list and the default locale.
 */
package com.seldetix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Login, guest, remember me, logout, sign up, forgot password, settings, language and night
 * mode, each reached from MainActivity against the shop server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Application app;

    @Before
    public void setUp() {
        // Called first for its effect on TestServer; the returned URL is not kept here.
        TestServer.url();
        app = RuntimeEnvironment.getApplication();
        // The session singleton outlives a test's application: every test starts logged out.
        SharedPrefManager.getInstance(app).logout();
    }

    @Test
    public void loginTellsEmptyAndWrongThenStoresSessionAndRoutines() throws Exception {
        DailyRoutineModel routine = new DailyRoutineModel();
        // Spreads ids over a wide range so repeated runs are unlikely to reuse a server row. For
        // example, a nanoTime ending in 12345 gives id 512345.
        routine.setId(500_000 + (int) (System.nanoTime() % 100_000));
        routine.setTitle("Walk " + routine.getId());
        routine.setUser_code_id("U1001");
        // Stores the routine on the server under U1001 before logging in, so the routine download
        // after login has a known row to write locally.
        assertTrue(api().syncRoutine(Collections.singletonList(routine)).execute().isSuccessful());

        MainActivity main = main();
        Dialog login = openLogin(main);
        login.findViewById(R.id.buttonLogin).performClick();
        // An empty form is refused in the dialog before any request is sent.
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());

        submit(login, "test@seldetix.com", "nope", false);
        awaitToast("Wrong password");
        // A refused password must leave the session flag unset.
        assertFalse(isLoggedIn());

        submit(login, "test@seldetix.com", "123456", false);
        awaitToast("Login Successful!");
        assertEquals("U1001", SharedPrefManager.getInstance(app).getUserCodeId());
        assertEquals("U1001", prefs("UserPrefs").getString("user_code_id", ""));
        assertTrue(isLoggedIn());
        // A successful login starts a fresh MainActivity and finishes the current one.
        assertEquals(MainActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        List<DailyRoutineModel> stored = db(() -> AppDatabase.getInstance(app).routineDao().getAll());
        assertTrue(stored.stream().anyMatch(r -> routine.getTitle().equals(r.getTitle())));
    }

    @Test
    public void loginCompletesWhenTheRoutinesFailToLoad() throws Exception {
        // get_routine.php answers 500, then cannot be reached; the login itself goes through.
        boolean[] unreachable = {false};
        // Only get_routine.php is intercepted. It answers 500 with an empty body until the
        // unreachable flag is set, and after that it throws an IOException.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            if (!chain.request().url().encodedPath().endsWith("get_routine.php")) return chain.proceed(chain.request());
            if (unreachable[0]) throw new IOException("unreachable");
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(500).message("Server Error").body(ResponseBody.create("", null)).build();
        }).build();
        // ApiClient's static Retrofit is swapped through reflection for one using the intercepting
        // client. Its callbacks are posted to the main looper, as in the app. The original is put
        // back in the finally block.
        Field field = ApiClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        Object real = ApiClient.getInstance();
        field.set(null, new Retrofit.Builder().baseUrl(TestServer.url()).client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build());
        try {
            // The first pass meets the 500 reply and expects "Routine empty!". The flag set at the
            // end of that pass makes the second pass fail to connect, and it expects "Routine load
            // failed".
            for (String told : new String[]{"Routine empty!", "Routine load failed"}) {
                SharedPrefManager.getInstance(app).logout();
                prefs("UserPrefs").edit().clear().apply();
                // Resetting the toasts makes showedToast see only the toasts from this pass.
                ShadowToast.reset();
                submit(openLogin(main()), "test@seldetix.com", "123456", false);
                awaitToast("Login Successful!");
                assertTrue(told, ShadowToast.showedToast(told));
                assertTrue(isLoggedIn());
                assertEquals("U1001", SharedPrefManager.getInstance(app).getUserCodeId());
                unreachable[0] = true;
            }
        } finally {
            field.set(null, real);
        }
    }

    @Test
    public void cartOrderButtonAsksLoginFirstThenOpensTheOrderScreen() {
        // The cart is static and outlives tests, so it is emptied first and then holds exactly one
        // item.
        CartManager.clear();
        CartManager.setQuantity(new Product("101", "Miniket Rice", 75, "", "kg", 0, "food", 1), 1);
        MainActivity main = main();
        main.findViewById(R.id.view_cart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_seldetix_online_order).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.findViewById(R.id.buttonLogin) != null && login.isShowing());

        submit(login, "test@seldetix.com", "123456", false);
        awaitToast("Login Successful!");
        // The order screen goes on top of the relaunched MainActivity.
        Intent order = next(main);
        assertEquals(OnlineOrderActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getStringExtra("cart_json").contains("Miniket Rice"));
        // getNextStartedActivity returns started intents in order, so this second call yields the
        // MainActivity relaunch.
        assertEquals(MainActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void rememberMeFillsTheIdentifierNextTimeAndStoresNoPassword() {
        Dialog login = openLogin(main());
        // A phone number also works as the login identifier.
        submit(login, "01700000000", "123456", true);
        awaitToast("Login Successful!");
        // Remember me must keep the identifier only, never the password.
        assertFalse(prefs("RememberMe").contains("password"));

        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.nav_login_logout); // logout
        // After logout, the same menu item opens the login dialog again.
        Dialog again = openLogin(main);
        assertEquals("01700000000", text(again, R.id.inputEmail));
        assertEquals("", text(again, R.id.inputPassword));
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxRememberMe)).isChecked());
    }

    @Test
    public void guestModeJustCloses() {
        Dialog login = openLogin(main());
        login.findViewById(R.id.guestMode).performClick();
        assertFalse(login.isShowing());
        assertFalse(isLoggedIn());
    }

    @Test
    public void logoutClearsSessionMealPlanAndRoutines() throws Exception {
        Dialog login = openLogin(main());
        submit(login, "test@seldetix.com", "123456", false);
        awaitToast("Login Successful!");
        // These rows are inserted after login, so logout is what must remove them.
        MealPlanEntity meal = new MealPlanEntity("Saturday");
        meal.setUserCodeId("U1001");
        DailyRoutineModel routine = new DailyRoutineModel();
        routine.setTitle("Read");
        db(() -> {
            AppDatabase.getInstance(app).mealPlanDao().insert(meal);
            AppDatabase.getInstance(app).routineDao().insert(routine);
            return null;
        });

        shadowOf(main()).clickMenuItem(R.id.nav_login_logout);
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        assertFalse(isLoggedIn());
        assertEquals("", SharedPrefManager.getInstance(app).getUserCodeId());
        // Clearing runs off the main thread, so the check polls until both tables are empty.
        TestServer.await(() -> db(() -> AppDatabase.getInstance(app).routineDao().getAll()).isEmpty()
                && db(() -> AppDatabase.getInstance(app).mealPlanDao().getAll("U1001")).isEmpty());
    }

    @Test
    public void signUpCreatesTheAccountOnceThenLoginWorks() throws Exception {
        MainActivity main = main();
        openLogin(main).findViewById(R.id.signupHere).performClick();
        Intent intent = next(main);
        // The same signup intent is used twice, once for each attempt.
        CreateAccountActivity first = Robolectric.buildActivity(CreateAccountActivity.class, intent).setup().get();
        first.findViewById(R.id.btnSignup).performClick();
        // An empty form marks the name field and sends nothing.
        assertEquals("Required", ((TextView) first.findViewById(R.id.inputName)).getError().toString());

        String email = "new" + System.nanoTime() + "@seldetix.com";
        String phone = uniquePhone();
        fillSignup(first, email, phone);
        awaitToast("Account created");
        assertTrue(first.isFinishing());

        // Only the email repeats here; a fresh phone number keeps the refusal down to the
        // duplicate email.
        CreateAccountActivity second = Robolectric.buildActivity(CreateAccountActivity.class, intent).setup().get();
        fillSignup(second, email, uniquePhone());
        awaitToast("Email already registered");
        assertFalse(second.isFinishing());

        // Logging in directly through the API confirms that the password works and that the first
        // attempt's phone number was stored.
        LoginResponse login = api().loginUser(email, "secret1").execute().body();
        assertTrue(login.isSuccess());
        assertEquals(phone, login.getPhone());
    }

    @Test
    public void forgotPasswordRefusesEmptyAndTellsTheServersAnswer() {
        MainActivity main = main();
        openLogin(main).findViewById(R.id.ForgotPassword).performClick();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next(main)).setup().get();
        TextView email = reset.findViewById(R.id.inputEmail);

        // An empty email sets an error on the field and sends no request.
        reset.findViewById(R.id.btnReset).performClick();
        assertEquals("Enter your email", email.getError().toString());
        email.setText("test@seldetix.com");
        reset.findViewById(R.id.btnReset).performClick();
        // The toast text is the server's message for a known email.
        awaitToast("Password reset link sent to test@seldetix.com");
        email.setText("nobody@seldetix.com");
        reset.findViewById(R.id.btnReset).performClick();
        awaitToast("Email not found");
    }

    @Test
    public void settingsShowsProfileAndSavesOnlyValidEdits() throws Exception {
        String email = "set" + System.nanoTime() + "@seldetix.com";
        String phone = uniquePhone();
        // The account is created through the API and the session is written directly, which skips
        // the login dialog.
        api().registerUser("Old Name", "Male", "2000-01-01", phone, email, "pw", "Road 1", "Home", "Personal").execute();
        String code = api().loginUser(email, "pw").execute().body().getUser_code_id();
        SharedPrefManager.getInstance(app).saveUser(code, "Old Name", "Male", "2000-01-01", phone, email, "Road 1", "Home", "Personal");

        SettingsActivity settings = openSettings();
        TextView name = settings.findViewById(R.id.name);
        TextView phoneField = settings.findViewById(R.id.phone_number);
        TextView address = settings.findViewById(R.id.address);
        assertEquals("Old Name", name.getText().toString());
        assertEquals(phone, phoneField.getText().toString());
        assertEquals("Road 1", address.getText().toString());
        // Fields stay disabled until the edit button is pressed.
        assertFalse(name.isEnabled());

        settings.findViewById(R.id.btn_edit).performClick();
        assertTrue(name.isEnabled());
        // A name of only spaces counts as empty.
        name.setText("  ");
        settings.findViewById(R.id.btn_save).performClick();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        name.setText("New Name");
        // A ten-digit number is refused; the eleven-digit form from uniquePhone is accepted below.
        phoneField.setText("0170000000");
        settings.findViewById(R.id.btn_save).performClick();
        assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast());

        String newPhone = uniquePhone();
        phoneField.setText(newPhone);
        address.setText("Road 2");
        settings.findViewById(R.id.btn_save).performClick();
        // The edit is checked both in the local session and in what the server returns on a fresh
        // login.
        awaitToast("Updated successfully");
        assertEquals("New Name", SharedPrefManager.getInstance(app).getName());
        assertFalse(name.isEnabled());
        LoginResponse stored = api().loginUser(email, "pw").execute().body();
        assertEquals("New Name", stored.getName());
        assertEquals(newPhone, stored.getPhone());
        assertEquals("Road 2", stored.getAddress());
    }

    @Test
    public void choosingBanglaSavesItAndRelaunchesInBangla() {
        // The default locale is restored afterwards so later tests run with the one they started
        // with.
        Locale before = Locale.getDefault();
        try {
            SettingsActivity settings = openSettings();
            settings.findViewById(R.id.layout_language).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnBangla).performClick();
            assertEquals("bn", prefs("settings").getString("app_lang", null));
            assertTrue(settings.isFinishing());
            Intent relaunch = next(settings);
            assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
            // CLEAR_TASK means the relaunched MainActivity starts a new task without the old
            // screens.
            assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

            // A new process starts in the device language; the start applies the saved one.
            RuntimeEnvironment.setQualifiers("en-rUS");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
            // The saved "bn" must win over the en-US qualifiers set just before.
            assertEquals("bn", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void nightModeSetsAndStoresTheModeWhichTheNextStartApplies() {
        // Earlier activities are forgotten before and after, so a mode change recreates only this
        // test's activities.
        forgetOtherActivities();
        try {
            shadowOf(main()).clickMenuItem(R.id.nav_night_mode);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btnDark).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs("UserPrefs").getInt("night_mode", -1));

            // Resetting to follow-system and then starting MainActivity shows that the start
            // reapplies the stored dark mode.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            MainActivity main = main();
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

            shadowOf(main).clickMenuItem(R.id.nav_night_mode);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnLight).performClick();
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, prefs("UserPrefs").getInt("night_mode", -1));
        } finally {
            forgetOtherActivities();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    // ---- helpers ----

    /**
     * A night mode change recreates every activity AppCompat knows; those of earlier tests in this
     * JVM were never destroyed, so they are forgotten first.
     */
    private static void forgetOtherActivities() {
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
    }

    /**
     * setup() runs the activity through create, start and resume, so its menu and views are ready
     * to click.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * While logged out, this menu item opens the login dialog, which is the latest dialog shown.
     */
    private static Dialog openLogin(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.nav_login_logout);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The settings intent that MainActivity started is used to build SettingsActivity.
     */
    private SettingsActivity openSettings() {
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.nav_settings);
        return Robolectric.buildActivity(SettingsActivity.class, next(main)).setup().get();
    }

    /**
     * Fills in every field before clicking, so leftovers from an earlier submit in the same dialog
     * do not matter.
     */
    private static void submit(Dialog login, String id, String password, boolean remember) {
        ((TextView) login.findViewById(R.id.inputEmail)).setText(id);
        ((TextView) login.findViewById(R.id.inputPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkBoxRememberMe)).setChecked(remember);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /**
     * Fills in the fields the signup form needs and then submits.
     */
    private static void fillSignup(Activity a, String email, String phone) {
        ((TextView) a.findViewById(R.id.inputName)).setText("New User");
        ((TextView) a.findViewById(R.id.inputDateOfBirth)).setText("2000-01-01");
        ((TextView) a.findViewById(R.id.inputPhoneNumber)).setText(phone);
        ((TextView) a.findViewById(R.id.inputEmail)).setText(email);
        ((TextView) a.findViewById(R.id.inputPassword)).setText("secret1");
        ((TextView) a.findViewById(R.id.inputAddress)).setText("Road 3");
        a.findViewById(R.id.btnSignup).performClick();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next started intent from the queue, so calling twice returns two
     * different intents.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Prefixes 019 to eight zero-padded digits of nanoTime. For example, a value ending in
     * 00012345 gives 01900012345, which is eleven digits.
     */
    private static String uniquePhone() {
        return String.format(Locale.US, "019%08d", System.nanoTime() % 100_000_000L);
    }

    /**
     * Polls until the latest toast has exactly this text, since it comes from an asynchronous
     * callback.
     */
    private static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Application.MODE_PRIVATE);
    }

    /**
     * Reads the login flag straight from the preferences file, not through SharedPrefManager.
     */
    private boolean isLoggedIn() {
        return prefs("UserPrefs").getBoolean("isLoggedIn", false);
    }

    /**
     * Goes through the same ApiClient the app uses, so it reaches the same server.
     */
    private static ApiService api() {
        return ApiClient.getInstance().create(ApiService.class);
    }

    /** Room refuses the main thread, so database checks run on the app's executor. */
    private static <T> T db(Callable<T> work) {
        // Blocks until the work finishes. Any exception, including one thrown inside the work,
        // becomes an AssertionError that fails the test with its cause.
        try {
            return AppDatabase.databaseExecutor.submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
