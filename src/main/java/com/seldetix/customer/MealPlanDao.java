/*
 * Room data-access interface for the meal_plan table, where rows belong to a user through
 * userCodeId and are found by day name. Inserts replace conflicting rows, and the synced column
 * marks which rows still need uploading.
 */
package com.seldetix.customer;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface MealPlanDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<MealPlanEntity> list);

    /**
     * Returns the row id of the written row; under REPLACE a conflicting row is deleted and the
     * new one inserted in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(MealPlanEntity entity);

    // ===== READ =====
    @Query("SELECT * FROM meal_plan WHERE userCodeId = :userCodeId ORDER BY id ASC")
    List<MealPlanEntity> getAll(String userCodeId);

    @Query("SELECT * FROM meal_plan WHERE userCodeId = :userCodeId AND dayName = :dayName LIMIT 1")
    MealPlanEntity getByDay(String userCodeId, String dayName);

    /**
     * Not filtered by user, so it returns unsynced rows for every stored user.
     */
    @Query("SELECT * FROM meal_plan WHERE synced = 0")
    List<MealPlanEntity> getUnsynced();

    // ===== UPDATE =====
    @Update
    void update(MealPlanEntity entity);

    @Query("UPDATE meal_plan SET synced = 1 WHERE id = :id")
    void markSynced(int id);

    // ===== DELETE =====
    @Query("DELETE FROM meal_plan WHERE id = :id")
    void deleteById(int id);

    @Query("DELETE FROM meal_plan WHERE userCodeId = :userCodeId")
    void clearAll(String userCodeId);
}
