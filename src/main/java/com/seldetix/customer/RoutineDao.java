package com.seldetix.customer;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface RoutineDao {

    /**
     * Rows soft-deleted (deleted = 1) are left out; the day reads from the earliest start time.
     */
    @Query("SELECT * FROM daily_routine WHERE deleted = 0 ORDER BY startTime ASC, id ASC")
    List<DailyRoutineModel> getAll();

    @Insert
    void insert(DailyRoutineModel routine);

    /**
     * REPLACE makes a row from the server overwrite the local row with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<DailyRoutineModel> list);

    @Update
    void update(DailyRoutineModel routine);

    @Query("DELETE FROM daily_routine")
    void clearAll();

    // ===== SYNC =====
    /**
     * Soft-deleted rows are included, so the server learns of the deletion too.
     */
    @Query("SELECT * FROM daily_routine WHERE synced = 0")
    List<DailyRoutineModel> getUnsynced();

    @Query("UPDATE daily_routine SET synced = 1 WHERE id = :id")
    void markSynced(int id);

    @Query("DELETE FROM daily_routine WHERE deleted = 1 AND synced = 1")
    void deleteSyncedDeleted();
}
