// Stand-in for the app's backend: the nearby merchants ("附近商家", shopClass NEARBY_SHOP). A few
// shops of a few types, each with a menu of dishes in menu categories; every dish has one or more
// SKUs (their ids start with 9, apart from the mall's). The shop list is sorted by distance from
// the point the app sends; a shop's menu shows how many of each SKU the asker's cart holds.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NearbyApi implements Area {

    static final class Shop {
        final int id;
        final int typeId;
        final String name;
        final String city;
        final double longitude;
        final double latitude;
        final String description;
        final float score;
        /** menu category name → dishes */
        final Map<String, List<Dish>> menu = new LinkedHashMap<>();

        Shop(int id, int typeId, String name, String city, double longitude, double latitude, String description, float score) {
            this.id = id;
            this.typeId = typeId;
            this.name = name;
            this.city = city;
            this.longitude = longitude;
            this.latitude = latitude;
            this.description = description;
            this.score = score;
        }
    }

    static final class Dish {
        final int productId;
        final Shop shop;
        final String name;
        final String description;
        final List<DishSku> skus = new ArrayList<>();

        Dish(int productId, Shop shop, String name, String description) {
            this.productId = productId;
            this.shop = shop;
            this.name = name;
            this.description = description;
        }
    }

    static final class DishSku {
        final String id;
        final Dish dish;
        /** e.g. 规格 → 大份; empty for a dish of one kind */
        final Map<String, String> attributes;
        final double price;
        int stock;
        int sales;

        DishSku(String id, Dish dish, Map<String, String> attributes, double price, int stock) {
            this.id = id;
            this.dish = dish;
            this.attributes = attributes;
            this.price = price;
            this.stock = stock;
        }
    }

    private static final String[][] TYPES = {{"1", "美食"}, {"2", "水果生鲜"}, {"3", "超市便利"}};
    private static final Map<Integer, Shop> SHOPS = new LinkedHashMap<>();
    private static final Map<String, DishSku> SKUS = new LinkedHashMap<>();

    static {
        Shop s = shop(new Shop(1, 1, "老街面馆", "苏州市", 120.6165, 31.2490, "手工拉面，现煮现卖", 4.8f));
        dish(s, "招牌面", 9001, "红烧牛肉面", "大块牛腩，汤头浓郁", 28.0, "规格", "大碗", 32.0);
        dish(s, "招牌面", 9002, "苏式焖肉面", "焖肉酥烂，宽汤细面", 22.0);
        dish(s, "小吃", 9003, "生煎包 4只", "底脆汁多", 10.0);
        s = shop(new Shop(2, 1, "阿婆粥铺", "苏州市", 120.6300, 31.2600, "养胃粥品与点心", 4.5f));
        dish(s, "粥品", 9011, "皮蛋瘦肉粥", "慢火熬制", 12.0);
        dish(s, "点心", 9012, "虾饺 3只", "鲜虾整只", 15.0);
        s = shop(new Shop(3, 2, "鲜果园", "苏州市", 120.6100, 31.2450, "每日新到水果", 4.9f));
        dish(s, "水果", 9021, "阳山水蜜桃 1斤", "当季鲜桃", 18.8);
        dish(s, "水果", 9022, "麒麟西瓜 1个", "约5斤", 25.0);
        s = shop(new Shop(4, 3, "邻里便利店", "苏州市", 120.6400, 31.2700, "日用百货，24小时营业", 4.6f));
        dish(s, "饮料", 9031, "矿泉水 550ml", "", 2.0);
        dish(s, "日用", 9032, "抽纸 3包", "", 9.9);
    }

    private static Shop shop(Shop s) {
        SHOPS.put(s.id, s);
        return s;
    }

    /** A dish of one SKU, or of two when a second attribute value and price are given. */
    private static void dish(Shop shop, String category, int productId, String name, String description, double price,
                             Object... second) {
        Dish d = new Dish(productId, shop, name, description);
        shop.menu.computeIfAbsent(category, k -> new ArrayList<>()).add(d);
        Map<String, String> attrs = new LinkedHashMap<>();
        if (second.length == 3) {
            attrs.put((String) second[0], "小份");
        }
        sku(d, attrs, price);
        if (second.length == 3) {
            Map<String, String> big = new LinkedHashMap<>();
            big.put((String) second[0], (String) second[1]);
            sku(d, big, (Double) second[2]);
        }
    }

    private static void sku(Dish d, Map<String, String> attrs, double price) {
        DishSku sku = new DishSku(d.productId + "0" + (d.skus.size() + 1), d, attrs, price, 200);
        d.skus.add(sku);
        SKUS.put(sku.id, sku);
    }

    static synchronized DishSku sku(String id) {
        return id == null ? null : SKUS.get(id);
    }

    static synchronized Shop shop(int id) {
        return SHOPS.get(id);
    }

    /** Takes stock for an order; false when too few are left. */
    static synchronized boolean takeStock(String skuId, int quantity) {
        DishSku sku = SKUS.get(skuId);
        if (sku == null || quantity <= 0 || sku.stock < quantity) {
            return false;
        }
        sku.stock -= quantity;
        sku.sales += quantity;
        return true;
    }

    static synchronized void returnStock(String skuId, int quantity) {
        DishSku sku = SKUS.get(skuId);
        if (sku != null && quantity > 0) {
            sku.stock += quantity;
            sku.sales = Math.max(0, sku.sales - quantity);
        }
    }

    private static synchronized int sales(Shop shop) {
        int sales = 0;
        for (List<Dish> dishes : shop.menu.values()) {
            for (Dish d : dishes) {
                for (DishSku s : d.skus) {
                    sales += s.sales;
                }
            }
        }
        return sales;
    }

    private final CartApi carts;

    NearbyApi(CartApi carts) {
        this.carts = carts;
    }

    @Override
    public void register(Router r) {
        r.get("/api/nearbyMall/findShopType", req -> Reply.ok5(types()));
        r.post("/api/nearbyMall/findNearShop/page", this::shopPage);
        r.get("/api/nearbyMall/findShopProduct/{uniqueId}/{shopId}", req -> menu(req, false));
        r.get("/api/nearbyMall/findShopProduct/loggind/{uniqueId}/{shopId}", req -> menu(req, true));
    }

    private static List<Map<String, Object>> types() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] t : TYPES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("categoryId", Integer.parseInt(t[0]));
            m.put("categoryName", t[1]);
            m.put("iconUrl", Images.url("nearby-type", Integer.parseInt(t[0])));
            out.add(m);
        }
        return out;
    }

    /** The shops of a type (all types when typeID is absent) in the city, nearest first, a page at a time. */
    private Reply shopPage(Request req) {
        JsonObject body = req.json();
        String city = body.has("city") && !body.get("city").isJsonNull() ? body.get("city").getAsString() : "";
        int typeId = body.has("typeID") ? body.get("typeID").getAsInt() : -1;
        double lon = body.has("longitude") ? body.get("longitude").getAsDouble() : 0;
        double lat = body.has("latitude") ? body.get("latitude").getAsDouble() : 0;
        int page = body.has("page") ? Math.max(1, body.get("page").getAsInt()) : 1;
        int size = body.has("size") ? Math.max(1, body.get("size").getAsInt()) : 10;
        List<Shop> found = new ArrayList<>();
        synchronized (NearbyApi.class) {
            for (Shop s : SHOPS.values()) {
                boolean inCity = city.isEmpty() || s.city.startsWith(city) || city.startsWith(s.city);
                if (inCity && (typeId < 0 || s.typeId == typeId)) {
                    found.add(s);
                }
            }
        }
        if (lon != 0 || lat != 0) {
            found.sort((a, b) -> Double.compare(distance(a, lon, lat), distance(b, lon, lat)));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Shop s = found.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("shopId", String.valueOf(s.id));
            m.put("shopName", s.name);
            m.put("pricureUrl", Images.url("nearby-shop", s.id));
            m.put("recommend", s.score >= 4.8f);
            m.put("score", s.score);
            m.put("sales", String.valueOf(sales(s)));
            m.put("description", s.description);
            m.put("scale", 0);
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("hasNextPage", page * size < found.size());
        return Reply.ok3(data);
    }

    private static double distance(Shop s, double lon, double lat) {
        double dx = s.longitude - lon;
        double dy = s.latitude - lat;
        return dx * dx + dy * dy;
    }

    /** A shop's menu; each SKU carries the quantity in the asker's cart. */
    private Reply menu(Request req, boolean loggedIn) {
        Shop shop;
        try {
            shop = shop(Integer.parseInt(req.path("shopId")));
        } catch (NumberFormatException e) {
            shop = null;
        }
        if (shop == null) {
            return Reply.fail3("E0404", "商家不存在");
        }
        Map<String, Integer> inCart = carts.quantities(carts.key(req, loggedIn, req.path("uniqueId")));
        List<Map<String, Object>> catalog = new ArrayList<>();
        synchronized (NearbyApi.class) {
            for (Map.Entry<String, List<Dish>> e : shop.menu.entrySet()) {
                List<Map<String, Object>> dishes = new ArrayList<>();
                for (Dish d : e.getValue()) {
                    List<Map<String, Object>> skus = new ArrayList<>();
                    int stocks = 0;
                    for (DishSku s : d.skus) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("skuId", s.id);
                        m.put("price", s.price);
                        m.put("stocks", s.stock);
                        m.put("skus", CartApi.skuAttributes(s.attributes));
                        m.put("quantity", inCart.getOrDefault(s.id, 0));
                        m.put("convey", "EXPRESS");
                        skus.add(m);
                        stocks += s.stock;
                    }
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("productId", String.valueOf(d.productId));
                    m.put("productName", d.name);
                    m.put("description", d.description);
                    m.put("mainPicture", Images.url("nearby-dish", d.productId));
                    m.put("discountPrice", d.skus.get(0).price);
                    m.put("productStocks", stocks);
                    m.put("convey", "EXPRESS");
                    m.put("productSkuDTOList", skus);
                    dishes.add(m);
                }
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("categoryName", e.getKey());
                c.put("productListDTOList", dishes);
                catalog.add(c);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shopId", String.valueOf(shop.id));
        data.put("shopName", shop.name);
        data.put("description", shop.description);
        data.put("logoUrl", Images.url("nearby-shop", shop.id));
        data.put("score", shop.score);
        data.put("sales", String.valueOf(sales(shop)));
        data.put("catalogDTOList", catalog);
        return Reply.ok3(data);
    }
}
