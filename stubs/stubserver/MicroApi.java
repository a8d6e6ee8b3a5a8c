// Stand-in for the app's backend: the micro shop's B2B host (/yswm*, ResultResponse envelopes) —
// the home page, categories, goods with SKUs and the flash sale, stores with their pickup points
// and delivery ranges, freight, picture uploads, and per user the shipping addresses, favourites
// and cart (kept in memory). Orders and after-sale are in MicroOrderApi; the catalogue is MicroCatalog.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers POST handlers on the Router; each one builds its answer from ordered LinkedHashMaps
 * and wraps it with Reply.okRR, or throws a Reply.Failure built with failRR carrying 400, 401 or
 * 404. Goods, SKUs, stores and the flash sale are read from MicroCatalog's static tables, and
 * stock and sale state are read under a lock on MicroCatalog.class. Carts, shipping addresses and
 * favourites are held per account id in maps that are created on first use and guarded by this
 * object's lock. Cart line ids and address ids both come from the one nextId counter.
 */
public final class MicroApi implements Area {

    /** One line of a user's cart. bef_buy lines are "buy now" choices, listed only by their ids. */
    static final class CartLine {
        final String id;
        final String goodsId;
        final String skuId;
        int count;
        final boolean buyNow;

        CartLine(String id, String goodsId, String skuId, int count, boolean buyNow) {
            this.id = id;
            this.goodsId = goodsId;
            this.skuId = skuId;
            this.count = count;
            this.buyNow = buyNow;
        }
    }

    /** A shipping address (AddressListResponse.DataBean); province, city, district are region codes. */
    static final class Address {
        String id;
        String name;
        String phone;
        String province;
        String city;
        String district;
        String provinceInfo;
        String cityInfo;
        String districtInfo;
        String address;
        String detail;
        String longitude;
        String latitude;
        boolean defaulted;
    }

    private final AccountApi accounts;
    private final UploadApi uploads;
    private final Map<Long, List<CartLine>> carts = new HashMap<>();
    private final Map<Long, List<Address>> addresses = new HashMap<>();
    private final Map<Long, Set<String>> favourites = new HashMap<>();
    private long nextId = 1;

    MicroApi(AccountApi accounts, UploadApi uploads) {
        this.accounts = accounts;
        this.uploads = uploads;
    }

    @Override
    public void register(Router r) {
        // home page
        r.post("/yswmg/index/banner", req -> Reply.okRR(one("banner", banners())));
        r.post("/yswmg/index/classify", req -> Reply.okRR(one("classify", recommendedCategories())));
        r.post("/yswmg/index/grid", req -> Reply.okRR(one("data", pictures("101", "106", "105"))));
        r.post("/yswmg/index/recommend", req -> Reply.okRR(one("data", pictures("103", "107"))));
        r.post("/yswmg/index/special", req -> Reply.okRR(one("data", Collections.singletonList(special()))));
        r.post("/yswmg/index/specialInfo", req -> Reply.okRR(one("data", Collections.singletonList(specialInfo()))));
        r.post("/yswmg/index/latelySeckill", req -> Reply.okRR(latelySeckill()));
        r.post("/yswmg/index/seckillIndex", req -> Reply.okRR(seckill(1, 10)));
        r.post("/yswmg/index/seckill", req -> Reply.okRR(seckill(page(req), pageSize(req))));
        // categories and goods
        r.post("/yswmg/classify/first", req -> Reply.okRR(one("classify", firstCategories())));
        r.post("/yswmg/goods/byFristClassify", req -> goodsPage(req, MicroCatalog.inCategory(firstCategory(req.jsonString("c_id")))));
        r.post("/yswmg/goods/byClassify", req -> goodsPage(req, MicroCatalog.inCategory(req.jsonString("classify_id"))));
        r.post("/yswmg/goods/search", this::search);
        r.post("/yswmg/goods/info", this::goodsInfo);
        r.post("/yswmg/goods/sku", this::goodsSku);
        r.post("/yswmg/avy/info", req -> Reply.okRR(one("info", activities(req.jsonString("id")))));
        // stores, pickup points, delivery
        r.post("/yswmc/store/stores", req -> Reply.okRR(one("store", stores(req.jsonString("store_id")))));
        r.post("/yswmg/ssf/isSelf", this::pickupPoints);
        r.post("/yswmg/ssf/range", this::range);
        r.post("/yswmg/ecpt/notExpress", this::deliverable);
        r.post("/yswmg/ecpt/freight", this::freight);
        // favourites
        r.post("/yswmg/coll/edit", this::editFavourites);
        r.post("/yswmg/coll/list", this::favourites);
        r.post("/yswmg/coll/info", this::favourite);
        // cart
        r.post("/yswmg/cart/add", this::addToCart);
        r.post("/yswmg/cart/list", this::cart);
        r.post("/yswmg/cart/count", this::setCount);
        r.post("/yswmg/cart/delete", this::deleteFromCart);
        // shipping addresses
        r.post("/yswmc/addr/list", req -> Reply.okRR(one("data", addressList(user(accounts, req)))));
        r.post("/yswmc/addr/info", req -> Reply.okRR(one("info", defaultAddress(user(accounts, req)))));
        r.post("/yswmc/addr/addTo", this::saveAddress);
        r.post("/yswmc/addr/deleteTo", this::deleteAddress);
        // pictures (an after-sale request's photos), kept with the other uploads
        r.post("/yswmu/upload/pic", this::upload);
    }

