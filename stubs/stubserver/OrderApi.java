// Stand-in for the app's backend: mall and nearby-shop orders, per user. Checkout makes one order
// per store (prices, postage and full cuts worked out here from the catalogue, stock taken, the
// ordered SKUs taken out of the cart); an order then moves WAIT_PAY → WAIT_SEND (paid through
// Payments as "ORDER") → SENDED (the seller ships: POST /stub/orders/{orderId}/ship, which stands in
// for the seller's back office) → SUCCESS (the buyer confirms receipt) → REMARKED (reviewed);
// WAIT_PAY → CANCLE when the buyer cancels. Shipments keep their tracking, answered by the
// express-info query; reviews go into the Catalog.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Request.string;

final class OrderApi implements Area {

    static final String[][] COMPANIES = {{"SF", "顺丰速运"}, {"YTO", "圆通速递"}, {"ZTO", "中通快递"}, {"EMS", "EMS"}};

    static final class OrderItem {
        String skuId;
        int productId;
        String name;
        String picture;
        String attributeStr;
        double price;
        int quantity;
        String afterSaleOrderId;
    }

    static final class Order {
        String id;
        String number;
        AccountApi.Account user;
        /** HM_MALL, COMMUNITY_SHOP, SERVICE or SHOP (a nearby shop) */
        String module;
        int supplierId;
        String storeName;
        final List<OrderItem> items = new ArrayList<>();
        double goodsTotal;
        double postage;
        double discount;
        double totalAmount;
        double moneyAmount;
        int coinAmount;
        String status = "WAIT_PAY";
        String convey;
        String recipientName;
        String recipientPhone;
        String recipientAddress;
        String visitTime;
        String createdDate;
        String payType;
        Shipment shipment;
    }

    /** A parcel under way: the company, its number, the receiver and the courier's scans. */
    static final class Shipment {
        final String companyCode;
        final String companyName;
        final String number;
        final String receiverPhone;
        final List<String[]> scans = new ArrayList<>();

        Shipment(String companyCode, String companyName, String number, String receiverPhone) {
            this.companyCode = companyCode;
            this.companyName = companyName;
            this.number = number;
            this.receiverPhone = receiverPhone;
        }

        void scan(String remark) {
            scans.add(new String[]{remark, Catalog.format(System.currentTimeMillis())});
        }
    }

    private final AccountApi accounts;
    private final CartApi carts;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Shipment> shipments = new ArrayList<>();
    private long nextId = 1;

    OrderApi(AccountApi accounts, CartApi carts) {
        this.accounts = accounts;
        this.carts = carts;
        Payments.register("ORDER", new Payments.Payable() {
            @Override
            public Payments.Due due(AccountApi.Account user, String id) {
                synchronized (OrderApi.this) {
                    Order o = orders.get(id);
                    if (o == null || o.user != user || !"WAIT_PAY".equals(o.status)) {
                        return null;
                    }
                    return new Payments.Due(o.moneyAmount, o.coinAmount);
                }
            }

            @Override
            public void paid(AccountApi.Account user, String id, String payType, String tradeNo) {
                synchronized (OrderApi.this) {
                    Order o = orders.get(id);
                    o.status = "WAIT_SEND";
                    o.payType = payType;
                }
            }
        });
    }

    @Override
    public void register(Router r) {
        r.post("/api/order/v2/orders", this::place);
        r.post("/api/order/v1/orders", this::place);
        r.post("/api/order/page/orders", this::page);
        r.get("/api/order/order/{orderId}", req -> Reply.ok3(detail(mine(req))));
        r.put("/api/order/order-cancel/{orderId}", this::cancel);
        r.put("/api/order/order-confirm/{orderId}", this::confirm);
        r.get("/api/order/express", req -> Reply.ok5(companies()));
        r.post("/api/order/express-info", this::tracking);
        r.post("/yswmo/order/deliverInfo", this::deliverInfo);
        r.get("/api/mall/grage-item/query/{commentCode}", this::labels);
        r.post("/api/mall/ealuation", this::review);
        r.post("/api/nearbyMall/ealuation", this::review);
        r.post("/stub/orders/{orderId}/ship", this::ship);
    }

    /** The user's order of the path's orderId; answers "no such order" otherwise. */
    synchronized Order mine(Request req) {
        AccountApi.Account user = accounts.user(req);
        Order o = orders.get(req.path("orderId"));
        if (o == null || o.user != user) {
            throw new Reply.Failure(Reply.fail3("E0404", "订单不存在"));
        }
        return o;
    }

    synchronized Order order(AccountApi.Account user, String id) {
        Order o = orders.get(id);
        return o != null && o.user == user ? o : null;
    }

