// Stand-in for the app's backend: the shopping carts. One cart per user, and one per anonymous
// uniqueId (the app's install stamp) before login; a logged-in request that names its uniqueId
// takes that anonymous cart over. A cart holds mall SKUs (Catalog) and nearby-shop SKUs
// (NearbyApi) together: the merged cart lists them grouped by store, the mall cart only the SKUs
// of one mall, a nearby shop's cart only that shop's.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CartApi implements Area {

    static final String NEARBY_SHOP = "NEARBY_SHOP";

    /** What a SKU is, wherever it comes from (a mall product or a nearby shop's dish). */
    static final class Item {
        String skuId;
        int productId;
        String name;
        double price;
        double marketPrice;
        double hmcoinPrice;
        int stock;
        boolean shelfed;
        double postage;
        int promotionType = Catalog.NO_PROMOTION;
        /** HM_MALL, COMMUNITY_SHOP, SERVICE or NEARBY_SHOP */
        String module;
        int supplierId;
        String storeName;
        String picture;
        Map<String, String> attributes = Collections.emptyMap();
        /** "" when the store has no free-shipping line */
        String freeShippingVolume = "";
        List<int[]> fullCut = Collections.emptyList();

        List<String> attributeStrings() {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, String> e : attributes.entrySet()) {
                out.add(e.getKey() + ":" + e.getValue());
            }
            return out;
        }
    }

    /** The SKU of either source, or null when there is none. */
    static Item item(String skuId) {
        NearbyApi.DishSku dish = NearbyApi.sku(skuId);
        if (dish != null) {
            Item i = new Item();
            i.skuId = dish.id;
            i.productId = dish.dish.productId;
            i.name = dish.dish.name;
            i.price = dish.price;
            i.marketPrice = dish.price;
            i.stock = dish.stock;
            i.shelfed = true;
            i.module = NEARBY_SHOP;
            i.supplierId = dish.dish.shop.id;
            i.storeName = dish.dish.shop.name;
            i.picture = Images.url("nearby-dish", dish.dish.productId);
            i.attributes = dish.attributes;
            return i;
        }
        Catalog.Sku sku = Catalog.sku(skuId);
        if (sku == null) {
            return null;
        }
        Catalog.Product p = sku.product;
        Catalog.Store store = Catalog.store(p.supplierId);
        Item i = new Item();
        i.skuId = sku.id;
        i.productId = p.id;
        i.name = p.name;
        i.price = sku.price();
        i.marketPrice = sku.marketPrice;
        i.hmcoinPrice = sku.hmcoinPrice;
        i.stock = sku.stock();
        i.shelfed = p.shelfed;
        i.postage = p.postage;
        i.promotionType = p.promotionType();
        i.module = p.module;
        i.supplierId = p.supplierId;
        i.storeName = store == null ? "" : store.name;
        i.picture = p.pictureUrl(1);
        i.attributes = sku.attributes;
        if (store != null) {
            i.freeShippingVolume = String.valueOf(store.freeShippingVolume);
            i.fullCut = store.fullCut;
        }
        return i;
    }

    /** How goods of a module reach the buyer: SELF_ENTION, EXPRESS or EXPRESS_SELF. */
    static String convey(String module) {
        return Catalog.COMMUNITY_SHOP.equals(module) ? "EXPRESS_SELF" : "EXPRESS";
    }

    /** [{key, value}] as the app's SkuAttribute */
    static List<Map<String, String>> skuAttributes(Map<String, String> attributes) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("key", e.getKey());
            m.put("value", e.getValue());
            out.add(m);
        }
        return out;
    }

    private static final class Line {
        final int cartItemId;
        final String skuId;
        final int mallId;
        int quantity;

        Line(int cartItemId, String skuId, int mallId, int quantity) {
            this.cartItemId = cartItemId;
            this.skuId = skuId;
            this.mallId = mallId;
            this.quantity = quantity;
        }
    }

    private final AccountApi accounts;
    /** "u<userId>" or "a<uniqueId>" → lines, oldest first */
    private final Map<String, List<Line>> carts = new HashMap<>();
    private int nextItemId = 1;

    CartApi(AccountApi accounts) {
        this.accounts = accounts;
    }

    @Override
    public void register(Router r) {
        r.post("/api/mall/shopping-cart", req -> add(req, false));
        r.post("/api/mall/shopping-cart/loggedin", req -> add(req, true));
        r.post("/api/mall/get/shopping-cart", req -> mallCart(req, false));
        r.post("/api/mall/get/shopping-cart/loggedin", req -> mallCart(req, true));
        r.put("/api/mall/shopping-cart", req -> setQuantity(req, false, false));
        r.put("/api/mall/shopping-cart/loggedin", req -> setQuantity(req, true, false));
        r.post("/api/mall/shopping-cart/delete", req -> deleteItems(req, false));
        r.post("/api/mall/shopping-cart/auth/delete", req -> deleteItems(req, true));
        r.post("/api/nearbyMall/editShopping-cart", req -> setQuantity(req, false, true));
        r.post("/api/nearbyMall/editShopping-cart/loggedin", req -> setQuantity(req, true, true));
        r.post("/api/nearbyMall/shopping-cart/delete", req -> deleteSkus(req, false));
        r.post("/api/nearbyMall/shopping-cart/auth/delete", req -> deleteSkus(req, true));
        r.post("/api/nearbyMall/get/shopping-cart", req -> nearbyCart(req, false));
        r.post("/api/nearbyMall/get/shopping-cart/loggedin", req -> nearbyCart(req, true));
    }

    /** The cart's key: the user's (taking over the anonymous cart of uniqueId), or the uniqueId's. */
    synchronized String key(Request req, boolean loggedIn, String uniqueId) {
        if (!loggedIn) {
            return "a" + uniqueId;
        }
        String key = "u" + accounts.user(req).id;
        List<Line> anonymous = uniqueId == null ? null : carts.remove("a" + uniqueId);
        if (anonymous != null) {
            for (Line l : anonymous) {
                Line mine = find(key, l.skuId);
                if (mine == null) {
                    cart(key).add(l);
                } else {
                    mine.quantity += l.quantity;
                }
            }
        }
        return key;
    }

    private String key(Request req, boolean loggedIn) {
        return key(req, loggedIn, req.jsonString("uniqueId"));
    }

    private List<Line> cart(String key) {
        return carts.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private Line find(String key, String skuId) {
        for (Line l : cart(key)) {
            if (l.skuId.equals(skuId)) {
                return l;
            }
        }
        return null;
    }

    /** skuId → quantity of a cart */
    synchronized Map<String, Integer> quantities(String key) {
        Map<String, Integer> out = new HashMap<>();
        for (Line l : cart(key)) {
            out.put(l.skuId, l.quantity);
        }
        return out;
    }

    /** Takes ordered SKUs out of the user's cart. */
    synchronized void removeOrdered(AccountApi.Account user, List<String> skuIds) {
        cart("u" + user.id).removeIf(l -> skuIds.contains(l.skuId));
    }

    private static int intOf(JsonObject body, String name, int otherwise) {
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
            return otherwise;
        }
        return (int) Double.parseDouble(e.getAsString());
    }

    private synchronized Reply add(Request req, boolean loggedIn) {
        JsonObject body = req.json();
        String key = key(req, loggedIn);
        Item item = item(req.jsonString("skuProductId"));
        int quantity = intOf(body, "quantity", 1);
        if (item == null || !item.shelfed) {
            return Reply.fail3("E0404", "商品已下架");
        }
        if (quantity < 1) {
            return Reply.fail3("E0400", "商品数量不能小于1");
        }
        Line line = find(key, item.skuId);
        int total = quantity + (line == null ? 0 : line.quantity);
        if (total > item.stock) {
            return Reply.fail3("E0409", "库存不足");
        }
        if (line == null) {
            cart(key).add(new Line(nextItemId++, item.skuId, intOf(body, "mallId", 0), quantity));
        } else {
            line.quantity = total;
        }
        return Reply.ok3(null);
    }

    /**
     * Sets a line's quantity. The mall cart refuses less than one; the nearby shops' edit takes 0
     * as "take it out" and adds a SKU that is not in the cart yet.
     */
    private synchronized Reply setQuantity(Request req, boolean loggedIn, boolean nearby) {
        JsonObject body = req.json();
        String key = key(req, loggedIn);
        Item item = item(req.jsonString("skuProductId"));
        int quantity = intOf(body, "quantity", -1);
        if (item == null) {
            return Reply.fail3("E0404", "商品不存在");
        }
        Line line = find(key, item.skuId);
        if (nearby && quantity == 0) {
            cart(key).remove(line);
            return Reply.ok3(null);
        }
        if (quantity < 1) {
            return Reply.fail3("E0400", "商品数量不能小于1");
        }
        if (quantity > item.stock) {
            return Reply.fail3("E0409", "库存不足");
        }
        if (line == null) {
            if (!nearby) {
                return Reply.fail3("E0404", "购物车中没有该商品");
            }
            cart(key).add(new Line(nextItemId++, item.skuId, 0, quantity));
        } else {
            line.quantity = quantity;
        }
        return Reply.ok3(null);
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) {
                out.add(String.valueOf((long) Double.parseDouble(x.getAsString())));
            }
        }
        return out;
    }

    private synchronized Reply deleteItems(Request req, boolean loggedIn) {
        String key = key(req, loggedIn);
        List<String> ids = strings(req.json().get("cartItemIds"));
        cart(key).removeIf(l -> ids.contains(String.valueOf(l.cartItemId)));
        return Reply.ok3(null);
    }

    private synchronized Reply deleteSkus(Request req, boolean loggedIn) {
        String key = key(req, loggedIn);
        List<String> skus = strings(req.json().get("skuProductIds"));
        cart(key).removeIf(l -> skus.contains(l.skuId));
        return Reply.ok3(null);
    }

    /** The mall cart of one mall (every mall's lines when no mall is chosen). */
    private synchronized Reply mallCart(Request req, boolean loggedIn) {
        String key = key(req, loggedIn);
        int mallId = intOf(req.json(), "mallId", -1);
        List<Line> lines = new ArrayList<>();
        for (Line l : cart(key)) {
            Item item = item(l.skuId);
            if (item != null && !NEARBY_SHOP.equals(item.module) && (mallId <= 0 || l.mallId == mallId)) {
                lines.add(l);
            }
        }
        return Reply.ok5(groups(lines));
    }

    /** A nearby shop's cart when shopId is given, else the whole merged cart. */
    private synchronized Reply nearbyCart(Request req, boolean loggedIn) {
        String key = key(req, loggedIn);
        String shopId = req.jsonString("shopId");
        List<Line> lines = new ArrayList<>();
        for (Line l : cart(key)) {
            Item item = item(l.skuId);
            if (item != null && (shopId == null
                    || NEARBY_SHOP.equals(item.module) && shopId.equals(String.valueOf(item.supplierId)))) {
                lines.add(l);
            }
        }
        return Reply.ok5(groups(lines));
    }

    /** Lines as NewCartDataBean groups: one per module and store, in the order first added. */
    private static List<Map<String, Object>> groups(List<Line> lines) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Line l : lines) {
            Item item = item(l.skuId);
            Map<String, Object> group = groups.get(item.module + item.supplierId);
            if (group == null) {
                group = new LinkedHashMap<>();
                group.put("dataType", item.module);
                group.put("supplierId", item.supplierId);
                group.put("supplierName", item.storeName);
                group.put("storeName", item.storeName);
                group.put("freeShippingVolume", item.freeShippingVolume);
                List<Map<String, String>> tiers = new ArrayList<>();
                for (int[] t : item.fullCut) {
                    Map<String, String> tier = new LinkedHashMap<>();
                    tier.put("full", String.valueOf(t[0]));
                    tier.put("cat", String.valueOf(t[1]));
                    tiers.add(tier);
                }
                group.put("fullCat", tiers);
                group.put("cartItems", new ArrayList<Map<String, Object>>());
                groups.put(item.module + item.supplierId, group);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cartItemId", l.cartItemId);
            m.put("skuProductId", Integer.parseInt(item.skuId));
            m.put("productId", item.productId);
            m.put("productName", item.name);
            m.put("actualPrice", item.marketPrice);
            m.put("currentPrice", item.price);
            m.put("hmcoinPrice", item.hmcoinPrice);
            m.put("serviceModule", item.module);
            m.put("quantity", l.quantity);
            m.put("stocks", item.stock);
            m.put("listPictureUrl", item.picture);
            // the picture's file id (the products' pictures are numbered by product)
            m.put("listPicture", (long) item.productId);
            m.put("mallId", l.mallId);
            m.put("shelfed", item.shelfed);
            m.put("freight", 0);
            m.put("postage", item.postage);
            m.put("promotionType", item.promotionType);
            m.put("convey", convey(item.module));
            m.put("attributeStr", item.attributeStrings());
            m.put("skus", skuAttributes(item.attributes));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> items = (List<Map<String, Object>>) group.get("cartItems");
            items.add(m);
        }
        return new ArrayList<>(groups.values());
    }
}
