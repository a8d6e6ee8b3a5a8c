// Stand-in for the app's backend: the mall's browsing endpoints (main host, HttpResult3 envelopes)
// over the Catalog: malls and cities, ads, categories, brands, goods lists and search with hot
// words, product detail and SKUs, reviews, follows, footprints, stores and promotions.
// A request's "mallId" (a list of ints, as the app sends it) narrows the goods to the malls it
// names; ids of no mall (the app sends -1 for an unchosen mall) narrow nothing.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MallApi implements Area {

    private final AccountApi accounts;

    MallApi(AccountApi accounts) {
        this.accounts = accounts;
    }

    @Override
    public void register(Router r) {
        r.post("/api/mall/malls", this::malls);
        r.get("/api/mall/fArea", req -> Reply.ok5(cities()));
        r.post("/api/mall/fAdvertisement", this::ads);
        r.post("/api/mall/fAdvertisement-detail", this::adDetail);
        r.post("/api/mall/hotSearch", this::hotSearch);
        r.post("/api/mall/fproducts", this::goods);
        r.post("/api/mall/FCategory", req -> Reply.ok3(list(categories(0, req.json()))));
        r.post("/api/mall/FCategorys", req -> Reply.ok3(list(categories(intOf(req.json(), "parentId"), req.json()))));
        r.post("/api/mall/FCategory-recommend", this::recommendedCategories);
        r.post("/api/mall/fBrands", this::brands);
        r.get("/api/mall/brand-detail/{brandId}", this::brandDetail);
        r.post("/api/mall/fproductSec-Android", req -> productDetail(req, null));
        r.post("/api/mall/fproduct-Android", req -> productDetail(req, accounts.user(req)));
        r.post("/api/mall/fProduct-sku-Android", this::skuDetail);
        r.post("/api/mall/concernProduct", req -> followProduct(req, true));
        r.delete("/api/mall/concernProduct", req -> followProduct(req, false));
        r.post("/api/mall/concernShop", req -> followStore(req, true));
        r.delete("/api/mall/concernShop", req -> followStore(req, false));
        r.get("/api/mall/feedback/{productId}", this::footprint);
        r.post("/api/mall/fSupplierSec", req -> store(req, null));
        r.post("/api/mall/fSupplier", req -> store(req, accounts.user(req)));
        r.post("/api/mall/concernShopProduct", this::storeGoods);
        r.post("/api/mall/seckill/promotionList", this::promotionList);
        r.post("/api/mall/promotionDate", this::promotionDates);
        r.post("/api/mall/promotion-product", this::promotionProducts);
        r.post("/api/mall/ealuation/page", this::reviews);
        r.post("/api/mall/grage/query", this::reviewTags);
    }

    // ---- malls and cities --------------------------------------------------------------------

    private Reply malls(Request req) {
        JsonObject body = req.json();
        List<Catalog.Mall> found = Catalog.malls(stringOf(body, "serviceModule"), stringOf(body, "city"));
        Catalog.Mall chosen = Catalog.mall(intOf(body, "mallId"));
        if (chosen != null && found.contains(chosen)) {
            // one mall asked for by id (the checkout's pick-up station)
            found.clear();
            found.add(chosen);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Mall m : found) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", m.id);
            row.put("mallName", m.name);
            row.put("hmcoinProportion", m.hmcoinProportion);
            row.put("area", m.area);
            row.put("description", m.city + m.area);
            row.put("stationName", m.stationName);
            rows.add(row);
        }
        return Reply.ok3(page(rows, body, 10));
    }

    /** The cities with a mall, under their province (City{name, address[]}). */
    static List<Map<String, Object>> cities() {
        List<Map<String, Object>> cities = new ArrayList<>();
        for (String city : Catalog.cities()) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("name", city);
            // the districts its malls serve: the address form picks province, city and district
            List<Map<String, Object>> districts = new ArrayList<>();
            for (Catalog.Mall mall : Catalog.malls(null, city)) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("name", mall.area);
                if (!districts.contains(d)) {
                    districts.add(d);
                }
            }
            c.put("address", districts);
            cities.add(c);
        }
        Map<String, Object> province = new LinkedHashMap<>();
        province.put("name", "广东省");
        province.put("address", cities);
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(province);
        return out;
    }

    // ---- ads ---------------------------------------------------------------------------------

    private Reply ads(Request req) {
        JsonObject body = req.json();
        List<Catalog.Mall> malls = malls(body);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Ad ad : Catalog.ads(stringOf(body, "code"))) {
            if (!shownIn(ad, malls)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("adType", ad.type);
            row.put("adId", ad.id);
            row.put("imageURL", ad.imageUrl());
            row.put("adName", ad.name);
            rows.add(row);
        }
        return Reply.ok3(list(rows));
    }

    private static boolean shownIn(Catalog.Ad ad, List<Catalog.Mall> malls) {
        if (ad.mallIds.isEmpty() || malls.isEmpty()) {
            return true;
        }
        for (Catalog.Mall m : malls) {
            if (ad.mallIds.contains(m.id)) {
                return true;
            }
        }
        return false;
    }

    private Reply adDetail(Request req) {
        JsonObject body = req.json();
        Catalog.Ad ad = Catalog.ad(intOf(body, "advertisementId"));
        if (ad == null) {
            return Reply.fail3("404", "广告不存在");
        }
        List<Catalog.Mall> malls = malls(body);
        List<Map<String, Object>> products = new ArrayList<>();
        List<Catalog.Product> listed = new ArrayList<>();
        for (int id : ad.productIds) {
            listed.add(Catalog.product(id));
        }
        if ("CATEGORY".equals(ad.type) || "CATEGORY_LIST".equals(ad.type)) {
            for (Catalog.Product p : Catalog.products()) {
                if (Catalog.within(p.categoryId, ad.target)) {
                    listed.add(p);
                }
            }
        }
        for (Catalog.Product p : listed) {
            if (p != null && p.shelfed && soldIn(p, malls)) {
                products.add(listItem(p));
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("linkUrl", "URL".equals(ad.type) ? ad.text : null);
        out.put("notice", "NOTICE".equals(ad.type) ? ad.text : null);
        out.put("productDetail", "PRODUCT".equals(ad.type) ? ad.target : 0);
        out.put("products", products);
        out.put("supplierId", "SHOP".equals(ad.type) ? ad.target : 0);
        return Reply.ok3(out);
    }

    // ---- goods lists and search --------------------------------------------------------------

    private Reply hotSearch(Request req) {
        // a search sends its keyword here too: it is counted towards the hot words
        Catalog.searched(stringOf(req.json(), "keyWord"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String word : Catalog.hotWords()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("keyWord", word);
            rows.add(row);
        }
        return Reply.ok3(list(rows));
    }

    /** The goods list: by category (id or name), brand, name or number, recommended; sorted. */
    private Reply goods(Request req) {
        JsonObject body = req.json();
        List<Catalog.Mall> malls = malls(body);
        int categoryId = intOf(body, "categoryId");
        String categoryName = stringOf(body, "categoryName");
        int brandId = intOf(body, "brandId");
        String name = stringOf(body, "productName");
        String number = stringOf(body, "productNumber");
        boolean recommended = body.has("isRecommend") && body.get("isRecommend").getAsBoolean();
        List<Catalog.Product> found = new ArrayList<>();
        for (Catalog.Product p : Catalog.products()) {
            if (!p.shelfed || !soldIn(p, malls)
                    || (categoryId > 0 && !Catalog.within(p.categoryId, categoryId))
                    || (!empty(categoryName) && !inCategoryNamed(p, categoryName))
                    || (brandId > 0 && p.brandId != brandId)
                    || (!empty(name) && !p.name.contains(name.trim()))
                    || (!empty(number) && !p.number.equals(number))
                    || (recommended && !p.recommended)) {
                continue;
            }
            found.add(p);
        }
        sort(found, stringOf(body, "sortField"), stringOf(body, "sortType"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Product p : found) {
            rows.add(listItem(p));
        }
        return Reply.ok3(page(rows, body, 10));
    }

    private static boolean inCategoryNamed(Catalog.Product p, String name) {
        for (Catalog.Category c = Catalog.category(p.categoryId); c != null; c = Catalog.category(c.parentId)) {
            if (c.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** sortField as the app sends it (sp.sales_volume, p.created_date, [sp.]discount_price); ASC unless DESC. */
    private static void sort(List<Catalog.Product> products, String field, String type) {
        Comparator<Catalog.Product> order;
        if ("sp.sales_volume".equals(field)) {
            order = Comparator.comparingInt(Catalog.Product::sales);
        } else if ("p.created_date".equals(field)) {
            order = Comparator.comparingInt(p -> p.id);
        } else if ("discount_price".equals(field) || "sp.discount_price".equals(field)) {
            order = Comparator.comparingDouble(p -> p.firstSku().price());
        } else {
            return;
        }
        products.sort("desc".equalsIgnoreCase(type) ? order.reversed() : order);
    }

    // ---- categories and brands ---------------------------------------------------------------

    /** The children of a category (0: the first level) for the requested mall's module, each with
     * its own children (RecommendedProductsResponse). */
    private static List<Map<String, Object>> categories(int parentId, JsonObject body) {
        List<Catalog.Mall> malls = malls(body);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Category c : Catalog.categories(parentId, null)) {
            if (!malls.isEmpty() && !hasModule(malls, c.module)) {
                continue;
            }
            List<Map<String, Object>> children = new ArrayList<>();
            for (Catalog.Category child : Catalog.categories(c.id, null)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("categoryId", child.id);
                row.put("categoryName", child.name);
                row.put("iconUrl", child.iconUrl());
                children.add(row);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("categoryId", c.id);
            row.put("categoryName", c.name);
            row.put("checked", false);
            row.put("childList", children);
            rows.add(row);
        }
        return rows;
    }

    private static boolean hasModule(List<Catalog.Mall> malls, String module) {
        for (Catalog.Mall m : malls) {
            if (m.module.equals(module)) {
                return true;
            }
        }
        return false;
    }

    /** The second-level categories of a service module, for the home grids. */
    private Reply recommendedCategories(Request req) {
        JsonObject body = req.json();
        String module = stringOf(body, "serviceModule");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Category first : Catalog.categories(0, module)) {
            for (Catalog.Category c : Catalog.categories(first.id, module)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("threadtype", false);
                row.put("categoryName", c.name);
                row.put("serviceModule", c.module);
                row.put("iconUrl", c.iconUrl());
                rows.add(row);
            }
        }
        return Reply.ok3(page(rows, body, 10));
    }

    private Reply brands(Request req) {
        JsonObject body = req.json();
        int categoryId = intOf(body, "categoryId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Brand b : Catalog.brands()) {
            if (categoryId > 0 && b.categoryId != categoryId) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("brandId", String.valueOf(b.id));
            row.put("brandName", b.name);
            row.put("brandLogoURL", b.logoUrl());
            rows.add(row);
        }
        return Reply.ok3(page(rows, body, 10));
    }

    private Reply brandDetail(Request req) {
        Catalog.Brand b = Catalog.brand(parse(req.path("brandId")));
        if (b == null) {
            return Reply.fail3("404", "品牌不存在");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("brandName", b.name);
        out.put("description", b.description);
        out.put("brandLogoURL", b.logoUrl());
        return Reply.ok3(out);
    }

    // ---- product detail, follows, footprints -------------------------------------------------

    private Reply productDetail(Request req, AccountApi.Account user) {
        JsonObject body = req.json();
        Catalog.Product p = Catalog.product(intOf(body, "productId"));
        if (p == null) {
            return Reply.fail3("404", "商品不存在");
        }
        return Reply.ok3(detail(p, malls(body), user));
    }

    private Reply skuDetail(Request req) {
        JsonObject body = req.json();
        Catalog.Sku sku = Catalog.sku(stringOf(body, "skuProductId"));
        if (sku == null) {
            return Reply.fail3("404", "商品不存在");
        }
        return Reply.ok3(detail(sku.product, malls(body), optionalUser(req)));
    }

    /** ProductDetailResponse of p; attention tells whether the user follows it. */
    private static Map<String, Object> detail(Catalog.Product p, List<Catalog.Mall> malls, AccountApi.Account user) {
        Catalog.Store store = Catalog.store(p.supplierId);
        Catalog.Brand brand = Catalog.brand(p.brandId);
        Catalog.Category category = Catalog.category(p.categoryId);
        int type = p.promotionType();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("attention", user != null && Catalog.followsProduct(user.id, p.id));
        out.put("brandId", p.brandId);
        out.put("brandName", brand == null ? null : brand.name);
        out.put("categoryId", p.categoryId);
        out.put("categoryName", category.name);
        out.put("deliver", p.postage);
        out.put("description", p.description);
        out.put("productId", p.id);
        out.put("productName", p.name);
        out.put("productNumber", p.number);
        out.put("serviceModule", p.module);
        out.put("convey", CartApi.convey(p.module));
        out.put("postage", p.postage);
        out.put("totalSalesVolume", p.sales());
        out.put("freeShippingVolume", String.valueOf(store.freeShippingVolume));
        out.put("shopLogoUrl", store.logoUrl());
        out.put("fullCat", type == Catalog.FULL_CUT ? fullCut(store) : new ArrayList<>());
        out.put("supplierId", store.id);
        out.put("supplierName", store.name);
        out.put("storeName", store.name);
        out.put("totalStock", p.totalStock());
        out.put("shelfed", p.shelfed);
        out.put("listPictureURL", p.pictureUrl(0));
        List<String> main = new ArrayList<>();
        main.add(p.pictureUrl(1));
        main.add(p.pictureUrl(2));
        out.put("mainPictureURL", main);
        List<String> details = new ArrayList<>();
        details.add(p.pictureUrl(3));
        out.put("detailPictureURL", details);
        List<Map<String, Object>> skus = new ArrayList<>();
        for (Catalog.Sku s : p.skus()) {
            skus.add(sku(s));
        }
        out.put("productSkus", skus);
        out.put("mallId", mallOf(p, malls));
        out.put("promotionType", type);
        Catalog.Promotion promotion = p.promotion();
        if (promotion != null && (type == Catalog.SECKILL || type == Catalog.PRICE_CUT)) {
            out.put("promotionPrice", promotion.price);
            Map<String, Object> date = new LinkedHashMap<>();
            date.put("startTime", Catalog.format(promotion.start));
            date.put("endTime", Catalog.format(promotion.end));
            date.put("isPromotion", true);
            out.put("promotionDate", date);
        }
        return out;
    }

    /** Sku as the app's SKU selector reads it. */
    private static Map<String, Object> sku(Catalog.Sku s) {
        List<Map<String, Object>> attributes = new ArrayList<>();
        for (Map.Entry<String, String> e : s.attributes.entrySet()) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("key", e.getKey());
            a.put("value", e.getValue());
            attributes.add(a);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("skuProductId", s.id);
        row.put("stock", s.stock());
        row.put("discountPrice", s.price());
        row.put("hmcoinPrice", s.hmcoinPrice);
        row.put("marketPrice", s.marketPrice);
        row.put("attributes", attributes);
        return row;
    }

    private static List<Map<String, Object>> fullCut(Catalog.Store store) {
        List<Map<String, Object>> tiers = new ArrayList<>();
        for (int[] tier : store.fullCut) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("full", String.valueOf(tier[0]));
            t.put("cat", String.valueOf(tier[1]));
            tiers.add(t);
        }
        return tiers;
    }

    /** The mall the product is shown for: the first requested mall that sells it, else the first
     * mall of its module. */
    private static int mallOf(Catalog.Product p, List<Catalog.Mall> malls) {
        for (Catalog.Mall m : malls) {
            if (p.soldIn(m)) {
                return m.id;
            }
        }
        List<Catalog.Mall> all = Catalog.malls(p.module, null);
        return all.isEmpty() ? 0 : all.get(0).id;
    }

    private Reply followProduct(Request req, boolean follow) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        Catalog.Product p = Catalog.product(intOf(body, "productId"));
        if (p == null) {
            return Reply.fail3("404", "商品不存在");
        }
        if (follow) {
            Catalog.followProduct(user.id, p.id, body.has("attentionPrice") ? body.get("attentionPrice").getAsDouble()
                    : p.firstSku().price());
        } else {
            Catalog.unfollowProduct(user.id, p.id);
        }
        return Reply.ok3(null);
    }

    private Reply followStore(Request req, boolean follow) {
        AccountApi.Account user = accounts.user(req);
        Catalog.Store store = Catalog.store(intOf(req.json(), "supplierId"));
        if (store == null) {
            return Reply.fail3("404", "店铺不存在");
        }
        if (follow) {
            Catalog.followStore(user.id, store.id);
        } else {
            Catalog.unfollowStore(user.id, store.id);
        }
        return Reply.ok3(null);
    }

    private Reply footprint(Request req) {
        AccountApi.Account user = accounts.user(req);
        Catalog.Product p = Catalog.product(parse(req.path("productId")));
        if (p == null) {
            return Reply.fail3("404", "商品不存在");
        }
        Catalog.addFootprint(user.id, p.id);
        return Reply.ok3(null);
    }

    // ---- stores ------------------------------------------------------------------------------

    /** ShopDetailResponse: the store, its followers, its full-cut tiers, a few of its goods, its
     * own ad (slot "SHOP-<supplierId>") and its review labels with the average grade. */
    private Reply store(Request req, AccountApi.Account user) {
        JsonObject body = req.json();
        Catalog.Store store = Catalog.store(intOf(body, "supplierId"));
        if (store == null) {
            return Reply.fail3("404", "店铺不存在");
        }
        List<Catalog.Mall> malls = malls(body);
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Catalog.Product p : Catalog.products()) {
            if (p.supplierId == store.id && p.shelfed && soldIn(p, malls) && goods.size() < 6) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("productId", p.id);
                row.put("productName", p.name);
                row.put("discountPrice", money(p.firstSku().price()));
                row.put("listPictureUrl", p.pictureUrl(0));
                goods.add(row);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("shopName", store.name);
        out.put("shopLogoUrl", store.logoUrl());
        out.put("degree", Catalog.storeFollowers(store.id));
        out.put("attention", user != null && Catalog.followsStore(user.id, store.id));
        out.put("freeShippingVolume", store.freeShippingVolume);
        out.put("fullCat", fullCut(store));
        out.put("skuProduct", goods);
        List<Catalog.Ad> shopAds = Catalog.ads("SHOP-" + store.id);
        if (!shopAds.isEmpty()) {
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("imageUrl", shopAds.get(0).imageUrl());
            ad.put("advertisementType", shopAds.get(0).type);
            ad.put("advertisementId", shopAds.get(0).id);
            out.put("advertisementDetailDTO", ad);
        }
        out.put("supplierId", store.id);
        List<Map<String, Object>> labels = new ArrayList<>();
        for (Catalog.GrageItem g : Catalog.grageItems("CODE_02")) {
            Map<String, Object> label = new LinkedHashMap<>();
            label.put("label", g.label);
            label.put("grage", String.valueOf(averageGrade(store, g.id)));
            labels.add(label);
        }
        out.put("ealuationLabels", labels);
        out.put("description", store.description);
        out.put("supplierAddress", store.address);
        out.put("phoneNumber", store.phone);
        out.put("email", store.email);
        return Reply.ok3(out);
    }

    private static int averageGrade(Catalog.Store store, int grageItemId) {
        int sum = 0;
        int n = 0;
        for (Catalog.Review r : Catalog.reviews("SHOP", store.id)) {
            Integer g = r.grades.get(grageItemId);
            if (g != null) {
                sum += g;
                n++;
            }
        }
        return n == 0 ? 5 : Math.round((float) sum / n);
    }

    private Reply storeGoods(Request req) {
        JsonObject body = req.json();
        int supplierId = intOf(body, "supplierId");
        String name = stringOf(body, "productName");
        List<Catalog.Mall> malls = malls(body);
        List<Catalog.Product> found = new ArrayList<>();
        for (Catalog.Product p : Catalog.products()) {
            if (p.supplierId == supplierId && p.shelfed && soldIn(p, malls) && (empty(name) || p.name.contains(name.trim()))) {
                found.add(p);
            }
        }
        sort(found, stringOf(body, "sortField"), stringOf(body, "sortType"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Product p : found) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("productId", p.id);
            row.put("listPictureUrl", p.pictureUrl(0));
            row.put("productName", p.name);
            row.put("discountPrice", money(p.firstSku().price()));
            rows.add(row);
        }
        return Reply.ok3(page(rows, body, 10));
    }

    // ---- promotions --------------------------------------------------------------------------

    /** The goods whose promotion of the type runs now (PromotionResponseIndex). */
    private Reply promotionList(Request req) {
        JsonObject body = req.json();
        List<Catalog.Mall> malls = malls(body);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Product p : Catalog.promoted(promotionType(stringOf(body, "promotionType")))) {
            if (p.shelfed && p.promotion().running() && soldIn(p, malls)) {
                rows.add(promotionItem(p));
            }
        }
        return Reply.ok3(page(rows, body, 10));
    }

    /** The time slots of the type's promotions, earliest first; isPromotion: running now. */
    private Reply promotionDates(Request req) {
        JsonObject body = req.json();
        List<Catalog.Mall> malls = malls(body);
        List<Catalog.Promotion> slots = new ArrayList<>();
        for (Catalog.Product p : Catalog.promoted(promotionType(stringOf(body, "promotionType")))) {
            Catalog.Promotion pr = p.promotion();
            if (p.shelfed && soldIn(p, malls) && pr.end > System.currentTimeMillis() && !hasSlot(slots, pr)) {
                slots.add(pr);
            }
        }
        slots.sort(Comparator.comparingLong(pr -> pr.start));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Promotion pr : slots) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("startTime", Catalog.format(pr.start));
            row.put("isPromotion", pr.running());
            row.put("endTime", Catalog.format(pr.end));
            rows.add(row);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("seckillTime", rows);
        return Reply.ok3(out);
    }

    private static boolean hasSlot(List<Catalog.Promotion> slots, Catalog.Promotion pr) {
        for (Catalog.Promotion s : slots) {
            if (s.start == pr.start && s.end == pr.end) {
                return true;
            }
        }
        return false;
    }

    /** The goods of the slot that starts at promotionStartDate. */
    private Reply promotionProducts(Request req) {
        JsonObject body = req.json();
        List<Catalog.Mall> malls = malls(body);
        String start = stringOf(body, "promotionStartDate");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Product p : Catalog.promoted(promotionType(stringOf(body, "promotionType")))) {
            if (p.shelfed && soldIn(p, malls) && Catalog.format(p.promotion().start).equals(start)) {
                rows.add(promotionItem(p));
            }
        }
        return Reply.ok3(page(rows, body, 10));
    }

    private static int promotionType(String name) {
        return "PRICE_CUT".equals(name) ? Catalog.PRICE_CUT : Catalog.SECKILL;
    }

    private static Map<String, Object> promotionItem(Catalog.Product p) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("productId", p.id);
        row.put("productName", p.name);
        row.put("promotionPrice", money(p.promotion().price));
        row.put("marketPrice", money(p.firstSku().marketPrice));
        row.put("listPictureURL", p.pictureUrl(0));
        row.put("promotionEndDate", Catalog.format(p.promotion().end));
        row.put("timeFlag", true);
        return row;
    }

    // ---- reviews -----------------------------------------------------------------------------

    /** A page of a product's (or store's) reviews; grageItemId with grages keeps those whose grade
     * of that label is one of grages. */
    private Reply reviews(Request req) {
        JsonObject body = req.json();
        int grageItemId = intOf(body, "grageItemId");
        List<Integer> grages = new ArrayList<>();
        if (body.has("grages") && body.get("grages").isJsonArray()) {
            for (JsonElement g : body.getAsJsonArray("grages")) {
                grages.add(g.getAsInt());
            }
        }
        String type = stringOf(body, "referenceType");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Catalog.Review r : Catalog.reviews(type == null ? "PRODUCT" : type, intOf(body, "referenceId"))) {
            if (grageItemId > 0 && !grages.isEmpty() && !grages.contains(r.grades.get(grageItemId))) {
                continue;
            }
            rows.add(review(r));
        }
        return Reply.ok3(page(rows, body, 10));
    }

    private static Map<String, Object> review(Catalog.Review r) {
        List<Map<String, Object>> attrs = new ArrayList<>();
        Catalog.Sku sku = Catalog.sku(r.skuId);
        if (sku != null) {
            for (Map.Entry<String, String> e : sku.attributes.entrySet()) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("attrName", e.getKey());
                a.put("value", e.getValue());
                attrs.add(a);
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("headPortrait", r.headPortrait);
        row.put("content", r.content);
        row.put("createdTime", r.createdTime);
        row.put("evaluator", r.evaluator);
        row.put("skuattrDTO", attrs);
        row.put("pictureURL", r.pictures);
        return row;
    }

    /** The review tags of a product: 好评 (4–5 stars), 中评 (3) and 差评 (1–2) by the code's first
     * label (the goods' overall grade), each with how many of the product's reviews it holds. */
    private Reply reviewTags(Request req) {
        JsonObject body = req.json();
        List<Catalog.GrageItem> items = Catalog.grageItems(stringOf(body, "grageItemCode"));
        List<Map<String, Object>> tags = new ArrayList<>();
        if (items.isEmpty()) {
            return Reply.ok5(tags);
        }
        int item = items.get(0).id;
        List<Catalog.Review> reviews = Catalog.reviews("PRODUCT", intOf(body, "productId"));
        String[] names = {"好评", "中评", "差评"};
        int[][] grades = {{4, 5}, {3}, {1, 2}};
        for (int i = 0; i < names.length; i++) {
            List<Integer> these = new ArrayList<>();
            for (int grade : grades[i]) {
                these.add(grade);
            }
            int n = 0;
            for (Catalog.Review r : reviews) {
                if (these.contains(r.grades.get(item))) {
                    n++;
                }
            }
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("grageItemId", item);
            tag.put("label", names[i] + "(" + n + ")");
            tag.put("grage", these);
            tags.add(tag);
        }
        return Reply.ok5(tags);
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** The account of a valid token, else null (endpoints that logged-out users may call too). */
    private AccountApi.Account optionalUser(Request req) {
        try {
            return req.bearer() == null ? null : accounts.user(req);
        } catch (Reply.Failure notLoggedIn) {
            return null;
        }
    }

    /** ListGoodsResponse.ListBean of p, priced by its cheapest SKU. */
    static Map<String, Object> listItem(Catalog.Product p) {
        Catalog.Sku sku = p.firstSku();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("productId", p.id);
        row.put("listPictureURL", p.pictureUrl(0));
        row.put("productName", p.name);
        row.put("discountPrice", money(sku.price()));
        row.put("marketPrice", money(sku.marketPrice));
        row.put("serviceModule", p.module);
        row.put("stocks", p.totalStock());
        row.put("skuProductId", sku.id);
        row.put("promotionType", p.promotionType());
        return row;
    }

    static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    /** The malls named by the request's "mallId" (a list, or one id); unknown ids are left out. */
    static List<Catalog.Mall> malls(JsonObject body) {
        List<Catalog.Mall> malls = new ArrayList<>();
        JsonElement ids = body.get("mallId");
        if (ids == null || ids.isJsonNull()) {
            return malls;
        }
        JsonArray array = new JsonArray();
        if (ids.isJsonArray()) {
            array = ids.getAsJsonArray();
        } else {
            array.add(ids);
        }
        for (JsonElement id : array) {
            Catalog.Mall m = Catalog.mall(parse(id.getAsString()));
            if (m != null && !malls.contains(m)) {
                malls.add(m);
            }
        }
        return malls;
    }

    /** True when p is sold in one of the malls, or no mall is named. */
    static boolean soldIn(Catalog.Product p, List<Catalog.Mall> malls) {
        if (malls.isEmpty()) {
            return true;
        }
        for (Catalog.Mall m : malls) {
            if (p.soldIn(m)) {
                return true;
            }
        }
        return false;
    }

    /** {list: rows} */
    static Map<String, Object> list(List<?> rows) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("list", rows);
        return out;
    }

    /** {list, hasNextPage, total} of the body's page (from 1) and size. */
    static Map<String, Object> page(List<?> rows, JsonObject body, int defaultSize) {
        int page = Math.max(1, intOf(body, "page"));
        int size = intOf(body, "size");
        if (size <= 0) {
            size = defaultSize;
        }
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        Map<String, Object> out = list(new ArrayList<>(rows.subList(from, to)));
        out.put("hasNextPage", to < rows.size());
        out.put("total", String.valueOf(rows.size()));
        return out;
    }

    static String stringOf(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    /** An int member sent as a number or a string; 0 when absent or not a number. */
    static int intOf(JsonObject body, String name) {
        return parse(stringOf(body, name));
    }

    static int parse(String value) {
        try {
            return value == null ? 0 : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
