package com.seldetix.customer;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room table queried by TransactionDao as "transactions", newest first by timestamp.
 */
@Entity(tableName = "transactions")
public class Transaction {

    @PrimaryKey(autoGenerate = true)
    public int id;

    // Epoch milliseconds
    public long timestamp;
}
