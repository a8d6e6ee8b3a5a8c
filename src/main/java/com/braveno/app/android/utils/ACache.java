/*
 * get hands out one shared ACache per cache directory. put writes a file through write,
 * getAsObject reads it back and deletes it when it is expired or unreadable, and remove deletes
 * it. Every file operation locks the instance, so reads and writes on one instance do not
 * interleave.
 */
package com.braveno.app.android.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 小型磁盘缓存：每个 key 一个文件，放在应用缓存目录的 ACache 子目录下。
 * 文件内容为到期时间（毫秒，0 表示永不过期）加序列化的对象；读到已过期的条目时删除并返回 null。
 */
public class ACache {
    private static final String DIR_NAME = "ACache";
    /**
     * Keyed by absolute directory path, so repeated get calls for the same app return one instance
     * and therefore share one lock.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /** 永久保存 */
    public void put(String key, Serializable value) {
        write(key, value, 0);
    }

    /** 保存 saveTime 秒 */
    public void put(String key, Serializable value, int saveTime) {
        // Multiplied as a long: 3,000,000 seconds times 1000 would exceed the int range, while
        // 3,000,000 * 1000L gives 3,000,000,000.
        write(key, value, System.currentTimeMillis() + saveTime * 1000L);
    }

    /** 没有、已过期或读不出时返回 null */
    public Object getAsObject(String key) {
        File file = fileOf(key);
        synchronized (this) {
            if (!file.exists()) {
                return null;
            }
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                long deadline = in.readLong();
                // A deadline of 0 never expires. Otherwise, an entry read one millisecond after
                // its deadline is removed.
                if (deadline != 0 && System.currentTimeMillis() > deadline) {
                    in.close();
                    file.delete();
                    return null;
                }
                // The object stream continues the same stream right after the 8-byte deadline, in
                // the order write used.
                return new ObjectInputStream(in).readObject();
            } catch (IOException | ClassNotFoundException e) {
                // A truncated or incompatible file is deleted, so the next read finds no file and
                // returns null at once.
                file.delete();
                return null;
            }
        }
    }

    public boolean remove(String key) {
        synchronized (this) {
            return fileOf(key).delete();
        }
    }

    private void write(String key, Serializable value, long deadline) {
        synchronized (this) {
            // If the directory cannot be created, the value is dropped without an error.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                return;
            }
            File file = fileOf(key);
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
                out.writeLong(deadline);
                ObjectOutputStream objectOut = new ObjectOutputStream(out);
                objectOut.writeObject(value);
                objectOut.flush();
            } catch (IOException e) {
                // A partly written file is removed so that a later read does not find half an
                // entry.
                file.delete();
            }
        }
    }

    /** key 可能含有不能作文件名的字符（如 token），用其 hashCode 作文件名 */
    private File fileOf(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