    private static Map<String, Object> placed(boolean result, List<String> ids, String errCode) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("data", ids);
        m.put("errCode", errCode);
        return m;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Checkout (OrderRequest): one order per store group. Answers OrderInfoResponse, whose errCode
     * the app shows when result is false.
     */
    private synchronized Reply place(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        String convey = string(body, "convey");
        JsonArray groups = body.has("orderVMList") && body.get("orderVMList").isJsonArray()
                ? body.getAsJsonArray("orderVMList") : new JsonArray();
        if (groups.size() == 0) {
            return Reply.json(200, placed(false, null, "请选择要购买的商品"));
        }
        if (!"SELF_ENTION".equals(convey) && (blank(string(body, "recipientAddress"))
                || "1111".equals(string(body, "recipientAddress")) || blank(string(body, "recipientPhoneNumber")))) {
            return Reply.json(200, placed(false, null, "请选择收货地址"));
        }
        List<Order> made = new ArrayList<>();
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject();
            Order o = new Order();
            o.user = user;
            o.convey = convey;
            o.recipientName = string(body, "recipientName");
            o.recipientPhone = string(body, "recipientPhoneNumber");
            o.recipientAddress = string(body, "recipientAddress");
            o.visitTime = string(body, "invoiceTitle");
            List<CartApi.Item> goods = new ArrayList<>();
            for (JsonElement e : group.getAsJsonArray("orderItems")) {
                JsonObject line = e.getAsJsonObject();
                CartApi.Item item = CartApi.item(string(line, "itemId"));
                int quantity = line.get("quantity").getAsInt();
                if (item == null || !item.shelfed) {
                    return Reply.json(200, placed(false, null, "商品已下架"));
                }
                if (quantity < 1 || quantity > item.stock) {
                    return Reply.json(200, placed(false, null, item.name + " 库存不足"));
                }
                OrderItem oi = new OrderItem();
                oi.skuId = item.skuId;
                oi.productId = item.productId;
                oi.name = item.name;
                oi.picture = item.picture;
                oi.attributeStr = String.join(" ", item.attributeStrings());
                oi.price = item.price;
                oi.quantity = quantity;
                o.items.add(oi);
                goods.add(item);
                o.goodsTotal = round(o.goodsTotal + item.price * quantity);
            }
            if (goods.isEmpty()) {
                continue;
            }
            CartApi.Item first = goods.get(0);
            o.module = CartApi.NEARBY_SHOP.equals(first.module) ? "SHOP" : first.module;
            o.supplierId = first.supplierId;
            o.storeName = first.storeName;
            price(o, goods);
            JsonElement coins = group.get("coinAmount");
            int wanted = coins == null || coins.isJsonNull() ? 0 : coins.getAsInt();
            // coins pay for goods only, never the postage
            o.coinAmount = Math.max(0, Math.min(wanted, (int) Math.floor(o.totalAmount - o.postage)));
            o.moneyAmount = round(o.totalAmount - o.coinAmount);
            made.add(o);
        }
        List<String> ids = new ArrayList<>();
        List<String> ordered = new ArrayList<>();
        for (Order o : made) {
            for (OrderItem oi : o.items) {
                boolean taken = "SHOP".equals(o.module) ? NearbyApi.takeStock(oi.skuId, oi.quantity)
                        : Catalog.takeStock(oi.skuId, oi.quantity);
                if (!taken) {
                    return Reply.json(200, placed(false, null, oi.name + " 库存不足"));
                }
                ordered.add(oi.skuId);
            }
            o.id = String.valueOf(nextId++);
            o.number = String.format("HM%d%06d", System.currentTimeMillis() / 1000, Long.parseLong(o.id));
            o.createdDate = Catalog.format(System.currentTimeMillis());
            orders.put(o.id, o);
            ids.add(o.id);
        }
        carts.removeOrdered(user, ordered);
        return Reply.json(200, placed(true, ids, null));
    }

    /** Postage (the dearest item's, free from the store's free-shipping line) and the store's full cut. */
    private static void price(Order o, List<CartApi.Item> goods) {
        CartApi.Item first = goods.get(0);
        double postage = 0;
        double fullCutGoods = 0;
        for (int i = 0; i < goods.size(); i++) {
            postage = Math.max(postage, goods.get(i).postage);
            if (goods.get(i).promotionType == Catalog.FULL_CUT) {
                fullCutGoods += goods.get(i).price * o.items.get(i).quantity;
            }
        }
        if (!first.freeShippingVolume.isEmpty() && Double.parseDouble(first.freeShippingVolume) <= o.goodsTotal) {
            postage = 0;
        }
        double cut = 0;
        for (int[] tier : first.fullCut) {
            if (tier[0] <= fullCutGoods) {
                cut = tier[1];
            }
        }
        o.postage = postage;
        o.discount = cut;
        o.totalAmount = round(o.goodsTotal + postage - cut);
    }

    /** Where an uploaded file (its id from /api/order/upload-file) is served. */
    static String fileUrl(Request req, String fileId) {
        return "http://" + req.header("Host") + "/api/order/file/" + fileId;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The user's orders of a status ("" or none: all), newest first, a page (from 1) at a time. */
    private synchronized Reply page(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        String status = string(body, "orderStatus");
        String module = string(body, "serviceModule");
        int page = body.has("page") ? Math.max(1, body.get("page").getAsInt()) : 1;
        int size = body.has("size") ? Math.max(1, body.get("size").getAsInt()) : 10;
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user == user && (blank(status) || status.equals(o.status)) && (blank(module) || module.equals(o.module))) {
                mine.add(0, o);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            list.add(summary(mine.get(i)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("hasNextPage", page * size < mine.size());
        return Reply.ok3(data);
    }

    private static List<Map<String, Object>> items(Order o) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (OrderItem oi : o.items) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("itemId", oi.skuId);
            m.put("picture", oi.picture);
            m.put("productName", oi.name);
            m.put("attributeStr", oi.attributeStr);
            m.put("actualPrice", oi.price);
            m.put("quantity", oi.quantity);
            m.put("afterSaleOrderId", oi.afterSaleOrderId);
            items.add(m);
        }
        return items;
    }

    /** The fields a list row and the detail share. */
    private static Map<String, Object> common(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderType", o.module);
        m.put("serviceModule", o.module);
        m.put("orderStatus", o.status);
        m.put("supplierId", o.supplierId);
        m.put("storeName", o.storeName);
        m.put("orderItems", items(o));
        // an after-sale refund: coins first when the order was paid partly with coins
        m.put("choice", o.coinAmount > 0 && o.moneyAmount > 0);
        m.put("moneyPriorHmcoin", o.coinAmount > 0 ? "HMCOIN_FIRST" : "MONEY_FIRST");
        m.put("payAmount", String.valueOf(o.totalAmount));
        m.put("moneyAmount", o.moneyAmount);
        m.put("coinAmount", o.coinAmount);
        return m;
    }

    private static Map<String, Object> summary(Order o) {
        Map<String, Object> m = common(o);
        m.put("orderId", o.id);
        return m;
    }

    private static Map<String, Object> detail(Order o) {
        Map<String, Object> m = common(o);
        m.put("orderNumber", o.number);
        m.put("createdDate", o.createdDate);
        m.put("convey", o.convey);
        m.put("recipientName", o.recipientName);
        m.put("recipientPhoneNumber", o.recipientPhone);
        m.put("recipientAddress", o.recipientAddress);
        m.put("visitTime", o.visitTime);
        m.put("totalPrice", String.valueOf(o.goodsTotal));
        m.put("discountAmount", String.valueOf(o.discount));
        m.put("freight", String.valueOf(o.postage));
        return m;
    }

    private synchronized Reply cancel(Request req) {
        Order o = mine(req);
        if (!"WAIT_PAY".equals(o.status)) {
            return Reply.fail3("E0409", "订单已付款，不能取消");
        }
        o.status = "CANCLE";
        for (OrderItem oi : o.items) {
            if ("SHOP".equals(o.module)) {
                NearbyApi.returnStock(oi.skuId, oi.quantity);
            } else {
                Catalog.returnStock(oi.skuId, oi.quantity);
            }
        }
        return Reply.ok3(null);
    }

    private synchronized Reply confirm(Request req) {
        Order o = mine(req);
        if (!"SENDED".equals(o.status)) {
            return Reply.fail3("E0409", "订单尚未发货");
        }
        o.status = "SUCCESS";
        o.shipment.scan("已签收，签收人：本人");
        return Reply.ok3(null);
    }

    static List<Map<String, String>> companies() {
        List<Map<String, String>> out = new ArrayList<>();
        for (String[] c : COMPANIES) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("companyCode", c[0]);
            m.put("companyName", c[1]);
            out.add(m);
        }
        return out;
    }

    static String companyName(String code) {
        for (String[] c : COMPANIES) {
            if (c[0].equals(code)) {
                return c[1];
            }
        }
        return null;
    }

    /** A parcel handed to a courier (an order shipped, or an after-sale return sent back). */
    synchronized Shipment send(String companyCode, String number, String receiverPhone, String from) {
        Shipment s = new Shipment(companyCode, companyName(companyCode), number, receiverPhone);
        s.scan(from + "已揽件");
        s.scan("快件已发往目的地");
        shipments.add(s);
        return s;
    }

    /** The seller ships a paid order (stands in for the seller's back office). */
    private synchronized Reply ship(Request req) {
        Order o = orders.get(req.path("orderId"));
        if (o == null || !"WAIT_SEND".equals(o.status)) {
            return Reply.json(409, Reply.envelope3(false, "E0409", "订单不是待发货状态", null));
        }
        String code = req.query("company") == null ? COMPANIES[0][0] : req.query("company");
        o.shipment = send(code, String.format("%s%010d", code, 9000000000L + Long.parseLong(o.id)), o.recipientPhone,
                o.storeName);
        o.status = "SENDED";
        return Reply.ok3(null);
    }

    /** The scans of a parcel, found by company and number; the receiver's phone must end in receiverPhone. */
    private synchronized Reply tracking(Request req) {
        accounts.user(req);
        String code = req.jsonString("companyCode");
        String number = req.jsonString("expressNo");
        String phone = req.jsonString("receiverPhone");
        for (Shipment s : shipments) {
            if (s.companyCode.equals(code) && s.number.equals(number)) {
                if (!blank(phone) && (s.receiverPhone == null || !s.receiverPhone.endsWith(phone))) {
                    return Reply.fail3("E0403", "收件人手机号不符");
                }
                List<Map<String, String>> list = new ArrayList<>();
                for (String[] scan : s.scans) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("remark", scan[0]);
                    m.put("datetime", scan[1]);
                    list.add(m);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", list);
                data.put("no", s.number);
                data.put("company", s.companyName);
                return Reply.ok3(data);
            }
        }
        return Reply.fail3("E0404", "没有该快递单的物流信息");
    }

    /** The parcel of a shipped order (the tracking page asks this before it queries the courier). */
    synchronized Reply deliverInfo(Request req) {
        Order o = orders.get(req.jsonString("sn"));
        if (o == null || o.shipment == null) {
            return Reply.failRR(404, "订单尚未发货");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("key", o.shipment.companyCode);
        info.put("name", o.shipment.companyName);
        info.put("delivery_sn", o.shipment.number);
        info.put("delivery_phone", o.shipment.receiverPhone);
        info.put("delivery_time", o.shipment.scans.get(0)[1]);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", info);
        return Reply.okRR(data);
    }

    /** The review labels of goods (CODE_01, with text and photos) or of stores (CODE_02). */
    private Reply labels(Request req) {
        accounts.user(req);
        String code = req.path("commentCode");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Catalog.GrageItem g : Catalog.grageItems(code)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("grageItemId", g.id);
            m.put("label", g.label);
            items.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isContent", "CODE_01".equals(code));
        data.put("isPicture", "CODE_01".equals(code));
        data.put("grageItems", items);
        return Reply.ok3(data);
    }

    /** Reviews a received order (Comment2Request): each product's review, then the order is REMARKED. */
    private synchronized Reply review(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        Order o = order(user, string(body, "orderId"));
        if (o == null) {
            return Reply.fail3("E0404", "订单不存在");
        }
        if (!"SUCCESS".equals(o.status)) {
            return Reply.fail3("E0409", "订单不能评价");
        }
        JsonArray vms = body.has("ealuationVMs") ? body.getAsJsonArray("ealuationVMs") : new JsonArray();
        for (JsonElement e : vms) {
            JsonObject vm = e.getAsJsonObject();
            if (blank(string(vm, "content"))) {
                return Reply.fail3("E0400", "评价内容不能为空");
            }
        }
        for (JsonElement e : vms) {
            JsonObject vm = e.getAsJsonObject();
            String skuId = string(vm, "referenceId");
            OrderItem item = null;
            for (OrderItem oi : o.items) {
                if (oi.skuId.equals(skuId)) {
                    item = oi;
                }
            }
            if (item == null || "SHOP".equals(o.module)) {
                continue;
            }
            Map<Integer, Integer> grades = new LinkedHashMap<>();
            if (vm.has("ealuationLabels") && vm.get("ealuationLabels").isJsonArray()) {
                for (JsonElement l : vm.getAsJsonArray("ealuationLabels")) {
                    grades.put(l.getAsJsonObject().get("grageItemId").getAsInt(), l.getAsJsonObject().get("grage").getAsInt());
                }
            }
            List<String> pictures = new ArrayList<>();
            if (vm.has("picture") && vm.get("picture").isJsonArray()) {
                for (JsonElement p : vm.getAsJsonArray("picture")) {
                    pictures.add(fileUrl(req, p.getAsString()));
                }
            }
            boolean anonymous = vm.has("anonymous") && vm.get("anonymous").getAsBoolean();
            String who = anonymous ? "匿名用户" : "用户" + user.phone.substring(user.phone.length() - 4);
            Catalog.addReview(new Catalog.Review(user.id, who, Images.url("avatar", (int) user.id), "PRODUCT",
                    item.productId, item.skuId, string(vm, "content"), grades, pictures));
        }
        o.status = "REMARKED";
        return Reply.ok3(null);
    }
}
