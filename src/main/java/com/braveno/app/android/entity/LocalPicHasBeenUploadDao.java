/*
 * Maps LocalPicHasBeenUpload entities to a three-column SQLite table through greenDAO. The table
 * holds an autoincrement _id, the local image path and the image id. bindValues writes fields at
 * bind indexes 1 to 3, and both readEntity forms read them back from offset, offset+1 and offset+2
 * in the same order. After an insert, updateKeyAfterInsert stores the row id in the entity. From
 * then on getKey returns it and hasKey returns true, so updates and deletes can address that row.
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
 * 表 LOCAL_PIC_HAS_BEEN_UPLOAD 的 greenDAO 访问类
 */
public class LocalPicHasBeenUploadDao extends AbstractDao<LocalPicHasBeenUpload, Long> {

    public static final String TABLENAME = "LOCAL_PIC_HAS_BEEN_UPLOAD";

    /** 列定义，greenDAO 通过反射读取 */
    public static class Properties {
        /**
         * Ordinals 0, 1 and 2 must match the bind indexes minus one and the cursor offsets below.
         * Only Id carries the primary-key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SelectImgPath = new Property(1, String.class, "selectImgPath", false, "SELECT_IMG_PATH");
        public final static Property SelectImgId = new Property(2, String.class, "selectImgId", false, "SELECT_IMG_ID");
    }

    public LocalPicHasBeenUploadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes table creation safe to repeat at every database open; false raises an
        // SQL error if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY AUTOINCREMENT means an unbound id is filled by SQLite, and a
        // deleted row id is not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_PIC_HAS_BEEN_UPLOAD\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"SELECT_IMG_PATH\" TEXT,"
                + "\"SELECT_IMG_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_PIC_HAS_BEEN_UPLOAD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalPicHasBeenUpload entity) {
        // Clearing matters because null fields are skipped, not bound. Without it, a reused
        // statement would carry the previous entity's path or image id into this row.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String selectImgPath = entity.getSelectImgPath();
        if (selectImgPath != null) {
            stmt.bindString(2, selectImgPath);
        }
        String selectImgId = entity.getSelectImgId();
        if (selectImgId != null) {
            stmt.bindString(3, selectImgId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalPicHasBeenUpload entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String selectImgPath = entity.getSelectImgPath();
        if (selectImgPath != null) {
            stmt.bindString(2, selectImgPath);
        }
        String selectImgId = entity.getSelectImgId();
        if (selectImgId != null) {
            stmt.bindString(3, selectImgId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id, so an unsaved row is not mistaken for key 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public LocalPicHasBeenUpload readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity. For example, with offset 0 the cursor columns 0, 1 and 2 become
        // id, selectImgPath and selectImgId, and NULL columns become null fields.
        return new LocalPicHasBeenUpload(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, LocalPicHasBeenUpload entity, int offset) {
        // Overwrites all three fields of the given instance, so values it held before the call are
        // lost, including non-null values replaced by null.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setSelectImgPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSelectImgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalPicHasBeenUpload entity, long rowId) {
        // Copies the SQLite row id into the entity so the in-memory object and its row share one
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalPicHasBeenUpload entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LocalPicHasBeenUpload entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
