/*
 * Exercises the greenDAO mapping for LocalPicHasBeenUpload. Two rows are inserted with null ids
 * and looked up by image path through byPath. One is then updated by id with a new server id, and
 * the test checks that its path still has one row, the other row is untouched, and an unknown path
 * gives an empty list.
 */
package com.braveno.app.android.entity;

import org.greenrobot.greendao.query.QueryBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalPicHasBeenUploadDaoTest {

    private List<LocalPicHasBeenUpload> byPath(LocalPicHasBeenUploadDao dao, String path) {
        QueryBuilder<LocalPicHasBeenUpload> qb = dao.queryBuilder();
        qb.where(LocalPicHasBeenUploadDao.Properties.SelectImgPath.eq(path));
        return qb.list();
    }

    @Test
    public void updateKeepsOneRowPerPathWithTheNewestServerId() {
        DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(
                RuntimeEnvironment.getApplication(), null).getWritableDb()).newSession();
        LocalPicHasBeenUploadDao dao = session.getLocalPicHasBeenUploadDao();

        dao.insert(new LocalPicHasBeenUpload(null, "/sdcard/a.jpg", "11"));
        dao.insert(new LocalPicHasBeenUpload(null, "/sdcard/b.jpg", "12"));
        List<LocalPicHasBeenUpload> found = byPath(dao, "/sdcard/a.jpg");
        assertEquals(1, found.size());
        // The id was null at insert, so a non-null id here shows the database assigned one.
        assertNotNull(found.get(0).getId());
        assertEquals("11", found.get(0).getSelectImgId());

        // update matches the row by id; a null or unknown id would not change the existing row.
        dao.update(new LocalPicHasBeenUpload(found.get(0).getId(), "/sdcard/a.jpg", "21"));
        found = byPath(dao, "/sdcard/a.jpg");
        assertEquals(1, found.size());
        assertEquals("21", found.get(0).getSelectImgId());
        assertEquals("12", byPath(dao, "/sdcard/b.jpg").get(0).getSelectImgId());
        assertTrue(byPath(dao, "/sdcard/c.jpg").isEmpty());
    }
}
