// Stand-in for the app's backend: the micro shop's (B2B host) catalogue, generated here — its
// stores with their pickup points and delivery ranges, categories, goods with SKUs and stock, the
// flash sale, the home page's banners, grid and promotions. Stock and the flash sale's quota change
// as orders take and give back goods; everything else is read-only.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class MicroCatalog {

    /** Coins worth one yuan when an order is paid with HM coins (one coin is one yuan, as CoinApi's page says). */
    static final int COINS_PER_YUAN = 1;

    /** A store: its pickup point (its own address) and the provinces it ships to. */
    static final class Store {
        final String id;
        final String name;
        final String phone;
        final String[] region; // province, city, district codes (city_code.json)
        final String[] regionInfo; // their names
        final String address;
        final String detail;
        final double longitude;
        final double latitude;
        final Set<String> shipsTo;
        final double localFreight;
        final double freight;

        Store(String id, String name, String phone, String[] region, String[] regionInfo, String address,
              String detail, double longitude, double latitude, double localFreight, double freight, String... shipsTo) {
            this.id = id;
            this.name = name;
            this.phone = phone;
            this.region = region;
            this.regionInfo = regionInfo;
            this.address = address;
            this.detail = detail;
            this.longitude = longitude;
            this.latitude = latitude;
            this.localFreight = localFreight;
            this.freight = freight;
            this.shipsTo = new LinkedHashSet<>(Arrays.asList(shipsTo));
        }

        /** The freight of one order to this province and city; null outside the delivery range. */
        Double freightTo(String province, String city) {
            if (!shipsTo.contains(province)) {
                return null;
            }
            return region[1].equals(city) ? localFreight : freight;
        }
    }

    static final class Sku {
        final String id;
        final String a0;
        final String a1;
        final double price;
        int stock;

        Sku(String id, String a0, String a1, double price, int stock) {
            this.id = id;
            this.a0 = a0;
            this.a1 = a1;
            this.price = price;
            this.stock = stock;
        }

        String value() {
            return a1 == null ? a0 : a0 + " " + a1;
        }
    }

    static final class Goods {
        final String id;
        final String name;
        final String storeId;
        final String classifyId;
        final boolean express;
        final boolean pickup;
        /** HM coins that pay for one piece (0: cash only). */
        final int coins;
        final String remarks;
        final String[] description;
        final List<String> columns;
        final List<Sku> skus = new ArrayList<>();
        int sales;

        Goods(String id, String name, String storeId, String classifyId, boolean express, boolean pickup, int coins,
              String remarks, String[] description, String... columns) {
            this.id = id;
            this.name = name;
            this.storeId = storeId;
            this.classifyId = classifyId;
            this.express = express;
            this.pickup = pickup;
            this.coins = coins;
            this.remarks = remarks;
            this.description = description;
            this.columns = Arrays.asList(columns);
        }

        Goods sku(String a0, String a1, double price, int stock) {
            skus.add(new Sku(id + "-" + (skus.size() + 1), a0, a1, price, stock));
            return this;
        }

        double price() {
            double min = Double.MAX_VALUE;
            for (Sku sku : skus) {
                min = Math.min(min, sku.price);
            }
            return min;
        }

        Sku sku(String skuId) {
            for (Sku sku : skus) {
                if (sku.id.equals(skuId)) {
                    return sku;
                }
            }
            return null;
        }
    }

    /** The flash sale: a price per SKU until the end time, for a limited number of pieces. */
    static final class Activity {
        final String id;
        final String name;
        final long endsAt;
        final Map<String, Double> prices = new LinkedHashMap<>();
        final int quota;
        int sold;

        Activity(String id, String name, long endsAt, int quota) {
            this.id = id;
            this.name = name;
            this.endsAt = endsAt;
            this.quota = quota;
        }

        boolean running() {
            return System.currentTimeMillis() < endsAt && sold < quota;
        }

        String endTime() {
            return time(endsAt);
        }
    }

    static final class Category {
        final String id;
        final String name;
        final List<Category> children = new ArrayList<>();

        Category(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final Map<String, Store> STORES = new LinkedHashMap<>();
    static final Map<String, Goods> GOODS = new LinkedHashMap<>();
    static final List<Category> CATEGORIES = new ArrayList<>();
    static final Activity SECKILL = new Activity("1", "限时抢购", System.currentTimeMillis() + 2L * 24 * 3600 * 1000, 100);

    static {
        store(new Store("1", "示例优选自营店", "0571-88880001", new String[]{"330000", "330100", "330106"},
                new String[]{"浙江省", "杭州市", "西湖区"}, "文三路100号", "示例优选自提点", 120.13, 30.28,
                6, 10, "330000", "440000"));
        store(new Store("2", "鲜果坊", "0574-88880002", new String[]{"330000", "330200", "330212"},
                new String[]{"浙江省", "宁波市", "鄞州区"}, "天童南路8号", "鲜果坊门店", 121.55, 29.82,
                5, 8, "330000"));

        Category fresh = category("1", "生鲜果蔬", "11", "水果", "12", "蔬菜");
        Category daily = category("2", "日用百货", "21", "纸品", "22", "清洁", "23", "家居");
        Category grain = category("3", "粮油副食", "31", "米面", "32", "食用油");
        CATEGORIES.addAll(Arrays.asList(fresh, daily, grain));

        goods(new Goods("101", "高山苹果", "1", "11", true, true, 0, "产地直发，坏果包赔",
                new String[]{"海拔1200米果园种植", "脆甜多汁"}, "规格")
                .sku("5斤装", null, 39.9, 50).sku("10斤装", null, 69.9, 20));
        goods(new Goods("102", "有机蔬菜礼盒", "1", "12", false, true, 0, "当日采摘，仅限到店自提",
                new String[]{"六种时令蔬菜"}, "规格")
                .sku("4kg", null, 59, 30));
        goods(new Goods("103", "竹浆抽纸", "2", "21", true, true, 0, "三层加厚",
                new String[]{"原生竹浆，无漂白"}, "颜色", "包数")
                .sku("原色", "12包", 29.9, 40).sku("原色", "24包", 52.9, 40).sku("白色", "12包", 31.9, 0));
        goods(new Goods("104", "浓缩洗衣液", "2", "22", true, false, 0, "仅支持快递",
                new String[]{"低泡易漂洗"}, "规格")
                .sku("2kg", null, 25, 60));
        goods(new Goods("105", "环保购物袋", "1", "23", true, true, 10, "慧盟币兑换商品",
                new String[]{"可折叠，承重15kg"}, "颜色")
                .sku("绿色", null, 10, 25));
        goods(new Goods("106", "东北大米", "2", "31", true, true, 0, "新米上市",
                new String[]{"五常稻花香", "10kg真空包装"}, "规格")
                .sku("10kg", null, 55, 80));
        goods(new Goods("107", "压榨花生油", "1", "32", true, true, 0, "物理压榨",
                new String[]{"一级压榨"}, "规格")
                .sku("5L", null, 88, 35));

        SECKILL.prices.put("106-1", 45.0);
        SECKILL.prices.put("101-2", 59.9);
    }

    private MicroCatalog() {
    }

    private static void store(Store store) {
        STORES.put(store.id, store);
    }

    private static void goods(Goods goods) {
        GOODS.put(goods.id, goods);
    }

    private static Category category(String id, String name, String... children) {
        Category c = new Category(id, name);
        for (int i = 0; i + 1 < children.length; i += 2) {
            c.children.add(new Category(children[i], children[i + 1]));
        }
        return c;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    static String money(double yuan) {
        return String.format(Locale.US, "%.2f", yuan);
    }

    /** Rounds to cents. */
    static double cents(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    /** The goods of a category or of a first-level category (its children's goods). */
    static List<Goods> inCategory(String id) {
        List<Goods> list = new ArrayList<>();
        for (Goods goods : GOODS.values()) {
            if (goods.classifyId.equals(id) || parentOf(goods.classifyId).equals(id)) {
                list.add(goods);
            }
        }
        return list;
    }

    private static String parentOf(String classifyId) {
        for (Category first : CATEGORIES) {
            for (Category c : first.children) {
                if (c.id.equals(classifyId)) {
                    return first.id;
                }
            }
        }
        return "";
    }

    /** The SKU of this goods, or null. */
    static Sku sku(String goodsId, String skuId) {
        Goods goods = GOODS.get(goodsId);
        return goods == null ? null : goods.sku(skuId);
    }

    /** The flash-sale price of a SKU while the sale runs, else null. */
    static synchronized Double salePrice(String skuId) {
        return SECKILL.running() ? SECKILL.prices.get(skuId) : null;
    }

    /**
     * Takes pieces of a SKU for an order (the flash sale's quota too when sold at its price); false,
     * and nothing taken, when the stock or the quota is short.
     */
    static synchronized boolean take(Sku sku, int num, boolean onSale) {
        if (sku.stock < num || (onSale && SECKILL.sold + num > SECKILL.quota)) {
            return false;
        }
        sku.stock -= num;
        if (onSale) {
            SECKILL.sold += num;
        }
        return true;
    }

    /** Gives back what take took (a cancelled order). */
    static synchronized void giveBack(Sku sku, int num, boolean onSale) {
        sku.stock += num;
        if (onSale) {
            SECKILL.sold = Math.max(0, SECKILL.sold - num);
        }
    }

    /** Distance in km between two points (haversine). */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
