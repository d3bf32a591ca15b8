package com.seldetix.customer;

import android.content.Context;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Sends the routines not yet synced (soft-deleted ones too) to sync_routine.php. Safe to call from
 * the UI thread: the work runs on one background thread, one sync at a time.
 */
public class SyncManager {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void sync(Context context) {
        Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            RoutineDao dao = AppDatabase.getInstance(appContext).routineDao();
            List<DailyRoutineModel> unsynced = dao.getUnsynced();
            if (unsynced.isEmpty()) return;

            try {
                Response<ResponseBody> response = ApiClient.getInstance().create(ApiService.class)
                        .syncRoutine(unsynced).execute();
                // Any non-2xx reply leaves the rows unsynced for the next call.
                if (!response.isSuccessful()) return;
            } catch (IOException e) {
                // Offline: the rows stay unsynced for the next call.
                return;
            }

            for (DailyRoutineModel r : unsynced) {
                dao.markSynced(r.getId());
            }
            // Deletions the server now knows of need no local row any more.
            dao.deleteSyncedDeleted();
        });
    }
}
