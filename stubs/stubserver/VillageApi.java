// Stand-in for the app's backend: the legacy community host's villages and their notice boards
// (seeded, read-only).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VillageApi implements Area {

    /** city, village name: the seeded villages */
    static final String[][] VILLAGES = {
            {"深圳市", "阳光花园"},
            {"深圳市", "碧水湾小区"},
            {"深圳市", "翠竹苑"},
            {"广州市", "天河公寓"},
            {"广州市", "珠江新村"},
    };

    @Override
    public void register(Router r) {
        // findVillagesbyLocation: the villages of a city, all of them when no city is chosen yet
        r.get("/villages", req -> {
            String city = req.query("city");
            List<Map<String, Object>> data = new ArrayList<>();
            for (int i = 0; i < VILLAGES.length; i++) {
                if (city == null || city.isEmpty() || city.equals(VILLAGES[i][0])) {
                    Map<String, Object> village = new LinkedHashMap<>();
                    village.put("villageId", i + 1);
                    // OneVillage reads it as id
                    village.put("id", String.valueOf(i + 1));
                    village.put("cityName", VILLAGES[i][0]);
                    village.put("villageName", VILLAGES[i][1]);
                    data.add(village);
                }
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("data", data);
            return Reply.json(200, body);
        });
        // findVillageNotices: the village's notice board (VillageNotiesResponse)
        r.get("/villages/{villageId}/notices", req -> {
            int index = villageIndex(req.path("villageId"));
            if (index < 0) {
                return Reply.universal(0, "小区不存在", new ArrayList<>(), 0);
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (String[] notice : NOTICES) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("noticeTitle", notice[0]);
                m.put("noticeContent", String.format(notice[1], VILLAGES[index][1]));
                m.put("pushPerson", VILLAGES[index][1] + "物业服务中心");
                m.put("pushTime", notice[2]);
                data.add(m);
            }
            return Reply.universal(1, "", data, data.size());
        });
    }

    /** title, content (%s = the village), time: every village's board */
    static final String[][] NOTICES = {
            {"停水通知", "因管道检修，%s 全体住户于本周六 9:00-15:00 停水，请提前储水。", "2019-06-10 09:00"},
            {"消防演练", "%s 将于本月 20 日下午在中心广场进行消防演练，欢迎业主参加。", "2019-06-05 14:30"},
    };

    /** The index in VILLAGES of a villageId (1-based), or -1. */
    static int villageIndex(String villageId) {
        try {
            int id = Integer.parseInt(villageId);
            return id >= 1 && id <= VILLAGES.length ? id - 1 : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
