/*
 * Defines the local Room database of cached products, transactions, daily routines, meal plans and
 * drafts, and hands out one shared instance built lazily from the application context. A version
 * change that has no migration drops and recreates the tables, losing their rows.
 */
package com.seldetix.customer;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Database(
        entities = {
                ProductEntity.class,
                Transaction.class,
                DailyRoutineModel.class,
                MealPlanEntity.class,
                DraftEntity.class
        },
        version = 2,
        exportSchema = false
)
@TypeConverters({
        ListConverter.class,
        MealConverter.class
})
public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase INSTANCE;
    // Four shared threads for DAO work off the main thread; nothing shuts the pool down, so it
    // lasts as long as the process.
    public static final ExecutorService databaseExecutor = Executors.newFixedThreadPool(4);

    // ================= DAOS =================
    public abstract ProductDao productDao();
    public abstract TransactionDao transactionDao();
    public abstract RoutineDao routineDao();
    public abstract MealPlanDao mealPlanDao();
    public DraftDao draftDao() { return new DraftDao_Impl(this); }

    // ================= SINGLETON =================
    public static AppDatabase getInstance(Context context) {

        if (INSTANCE == null) {

            synchronized (AppDatabase.class) {

                // The second check inside the lock stops two threads that both saw null from
                // building two databases; volatile makes the finished instance visible to all
                // threads.
                if (INSTANCE == null) {

                    INSTANCE = Room.databaseBuilder(
                            context.getApplicationContext(),
                            AppDatabase.class,
                            "seldetix_db"
                    )
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }

        return INSTANCE;
    }

    // ================= USER DATA CLEAR =================
    public void clearUserData(String userCodeId) {

        // A null or empty id does nothing. The DAO calls below run on the caller's thread, and
        // this builder does not enable main-thread queries, so call this from a worker such as
        // databaseExecutor.
        if (userCodeId == null || userCodeId.isEmpty()) return;

        mealPlanDao().clearAll(userCodeId);
        // Unlike the meal-plan clear above, this call takes no user id.
        routineDao().clearAll();
    }
}
