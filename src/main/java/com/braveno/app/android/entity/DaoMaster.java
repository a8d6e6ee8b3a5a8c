/*
 * greenDAO entry point for the local database, covering the LocalPicHasBeenUpload and
 * HistorySearchDao tables. Each DAO class is named in four places that must stay in step:
 * createAllTables, dropAllTables, the constructor's registerDaoClass calls, and DaoSession, which
 * looks up the registered configs. DevOpenHelper opens the database at SCHEMA_VERSION and builds
 * or rebuilds the tables.
 */
package com.braveno.app.android.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 本地数据库入口：建表并创建 DaoSession
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes DevOpenHelper.onUpgrade run on existing databases, which deletes
     * every stored row.
     */
    public static final int SCHEMA_VERSION = 2;

    public static void createAllTables(Database db, boolean ifNotExists) {
        LocalPicHasBeenUploadDao.createTable(db, ifNotExists);
        HistorySearchDaoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        LocalPicHasBeenUploadDao.dropTable(db, ifExists);
        HistorySearchDaoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LocalPicHasBeenUploadDao.class);
        registerDaoClass(HistorySearchDaoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default scope is Session, so each session caches the entities it loads by key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** 首次打开时建表，版本升级时删表重建 */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false gives a plain CREATE TABLE, because the database is new.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Passing true for ifExists lets the drop skip tables that do not exist; all rows are
            // lost and the tables are recreated empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
