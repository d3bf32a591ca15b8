/*
 * Implements DraftDao over a RoomDatabase for the drafts table. Inserts go through an insertion
 * adapter that binds a DraftEntity into a prepared INSERT, deletes reuse one shared prepared
 * DELETE statement, and reads run a SELECT and map each cursor row back to a DraftEntity. Each
 * write runs in its own transaction, and every method first asserts it is not inside a suspending
 * transaction. Statements and cursors are released in finally blocks, so a failing query still
 * returns them.
 */
package com.seldetix.customer;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DraftDao_Impl implements DraftDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DraftEntity> __insertionAdapterOfDraftEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDraft;

  public DraftDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDraftEntity = new EntityInsertionAdapter<DraftEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh key. An entity built
        // with the constructor has id 0 and gets the next id, while a nonzero id is inserted as
        // given and OR ABORT fails on a duplicate key.
        return "INSERT OR ABORT INTO `drafts` (`id`,`title`,`cartJson`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DraftEntity entity) {
        // Parameter indexes follow the column order in createQuery: 1 is id, 2 is title, 3 is
        // cartJson. A null string is bound as SQL NULL.
        statement.bindLong(1, entity.id);
        if (entity.title == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.title);
        }
        if (entity.cartJson == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.cartJson);
        }
      }
    };
    // One DELETE statement is shared across calls: acquire hands it out and release returns it, so
    // every acquire must be paired with a release.
    this.__preparedStmtOfDeleteDraft = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM drafts WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertDraft(final DraftEntity draft) {
    // Returns the new row id from insertAndReturnId. The transaction commits only if the insert
    // does not throw; otherwise endTransaction rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfDraftEntity.insertAndReturnId(draft);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDraft(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDraft.acquire();
    int _argIndex = 1;
    // The int id is widened to long for bindLong. Binding happens before the transaction starts,
    // so the outer try/finally only has to release the statement.
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteDraft.release(_stmt);
    }
  }

  @Override
  public List<DraftEntity> getAllDrafts() {
    // Newest drafts come first because ids grow with each insert.
    final String _sql = "SELECT * FROM drafts ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, not position, so SELECT * works whatever the column order is; a
      // missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCartJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cartJson");
      // The list is presized to the row count, and an empty table yields an empty list.
      final List<DraftEntity> _result = new ArrayList<DraftEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpCartJson;
        if (_cursor.isNull(_cursorIndexOfCartJson)) {
          _tmpCartJson = null;
        } else {
          _tmpCartJson = _cursor.getString(_cursorIndexOfCartJson);
        }
        final DraftEntity _item = new DraftEntity(_tmpTitle,_tmpCartJson);
        // id is not a constructor argument, so it is assigned after the entity is built.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
