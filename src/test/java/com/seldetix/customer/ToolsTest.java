/*
 * Drives dialogs and tabs opened from MainActivity (calculator, currency converter, status and
 * coverage, private tab) by clicking real views, and waits on the shared local server with
 * TestServer.await where a reply is asynchronous. The other tests call helper classes directly:
 * Bangla number and time formatting, service area detection and the Room DAOs' newest-first order.
 * setUp points every address at the server and logs the user out, so each test starts logged out.
 * The helpers at the end build the activity, open the calculator, press grid keys by label, find a
 * currency in a spinner and build a timestamp.
 */
package com.seldetix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.List;

/**
 * Calculator, currency converter, status and coverage, private tab (all from MainActivity), and
 * the public helpers with rules of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * The Robolectric application, reused for preferences, permissions, location and the database.
     */
    private Application app;

    @Before
    public void setUp() {
        // Must run before any activity is built so the address properties already hold the
        // server's URL.
        TestServer.url();
        app = RuntimeEnvironment.getApplication();
        // Logging out first makes login-dependent screens, such as the feedback button, start in
        // their logged-out state.
        SharedPrefManager.getInstance(app).logout();
    }

    @Test
    public void calculatorEvaluatesEditsKeepsHistoryAndLastValue() {
        MainActivity main = main();
        Dialog calc = openCalculator(main);
        TextView result = calc.findViewById(R.id.tvResult);

        // 2+3×4 gives 14, not 20, so multiplication binds tighter than addition.
        press(calc, "2", "+", "3", "×", "4", "=");
        assertEquals("14", result.getText().toString());
        // Starting with an operator chains from the shown result: 14÷4 gives 3.5.
        press(calc, "÷", "4", "=");
        assertEquals("3.5", result.getText().toString());
        // Typing 1 and deleting it leaves the shown result at 3.5.
        press(calc, "1", "⌫");
        assertEquals("3.5", result.getText().toString());
        press(calc, "AC");
        assertEquals("0", result.getText().toString());

        // History lists newest first: child 0 is the second calculation, child 1 the first.
        calc.findViewById(R.id.btnHistory).performClick();
        ViewGroup history = calc.findViewById(R.id.historyContainer);
        assertEquals("14÷4 = 3.5", ((TextView) history.getChildAt(0)).getText().toString());
        // Clicking an entry loads its result into the display.
        history.getChildAt(1).performClick(); // "2+3×4 = 14"
        assertEquals("14", result.getText().toString());
        calc.findViewById(R.id.btnClear2).performClick();
        calc.findViewById(R.id.btnHistory).performClick();
        assertEquals("No History yet", ((TextView) history.getChildAt(0)).getText().toString());
        calc.dismiss();

        // After the first dialog is dismissed, a new one shows 14, the last value taken from
        // history, not the 0 that AC left.
        Dialog reopened = openCalculator(main);
        assertEquals("14", ((TextView) reopened.findViewById(R.id.tvResult)).getText().toString());
        // 14× followed by = is an incomplete expression and shows Error.
        press(reopened, "×", "=");
        assertEquals("Error", ((TextView) reopened.findViewById(R.id.tvResult)).getText().toString());
        press(reopened, "2", "(", "3", ")", "="); // no "×" between 2 and "(": not 2
        assertEquals("Error", ((TextView) reopened.findViewById(R.id.tvResult)).getText().toString());

        // In Bangla the result still chains: its digits are the ones the keys type.
        Locale before = Locale.getDefault();
        // The finally restores the JVM default locale so later tests do not format in Bangla.
        try {
            LocaleHelper.setLocale(main, "bn");
            // 2.5+3 gives 5.5, then +1 chains to 6.5.
            press(reopened, "2", ".", "5", "+", "3", "=", "+", "1", "=");
            assertEquals("6.5", ((TextView) reopened.findViewById(R.id.tvResult)).getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void currencyConverterLoadsCountriesAndConvertsAtTheRate() {
        shadowOf(main()).clickMenuItem(R.id.nav_currency_converter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner from = dialog.findViewById(R.id.spinnerFrom);
        Spinner to = dialog.findViewById(R.id.spinnerTo);
        TextView amount = dialog.findViewById(R.id.edtAmount);
        TextView result = dialog.findViewById(R.id.txtResult);
        // The adapters are filled only after the countries reply arrives, hence the wait.
        TestServer.await(() -> from.getAdapter() != null && to.getAdapter() != null);
        // Six countries come from the server's seeded data.
        assertEquals(6, from.getAdapter().getCount());

        // With the amount empty, the message appears at once, without a network call.
        dialog.findViewById(R.id.btnConvert).performClick();
        assertEquals("Enter amount", result.getText().toString());

        from.setSelection(indexOf(from, "USD"));
        to.setSelection(indexOf(to, "BDT"));
        amount.setText("10");
        dialog.findViewById(R.id.btnConvert).performClick();
        // The result comes from the rates reply, so the test waits for the "Result: " prefix.
        TestServer.await(() -> result.getText().toString().startsWith("Result: "));
        // substring(8) skips the eight characters of "Result: "; 10 USD giving 1100 BDT means a
        // rate of 110.
        assertEquals(1100.0, Double.parseDouble(result.getText().toString().substring(8)), 1e-9);

        // The seeded countries all have a rate, so a typed "." is the reachable parse failure.
        amount.setText(".");
        dialog.findViewById(R.id.btnConvert).performClick();
        TestServer.await(() -> result.getText().toString().equals("Parse Error"));
    }

    @Test
    public void statusCoverageLoadsAndSendsFeedbackOnlyWhenLoggedIn() {
        MainActivity main = main();
        // Opening twice, once logged out and once logged in, checks that the send button follows
        // login state.
        shadowOf(main).clickMenuItem(R.id.nav_status_coverage);
        Dialog out = ShadowDialog.getLatestDialog();
        TextView progressText = out.findViewById(R.id.app_progress_text);
        ImageView image = out.findViewById(R.id.delivery_location_img1);
        // Both the progress text and the image load asynchronously, so the wait requires both.
        TestServer.await(() -> progressText.getText().toString().equals("App progress: 65%")
                && image.getDrawable() != null);
        assertEquals(65, ((ProgressBar) out.findViewById(R.id.app_progress)).getProgress());
        // The user was logged out in setUp, so sending feedback is disabled.
        assertFalse(out.findViewById(R.id.btn_feedback_comment_send).isEnabled());
        out.dismiss();

        // Saving a user id logs the user in; the reopened dialog reads the new state.
        SharedPrefManager.getInstance(app).saveUser("U1001", "Test", "", "", "", "", "", "", "");
        shadowOf(main).clickMenuItem(R.id.nav_status_coverage);
        Dialog in = ShadowDialog.getLatestDialog();
        Button send = in.findViewById(R.id.btn_feedback_comment_send);
        assertTrue(send.isEnabled());
        send.performClick();
        // An empty comment is refused with a toast and no request.
        assertEquals("Please enter a comment", ShadowToast.getTextOfLatestToast());
        ((TextView) in.findViewById(R.id.et_feedback_comment)).setText("Come to Uttara");
        send.performClick();
        TestServer.await(() -> "Feedback sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send also dismisses the dialog.
        assertFalse(in.isShowing());
    }

    @Test
    public void privateTabSetsThenAsksPasswordAndStaysOpenOnceUnlocked() {
        // The static unlock flag is reset so the test starts locked whatever ran earlier in the
        // JVM.
        ReflectionHelpers.setStaticField(PrivateAccessManager.class, "isPrivateUnlockedSession", false);
        MainActivity main = main();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager2 pager = main.findViewById(R.id.viewPager);

        // First visit: set a password; empty refused, cancel goes back to tab 10.
        tabs.getTabAt(11).select();
        Dialog set = ShadowDialog.getLatestDialog();
        set.findViewById(R.id.btnPositive).performClick();
        assertEquals("Password cannot be empty!", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.btnNegative).performClick();
        // Cancelling moves the pager back to tab 10.
        assertEquals(10, pager.getCurrentItem());
        tabs.getTabAt(11).select();
        Dialog set2 = ShadowDialog.getLatestDialog();
        ((TextView) set2.findViewById(R.id.inputPass)).setText("4321");
        set2.findViewById(R.id.btnPositive).performClick();
        assertEquals(11, pager.getCurrentItem());
        // The chosen password is stored under private_pass in the private_prefs preferences.
        assertEquals("4321", app.getSharedPreferences("private_prefs", Context.MODE_PRIVATE)
                .getString("private_pass", null));

        // A new process starts locked: the password is asked.
        ReflectionHelpers.setStaticField(PrivateAccessManager.class, "isPrivateUnlockedSession", false);
        // Selecting tab 10 first makes selecting tab 11 a real change; re-selecting the current
        // tab would not fire a selection.
        tabs.getTabAt(10).select();
        tabs.getTabAt(11).select();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != set2 && ask.isShowing());
        ((TextView) ask.findViewById(R.id.inputPass)).setText("wrong");
        ask.findViewById(R.id.btnPositive).performClick();
        assertEquals("Incorrect password!", ShadowToast.getTextOfLatestToast());
        // A wrong password shows a toast and returns to tab 10, while the same dialog stays open
        // for another try.
        assertEquals(10, pager.getCurrentItem());
        ((TextView) ask.findViewById(R.id.inputPass)).setText("4321");
        ask.findViewById(R.id.btnPositive).performClick();
        assertEquals(11, pager.getCurrentItem());

        tabs.getTabAt(10).select();
        tabs.getTabAt(11).select();
        // Once unlocked, revisiting opens no new dialog and the pager stays on tab 11.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertEquals(11, pager.getCurrentItem());
    }

    @Test
    public void utilsWritesBanglaDigitsTakaAndPeriodOfDay() {
        // Only the digits change; the colon is kept.
        assertEquals("১২:০৫", Utils.toBanglaNumber("12:05"));
        // 1234.6 rounds to 1235 and gets a thousands separator and the taka sign.
        assertEquals("৳ ১,২৩৫", Utils.formatTaka(1234.6));
        // Midnight shows as 12:05 and 13:30 as 1:30, a 12-hour clock with a period word before it.
        assertEquals("রাত ১২:০৫", Utils.formatTime(at(0, 5)));
        assertEquals("সকাল ৫:০০", Utils.formatTime(at(5, 0)));
        assertEquals("দুপুর ১:৩০", Utils.formatTime(at(13, 30)));
        assertEquals("বিকাল ৩:০০", Utils.formatTime(at(15, 0)));
        // 19:59 and 20:00 get different period words, which pins that boundary at 20:00.
        assertEquals("সন্ধ্যা ৭:৫৯", Utils.formatTime(at(19, 59)));
        assertEquals("রাত ৮:০০", Utils.formatTime(at(20, 0)));
    }

    @Test
    public void serviceAreaDetectorPicksTheFirstAreaWithinItsRadius() {
        // Gson accepts the unquoted field names here because its default parsing is lenient.
        List<ServiceAreaModel> areas = new Gson().fromJson(
                "[{area_id:1,lat:23.0,lng:90.0,radius:1},{area_id:2,lat:23.745,lng:90.375,radius:2},"
                        + "{area_id:3,lat:23.75,lng:90.375,radius:2}]",
                new TypeToken<List<ServiceAreaModel>>() {}.getType());
        List<Integer> found = new ArrayList<>();
        ServiceAreaDetector.AreaCallback callback = new ServiceAreaDetector.AreaCallback() {
            @Override public void onAreaFound(int areaId) { found.add(areaId); }
            @Override public void onAreaNotFound() { found.add(-1); }
        };
        ServiceAreaDetector detector = new ServiceAreaDetector(app);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.755);
        here.setLongitude(90.375);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Without the location permission, the callback reports no area before any location is
        // read.
        detector.detectUserArea(areas, callback); // no permission
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Area 3 is nearer, about 0.56 km away, yet area 2 wins: the first area within its radius
        // is picked, not the closest.
        detector.detectUserArea(areas, callback); // 1.1 km from area 2, first in list
        detector.detectUserArea(areas.subList(0, 1), callback); // 83 km from area 1
        assertEquals(List.of(-1, 2, -1), found);
    }

    @Test
    public void draftsAndTransactionsComeBackNewestFirst() throws Exception {
        AppDatabase db = AppDatabase.getInstance(app);
        // Room rejects queries on the main thread, so the work runs on the database executor;
        // get() waits and rethrows any assertion failure inside as an ExecutionException.
        AppDatabase.databaseExecutor.submit(() -> {
            DraftDao drafts = db.draftDao();
            long a = drafts.insertDraft(new DraftEntity("A", "[]"));
            long b = drafts.insertDraft(new DraftEntity("B", "[]"));
            // B was inserted last, so newest first puts it at index 0.
            assertEquals("B", drafts.getAllDrafts().get(0).title);
            // insertDraft returns the new row id, used here to delete B.
            drafts.deleteDraft((int) b);
            assertEquals(a, drafts.getAllDrafts().get(0).id);

            TransactionDao tx = db.transactionDao();
            // Clearing first means only these three rows are counted.
            tx.clearAll();
            for (long t : new long[]{200, 300, 100}) {
                Transaction row = new Transaction();
                row.timestamp = t;
                tx.insert(row);
            }
            // Rows were inserted as 200, 300, 100, so 300 first shows ordering by timestamp, not
            // by insertion.
            assertEquals(300, tx.getAll().get(0).timestamp);
            tx.deleteById(tx.getAll().get(0).id);
            assertEquals(2, tx.getAll().size());
            assertEquals(200, tx.getAll().get(0).timestamp);
            return null;
        }).get();
    }

    // ---- helpers ----

    private static MainActivity main() {
        // setup() runs create through resume and makes the window visible, so menu clicks and tabs
        // work.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the toolbar menu's calculator item and returns the dialog it opened.
     */
    private static Dialog openCalculator(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_calculator);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Clicks the grid's buttons by their labels. */
    private static void press(Dialog calc, String... labels) {
        ViewGroup grid = calc.findViewById(R.id.gridLayout);
        for (String label : labels) {
            View key = null;
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                // If two keys share a label, the last match wins.
                if (child instanceof TextView && ((TextView) child).getText().toString().equals(label)) key = child;
            }
            // The label is the failure message, naming the key that was not found.
            assertNotNull(label, key);
            key.performClick();
        }
    }

    /**
     * Returns the adapter position of the country with this currency code, failing with the code
     * if none matches.
     */
    private static int indexOf(Spinner spinner, String currency) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (((CountryModel) spinner.getAdapter().getItem(i)).code.equals(currency)) return i;
        }
        throw new AssertionError(currency);
    }

    private static long at(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        // A fixed date makes only the hour and minute vary between calls.
        cal.set(2024, Calendar.JANUARY, 1, hour, minute, 0);
        return cal.getTimeInMillis();
    }
}
