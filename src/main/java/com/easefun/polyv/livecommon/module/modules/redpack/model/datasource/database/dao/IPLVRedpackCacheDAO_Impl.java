/*
 * Stores and loads red-pack cache records in `plv_redpack_cache_table` through Room's SQLite
 * layer, with each PLVRedpackCacheVO field mapped to one text column. Insert, delete and update
 * each run one prepared adapter statement inside their own transaction. Get reads at most one row
 * by `primaryKey` and rebuilds the object column by column. The receive type is the only field
 * that passes through the converter: it is serialized to a string on write and deserialized on
 * read. One converter instance is shared by every write and read.
 */
package com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.converter.PLVRedPaperReceiveTypeConverter;
import com.easefun.polyv.livecommon.module.modules.redpack.model.datasource.database.entity.PLVRedpackCacheVO;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class IPLVRedpackCacheDAO_Impl implements IPLVRedpackCacheDAO {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<PLVRedpackCacheVO> __insertionAdapterOfPLVRedpackCacheVO;

  /**
   * Shared by the insertion adapter, the update adapter and __cursorToEntity, so the same
   * serialize/deserialize pair handles both directions for every row.
   */
  private final PLVRedPaperReceiveTypeConverter __plvRedPaperReceiveTypeConverter = new PLVRedPaperReceiveTypeConverter();

  private final EntityDeletionOrUpdateAdapter<PLVRedpackCacheVO> __deletionAdapterOfPLVRedpackCacheVO;

  private final EntityDeletionOrUpdateAdapter<PLVRedpackCacheVO> __updateAdapterOfPLVRedpackCacheVO;

  public IPLVRedpackCacheDAO_Impl(final RoomDatabase __db) {
    this.db = __db;
    // Uses INSERT OR REPLACE, so a row that breaks a uniqueness constraint replaces the existing
    // row instead of making the insert fail; insert therefore also serves to overwrite.
    this.__insertionAdapterOfPLVRedpackCacheVO = new EntityInsertionAdapter<PLVRedpackCacheVO>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `plv_redpack_cache_table` (`primaryKey`,`redpackId`,`redCacheId`,`roomId`,`viewerId`,`redPaperReceiveType`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PLVRedpackCacheVO value) {
        // Bind slots 1 to 6 follow the column order of the INSERT text. Each null getter value is
        // bound explicitly as NULL and never passed to bindString.
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrimaryKey());
        }
        if (value.getRedpackId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRedpackId());
        }
        if (value.getRedCacheId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRedCacheId());
        }
        if (value.getRoomId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRoomId());
        }
        if (value.getViewerId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getViewerId());
        }
        // The receive type is stored as whatever string the converter returns; a null result is
        // written as SQL NULL in slot 6.
        final String _tmp = __plvRedPaperReceiveTypeConverter.serialize(value.getRedPaperReceiveType());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
      }
    };
    // Delete matches on `primaryKey` alone, so the object's other fields do not matter. A null key
    // binds NULL, and `= NULL` matches no row in SQL, so nothing is removed.
    this.__deletionAdapterOfPLVRedpackCacheVO = new EntityDeletionOrUpdateAdapter<PLVRedpackCacheVO>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `plv_redpack_cache_table` WHERE `primaryKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PLVRedpackCacheVO value) {
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrimaryKey());
        }
      }
    };
    // Update writes all six columns, then binds slot 7 for the WHERE clause. Under OR ABORT, a
    // constraint violation aborts the statement. When no row has that key, nothing changes and no
    // row is created.
    this.__updateAdapterOfPLVRedpackCacheVO = new EntityDeletionOrUpdateAdapter<PLVRedpackCacheVO>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `plv_redpack_cache_table` SET `primaryKey` = ?,`redpackId` = ?,`redCacheId` = ?,`roomId` = ?,`viewerId` = ?,`redPaperReceiveType` = ? WHERE `primaryKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PLVRedpackCacheVO value) {
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPrimaryKey());
        }
        if (value.getRedpackId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRedpackId());
        }
        if (value.getRedCacheId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRedCacheId());
        }
        if (value.getRoomId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRoomId());
        }
        if (value.getViewerId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getViewerId());
        }
        final String _tmp = __plvRedPaperReceiveTypeConverter.serialize(value.getRedPaperReceiveType());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // Slot 7 repeats `primaryKey` to pick the target row, so the key column is rewritten with
        // its own value. A null key matches nothing, as in delete.
        if (value.getPrimaryKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPrimaryKey());
        }
      }
    };
  }

  @Override
  public void insert(final PLVRedpackCacheVO redpackCacheVO) {
    // Runs the single statement in a transaction. If the adapter throws, setTransactionSuccessful
    // is skipped and endTransaction in the finally block rolls the change back.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfPLVRedpackCacheVO.insert(redpackCacheVO);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final PLVRedpackCacheVO redpackCacheVO) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle returns the number of affected rows, and that count is dropped here, so callers
      // cannot tell whether a row matched.
      __deletionAdapterOfPLVRedpackCacheVO.handle(redpackCacheVO);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final PLVRedpackCacheVO redpackCacheVO) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __updateAdapterOfPLVRedpackCacheVO.handle(redpackCacheVO);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public PLVRedpackCacheVO get(final String primaryKey) {
    // LIMIT 1 caps the read at one row, even if several rows share the key.
    final String _sql = "SELECT * FROM plv_redpack_cache_table WHERE primaryKey = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL. The comparison then matches no row, so the method returns null.
    if (primaryKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, primaryKey);
    }
    db.assertNotSuspendingTransaction();
    // The false argument asks for the cursor as it is, without a copy, and no cancellation signal
    // is given.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      if (_cursor.moveToFirst()) {
        return __cursorToEntity(_cursor);
      } else {
        return null;
      }
    } finally {
      // The cursor is closed before the statement is released. release returns the query acquired
      // above to Room's pool, so it must not be touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports no converter classes to supply, because the receive-type converter is created directly
   * in the field above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Columns are found by name. CursorUtil.getColumnIndex returns -1 for a missing column, so the
   * matching setter is skipped and that field keeps its value from the no-argument constructor.
   * For example, a result without a `viewerId` column leaves viewerId unset.
   */
  private PLVRedpackCacheVO __cursorToEntity(Cursor _cursor) {
    final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndex(_cursor, "primaryKey");
    final int _cursorIndexOfRedpackId = CursorUtil.getColumnIndex(_cursor, "redpackId");
    final int _cursorIndexOfRedCacheId = CursorUtil.getColumnIndex(_cursor, "redCacheId");
    final int _cursorIndexOfRoomId = CursorUtil.getColumnIndex(_cursor, "roomId");
    final int _cursorIndexOfViewerId = CursorUtil.getColumnIndex(_cursor, "viewerId");
    final int _cursorIndexOfRedPaperReceiveType = CursorUtil.getColumnIndex(_cursor, "redPaperReceiveType");
    final PLVRedpackCacheVO _item = new PLVRedpackCacheVO();
    // Each column is checked for SQL NULL before getString, so a NULL cell becomes a Java null on
    // the object.
    if (_cursorIndexOfPrimaryKey != -1) {
      final String _tmpPrimaryKey;
      if (_cursor.isNull(_cursorIndexOfPrimaryKey)) {
        _tmpPrimaryKey = null;
      } else {
        _tmpPrimaryKey = _cursor.getString(_cursorIndexOfPrimaryKey);
      }
      _item.setPrimaryKey(_tmpPrimaryKey);
    }
    if (_cursorIndexOfRedpackId != -1) {
      final String _tmpRedpackId;
      if (_cursor.isNull(_cursorIndexOfRedpackId)) {
        _tmpRedpackId = null;
      } else {
        _tmpRedpackId = _cursor.getString(_cursorIndexOfRedpackId);
      }
      _item.setRedpackId(_tmpRedpackId);
    }
    if (_cursorIndexOfRedCacheId != -1) {
      final String _tmpRedCacheId;
      if (_cursor.isNull(_cursorIndexOfRedCacheId)) {
        _tmpRedCacheId = null;
      } else {
        _tmpRedCacheId = _cursor.getString(_cursorIndexOfRedCacheId);
      }
      _item.setRedCacheId(_tmpRedCacheId);
    }
    if (_cursorIndexOfRoomId != -1) {
      final String _tmpRoomId;
      if (_cursor.isNull(_cursorIndexOfRoomId)) {
        _tmpRoomId = null;
      } else {
        _tmpRoomId = _cursor.getString(_cursorIndexOfRoomId);
      }
      _item.setRoomId(_tmpRoomId);
    }
    if (_cursorIndexOfViewerId != -1) {
      final String _tmpViewerId;
      if (_cursor.isNull(_cursorIndexOfViewerId)) {
        _tmpViewerId = null;
      } else {
        _tmpViewerId = _cursor.getString(_cursorIndexOfViewerId);
      }
      _item.setViewerId(_tmpViewerId);
    }
    if (_cursorIndexOfRedPaperReceiveType != -1) {
      final String _tmp;
      if (_cursor.isNull(_cursorIndexOfRedPaperReceiveType)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getString(_cursorIndexOfRedPaperReceiveType);
      }
      // A NULL cell hands null to deserialize, so what ends up on the object for a missing receive
      // type depends on the converter.
      _item.setRedPaperReceiveType(__plvRedPaperReceiveTypeConverter.deserialize(_tmp));
    }
    return _item;
  }
}
