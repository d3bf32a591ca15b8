/*
 * Tests the daily routine and weekly meal plan screens opened from MainActivity's menu, against
 * the Room database and the test server. setUp saves user U1001 and clears the routine table, and
 * tearDown logs out. Helpers read rows from Room by running queries on the database executor and
 * from the server through ApiService, and tests wait until both sides agree. Offline cases replace
 * ApiClient's Retrofit by reflection with one that cannot connect or whose interceptor fails a
 * request, and restore the earlier instance in a finally block.
 */
package com.seldetix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Jobs 15-16: daily routine and weekly meal plan, opened from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp") // tall enough for every row to be laid out
public class RoutineMealPlanTest {

    /**
     * Every routine and meal plan in these tests is written and read under this user code.
     */
    private static final String USER = "U1001";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Called for its side effect; its URL is used only where a Retrofit is built against the
        // test server.
        TestServer.url();
        app = RuntimeEnvironment.getApplication();
        SharedPrefManager.getInstance(app).saveUser(USER, "Test", "", "", "01700000000",
                "test@seldetix.com", "", "", "");
        // Clears routine rows left by earlier tests so they cannot show up in the list or in title
        // lookups.
        db(() -> { dao().clearAll(); return null; });
    }

    @After
    public void tearDown() {
        SharedPrefManager.getInstance(app).logout(); // the session singleton outlives the test
    }

    @Test
    public void dailyRoutineAddEditToggleDeleteEachSynced() throws Exception {
        DailyRoutineActivity activity = open(R.id.nav_routine, DailyRoutineActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerViewRoutine);
        activity.findViewById(R.id.fabAddRoutine).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        EditText title = add.findViewById(R.id.edtTitle);
        add.findViewById(R.id.btnAddRoutine).performClick();
        // Submitting with an empty title puts "Required" on the title field.
        assertEquals("Required", title.getError());
        // nanoTime makes the title unique, so lookups by title find only this test's row locally
        // and on the server.
        String name = "Walk " + System.nanoTime();
        title.setText(name);
        title.setError(null);
        // The error was just cleared, so seeing "Required" again below shows that empty times also
        // block the add and report on the title.
        add.findViewById(R.id.btnAddRoutine).performClick(); // times still empty
        assertEquals("Required", title.getError());
        // The picker writes zero-padded 24-hour text, so 6 and 5 become "06:05".
        pick(add.findViewById(R.id.edtStartTime), 6, 5);
        pick(add.findViewById(R.id.edtEndTime), 6, 45);
        add.findViewById(R.id.btnAddRoutine).performClick();
        awaitSynced(name, r -> "06:05".equals(r.getStartTime()) && "06:45".equals(r.getEndTime()));
        // Also waits for the dialog to close, which happens only after a successful add.
        TestServer.await(() -> !add.isShowing() && name.equals(text(row(list, 0), R.id.txtTaskTitle)));

        // long press: edit
        row(list, 0).performLongClick();
        // The long-press menu has edit at item 0 and delete at item 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        String renamed = name + " edited";
        ((EditText) edit.findViewById(R.id.edtTitle)).setText(renamed);
        edit.findViewById(R.id.btnAddRoutine).performClick();
        TestServer.await(() -> renamed.equals(text(row(list, 0), R.id.txtTaskTitle)));
        // The check accepts any content; only presence on both sides and sync state matter here.
        awaitSynced(renamed, r -> true);

        // notify and alarm icons
        row(list, 0).findViewById(R.id.timeNotify).performClick();
        // Full alpha marks the icon as enabled.
        TestServer.await(() -> row(list, 0).findViewById(R.id.timeNotify).getAlpha() == 1f);
        // Enabling notify leaves the alarm off; the alarm is then turned on separately.
        awaitSynced(renamed, r -> r.getNotifyEnabled() == 1 && r.getAlarmEnabled() == 0);
        row(list, 0).findViewById(R.id.timeAlarm).performClick();
        awaitSynced(renamed, r -> r.getNotifyEnabled() == 1 && r.getAlarmEnabled() == 1);

        // long press: delete, confirmed; once synced the row is gone here and on the server
        row(list, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Delete asks for confirmation, and the positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> local(renamed, false) == null && remote(renamed) == null);
        // A new activity reads the stored list again, so its empty adapter shows the row is gone
        // from storage, not only from the first screen.
        DailyRoutineActivity shown = Robolectric.buildActivity(DailyRoutineActivity.class).setup().get();
        RecyclerView after = shown.findViewById(R.id.recyclerViewRoutine);
        TestServer.await(() -> after.getAdapter().getItemCount() == 0);
    }

    /** SyncManager rule: unreachable server leaves changes (a soft delete too) for the next sync. */
    @Test
    public void unreachableServerKeepsRowsUnsyncedUntilNextSync() throws Exception {
        String name = "Offline " + System.nanoTime();
        // Built with both flags off and inserted through the DAO directly, bypassing the screen.
        DailyRoutineModel routine = new DailyRoutineModel("05:00", "05:30", name, "", false, false);
        routine.setUser_code_id(USER);
        offline(() -> dao().insert(routine));
        // A row written while the server cannot be reached stays at synced 0 and is absent
        // remotely.
        assertEquals(0, local(name, true).getSynced());
        assertNull(remote(name));
        // With the real API restored, the sync sends it.
        SyncManager.sync(app);
        awaitSynced(name, r -> true);

        DailyRoutineModel stored = local(name, false);
        // A soft delete: deleted 1 with synced 0 marks the row for the next sync.
        stored.setDeleted(1);
        stored.setSynced(0);
        offline(() -> dao().update(stored));
        assertNull(local(name, false)); // hidden from the list
        assertEquals(1, local(name, true).getDeleted()); // kept as deleted, unsynced
        assertNotNull(remote(name));
        SyncManager.sync(app);
        // Once synced, the deleted row leaves both the local table and the server.
        TestServer.await(() -> local(name, true) == null && remote(name) == null);
    }

    @Test
    public void mealPlanWithoutUserIsBlankSaturdayToFridayWeekWithAdRow() {
        // Logged out, the screen has no user code and shows a blank week.
        SharedPrefManager.getInstance(app).logout();
        WeeklyMealPlanActivity activity = open(R.id.nav_weekly_food_menu, WeeklyMealPlanActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvMealPlan);
        // Seven days plus one ad row make eight children.
        TestServer.await(() -> list.getAdapter() != null && list.getChildCount() == 8);
        String[] days = {"Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday"};
        // pos walks adapter positions while day advances only on meal rows, so skipping the ad row
        // at 5 loses no day.
        for (int pos = 0, day = 0; pos < 8; pos++) {
            View v = row(list, pos);
            if (pos == 5) { // the ad row MealPlanAdapter puts after five meals; the stand-in shows no ad
                assertTrue(((ViewGroup) v.findViewById(R.id.adContainer)).getChildAt(0) instanceof AdView);
                continue;
            }
            assertEquals(days[day++], text(v, R.id.tvDayName));
            // "Add meal" is the lunch field's text when no lunch is set.
            assertEquals("Add meal", text(v, R.id.editTextLunch));
        }
    }

    @Test
    public void mealPlanFromServerEditedAndNotifiedIsStoredAndSynced() throws Exception {
        String dinner = "Khichuri " + System.nanoTime();
        MealPlanEntity monday = new MealPlanEntity("Monday");
        monday.setUserCodeId(USER);
        monday.setDinner(dinner);
        // The plan is written to the server first, so the screen has to fetch it.
        assertTrue(api().syncMealPlan(Collections.singletonList(monday)).execute().isSuccessful());

        WeeklyMealPlanActivity activity = open(R.id.nav_weekly_food_menu, WeeklyMealPlanActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvMealPlan);
        // Monday sits at position 2, after Saturday and Sunday.
        TestServer.await(() -> list.getChildCount() == 8 && dinner.equals(text(row(list, 2), R.id.editTextDinner)));
        assertEquals(dinner, day("Monday").getDinner());
        // The fetched week is stored locally as seven rows.
        assertEquals(7, db(() -> meals().getAll(USER)).size());

        // Friday sits after the ad row, at position 7
        View friday = row(list, 7);
        assertEquals("Friday", text(friday, R.id.tvDayName));
        friday.findViewById(R.id.WeeklyMealEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit instanceof EditMealDialog);
        // EditTexts are collected depth-first; index 2 is the lunch field, as the row check below
        // confirms.
        List<View> fields = views(edit.getWindow().getDecorView(), EditText.class);
        String lunch = "Biryani " + System.nanoTime();
        ((EditText) fields.get(2)).setText(lunch);
        for (View b : views(edit.getWindow().getDecorView(), Button.class)) {
            // The save button is found by its "Save" text.
            if ("Save".contentEquals(((Button) b).getText())) b.performClick();
        }
        TestServer.await(() -> lunch.equals(text(row(list, 7), R.id.editTextLunch))
                && ShadowToast.showedToast("Sync Successful \u2714")
                && lunch.equals(day("Friday").getLunch()) && day("Friday").getSynced() == 1);
        // serverDay reads the saved plan back from the server.
        assertEquals(lunch, serverDay("Friday").getLunch());

        ImageView bell = row(list, 0).findViewById(R.id.WeeklyMealNotify);
        bell.performClick();
        // The bell switches to ic_bell_on at once, before the save completes.
        assertEquals(R.drawable.ic_bell_on, shadowOf(bell.getDrawable()).getCreatedFromResId());
        // Turning notify on for Saturday must be stored, marked synced and sent.
        TestServer.await(() -> day("Saturday").getNotify() == 1 && day("Saturday").getSynced() == 1
                && serverDay("Saturday") != null && serverDay("Saturday").getNotify() == 1);

        // A change to a synced day that cannot be sent stays unsynced for a later sync.
        Object real = swapApi(new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .addConverterFactory(GsonConverterFactory.create()).build());
        try {
            // The second click turns notify off while every call fails to connect.
            bell.performClick();
            TestServer.await(() -> ShadowToast.showedToast("Saved Offline") && day("Saturday").getNotify() == 0);
            // The local change is kept at synced 0 after the "Saved Offline" toast.
            assertEquals(0, day("Saturday").getSynced());
        } finally {
            // Restores the real Retrofit so the failing one cannot leak into later tests.
            swapApi(real);
        }
    }

    @Test
    public void mealPlanFirstSaveOfANewDayKeepsOneRowAndMarksItSynced() {
        // A fresh user code has no plan anywhere, so the screen starts from a blank week.
        String user = "U" + System.nanoTime(); // no plan on the server or here: a blank week
        SharedPrefManager.getInstance(app).saveUser(user, "New", "", "", "", "", "", "", "");
        WeeklyMealPlanActivity activity = open(R.id.nav_weekly_food_menu, WeeklyMealPlanActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvMealPlan);
        TestServer.await(() -> list.getChildCount() == 8);
        // Turning notify on for Saturday is this user's first save.
        row(list, 0).findViewById(R.id.WeeklyMealNotify).performClick();
        TestServer.await(() -> {
            // Exactly one row must exist, synced and with notify on.
            List<MealPlanEntity> rows = db(() -> meals().getAll(user));
            return rows.size() == 1 && rows.get(0).getSynced() == 1 && rows.get(0).getNotify() == 1;
        });
    }

    @Test
    public void mealPlanKeepsTheStoredWeekWhenTheServerCannotBeReached() throws Exception {
        String dinner = "Stored " + System.nanoTime();
        MealPlanEntity monday = new MealPlanEntity("Monday");
        monday.setUserCodeId(USER);
        monday.setDinner(dinner);
        // The stored week holds only Monday with this dinner.
        db(() -> { meals().clearAll(USER); return meals().insert(monday); });
        // The plan request fails only once the stored week is on screen.
        CountDownLatch shown = new CountDownLatch(1);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            // Requests other than the plan fetch pass through unchanged.
            if (!chain.request().url().encodedPath().endsWith("get_meal_plan.php")) return chain.proceed(chain.request());
            try {
                // Blocks this OkHttp thread until the test has seen the stored week on screen.
                shown.await();
            } catch (InterruptedException ignored) {
            }
            // The IOException makes Retrofit report the call as failed.
            throw new IOException("unreachable");
        }).build();
        // Callbacks are posted to the main looper, where Robolectric's idling delivers them.
        Object real = swapApi(new Retrofit.Builder().baseUrl(TestServer.url()).client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build());
        try {
            WeeklyMealPlanActivity activity = open(R.id.nav_weekly_food_menu, WeeklyMealPlanActivity.class);
            RecyclerView list = activity.findViewById(R.id.rvMealPlan);
            TestServer.await(() -> dinner.equals(text(row(list, 0), R.id.editTextDinner)));
            // Releases the blocked plan request so it fails now.
            shown.countDown();
            TestServer.await(() -> ShadowToast.showedToast("Offline Mode"));
            // Idles briefly so any update following the failure runs before the dinner is checked
            // again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(dinner, text(row(list, 0), R.id.editTextDinner));
        } finally {
            swapApi(real);
        }
    }

    // ===== helpers =====

    /** Clicks the menu item on MainActivity and starts the activity it asks for. */
    private static <T extends Activity> T open(int menuId, Class<T> type) {
        // A new MainActivity is built for every call.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(menuId);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails early if the menu item starts a different activity than the one expected.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Opens the field's time picker and sets the time. */
    private static void pick(EditText field, int hour, int minute) {
        field.performClick();
        // Tapping the field opens a TimePickerDialog as the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button confirms the chosen time.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Runs the change while the shop server cannot be reached, then waits for the failed sync. */
    private void offline(Runnable change) throws Exception {
        Object real = swapApi(new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .addConverterFactory(GsonConverterFactory.create()).build());
        try {
            // The DAO change runs on the database executor.
            db(() -> { change.run(); return null; });
            SyncManager.sync(app);
            // SyncManager's private static executor is read by reflection; waiting on a no-op
            // submitted after the sync returns once the executor reaches it, relying on tasks
            // running in submission order.
            Field executor = SyncManager.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ((ExecutorService) executor.get(null)).submit(() -> {}).get();
        } finally {
            // The real Retrofit comes back even if the change or the wait throws.
            swapApi(real);
        }
    }

    /** Points ApiClient at the given Retrofit and returns the one it had. */
    private static Object swapApi(Object retrofit) throws Exception {
        Field field = ApiClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        // getInstance returns the current Retrofit, which is handed back so the caller can restore
        // it.
        Object before = ApiClient.getInstance();
        // The field is static, so no instance is passed.
        field.set(null, retrofit);
        return before;
    }

    private void awaitSynced(String title, Predicate<DailyRoutineModel> check) {
        TestServer.await(() -> {
            DailyRoutineModel l = local(title, false), r = remote(title);
            // Both sides must hold the row and pass the check, and the local row must also be
            // marked synced.
            return l != null && l.getSynced() == 1 && check.test(l) && r != null && check.test(r);
        });
    }

    /** The stored routine with this title; unsynced ones only include soft-deleted rows. */
    private DailyRoutineModel local(String title, boolean unsynced) {
        // getAll leaves out soft-deleted rows, while getUnsynced includes them.
        for (DailyRoutineModel r : db(() -> unsynced ? dao().getUnsynced() : dao().getAll())) {
            if (title.equals(r.getTitle())) return r;
        }
        return null;
    }

    private static DailyRoutineModel remote(String title) {
        // The synchronous Retrofit call goes through db as well, so it runs off the test thread
        // like the queries.
        for (DailyRoutineModel r : db(() -> api().getRoutine(USER).execute().body())) {
            if (title.equals(r.getTitle())) return r;
        }
        return null;
    }

    private MealPlanEntity day(String name) { return db(() -> meals().getByDay(USER, name)); }

    private static MealPlanEntity serverDay(String name) {
        // Scans the user's server plan for the named day, or returns null when the day is absent.
        for (MealPlanEntity e : db(() -> api().getMealPlan(USER).execute().body())) {
            if (name.equals(e.getDayName())) return e;
        }
        return null;
    }

    private RoutineDao dao() { return AppDatabase.getInstance(app).routineDao(); }

    private MealPlanDao meals() { return AppDatabase.getInstance(app).mealPlanDao(); }

    private static ApiService api() { return ApiClient.getInstance().create(ApiService.class); }

    /** Runs on the database executor: Room refuses the main (test) thread. */
    private static <T> T db(Callable<T> query) {
        try {
            return AppDatabase.databaseExecutor.submit(query).get();
        } catch (Exception e) {
            // Any failure, including an exception thrown by the query, becomes an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        // Returns null for a position not laid out, so await predicates keep polling instead of
        // throwing.
        return h == null ? null : h.itemView;
    }

    private static String text(View row, int id) {
        // A null row yields null text, which the equals checks in the waits treat as a mismatch.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<View> views(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        // Depth-first pre-order: each root comes before its children, and children are taken in
        // index order.
        if (type.isInstance(root)) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }
}
