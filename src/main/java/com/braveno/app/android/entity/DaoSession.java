/*
 * Holds one session's two DAOs. The constructor copies each DAO's config from DaoMaster's map and
 * gives the copy its own identity scope. It then builds the DAO on that copy and registers it by
 * entity class, so the session's generic calls can find it.
 */
package com.braveno.app.android.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * 本地数据库会话，提供各表的 DAO
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig localPicHasBeenUploadDaoConfig;
    private final LocalPicHasBeenUploadDao localPicHasBeenUploadDao;
    private final DaoConfig historySearchDaoDaoConfig;
    private final HistorySearchDaoDao historySearchDaoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps this session's identity scope apart from other sessions that share the
        // same map; a class missing from the map makes get return null and the clone throw.
        localPicHasBeenUploadDaoConfig = daoConfigMap.get(LocalPicHasBeenUploadDao.class).clone();
        localPicHasBeenUploadDaoConfig.initIdentityScope(type);
        localPicHasBeenUploadDao = new LocalPicHasBeenUploadDao(localPicHasBeenUploadDaoConfig, this);
        // Maps the entity class to its DAO for the session's entity-based methods.
        registerDao(LocalPicHasBeenUpload.class, localPicHasBeenUploadDao);
        historySearchDaoDaoConfig = daoConfigMap.get(HistorySearchDaoDao.class).clone();
        historySearchDaoDaoConfig.initIdentityScope(type);
        historySearchDaoDao = new HistorySearchDaoDao(historySearchDaoDaoConfig, this);
        registerDao(HistorySearchDao.class, historySearchDaoDao);
    }

    public LocalPicHasBeenUploadDao getLocalPicHasBeenUploadDao() {
        return localPicHasBeenUploadDao;
    }

    public HistorySearchDaoDao getHistorySearchDaoDao() {
        return historySearchDaoDao;
    }
}
