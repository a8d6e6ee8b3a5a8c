// Stand-in for the app's backend: uploaded files (photos of work orders, evaluations, after-sales),
// kept in memory and served back by URL at GET /api/order/file/{fileId}.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UploadApi implements Area {

    private static final class StoredFile {
        final String type;
        final byte[] data;

        StoredFile(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private final AccountApi accounts;
    private final Map<Long, StoredFile> files = new LinkedHashMap<>();
    private long nextId = 1;

    UploadApi(AccountApi accounts) {
        this.accounts = accounts;
    }

    @Override
    public void register(Router r) {
        // multipart {name, file (×n)}: one {fileId, url} per file, in order
        r.post("/api/order/upload-file", req -> {
            accounts.user(req);
            List<Map<String, Object>> stored = new ArrayList<>();
            for (Multipart.Part part : Multipart.parse(req)) {
                if (part.filename != null) {
                    long id = store(part.data);
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("fileId", String.valueOf(id));
                    bean.put("url", url(req, id));
                    stored.add(bean);
                }
            }
            if (stored.isEmpty()) {
                return Reply.fail3("E0000", "请选择要上传的图片");
            }
            return Reply.ok3(stored);
        });
        r.get("/api/order/file/{fileId}", req -> {
            StoredFile file = file(req.path("fileId"));
            return file == null ? Reply.json(404, Collections.singletonMap("error", "no such file")) : Reply.bytes(file.type, file.data);
        });
    }

    /** Keeps a file; its id. */
    synchronized long store(byte[] data) {
        long id = nextId++;
        files.put(id, new StoredFile(type(data), data));
        return id;
    }

    synchronized boolean exists(long id) {
        return files.containsKey(id);
    }

    private synchronized StoredFile file(String id) {
        try {
            return files.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Where the app loads the file from: this server, as the request reached it. */
    static String url(Request req, long id) {
        return "http://" + req.header("Host") + "/api/order/file/" + id;
    }

    /** The app sends every part as multipart/form-data: the type is read from the bytes. */
    private static String type(byte[] data) {
        if (data.length > 3 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        }
        if (data.length > 8 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "image/png";
        }
        return "application/octet-stream";
    }
}
