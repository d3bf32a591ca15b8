/*
 * Room queries on the products table: insert-or-replace by id, a name substring search,
 * offline-flagged rows, and clearing the table.
 */
package com.seldetix.customer;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ProductDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ProductEntity product);


    /**
     * The query is wrapped in wildcards, so "egg" matches any name containing it.
     */
    @Query("SELECT * FROM products WHERE name LIKE '%' || :query || '%'")
    List<ProductEntity> searchProducts(String query);

    @Query("SELECT * FROM products WHERE offlineAvailable = 1")
    List<ProductEntity> getAllOfflineProducts();

    @Query("DELETE FROM products")
    void clearAll();

}
