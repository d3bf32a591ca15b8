/*
 * Room access to the transactions table: insert one row, read all rows newest first, and delete
 * every row or one row by id.
 */
package com.seldetix.customer;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TransactionDao {

    @Insert
    void insert(Transaction transaction);

    /**
     * Orders by timestamp descending, so the latest transaction comes first in the list.
     */
    @Query("SELECT * FROM transactions ORDER BY timestamp DESC")
    List<Transaction> getAll();

    @Query("DELETE FROM transactions")
    void clearAll();

    @Query("DELETE FROM transactions WHERE id = :id")
    void deleteById(int id);
}
