package com.seldetix.customer;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "drafts")
public class DraftEntity {

  /**
   * Stays 0 until insert, which makes the DAO let SQLite pick the id.
   */
  @PrimaryKey(autoGenerate = true)
  public int id;

  public String title;

  // cart stored as JSON string
  public String cartJson;

  public DraftEntity(String title, String cartJson) {
    this.title = title;
    this.cartJson = cartJson;
  }

}
