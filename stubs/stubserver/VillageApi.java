// Stand-in for the app's backend: the legacy community host's villages (seeded, read-only).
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
                    village.put("cityName", VILLAGES[i][0]);
                    village.put("villageName", VILLAGES[i][1]);
                    data.add(village);
                }
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("data", data);
            return Reply.json(200, body);
        });
    }
}
