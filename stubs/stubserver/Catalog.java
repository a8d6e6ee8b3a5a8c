// Stand-in for the app's backend: the mall catalogue, generated in code and kept in memory. Malls
// per city and service module (HM_MALL, COMMUNITY_SHOP, SERVICE), a three-level category tree,
// brands, stores (suppliers), products with SKUs (attributes, stock, price, market price, HM-coin
// price), promotions (seckill / price cut with a time window, full-cut tiers of a store), ads, hot
// words, review labels and reviews; and per user the followed products and stores and the
// footprints. MallApi serves it; carts and orders (other areas) read products and SKUs and take
// stock here. All members are thread-safe (one lock: this class).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Catalog {

    public static final String HM_MALL = "HM_MALL";
    public static final String COMMUNITY_SHOP = "COMMUNITY_SHOP";
    public static final String SERVICE = "SERVICE";

    /** The app's promotionType numbers (UIUnits.PromotionSign): 秒, 降, 满, none. */
    public static final int SECKILL = 0;
    public static final int PRICE_CUT = 1;
    public static final int FULL_CUT = 2;
    public static final int NO_PROMOTION = 3;

    public static final class Mall {
        public final int id;
        public final String name;
        public final String city;
        public final String module;
        /** the district the mall serves (MallsListResponse.area) */
        public final String area;
        public final String stationName;
        /** HM coins per yuan when paying with coins */
        public final float hmcoinProportion;

        Mall(int id, String name, String city, String module, String area, String stationName, float hmcoinProportion) {
            this.id = id;
            this.name = name;
            this.city = city;
            this.module = module;
            this.area = area;
            this.stationName = stationName;
            this.hmcoinProportion = hmcoinProportion;
        }
    }

    public static final class Category {
        public final int id;
        /** 0 for a first-level category */
        public final int parentId;
        public final String name;
        public final String module;

        Category(int id, int parentId, String name, String module) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
            this.module = module;
        }

        public String iconUrl() {
            return Images.url("category", id);
        }
    }

    public static final class Brand {
        public final int id;
        public final String name;
        /** the first-level category it sells in */
        public final int categoryId;
        public final String description;

        Brand(int id, String name, int categoryId, String description) {
            this.id = id;
            this.name = name;
            this.categoryId = categoryId;
            this.description = description;
        }

        public String logoUrl() {
            return Images.url("brand", id);
        }
    }

    /** A store (supplier). Full-cut tiers apply to its products whose promotionType is FULL_CUT. */
    public static final class Store {
        public final int id;
        public final String name;
        public final String description;
        public final String address;
        public final String phone;
        public final String email;
        /** orders from this store at or above this amount ship free */
        public final int freeShippingVolume;
        /** {full, cut} pairs, e.g. {100, 10}: 满100减10 */
        public final List<int[]> fullCut;

        Store(int id, String name, String description, String address, String phone, String email,
              int freeShippingVolume, int[]... fullCut) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.address = address;
            this.phone = phone;
            this.email = email;
            this.freeShippingVolume = freeShippingVolume;
            this.fullCut = Collections.unmodifiableList(Arrays.asList(fullCut));
        }

        public String logoUrl() {
            return Images.url("store", id);
        }
    }

    public static final class Sku {
        /** "<productId>0<n>", e.g. "10101" */
        public final String id;
        public final Product product;
        /** attribute name → value, in display order (e.g. 颜色 → 红色) */
        public final Map<String, String> attributes;
        public final double discountPrice;
        public final double marketPrice;
        public final double hmcoinPrice;
        int stock;

        Sku(String id, Product product, Map<String, String> attributes, double discountPrice,
            double marketPrice, double hmcoinPrice, int stock) {
            this.id = id;
            this.product = product;
            this.attributes = Collections.unmodifiableMap(attributes);
            this.discountPrice = discountPrice;
            this.marketPrice = marketPrice;
            this.hmcoinPrice = hmcoinPrice;
            this.stock = stock;
        }

        public int stock() {
            synchronized (Catalog.class) {
                return stock;
            }
        }

        /** The unit price now: the promotion price while the product's promotion runs. */
        public double price() {
            Promotion p = product.promotion;
            return p != null && p.running() ? Math.min(p.price, discountPrice) : discountPrice;
        }

        /** e.g. ["颜色:红色", "容量:3L"] */
        public List<String> attributeStrings() {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, String> e : attributes.entrySet()) {
                out.add(e.getKey() + ":" + e.getValue());
            }
            return out;
        }
    }

    /** A timed promotion of one product (SECKILL or PRICE_CUT) at one price for every SKU. */
    public static final class Promotion {
        public final int type;
        public final double price;
        public final long start;
        public final long end;

        Promotion(int type, double price, long start, long end) {
            this.type = type;
            this.price = price;
            this.start = start;
            this.end = end;
        }

        public boolean running() {
            long now = System.currentTimeMillis();
            return start <= now && now < end;
        }
    }

    public static final class Product {
        public final int id;
        public final String name;
        public final String number;
        /** a third-level category */
        public final int categoryId;
        public final int brandId;
        public final int supplierId;
        public final String module;
        public final String description;
        public final double postage;
        public final boolean recommended;
        public final boolean shelfed;
        /** the store's full-cut tiers apply to it */
        public final boolean fullCut;
        final List<Sku> skus = new ArrayList<>();
        Promotion promotion;
        int sales;

        Product(int id, String name, int categoryId, int brandId, int supplierId, String module,
                String description, double postage, boolean recommended, boolean shelfed, boolean fullCut) {
            this.id = id;
            this.name = name;
            this.number = "HM" + (100000 + id);
            this.categoryId = categoryId;
            this.brandId = brandId;
            this.supplierId = supplierId;
            this.module = module;
            this.description = description;
            this.postage = postage;
            this.recommended = recommended;
            this.shelfed = shelfed;
            this.fullCut = fullCut;
        }

        /** The promotion in force now: its timed promotion while it runs, else FULL_CUT when the
         * store's tiers apply, else NO_PROMOTION. */
        public int promotionType() {
            if (promotion != null && promotion.running()) {
                return promotion.type;
            }
            Store store = store(supplierId);
            return fullCut && store != null && !store.fullCut.isEmpty() ? FULL_CUT : NO_PROMOTION;
        }

        public List<Sku> skus() {
            return Collections.unmodifiableList(skus);
        }

        public Promotion promotion() {
            return promotion;
        }

        public int sales() {
            synchronized (Catalog.class) {
                return sales;
            }
        }

        public int totalStock() {
            synchronized (Catalog.class) {
                int total = 0;
                for (Sku s : skus) {
                    total += s.stock;
                }
                return total;
            }
        }

        /** The SKU shown first in lists: the cheapest. */
        public Sku firstSku() {
            Sku best = skus.get(0);
            for (Sku s : skus) {
                if (s.discountPrice < best.discountPrice) {
                    best = s;
                }
            }
            return best;
        }

        public String pictureUrl(int n) {
            return Images.url("product", id * 10 + n);
        }

        /** The malls that sell it: every mall of its service module. */
        public boolean soldIn(Mall mall) {
            return mall.module.equals(module);
        }
    }

    /** An ad of a slot (code). adType: PRODUCT, PRODUCT_LIST, CATEGORY, SHOP, NOTICE or URL. */
    public static final class Ad {
        public final int id;
        public final String code;
        /** the malls that show it; empty: all */
        public final List<Integer> mallIds;
        public final String name;
        public final String type;
        /** PRODUCT: the product; SHOP: the store; CATEGORY: the category; else 0 */
        public final int target;
        /** PRODUCT_LIST: the products */
        public final List<Integer> productIds;
        /** URL: the link; NOTICE: the notice text (HTML) */
        public final String text;

        Ad(int id, String code, List<Integer> mallIds, String name, String type, int target,
           List<Integer> productIds, String text) {
            this.id = id;
            this.code = code;
            this.mallIds = mallIds;
            this.name = name;
            this.type = type;
            this.target = target;
            this.productIds = productIds;
            this.text = text;
        }

        public String imageUrl() {
            return Images.url("ad", id);
        }
    }

    /** A review label (grage item): CODE_01 for goods, CODE_02 for stores; graded with 1–5 stars. */
    public static final class GrageItem {
        public final int id;
        public final String code;
        public final String label;

        GrageItem(int id, String code, String label) {
            this.id = id;
            this.code = code;
            this.label = label;
        }
    }

    public static final class Review {
        public final long userId;
        public final String evaluator;
        public final String headPortrait;
        /** "PRODUCT" or "SHOP" */
        public final String referenceType;
        public final int referenceId;
        /** the SKU bought, null for a store review */
        public final String skuId;
        public final String content;
        /** grage item id → stars */
        public final Map<Integer, Integer> grades;
        public final List<String> pictures;
        public final String createdTime;

        public Review(long userId, String evaluator, String headPortrait, String referenceType, int referenceId,
                      String skuId, String content, Map<Integer, Integer> grades, List<String> pictures) {
            this.userId = userId;
            this.evaluator = evaluator;
            this.headPortrait = headPortrait;
            this.referenceType = referenceType;
            this.referenceId = referenceId;
            this.skuId = skuId;
            this.content = content;
            this.grades = Collections.unmodifiableMap(new LinkedHashMap<>(grades));
            this.pictures = Collections.unmodifiableList(new ArrayList<>(pictures));
            this.createdTime = format(System.currentTimeMillis());
        }
    }

    /** A followed product: the price when it was followed (for the price-drop gap). */
    public static final class Follow {
        public final int productId;
        public final double attentionPrice;

        Follow(int productId, double attentionPrice) {
            this.productId = productId;
            this.attentionPrice = attentionPrice;
        }
    }

    private static final Map<Integer, Mall> MALLS = new LinkedHashMap<>();
    private static final Map<Integer, Category> CATEGORIES = new LinkedHashMap<>();
    private static final Map<Integer, Brand> BRANDS = new LinkedHashMap<>();
    private static final Map<Integer, Store> STORES = new LinkedHashMap<>();
    private static final Map<Integer, Product> PRODUCTS = new LinkedHashMap<>();
    private static final Map<String, Sku> SKUS = new LinkedHashMap<>();
    private static final Map<Integer, Ad> ADS = new LinkedHashMap<>();
    private static final Map<Integer, GrageItem> GRAGE_ITEMS = new LinkedHashMap<>();
    private static final List<String> HOT_WORDS = new ArrayList<>();
    /** searched words and how often, for the hot words */
    private static final Map<String, Integer> SEARCHES = new HashMap<>();
    private static final List<Review> REVIEWS = new ArrayList<>();
    private static final Map<Long, LinkedHashMap<Integer, Follow>> FOLLOWED_PRODUCTS = new HashMap<>();
    private static final Map<Long, List<Integer>> FOLLOWED_STORES = new HashMap<>();
    private static final Map<Long, List<Integer>> FOOTPRINTS = new HashMap<>();

    static {
        seed();
    }

    private Catalog() {
    }

    // ---- reading -----------------------------------------------------------------------------

    public static synchronized Mall mall(int id) {
        return MALLS.get(id);
    }

    /** The malls of a service module in a city (every city when city is null or empty). */
    public static synchronized List<Mall> malls(String module, String city) {
        List<Mall> out = new ArrayList<>();
        for (Mall m : MALLS.values()) {
            if ((module == null || m.module.equals(module)) && (city == null || city.isEmpty() || m.city.equals(city))) {
                out.add(m);
            }
        }
        return out;
    }

    /** The cities that have a mall, in order. */
    public static synchronized List<String> cities() {
        List<String> out = new ArrayList<>();
        for (Mall m : MALLS.values()) {
            if (!out.contains(m.city)) {
                out.add(m.city);
            }
        }
        return out;
    }

    public static synchronized Category category(int id) {
        return CATEGORIES.get(id);
    }

    /** The children of a category (0: the first-level ones), of one module when module is non-null. */
    public static synchronized List<Category> categories(int parentId, String module) {
        List<Category> out = new ArrayList<>();
        for (Category c : CATEGORIES.values()) {
            if (c.parentId == parentId && (module == null || c.module.equals(module))) {
                out.add(c);
            }
        }
        return out;
    }

    /** True when the category is ancestorId or lies below it. */
    public static synchronized boolean within(int categoryId, int ancestorId) {
        for (Category c = CATEGORIES.get(categoryId); c != null; c = CATEGORIES.get(c.parentId)) {
            if (c.id == ancestorId) {
                return true;
            }
        }
        return false;
    }

    public static synchronized Brand brand(int id) {
        return BRANDS.get(id);
    }

    public static synchronized List<Brand> brands() {
        return new ArrayList<>(BRANDS.values());
    }

    public static synchronized Store store(int id) {
        return STORES.get(id);
    }

    public static synchronized Product product(int id) {
        return PRODUCTS.get(id);
    }

    public static synchronized List<Product> products() {
        return new ArrayList<>(PRODUCTS.values());
    }

    public static synchronized Sku sku(String id) {
        return id == null ? null : SKUS.get(id);
    }

    public static synchronized Ad ad(int id) {
        return ADS.get(id);
    }

    public static synchronized List<Ad> ads(String code) {
        List<Ad> out = new ArrayList<>();
        for (Ad a : ADS.values()) {
            if (a.code.equals(code)) {
                out.add(a);
            }
        }
        return out;
    }

    public static synchronized List<GrageItem> grageItems(String code) {
        List<GrageItem> out = new ArrayList<>();
        for (GrageItem g : GRAGE_ITEMS.values()) {
            if (g.code.equals(code)) {
                out.add(g);
            }
        }
        return out;
    }

    /** The products on a timed promotion of this type (SECKILL or PRICE_CUT). */
    public static synchronized List<Product> promoted(int type) {
        List<Product> out = new ArrayList<>();
        for (Product p : PRODUCTS.values()) {
            if (p.promotion != null && p.promotion.type == type) {
                out.add(p);
            }
        }
        return out;
    }

    // ---- stock and sales ---------------------------------------------------------------------

    /** Takes quantity off the SKU's stock (an order); false, and nothing taken, when too few are left. */
    public static synchronized boolean takeStock(String skuId, int quantity) {
        Sku sku = SKUS.get(skuId);
        if (sku == null || quantity <= 0 || sku.stock < quantity) {
            return false;
        }
        sku.stock -= quantity;
        sku.product.sales += quantity;
        return true;
    }

    /** Puts back what takeStock took (a cancelled order). */
    public static synchronized void returnStock(String skuId, int quantity) {
        Sku sku = SKUS.get(skuId);
        if (sku != null && quantity > 0) {
            sku.stock += quantity;
            sku.product.sales = Math.max(0, sku.product.sales - quantity);
        }
    }

    // ---- search ------------------------------------------------------------------------------

    /** Counts a search, so often-searched words join the hot words. */
    public static synchronized void searched(String word) {
        if (word != null && !word.trim().isEmpty()) {
            SEARCHES.merge(word.trim(), 1, Integer::sum);
        }
    }

    /** The hot words: the seeded ones, then words searched at least twice, most searched first. */
    public static synchronized List<String> hotWords() {
        List<String> all = new ArrayList<>(HOT_WORDS);
        List<Map.Entry<String, Integer>> searched = new ArrayList<>(SEARCHES.entrySet());
        searched.sort((a, b) -> b.getValue() - a.getValue());
        for (Map.Entry<String, Integer> e : searched) {
            if (e.getValue() >= 2 && !all.contains(e.getKey())) {
                all.add(e.getKey());
            }
        }
        return all;
    }

    // ---- reviews -----------------------------------------------------------------------------

    public static synchronized void addReview(Review review) {
        REVIEWS.add(0, review);
    }

    /** The reviews of a product or store, newest first. */
    public static synchronized List<Review> reviews(String referenceType, int referenceId) {
        List<Review> out = new ArrayList<>();
        for (Review r : REVIEWS) {
            if (r.referenceType.equals(referenceType) && r.referenceId == referenceId) {
                out.add(r);
            }
        }
        return out;
    }

    // ---- follows and footprints (per user) ---------------------------------------------------

    public static synchronized void followProduct(long userId, int productId, double attentionPrice) {
        FOLLOWED_PRODUCTS.computeIfAbsent(userId, k -> new LinkedHashMap<>())
                .put(productId, new Follow(productId, attentionPrice));
    }

    public static synchronized void unfollowProduct(long userId, int productId) {
        Map<Integer, Follow> follows = FOLLOWED_PRODUCTS.get(userId);
        if (follows != null) {
            follows.remove(productId);
        }
    }

    public static synchronized boolean followsProduct(long userId, int productId) {
        Map<Integer, Follow> follows = FOLLOWED_PRODUCTS.get(userId);
        return follows != null && follows.containsKey(productId);
    }

    /** The user's followed products, latest first. */
    public static synchronized List<Follow> followedProducts(long userId) {
        List<Follow> out = new ArrayList<>();
        Map<Integer, Follow> follows = FOLLOWED_PRODUCTS.get(userId);
        if (follows != null) {
            out.addAll(follows.values());
            Collections.reverse(out);
        }
        return out;
    }

    /** How many users follow the product. */
    public static synchronized int followers(int productId) {
        int n = 0;
        for (Map<Integer, Follow> follows : FOLLOWED_PRODUCTS.values()) {
            if (follows.containsKey(productId)) {
                n++;
            }
        }
        return n;
    }

    public static synchronized void followStore(long userId, int supplierId) {
        List<Integer> stores = FOLLOWED_STORES.computeIfAbsent(userId, k -> new ArrayList<>());
        stores.remove((Integer) supplierId);
        stores.add(0, supplierId);
    }

    public static synchronized void unfollowStore(long userId, int supplierId) {
        List<Integer> stores = FOLLOWED_STORES.get(userId);
        if (stores != null) {
            stores.remove((Integer) supplierId);
        }
    }

    public static synchronized boolean followsStore(long userId, int supplierId) {
        List<Integer> stores = FOLLOWED_STORES.get(userId);
        return stores != null && stores.contains(supplierId);
    }

    /** How many users follow the store. */
    public static synchronized int storeFollowers(int supplierId) {
        int n = 0;
        for (List<Integer> stores : FOLLOWED_STORES.values()) {
            if (stores.contains(supplierId)) {
                n++;
            }
        }
        return n;
    }

    /** Records that the user viewed a product: it moves to the front of the footprints. */
    public static synchronized void addFootprint(long userId, int productId) {
        List<Integer> seen = FOOTPRINTS.computeIfAbsent(userId, k -> new ArrayList<>());
        seen.remove((Integer) productId);
        seen.add(0, productId);
    }

    /** The user's footprints (product ids), latest first. */
    public static synchronized List<Integer> footprints(long userId) {
        List<Integer> seen = FOOTPRINTS.get(userId);
        return seen == null ? new ArrayList<>() : new ArrayList<>(seen);
    }

    // ---- times -------------------------------------------------------------------------------

    /** "yyyy-MM-dd HH:mm:ss", the form the app parses. */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** Today at hour:00, in millis. */
    static long today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---- seeded data -------------------------------------------------------------------------

    private static void seed() {
        mall(new Mall(1, "慧盟商城（深圳）", "深圳市", HM_MALL, "南山区", "南山站", 10f));
        mall(new Mall(2, "慧盟商城（广州）", "广州市", HM_MALL, "天河区", "天河站", 10f));
        mall(new Mall(3, "阳光花园便利店", "深圳市", COMMUNITY_SHOP, "南山区", "阳光花园", 10f));
        mall(new Mall(4, "碧水湾便利店", "深圳市", COMMUNITY_SHOP, "福田区", "碧水湾", 10f));
        mall(new Mall(5, "天河公寓便利店", "广州市", COMMUNITY_SHOP, "天河区", "天河公寓", 10f));
        mall(new Mall(6, "安心家政（深圳）", "深圳市", SERVICE, "南山区", "南山服务站", 10f));
        mall(new Mall(7, "安心家政（广州）", "广州市", SERVICE, "天河区", "天河服务站", 10f));

        category(1, 0, "食品饮料", HM_MALL);
        category(11, 1, "休闲零食", HM_MALL);
        category(111, 11, "坚果炒货", HM_MALL);
        category(112, 11, "饼干糕点", HM_MALL);
        category(12, 1, "酒水茶饮", HM_MALL);
        category(121, 12, "茶叶", HM_MALL);
        category(122, 12, "饮料", HM_MALL);
        category(2, 0, "家用电器", HM_MALL);
        category(21, 2, "厨房电器", HM_MALL);
        category(211, 21, "电饭煲", HM_MALL);
        category(212, 21, "榨汁机", HM_MALL);
        category(3, 0, "个护清洁", HM_MALL);
        category(31, 3, "洗发护发", HM_MALL);
        category(311, 31, "洗发水", HM_MALL);
        category(4, 0, "生鲜果蔬", COMMUNITY_SHOP);
        category(41, 4, "新鲜水果", COMMUNITY_SHOP);
        category(411, 41, "时令水果", COMMUNITY_SHOP);
        category(42, 4, "新鲜蔬菜", COMMUNITY_SHOP);
        category(421, 42, "叶菜", COMMUNITY_SHOP);
        category(5, 0, "粮油调味", COMMUNITY_SHOP);
        category(51, 5, "米面杂粮", COMMUNITY_SHOP);
        category(511, 51, "大米", COMMUNITY_SHOP);
        category(6, 0, "家政服务", SERVICE);
        category(61, 6, "保洁", SERVICE);
        category(611, 61, "日常保洁", SERVICE);

        brand(new Brand(1, "果仁坊", 1, "每日坚果与烘焙点心"));
        brand(new Brand(2, "茶香阁", 1, "明前好茶，产地直采"));
        brand(new Brand(3, "美厨", 2, "小家电，厨房好帮手"));
        brand(new Brand(4, "清风", 3, "温和洗护"));
        brand(new Brand(5, "田园鲜", 4, "每日新鲜到店"));

        store(new Store(1, "果仁坊旗舰店", "坚果零食，当季新货", "深圳市南山区科技园路1号", "0755-86000001",
                "shop1@example.com", 99));
        store(new Store(2, "茶香阁专营店", "好茶好饮", "广州市天河区体育西路2号", "020-38000002",
                "shop2@example.com", 88));
        store(new Store(3, "美厨电器专卖店", "厨房小家电与洗护", "深圳市福田区华强北路3号", "0755-83000003",
                "shop3@example.com", 199, new int[]{100, 10}, new int[]{200, 30}));
        store(new Store(4, "田园鲜果蔬店", "社区生鲜，当日送达", "深圳市南山区阳光花园商铺4号", "0755-26000004",
                "shop4@example.com", 39));
        store(new Store(5, "安心家政服务部", "专业保洁，上门服务", "深圳市南山区南山大道5号", "0755-26000005",
                "shop5@example.com", 0));

        long hour = 3600_000L;
        Product p;
        p = product(new Product(101, "每日坚果混合装 30袋", 111, 1, 1, HM_MALL, "六种坚果果干，一日一袋", 8, true, true, false));
        sku(p, 59.9, 79.0, 599, 40, "口味", "原味");
        sku(p, 62.9, 82.0, 629, 30, "口味", "淡盐");
        p.promotion = new Promotion(SECKILL, 39.9, today(0), today(0) + 48 * hour);
        p.sales = 126;
        p = product(new Product(102, "黄油曲奇饼干 500g", 112, 1, 1, HM_MALL, "丹麦风味黄油曲奇", 8, true, true, false));
        sku(p, 29.9, 39.0, 299, 60);
        p.sales = 58;
        p = product(new Product(103, "明前龙井茶 250g", 121, 2, 2, HM_MALL, "明前采摘，清香回甘", 0, true, true, false));
        sku(p, 168.0, 228.0, 1680, 15, "等级", "特级");
        sku(p, 128.0, 168.0, 1280, 25, "等级", "一级");
        p.promotion = new Promotion(SECKILL, 99.0, today(0) + 24 * hour, today(0) + 48 * hour);
        p.sales = 33;
        p = product(new Product(104, "柠檬红茶 500ml×15瓶", 122, 2, 2, HM_MALL, "清爽解腻", 0, false, true, false));
        sku(p, 45.0, 55.0, 450, 80);
        p.promotion = new Promotion(PRICE_CUT, 36.0, today(0), today(0) + 7 * 24 * hour);
        p.sales = 210;
        p = product(new Product(105, "智能电饭煲", 211, 3, 3, HM_MALL, "一键预约，柴火饭口感", 0, true, true, true));
        sku(p, 299.0, 399.0, 2990, 10, "颜色", "白色", "容量", "3L");
        sku(p, 329.0, 429.0, 3290, 8, "颜色", "白色", "容量", "4L");
        sku(p, 309.0, 409.0, 3090, 6, "颜色", "红色", "容量", "3L");
        sku(p, 339.0, 439.0, 3390, 0, "颜色", "红色", "容量", "4L");
        p.sales = 17;
        p = product(new Product(106, "便携榨汁杯", 212, 3, 3, HM_MALL, "充电款，随行鲜榨", 10, false, true, true));
        sku(p, 89.0, 129.0, 890, 20, "颜色", "粉色");
        sku(p, 89.0, 129.0, 890, 20, "颜色", "绿色");
        p.sales = 41;
        p = product(new Product(107, "去屑洗发水 750ml", 311, 4, 3, HM_MALL, "温和去屑，清爽控油", 8, false, true, false));
        sku(p, 49.9, 69.0, 499, 50);
        p.promotion = new Promotion(PRICE_CUT, 39.9, today(0) + 24 * hour, today(0) + 48 * hour);
        p.sales = 96;
        p = product(new Product(108, "老款电饭煲（停售）", 211, 3, 3, HM_MALL, "已停售", 0, false, false, false));
        sku(p, 199.0, 299.0, 1990, 0);
        p = product(new Product(201, "红富士苹果 5斤", 411, 5, 4, COMMUNITY_SHOP, "脆甜多汁", 5, true, true, false));
        sku(p, 29.9, 35.0, 299, 100);
        p.sales = 320;
        p = product(new Product(202, "砂糖橘 3斤", 411, 5, 4, COMMUNITY_SHOP, "皮薄易剥", 5, true, true, false));
        sku(p, 19.9, 25.0, 199, 100);
        p.sales = 150;
        p = product(new Product(203, "上海青 500g", 421, 5, 4, COMMUNITY_SHOP, "当日采摘", 5, false, true, false));
        sku(p, 4.5, 6.0, 45, 200);
        p.sales = 88;
        p = product(new Product(204, "东北大米 10kg", 511, 5, 4, COMMUNITY_SHOP, "新米上市", 5, false, true, false));
        sku(p, 69.0, 79.0, 690, 40);
        p.sales = 64;
        p = product(new Product(301, "日常保洁 2小时", 611, 0, 5, SERVICE, "家居日常清洁，上门服务", 0, true, true, false));
        sku(p, 120.0, 150.0, 1200, 999, "时长", "2小时");
        sku(p, 170.0, 210.0, 1700, 999, "时长", "3小时");
        p.sales = 45;

        ad(new Ad(1, "Android-01", ids(), "坚果秒杀", "PRODUCT", 101, ids(), null));
        ad(new Ad(2, "Android-01", ids(), "厨房电器", "PRODUCT_LIST", 0, ids(105, 106), null));
        ad(new Ad(3, "Android-zz", ids(), "美厨电器专卖店", "SHOP", 3, ids(), null));
        ad(new Ad(4, "Android-ww", ids(), "商城公告", "NOTICE", 0, ids(), "<p>慧盟商城新春大促，全场满99包邮。</p>"));
        ad(new Ad(5, "Android-ww", ids(), "会员权益", "URL", 0, ids(), "about:blank"));
        ad(new Ad(6, "Android-02", ids(), "好茶推荐", "PRODUCT_LIST", 0, ids(103, 104), null));
        ad(new Ad(7, "Android-02", ids(), "洗发水", "PRODUCT", 107, ids(), null));
        ad(new Ad(8, "Android-03", ids(), "新鲜水果", "PRODUCT_LIST", 0, ids(201, 202), null));
        ad(new Ad(9, "Android-10", ids(), "田园鲜果蔬店", "SHOP", 4, ids(), null));
        ad(new Ad(10, "Android-11", ids(), "红富士苹果", "PRODUCT", 201, ids(), null));
        ad(new Ad(11, "Android-12", ids(), "大米", "PRODUCT", 204, ids(), null));
        ad(new Ad(12, "android-recommendation", ids(), "今日推荐", "PRODUCT_LIST", 0, ids(201, 203, 204), null));
        ad(new Ad(13, "Android-transverse", ids(), "家电专场", "PRODUCT_LIST", 0, ids(105, 106, 107), null));
        ad(new Ad(14, "SHOP-1", ids(), "新品上市", "NOTICE", 0, ids(), "<p>果仁坊新品上市：每日坚果淡盐款。</p>"));
        ad(new Ad(15, "SHOP-3", ids(), "厨房电器专场", "PRODUCT_LIST", 0, ids(105, 106), null));

        grage(1, "CODE_01", "描述相符");
        grage(2, "CODE_02", "服务态度");
        grage(3, "CODE_02", "发货速度");

        HOT_WORDS.addAll(Arrays.asList("坚果", "龙井", "电饭煲", "苹果", "洗发水"));

        seedReview(101, "10101", "小林", "很好吃，每天一袋刚刚好", 5, "https://img.example.com/review/1.png");
        seedReview(101, "10102", "阿强", "咸味有点重", 3, null);
        seedReview(105, "10501", "王阿姨", "煮饭很香，操作简单", 5, null);
        seedReview(105, "10503", "陈先生", "发货慢了两天", 2, null);
    }

    private static void mall(Mall m) {
        MALLS.put(m.id, m);
    }

    private static void category(int id, int parentId, String name, String module) {
        CATEGORIES.put(id, new Category(id, parentId, name, module));
    }

    private static void brand(Brand b) {
        BRANDS.put(b.id, b);
    }

    private static void store(Store s) {
        STORES.put(s.id, s);
    }

    private static Product product(Product p) {
        PRODUCTS.put(p.id, p);
        return p;
    }

    /** A SKU of p; attributes are name, value pairs. */
    private static void sku(Product p, double price, double marketPrice, double hmcoinPrice, int stock, String... attributes) {
        Map<String, String> attrs = new LinkedHashMap<>();
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            attrs.put(attributes[i], attributes[i + 1]);
        }
        Sku s = new Sku(p.id + "0" + (p.skus.size() + 1), p, attrs, price, marketPrice, hmcoinPrice, stock);
        p.skus.add(s);
        SKUS.put(s.id, s);
    }

    private static void ad(Ad a) {
        ADS.put(a.id, a);
    }

    private static void grage(int id, String code, String label) {
        GRAGE_ITEMS.put(id, new GrageItem(id, code, label));
    }

    private static void seedReview(int productId, String skuId, String who, String content, int stars, String picture) {
        Map<Integer, Integer> grades = new LinkedHashMap<>();
        for (GrageItem g : grageItems("CODE_01")) {
            grades.put(g.id, stars);
        }
        List<String> pictures = picture == null ? new ArrayList<>() : Collections.singletonList(picture);
        REVIEWS.add(new Review(0, who, Images.url("avatar", REVIEWS.size() + 1), "PRODUCT", productId, skuId,
                content, grades, pictures));
    }

    private static List<Integer> ids(Integer... ids) {
        return Collections.unmodifiableList(Arrays.asList(ids));
    }
}
