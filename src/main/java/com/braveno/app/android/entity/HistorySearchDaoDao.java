/*
 * Maps HistorySearchDao objects to rows of a two-column SQLite table through greenDAO. The static
 * methods create or drop the table, bindValues writes an entity into a prepared statement, and
 * readKey and readEntity rebuild entities from a cursor. Column order is fixed: the id is bind
 * index 1 and cursor offset, the keyword is index 2 and offset+1. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity so that later updates and deletes can
 * find it by key.
 */
package com.braveno.app.android.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 表 HISTORY_SEARCH_DAO（实体 HistorySearchDao，历史搜索关键词）的 greenDAO 访问类
 */
public class HistorySearchDaoDao extends AbstractDao<HistorySearchDao, Long> {

    public static final String TABLENAME = "HISTORY_SEARCH_DAO";

    /** 列定义，greenDAO 通过反射读取 */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the primary key. Each ordinal must equal its bind
         * index minus one and its cursor offset step used below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KeyWord = new Property(1, String.class, "keyWord", false, "KEY_WORD");
    }

    public HistorySearchDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT lets SQLite assign _id when that parameter is left NULL, so an entity with
        // a null id can be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_SEARCH_DAO\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"KEY_WORD\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_SEARCH_DAO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistorySearchDao entity) {
        // The statement is reused, and null fields are skipped rather than bound. Clearing first
        // makes them NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(2, keyWord);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistorySearchDao entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(2, keyWord);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives null rather than 0, matching the nullable Long key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public HistorySearchDao readEntity(Cursor cursor, int offset) {
        return new HistorySearchDao(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, HistorySearchDao entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setKeyWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(HistorySearchDao entity, long rowId) {
        // rowId is the key SQLite assigned; once it is stored, hasKey returns true for this
        // entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistorySearchDao entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HistorySearchDao entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
