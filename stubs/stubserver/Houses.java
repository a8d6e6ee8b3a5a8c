// Stand-in for the app's backend: residential zones (小区) of the three property systems (HUIM =
// the app's own, LER / LER_NEW = LeRuan), their houses, the houses each user has bound and each
// user's default house, kept in memory. Shared by the areas that work on houses (PropertyApi owns
// the binding endpoints; bills and repairs look houses up here).
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Houses {

    public static final String HUIM = "HUIM";
    public static final String LER = "LER";
    public static final String LER_NEW = "LER_NEW";

    /** A residential zone. For LER / LER_NEW zones the id is LeRuan's project key (pkProject). */
    public static final class Zone {
        public final String id;
        public final String province;
        public final String city;
        public final String name;
        public final String rzoneType;
        /** The zone in the HM residential list (hotline, detail), or null when it has none there. */
        public final String hmRzoneId;
        /** The housekeeper's hotline, or null when the zone has not opened one. */
        public final String telNumber;

        Zone(String id, String province, String city, String name, String rzoneType, String hmRzoneId, String telNumber) {
            this.id = id;
            this.province = province;
            this.city = city;
            this.name = name;
            this.rzoneType = rzoneType;
            this.hmRzoneId = hmRzoneId;
            this.telNumber = telNumber;
        }
    }

    /** A house of a zone, with its owner as the property company registered him. */
    public static final class House {
        public final String id;
        public final Zone zone;
        public final String building;
        public final String unit;
        public final String room;
        /** Floor area in square metres (what property fees are charged on). */
        public final double area;
        public final String ownerName;
        public final String ownerPhone;

        House(String id, Zone zone, String building, String unit, String room, double area, String ownerName, String ownerPhone) {
            this.id = id;
            this.zone = zone;
            this.building = building;
            this.unit = unit;
            this.room = room;
            this.area = area;
            this.ownerName = ownerName;
            this.ownerPhone = ownerPhone;
        }

        /** The household code (户号) a HUIM binding is made with, e.g. "1-2-301". */
        public String households() {
            return building + "-" + unit + "-" + room;
        }

        /** e.g. "1栋2单元301" */
        public String doorNumber() {
            return building + "栋" + unit + "单元" + room;
        }
    }

    /** A house bound to a user; inhabitantId is the user's client record for it (LeRuan's pkClient). */
    public static final class Binding {
        public final String inhabitantId;
        public final House house;
        public final long userId;

        Binding(String inhabitantId, House house, long userId) {
            this.inhabitantId = inhabitantId;
            this.house = house;
            this.userId = userId;
        }
    }

    private static final Map<String, Zone> ZONES = new LinkedHashMap<>();
    private static final Map<String, House> HOUSES = new LinkedHashMap<>();
    /** user id → bindings in the order they were made */
    private static final Map<Long, List<Binding>> BINDINGS = new HashMap<>();
    private static final Map<Long, String> DEFAULTS = new HashMap<>();
    private static int nextInhabitant = 1;

    static {
        // one zone of each kind in 苏州市 (the binding screen's default city), two more in 无锡市
        zone("101", "苏州市", "金鸡湖花园", HUIM, "101", "0512-62880101");
        zone("102", "苏州市", "独墅湖公寓", HUIM, "102", null);
        zone("201", "苏州市", "星湖苑", LER, "201", "0512-62880201");
        zone("301", "无锡市", "太湖名都", LER_NEW, null, null);
        zone("103", "无锡市", "蠡湖家园", HUIM, "103", "0510-85880103");

        house("1001", "101", "1", "1", "101", 89.5, "张伟", "13900000011");
        house("1002", "101", "1", "2", "301", 120.0, "王芳", "13900000012");
        house("1003", "102", "3", "1", "502", 76.0, "李娜", "13900000013");
        house("1004", "103", "6", "1", "1201", 98.0, "刘洋", "13900000014");
        // LeRuan houses: owners bind them with an SMS code sent to the owner's phone;
        // 13900000001 owns one house in each LeRuan system
        house("2001", "201", "2", "1", "101", 92.0, "陈静", "13900000001");
        house("2002", "201", "2", "1", "102", 92.0, "杨磊", "13900000002");
        house("3001", "301", "5", "2", "601", 110.0, "陈静", "13900000001");
        house("3002", "301", "5", "2", "602", 110.0, "赵敏", "13900000003");

        // the demo account (AccountApi creates it first: id 1) has a house of each kind
        long demo = 1;
        bind(demo, HOUSES.get("1001"));
        bind(demo, HOUSES.get("2002"));
        bind(demo, HOUSES.get("3002"));
    }

    private Houses() {
    }

    private static void zone(String id, String city, String name, String rzoneType, String hmRzoneId, String telNumber) {
        ZONES.put(id, new Zone(id, "江苏省", city, name, rzoneType, hmRzoneId, telNumber));
    }

    private static void house(String id, String zoneId, String building, String unit, String room, double area,
                              String ownerName, String ownerPhone) {
        HOUSES.put(id, new House(id, ZONES.get(zoneId), building, unit, room, area, ownerName, ownerPhone));
    }

    private static Binding bind(long userId, House house) {
        List<Binding> list = BINDINGS.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            BINDINGS.put(userId, list);
        }
        for (Binding b : list) {
            if (b.house == house) {
                return b;
            }
        }
        Binding binding = new Binding(String.valueOf(nextInhabitant++), house, userId);
        list.add(binding);
        return binding;
    }

    // ---- zones ---------------------------------------------------------------------------------

    public static synchronized Zone zone(String id) {
        return id == null ? null : ZONES.get(id);
    }

    /** The zone whose HM residential id this is, or null. */
    public static synchronized Zone zoneByHmId(String hmRzoneId) {
        for (Zone z : ZONES.values()) {
            if (z.hmRzoneId != null && z.hmRzoneId.equals(hmRzoneId)) {
                return z;
            }
        }
        return null;
    }

    /** The cities that have zones of this kind (all kinds when rzoneType is null), in seed order. */
    public static synchronized List<String> cities(String rzoneType) {
        List<String> cities = new ArrayList<>();
        for (Zone z : ZONES.values()) {
            if ((rzoneType == null || rzoneType.equals(z.rzoneType)) && !cities.contains(z.city)) {
                cities.add(z.city);
            }
        }
        return cities;
    }

    /** The zones of a city of this kind (all kinds when rzoneType is null). */
    public static synchronized List<Zone> zones(String city, String rzoneType) {
        List<Zone> zones = new ArrayList<>();
        for (Zone z : ZONES.values()) {
            if ((city == null || city.equals(z.city)) && (rzoneType == null || rzoneType.equals(z.rzoneType))) {
                zones.add(z);
            }
        }
        return zones;
    }

    // ---- houses --------------------------------------------------------------------------------

    public static synchronized House house(String id) {
        return id == null ? null : HOUSES.get(id);
    }

    /** The house of a zone with this household code (户号), or null. */
    public static synchronized House byHouseholds(String zoneId, String households) {
        for (House h : HOUSES.values()) {
            if (h.zone.id.equals(zoneId) && h.households().equals(households == null ? null : households.trim())) {
                return h;
            }
        }
        return null;
    }

    /** The LeRuan (LER / LER_NEW) houses registered to an owner's phone. */
    public static synchronized List<House> ownedBy(String phone) {
        List<House> owned = new ArrayList<>();
        for (House h : HOUSES.values()) {
            if (!HUIM.equals(h.zone.rzoneType) && h.ownerPhone.equals(phone)) {
                owned.add(h);
            }
        }
        return owned;
    }

    // ---- bindings per user ---------------------------------------------------------------------

    /** The user's bindings, oldest first. */
    public static synchronized List<Binding> bindings(AccountApi.Account user) {
        List<Binding> list = BINDINGS.get(user.id);
        return list == null ? new ArrayList<Binding>() : new ArrayList<>(list);
    }

    /** The houses bound to the user, oldest binding first. */
    public static synchronized List<House> housesOf(AccountApi.Account user) {
        List<House> houses = new ArrayList<>();
        for (Binding b : bindings(user)) {
            houses.add(b.house);
        }
        return houses;
    }

    /** The user's binding of this house, or null when the house is not bound to the user. */
    public static synchronized Binding binding(AccountApi.Account user, String houseId) {
        for (Binding b : bindings(user)) {
            if (b.house.id.equals(houseId)) {
                return b;
            }
        }
        return null;
    }

    /** The binding with this inhabitant (client) id, or null. */
    public static synchronized Binding byInhabitant(String inhabitantId) {
        for (List<Binding> list : BINDINGS.values()) {
            for (Binding b : list) {
                if (b.inhabitantId.equals(inhabitantId)) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The ids of the users who have bound this house, in the order they bound it. */
    public static synchronized List<Long> usersOf(String houseId) {
        List<Binding> found = new ArrayList<>();
        for (List<Binding> list : BINDINGS.values()) {
            for (Binding b : list) {
                if (b.house.id.equals(houseId)) {
                    found.add(b);
                }
            }
        }
        found.sort((a, b) -> Integer.compare(Integer.parseInt(a.inhabitantId), Integer.parseInt(b.inhabitantId)));
        List<Long> users = new ArrayList<>();
        for (Binding b : found) {
            users.add(b.userId);
        }
        return users;
    }

    public static synchronized boolean isBound(AccountApi.Account user, String houseId) {
        return binding(user, houseId) != null;
    }

    /** Binds the house to the user (again binding a bound house changes nothing). */
    public static synchronized Binding bind(AccountApi.Account user, House house) {
        return bind(user.id, house);
    }

    /** The user's default house: the one set last, else the first bound; null when none is bound. */
    public static synchronized House defaultHouse(AccountApi.Account user) {
        List<Binding> list = bindings(user);
        if (list.isEmpty()) {
            return null;
        }
        String id = DEFAULTS.get(user.id);
        for (Binding b : list) {
            if (b.house.id.equals(id)) {
                return b.house;
            }
        }
        return list.get(0).house;
    }

    /** Makes a bound house the user's default; false when the house is not bound to the user. */
    public static synchronized boolean setDefault(AccountApi.Account user, String houseId) {
        if (!isBound(user, houseId)) {
            return false;
        }
        DEFAULTS.put(user.id, houseId);
        return true;
    }
}