    /** The account of the request's token; an unknown or expired one answers "login expired" in a ResultResponse. */
    static AccountApi.Account user(AccountApi accounts, Request req) {
        try {
            return accounts.user(req);
        } catch (Reply.Failure f) {
            throw new Reply.Failure(Reply.failRR(401, AccountApi.LOGIN_EXPIRED));
        }
    }

    static Reply.Failure refused(String msg) {
        return new Reply.Failure(Reply.failRR(400, msg));
    }

    static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    static int page(Request req) {
        JsonElement e = req.json().get("page");
        return e == null || e.isJsonNull() ? 1 : Math.max(1, e.getAsInt());
    }

    static int pageSize(Request req) {
        JsonElement e = req.json().get("page_size");
        return e == null || e.isJsonNull() ? 10 : Math.max(1, e.getAsInt());
    }

    /** One page of a list, with the filter the app pages by (pageAll is the total count). */
    static Map<String, Object> page(String key, List<?> all, int page, int pageSize) {
        int from = Math.min(all.size(), (page - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        Map<String, Object> filter = new LinkedHashMap<>();
        filter.put("pageAll", all.size());
        filter.put("pageCurrent", page);
        filter.put("pageNumber", pageSize);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("filter", filter);
        m.put(key, new ArrayList<>(all.subList(from, to)));
        return m;
    }

    /** The ids of a comma-separated list ("3,7," gives 3 and 7). */
    static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        if (list != null) {
            for (String s : list.split(",")) {
                if (!s.trim().isEmpty()) {
                    ids.add(s.trim());
                }
            }
        }
        return ids;
    }

    static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull()) {
                    list.add(x.getAsString());
                }
            }
        }
        return list;
    }

    static MicroCatalog.Goods goods(String id) {
        MicroCatalog.Goods goods = id == null ? null : MicroCatalog.GOODS.get(id);
        if (goods == null) {
            throw new Reply.Failure(Reply.failRR(404, "商品不存在或已下架"));
        }
        return goods;
    }

    // ---- home page and catalogue -----------------------------------------------------------

    private static List<Map<String, Object>> banners() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : new String[]{"106", "101"}) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("goods_id", id);
            m.put("pic", null);
            list.add(m);
        }
        return list;
    }

    private static List<Map<String, Object>> recommendedCategories() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (MicroCatalog.Category first : MicroCatalog.CATEGORIES) {
            for (MicroCatalog.Category c : first.children) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("c_id", c.id);
                m.put("title", c.name);
                m.put("pic", null);
                list.add(m);
            }
        }
        return list;
    }

    /** A first-level category; the first one (the home's default tab) when none is named. */
    private static String firstCategory(String id) {
        return id == null || id.isEmpty() ? MicroCatalog.CATEGORIES.get(0).id : id;
    }

    private static List<Map<String, Object>> firstCategories() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (MicroCatalog.Category c : MicroCatalog.CATEGORIES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("name", c.name);
            list.add(m);
        }
        return list;
    }

    private static List<Map<String, Object>> pictures(String... goodsIds) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : goodsIds) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("pic", null);
            list.add(m);
        }
        return list;
    }

    private static Map<String, Object> special() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("index_pic", null);
        m.put("top_pic", null);
        m.put("center_pic", null);
        m.put("bottom_pic", null);
        return m;
    }

    /** The promotion page: one group of goods per first-level category. */
    private static Map<String, Object> specialInfo() {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (MicroCatalog.Category c : MicroCatalog.CATEGORIES) {
            List<Map<String, Object>> goods = new ArrayList<>();
            for (MicroCatalog.Goods g : MicroCatalog.inCategory(c.id)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", g.id);
                m.put("name", g.name);
                m.put("price", MicroCatalog.money(g.price()));
                m.put("pic", null);
                goods.add(m);
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("origin", c.name);
            group.put("goods", goods);
            groups.add(group);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("info_pic", null);
        m.put("group", groups);
        return m;
    }

    private static Map<String, Object> goodsItem(MicroCatalog.Goods g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("pic", null);
        m.put("name", g.name);
        m.put("price", MicroCatalog.money(g.price()));
        m.put("sales", String.valueOf(g.sales));
        return m;
    }

    private static Reply goodsPage(Request req, List<MicroCatalog.Goods> goods) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (MicroCatalog.Goods g : goods) {
            items.add(goodsItem(g));
        }
        return Reply.okRR(page("goods", items, page(req), pageSize(req)));
    }

    private Reply search(Request req) {
        String name = req.jsonString("name");
        List<MicroCatalog.Goods> found = new ArrayList<>();
        if (name != null && !name.trim().isEmpty()) {
            for (MicroCatalog.Goods g : MicroCatalog.GOODS.values()) {
                if (g.name.contains(name.trim())) {
                    found.add(g);
                }
            }
        }
        return goodsPage(req, found);
    }

    private Reply goodsInfo(Request req) {
        MicroCatalog.Goods g = goods(req.jsonString("id"));
        List<Map<String, Object>> desc = new ArrayList<>();
        for (String line : g.description) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("info_type", 1);
            d.put("info_value", line);
            desc.add(d);
        }
        Map<String, Object> infos = new LinkedHashMap<>();
        infos.put("id", g.id);
        infos.put("name", g.name);
        infos.put("pic", null);
        infos.put("remarks", g.remarks);
        infos.put("price", g.price());
        infos.put("descApp", desc);
        infos.put("store_id", g.storeId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("infos", infos);
        m.put("picture", new ArrayList<>());
        return Reply.okRR(m);
    }

    private Reply goodsSku(Request req) {
        MicroCatalog.Goods g = goods(req.jsonString("id"));
        List<Map<String, Object>> app = new ArrayList<>();
        List<Map<String, Object>> info = new ArrayList<>();
        synchronized (MicroCatalog.class) {
            for (MicroCatalog.Sku sku : g.skus) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("a0", sku.a0);
                a.put("a1", sku.a1);
                a.put("spu_id", sku.id);
                app.add(a);
                Map<String, Object> i = new LinkedHashMap<>();
                i.put("spu_id", sku.id);
                i.put("gs_num", sku.stock);
                i.put("gs_price", sku.price);
                info.add(i);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("column", g.columns);
        m.put("app", app);
        m.put("info", info);
        return Reply.okRR(m);
    }

    /** The running flash-sale prices of these goods' SKUs, by SKU id. */
    private static Map<String, Object> activities(String goodsIds) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String id : ids(goodsIds)) {
            MicroCatalog.Goods g = MicroCatalog.GOODS.get(id);
            if (g == null) {
                continue;
            }
            for (MicroCatalog.Sku sku : g.skus) {
                Double price = MicroCatalog.salePrice(sku.id);
                if (price != null) {
                    Map<String, Object> a = new LinkedHashMap<>();
                    a.put("id", MicroCatalog.SECKILL.id);
                    a.put("end_time", MicroCatalog.SECKILL.endTime());
                    a.put("act_price", MicroCatalog.money(price));
                    info.put(sku.id, a);
                }
            }
        }
        return info;
    }

    /** The flash sale's goods: one entry per SKU on sale while it runs. */
    private static List<Map<String, Object>> saleItems() {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (MicroCatalog.class) {
            if (!MicroCatalog.SECKILL.running()) {
                return list;
            }
            for (Map.Entry<String, Double> e : MicroCatalog.SECKILL.prices.entrySet()) {
                String goodsId = e.getKey().substring(0, e.getKey().indexOf('-'));
                MicroCatalog.Goods g = MicroCatalog.GOODS.get(goodsId);
                MicroCatalog.Sku sku = g.sku(e.getKey());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", g.id);
                m.put("spu_id", sku.id);
                m.put("name", g.name + " " + sku.value());
                m.put("pic", null);
                m.put("act_price", MicroCatalog.money(e.getValue()));
                m.put("price", MicroCatalog.money(sku.price));
                m.put("act_sales", MicroCatalog.SECKILL.sold);
                m.put("surplus", MicroCatalog.SECKILL.quota - MicroCatalog.SECKILL.sold);
                m.put("end_time", MicroCatalog.SECKILL.endTime());
                list.add(m);
            }
        }
        return list;
    }

    private static Map<String, Object> seckill(int page, int pageSize) {
        return page("seckill", saleItems(), page, pageSize);
    }

    private static Map<String, Object> latelySeckill() {
        List<Map<String, Object>> items = saleItems();
        for (Map<String, Object> item : items) {
            item.put("act_sales", String.valueOf(item.get("act_sales")));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("act_id", items.isEmpty() ? null : MicroCatalog.SECKILL.id);
        m.put("atv", items.isEmpty() ? null : one("end_time", MicroCatalog.SECKILL.endTime()));
        m.put("seckill", items);
        return m;
    }

    // ---- stores, pickup points, delivery ---------------------------------------------------

    private static Map<String, Object> stores(String storeIds) {
        Map<String, Object> stores = new LinkedHashMap<>();
        for (String id : ids(storeIds)) {
            MicroCatalog.Store s = MicroCatalog.STORES.get(id);
            if (s != null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", s.id);
                m.put("name", s.name);
                m.put("phone", s.phone);
                stores.put(s.id, m);
            }
        }
        return stores;
    }

    /** A store's pickup point as StoreAddress.DataBean.SelfBean. */
    static Map<String, Object> pickupPoint(MicroCatalog.Store s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("province_info", s.regionInfo[0]);
        m.put("city_info", s.regionInfo[1]);
        m.put("district_info", s.regionInfo[2]);
        m.put("address", s.address);
        m.put("detail", s.detail);
        return m;
    }

    /** For each goods that may be picked up: its store's pickup point. */
    private Reply pickupPoints(Request req) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (String id : new LinkedHashSet<>(strings(req.json().get("goods_ids")))) {
            MicroCatalog.Goods g = MicroCatalog.GOODS.get(id);
            if (g != null && g.pickup) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("goodId", g.id);
                m.put("self", pickupPoint(MicroCatalog.STORES.get(g.storeId)));
                data.add(m);
            }
        }
        return Reply.okRR(one("data", data));
    }

    /** The pickup points in the address's province, nearest first to the given position. */
    private Reply range(Request req) {
        String province = req.jsonString("province");
        double lon = number(req.jsonString("longitude"));
        double lat = number(req.jsonString("latitude"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (MicroCatalog.Store s : MicroCatalog.STORES.values()) {
            if (s.region[0].equals(province)) {
                Map<String, Object> m = pickupPoint(s);
                m.put("id", "p" + s.id);
                m.put("name", s.name);
                m.put("phone", s.phone);
                m.put("province", s.region[0]);
                m.put("city", s.region[1]);
                m.put("district", s.region[2]);
                m.put("longitude", String.valueOf(s.longitude));
                m.put("latitude", String.valueOf(s.latitude));
                m.put("default", 0);
                m.put("distance", Double.isNaN(lon) || Double.isNaN(lat) ? 0
                        : MicroCatalog.cents(MicroCatalog.distance(lon, lat, s.longitude, s.latitude)));
                data.add(m);
            }
        }
        data.sort(Comparator.comparingDouble(m -> ((Number) m.get("distance")).doubleValue()));
        return Reply.okRR(one("data", data));
    }

    private static double number(String s) {
        try {
            return s == null ? Double.NaN : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Whether each goods can be mailed to this province: the goods ships and its store delivers there. */
    static boolean mailable(MicroCatalog.Goods g, String province) {
        return g.express && MicroCatalog.STORES.get(g.storeId).shipsTo.contains(province);
    }

    private Reply deliverable(Request req) {
        String province = req.jsonString("province");
        Map<String, Boolean> data = new LinkedHashMap<>();
        JsonElement goods = req.json().get("goods");
        if (goods != null && goods.isJsonArray()) {
            for (JsonElement e : goods.getAsJsonArray()) {
                String id = e.getAsJsonObject().get("goods_id").getAsString();
                MicroCatalog.Goods g = MicroCatalog.GOODS.get(id);
                data.put(id, g != null && mailable(g, province));
            }
        }
        return Reply.okRR(one("data", data));
    }

    /** The freight of the goods to this address: one amount per store (its order), by its delivery range. */
    private Reply freight(Request req) {
        String province = req.jsonString("province");
        String city = req.jsonString("city");
        Set<String> storeIds = new LinkedHashSet<>();
        JsonElement goods = req.json().get("goods");
        if (goods != null && goods.isJsonArray()) {
            for (JsonElement e : goods.getAsJsonArray()) {
                storeIds.add(goods(e.getAsJsonObject().get("goods_id").getAsString()).storeId);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (String id : storeIds) {
            Double freight = MicroCatalog.STORES.get(id).freightTo(province, city);
            if (freight == null) {
                throw refused("收货地址超出" + MicroCatalog.STORES.get(id).name + "的配送范围");
            }
            data.add(one("monery", freight));
        }
        return Reply.okRR(one("data", data));
    }

    // ---- favourites ------------------------------------------------------------------------

    private synchronized Set<String> favouritesOf(AccountApi.Account user) {
        Set<String> set = favourites.get(user.id);
        if (set == null) {
            set = new LinkedHashSet<>();
            favourites.put(user.id, set);
        }
        return set;
    }

    /** type 1 follows the goods, 2 unfollows them. */
    private synchronized Reply editFavourites(Request req) {
        AccountApi.Account user = user(accounts, req);
        List<String> goodsIds = ids(req.jsonString("goods_ids"));
        String type = req.jsonString("type");
        if (goodsIds.isEmpty()) {
            throw refused("请选择商品");
        }
        Set<String> set = favouritesOf(user);
        for (String id : goodsIds) {
            if ("1".equals(type)) {
                goods(id);
                set.remove(id);
                set.add(id);
            } else if ("2".equals(type)) {
                set.remove(id);
            } else {
                throw refused("未知的操作");
            }
        }
        return Reply.okRR(null);
    }

    /** Followed goods, the latest first. */
    private synchronized Reply favourites(Request req) {
        List<String> ids = new ArrayList<>(favouritesOf(user(accounts, req)));
        Collections.reverse(ids);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            MicroCatalog.Goods g = MicroCatalog.GOODS.get(id);
            Map<String, Object> m = goodsItem(g);
            m.remove("sales");
            m.put("choose", false);
            list.add(m);
        }
        return Reply.okRR(page("coll", list, page(req), pageSize(req)));
    }

    private synchronized Reply favourite(Request req) {
        String id = req.jsonString("id");
        boolean followed = favouritesOf(user(accounts, req)).contains(id);
        return Reply.okRR(one("info", followed ? one("goods_id", id) : null));
    }

    // ---- cart ------------------------------------------------------------------------------

    private synchronized List<CartLine> cartOf(AccountApi.Account user) {
        List<CartLine> cart = carts.get(user.id);
        if (cart == null) {
            cart = new ArrayList<>();
            carts.put(user.id, cart);
        }
        return cart;
    }

    private synchronized Reply addToCart(Request req) {
        AccountApi.Account user = user(accounts, req);
        JsonObject body = req.json();
        MicroCatalog.Goods g = goods(req.jsonString("g_id"));
        MicroCatalog.Sku sku = g.sku(req.jsonString("spu_id"));
        if (sku == null) {
            throw refused("请选择商品规格");
        }
        int count = body.has("count") ? body.get("count").getAsInt() : 0;
        boolean buyNow = "1".equals(req.jsonString("bef_buy"));
        if (count < 1) {
            throw refused("数量不能为空");
        }
        List<CartLine> cart = cartOf(user);
        CartLine line = null;
        if (!buyNow) {
            for (CartLine l : cart) {
                if (!l.buyNow && l.skuId.equals(sku.id)) {
                    line = l;
                }
            }
        }
        int total = count + (line == null ? 0 : line.count);
        synchronized (MicroCatalog.class) {
            if (total > sku.stock) {
                throw refused("库存不足");
            }
        }
        if (line == null) {
            line = new CartLine(String.valueOf(nextId++), g.id, sku.id, count, buyNow);
            cart.add(line);
        } else {
            line.count = total;
        }
        return Reply.okRR(one("id", line.id));
    }

    /** The cart by store; with ids, only those lines (the order form's), else every line but "buy now" ones. */
    private synchronized Reply cart(Request req) {
        AccountApi.Account user = user(accounts, req);
        List<String> ids = ids(req.jsonString("ids"));
        Map<String, List<Map<String, Object>>> byStore = new LinkedHashMap<>();
        for (CartLine line : cartOf(user)) {
            if (ids.isEmpty() ? line.buyNow : !ids.contains(line.id)) {
                continue;
            }
            MicroCatalog.Goods g = MicroCatalog.GOODS.get(line.goodsId);
            MicroCatalog.Sku sku = g.sku(line.skuId);
            Double salePrice = MicroCatalog.salePrice(sku.id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", line.id);
            m.put("g_id", g.id);
            m.put("spu_id", sku.id);
            m.put("spu_value", sku.value());
            m.put("name", g.name);
            m.put("pic", null);
            m.put("price", sku.price);
            m.put("act_id", salePrice == null ? "" : MicroCatalog.SECKILL.id);
            m.put("act_price", salePrice == null ? sku.price : salePrice);
            m.put("count", line.count);
            synchronized (MicroCatalog.class) {
                m.put("canBuy", line.count <= sku.stock);
            }
            List<Map<String, Object>> pro = byStore.get(g.storeId);
            if (pro == null) {
                pro = new ArrayList<>();
                byStore.put(g.storeId, pro);
            }
            pro.add(m);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byStore.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("store_id", e.getKey());
            group.put("storeName", MicroCatalog.STORES.get(e.getKey()).name);
            group.put("pro", e.getValue());
            groups.add(group);
        }
        return Reply.okRR(one("cart", groups));
    }

    private synchronized CartLine line(AccountApi.Account user, String id) {
        for (CartLine line : cartOf(user)) {
            if (line.id.equals(id)) {
                return line;
            }
        }
        throw refused("购物车中没有该商品");
    }

    private synchronized Reply setCount(Request req) {
        CartLine line = line(user(accounts, req), req.jsonString("id"));
        int count = req.json().get("count").getAsInt();
        if (count < 1) {
            throw refused("数量不能少于1件");
        }
        synchronized (MicroCatalog.class) {
            if (count > MicroCatalog.sku(line.goodsId, line.skuId).stock) {
                throw refused("库存不足");
            }
        }
        line.count = count;
        return Reply.okRR(null);
    }

    private synchronized Reply deleteFromCart(Request req) {
        AccountApi.Account user = user(accounts, req);
        List<String> ids = ids(req.jsonString("ids"));
        if (ids.isEmpty()) {
            throw refused("请选择需要删除的商品");
        }
        for (String id : ids) {
            cartOf(user).remove(line(user, id));
        }
        return Reply.okRR(null);
    }

    /** multipart {file (×n)}: the URL of each picture, in order */
    private Reply upload(Request req) {
        user(accounts, req);
        List<String> urls = new ArrayList<>();
        for (Multipart.Part part : Multipart.parse(req)) {
            if (part.filename != null) {
                urls.add(UploadApi.url(req, uploads.store(part.data)));
            }
        }
        if (urls.isEmpty()) {
            throw refused("请选择要上传的图片");
        }
        return Reply.okRR(one("pic", urls));
    }

    // ---- shipping addresses ----------------------------------------------------------------

    private synchronized List<Address> addressesOf(AccountApi.Account user) {
        List<Address> list = addresses.get(user.id);
        if (list == null) {
            list = new ArrayList<>();
            addresses.put(user.id, list);
        }
        return list;
    }

    static Map<String, Object> addressBean(Address a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("name", a.name);
        m.put("phone", a.phone);
        m.put("province", a.province);
        m.put("city", a.city);
        m.put("district", a.district);
        m.put("province_info", a.provinceInfo);
        m.put("city_info", a.cityInfo);
        m.put("district_info", a.districtInfo);
        m.put("address", a.address);
        m.put("detail", a.detail);
        m.put("longitude", a.longitude);
        m.put("latitude", a.latitude);
        m.put("default", a.defaulted ? 1 : 0);
        return m;
    }

    /** The default first, then the latest first. */
    private synchronized List<Map<String, Object>> addressList(AccountApi.Account user) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Address> all = new ArrayList<>(addressesOf(user));
        Collections.reverse(all);
        for (Address a : all) {
            if (a.defaulted) {
                list.add(0, addressBean(a));
            } else {
                list.add(addressBean(a));
            }
        }
        return list;
    }

    private synchronized Map<String, Object> defaultAddress(AccountApi.Account user) {
        for (Address a : addressesOf(user)) {
            if (a.defaulted) {
                return addressBean(a);
            }
        }
        return null;
    }

    /** Adds an address, or with an id changes it. The first address is the default; a new default replaces the old. */
    private synchronized Reply saveAddress(Request req) {
        AccountApi.Account user = user(accounts, req);
        List<Address> list = addressesOf(user);
        String id = req.jsonString("id");
        Address a = null;
        if (id != null && !id.isEmpty()) {
            for (Address x : list) {
                if (x.id.equals(id)) {
                    a = x;
                }
            }
            if (a == null) {
                throw refused("地址不存在");
            }
        }
        String name = req.jsonString("name");
        String phone = req.jsonString("phone");
        if (name == null || name.trim().isEmpty()) {
            throw refused("请填写收货人");
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw refused("请填写正确的手机号码");
        }
        if (req.jsonString("province") == null || req.jsonString("city") == null || req.jsonString("district") == null) {
            throw refused("请选择所在地区");
        }
        String address = req.jsonString("address");
        if (address == null || address.trim().isEmpty()) {
            throw refused("请填写详细地址");
        }
        if (a == null) {
            a = new Address();
            a.id = String.valueOf(nextId++);
            list.add(a);
        }
        a.name = name.trim();
        a.phone = phone;
        a.province = req.jsonString("province");
        a.city = req.jsonString("city");
        a.district = req.jsonString("district");
        a.provinceInfo = req.jsonString("province_info");
        a.cityInfo = req.jsonString("city_info");
        a.districtInfo = req.jsonString("district_info");
        a.address = address.trim();
        a.detail = req.jsonString("detail");
        a.longitude = req.jsonString("longitude");
        a.latitude = req.jsonString("latitude");
        boolean makeDefault = "1".equals(req.jsonString("default")) || list.size() == 1;
        // a default stays the default until another address becomes it
        if (makeDefault) {
            for (Address x : list) {
                x.defaulted = false;
            }
            a.defaulted = true;
        }
        return Reply.okRR(null);
    }

    /** Deletes an address; when it was the default, the latest remaining one becomes the default. */
    private synchronized Reply deleteAddress(Request req) {
        List<Address> list = addressesOf(user(accounts, req));
        String id = req.jsonString("id");
        for (Address a : list) {
            if (a.id.equals(id)) {
                list.remove(a);
                if (a.defaulted && !list.isEmpty()) {
                    list.get(list.size() - 1).defaulted = true;
                }
                return Reply.okRR(null);
            }
        }
        throw refused("地址不存在");
    }
}
