// Stand-in for the app's backend: the micro shop's orders and after-sale (B2B host, ResultResponse
// envelopes), kept in memory per user. An order is made per store and way of delivery (by courier
// or picked up at the store), and moves 1 waiting for payment → 2 paid → 3 shipped → 4 received (0 cancelled;
// unpaid orders are cancelled after 30 minutes). Orders are paid through Payments as "ORDER"
// (cash, and the HM coins of coin goods). The merchant's side is not in the app: its shipping is
// POST /stub/micro/ship/{sn}. A refund request moves its items into after-sale; cancelling it
// gives them back, and the order shows its own state again.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Request.string;

public final class MicroOrderApi implements Area {

    static final long PAY_MILLIS = 30 * 60 * 1000;

    static final String[] GOODS_STATES = {"未收到货", "已收到货"};
    static final String[] CAUSES = {"不想要了", "商品质量问题", "商品与描述不符", "发错货"};

    static final class Item {
        final MicroCatalog.Goods goods;
        final MicroCatalog.Sku sku;
        final int num;
        final Double salePrice;
        /** "0" none, "1" in after-sale, "2" refunded, "3" refused */
        String refundState = "0";

        Item(MicroCatalog.Goods goods, MicroCatalog.Sku sku, int num, Double salePrice) {
            this.goods = goods;
            this.sku = sku;
            this.num = num;
            this.salePrice = salePrice;
        }

        double price() {
            return salePrice != null ? salePrice : sku.price;
        }
    }

    static final class Order {
        final String sn;
        final long userId;
        final MicroCatalog.Store store;
        final int delivery; // 0 courier, 1 pickup
        final long created;
        final Map<String, Object> receive;
        final List<Item> items;
        final String msg;
        final double freight;
        int state = 1;
        String payTime = "";
        String payName;
        String receiveTime = "";
        String pickupCode;
        OrderApi.Shipment shipment;
        String shipTime;

        Order(String sn, long userId, MicroCatalog.Store store, int delivery, Map<String, Object> receive,
              List<Item> items, String msg, double freight) {
            this.sn = sn;
            this.userId = userId;
            this.store = store;
            this.delivery = delivery;
            this.created = System.currentTimeMillis();
            this.receive = receive;
            this.items = items;
            this.msg = msg;
            this.freight = freight;
        }

        int coins() {
            int coins = 0;
            for (Item item : items) {
                coins += item.goods.coins * item.num;
            }
            return coins;
        }

        double goodsTotal() {
            double total = 0;
            for (Item item : items) {
                total += item.price() * item.num;
            }
            return MicroCatalog.cents(total);
        }

        /** The cash to pay: goods and freight less what the coins pay. */
        double money() {
            return MicroCatalog.cents(Math.max(0, goodsTotal() + freight - (double) coins() / MicroCatalog.COINS_PER_YUAN));
        }

        boolean inAfterSale() {
            for (Item item : items) {
                if ("1".equals(item.refundState)) {
                    return true;
                }
            }
            return false;
        }
    }

    static final class Refund {
        final String rsn;
        final Order order;
        final List<Item> items;
        final String goodsState;
        final String cause;
        final String desc;
        final String person;
        final String phone;
        final List<String> enclosure;
        final long created = System.currentTimeMillis();
        final List<Map<String, Object>> process = new ArrayList<>();
        int state = 1; // 0 cancelled, 1 open, 2 refunded, 3 refused
        int storeHandle;
        int handle;

        Refund(String rsn, Order order, List<Item> items, String goodsState, String cause, String desc,
               String person, String phone, List<String> enclosure) {
            this.rsn = rsn;
            this.order = order;
            this.items = items;
            this.goodsState = goodsState;
            this.cause = cause;
            this.desc = desc;
            this.person = person;
            this.phone = phone;
            this.enclosure = enclosure;
        }

        double money() {
            double total = 0;
            for (Item item : items) {
                total += item.price() * item.num;
            }
            return MicroCatalog.cents(total);
        }

        void step(String who, String what) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("rsn", rsn);
            m.put("rsn_step", String.valueOf(process.size() + 1));
            m.put("rsn_user", who);
            m.put("rsn_desc", what);
            m.put("create_time", MicroCatalog.time(System.currentTimeMillis()));
            process.add(m);
        }
    }

    private final AccountApi accounts;
    /** The mall's orders: their shipments are tracked by express-info, and they share deliverInfo. */
    private final OrderApi mallOrders;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Refund> refunds = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextSn = 1;

    MicroOrderApi(AccountApi accounts, OrderApi mallOrders) {
        this.accounts = accounts;
        this.mallOrders = mallOrders;
    }

    @Override
    public void register(Router r) {
        Payments.register("ORDER", new Payments.Payable() {
            @Override
            public Payments.Due due(AccountApi.Account user, String id) {
                return dueOf(user, id);
            }

            @Override
            public void paid(AccountApi.Account user, String id, String payType, String tradeNo) {
                markPaid(user, id, payType);
            }
        });
        r.post("/yswmo/order/create", this::create);
        r.post("/yswmo/order/listCtm", this::list);
        r.post("/yswmo/order/info", req -> Reply.okRR(MicroApi.one("order", detail(order(req)))));
        r.post("/yswmo/order/payInfo", this::payInfo);
        r.post("/yswmo/order/cancel", this::cancel);
        r.post("/yswmo/order/receive", this::confirmReceipt);
        r.post("/yswmo/order/deliverInfo", this::deliverInfo);
        r.post("/yswmo/order/pickupInfo", this::pickupInfo);
        r.post("/yswmo/order/puCode", this::pickupCode);
        r.post("/yswmo/refund/gs", req -> Reply.okRR(MicroApi.one("gs", choices(GOODS_STATES))));
        r.post("/yswmo/refund/cause", req -> Reply.okRR(MicroApi.one("cause", choices(CAUSES))));
        r.post("/yswmo/refund/initiate", this::initiateRefund);
        r.post("/yswmo/refund/list", this::refundList);
        r.post("/yswmo/refund/info", this::refundInfo);
        r.post("/yswmo/refund/cancel", this::cancelRefund);
        // the merchant's side
        r.post("/stub/micro/ship/{sn}", req -> ship(req.path("sn")));
    }

    private static String stamp() {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
    }

    // ---- orders ----------------------------------------------------------------------------

    /** An unpaid order past its time is cancelled (its goods go back to stock). */
    private synchronized void expire(Order o) {
        if (o.state == 1 && System.currentTimeMillis() > o.created + PAY_MILLIS) {
            cancelOrder(o);
        }
    }

    private synchronized void cancelOrder(Order o) {
        o.state = 0;
        for (Item item : o.items) {
            MicroCatalog.giveBack(item.sku, item.num, item.salePrice != null);
        }
    }

    private synchronized Order order(Request req) {
        AccountApi.Account user = MicroApi.user(accounts, req);
        Order o = orders.get(req.jsonString("sn"));
        if (o == null || o.userId != user.id) {
            throw MicroApi.refused("订单不存在");
        }
        expire(o);
        return o;
    }

    private synchronized Payments.Due dueOf(AccountApi.Account user, String sn) {
        Order o = orders.get(sn);
        if (o == null || o.userId != user.id) {
            return null;
        }
        expire(o);
        return o.state == 1 ? new Payments.Due(o.money(), o.coins()) : null;
    }

    private synchronized void markPaid(AccountApi.Account user, String sn, String payType) {
        Order o = orders.get(sn);
        o.state = 2;
        o.payTime = MicroCatalog.time(System.currentTimeMillis());
        o.payName = "HMCOIN_PAY".equals(payType) ? "慧盟币支付" : "ALI_PAY".equals(payType) ? "支付宝支付"
                : "WX_PAY".equals(payType) ? "微信支付" : payType;
        if (o.delivery == 1) {
            o.pickupCode = String.format("%06d", random.nextInt(1000000));
        }
        for (Item item : o.items) {
            item.goods.sales += item.num;
        }
    }

    /** Whether the order form offers this store's pickup point (its "room" list). */
    private static boolean offersPoint(JsonElement room, MicroCatalog.Store s) {
        if (room != null && room.isJsonArray()) {
            for (JsonElement e : room.getAsJsonArray()) {
                JsonElement address = e.getAsJsonObject().get("address");
                if (address != null && s.address.equals(address.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The order form's goods, as one order per store and way of delivery: picked up at the store
     * the goods that may be (the form offers their store's pickup point, and picks it for them),
     * by courier the others that can be mailed to the address. A goods that can be neither
     * refuses the whole form.
     */
    private synchronized Reply create(Request req) {
        AccountApi.Account user = MicroApi.user(accounts, req);
        JsonObject body = req.json();
        JsonElement receiveElement = body.get("receive");
        if (receiveElement == null || !receiveElement.isJsonObject()) {
            throw MicroApi.refused("请选择收货地址");
        }
        JsonObject receive = receiveElement.getAsJsonObject();
        String province = string(receive, "province");
        String city = string(receive, "city");
        // one order per store and way of delivery, decided before any stock is taken
        Map<String, List<JsonObject>> byOrder = new LinkedHashMap<>();
        JsonElement infos = body.get("infos");
        if (infos != null && infos.isJsonArray()) {
            for (JsonElement e : infos.getAsJsonArray()) {
                JsonObject info = e.getAsJsonObject();
                MicroCatalog.Goods g = MicroApi.goods(string(info, "g_id"));
                MicroCatalog.Store s = MicroCatalog.STORES.get(g.storeId);
                int delivery;
                if (g.pickup && offersPoint(body.get("room"), s)) {
                    delivery = 1;
                } else if (MicroApi.mailable(g, province)) {
                    delivery = 0;
                } else {
                    throw MicroApi.refused(g.name + "不能配送到该地址，也不能到店自提");
                }
                String key = s.id + ":" + delivery;
                List<JsonObject> list = byOrder.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    byOrder.put(key, list);
                }
                list.add(info);
            }
        }
        if (byOrder.isEmpty()) {
            throw MicroApi.refused("请选择要购买的商品");
        }
        List<Item> taken = new ArrayList<>();
        List<Order> made = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byOrder.entrySet()) {
            MicroCatalog.Store store = MicroCatalog.STORES.get(e.getKey().substring(0, e.getKey().indexOf(':')));
            int delivery = e.getKey().endsWith(":1") ? 1 : 0;
            List<Item> items = new ArrayList<>();
            for (JsonObject info : e.getValue()) {
                MicroCatalog.Goods g = MicroApi.goods(string(info, "g_id"));
                MicroCatalog.Sku sku = g.sku(string(info, "spu_id"));
                int num = info.has("num") ? info.get("num").getAsInt() : 0;
                Double sale = sku != null && MicroCatalog.SECKILL.id.equals(string(info, "act_id"))
                        ? MicroCatalog.salePrice(sku.id) : null;
                Item item = sku == null || num < 1 ? null : new Item(g, sku, num, sale);
                if (item == null || !MicroCatalog.take(sku, num, sale != null)) {
                    for (Item t : taken) {
                        MicroCatalog.giveBack(t.sku, t.num, t.salePrice != null);
                    }
                    throw MicroApi.refused(g.name + (item == null ? "的规格或数量有误" : "库存不足"));
                }
                taken.add(item);
                items.add(item);
            }
            double freight = delivery == 0 ? store.freightTo(province, city) : 0;
            Map<String, Object> to = new LinkedHashMap<>();
            to.put("name", string(receive, "name"));
            to.put("phone", string(receive, "phone"));
            to.put("address", string(receive, "province_info") + string(receive, "city_info")
                    + string(receive, "district_info") + nonNull(string(receive, "address")));
            to.put("detail", nonNull(string(receive, "detail")));
            String sn = "WM" + stamp() + String.format("%04d", nextSn++);
            made.add(new Order(sn, user.id, store, delivery, to, items, message(body, store), freight));
        }
        List<String> sns = new ArrayList<>();
        for (Order o : made) {
            orders.put(o.sn, o);
            sns.add(o.sn);
        }
        return Reply.okRR(MicroApi.one("sns", sns));
    }

    private static String message(JsonObject body, MicroCatalog.Store s) {
        JsonElement msgs = body.get("msgs");
        if (msgs != null && msgs.isJsonArray()) {
            for (JsonElement e : msgs.getAsJsonArray()) {
                if (s.id.equals(string(e.getAsJsonObject(), "store_id"))) {
                    return nonNull(string(e.getAsJsonObject(), "msg"));
                }
            }
        }
        return "";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** sn_money as the app compares it: a whole zero when nothing is left to pay in cash. */
    private static Object money(double yuan) {
        return yuan == 0 ? (Object) 0 : (Object) yuan;
    }

    private static Map<String, Object> itemBean(Item item) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pro_id", item.goods.id);
        m.put("pro_spu", item.sku.id);
        m.put("pro_name", item.goods.name);
        m.put("pro_pic", null);
        m.put("pro_price", item.sku.price);
        m.put("pro_num", item.num);
        m.put("pro_spu_value", item.sku.value());
        m.put("act_id", item.salePrice == null ? "" : MicroCatalog.SECKILL.id);
        m.put("act_name", item.salePrice == null ? "" : MicroCatalog.SECKILL.name);
        m.put("act_price", MicroCatalog.money(item.price()));
        m.put("discount", 0);
        m.put("hmb", String.valueOf(item.goods.coins * item.num));
        m.put("rsn_state", item.refundState);
        return m;
    }

    /** The order as MicroOrderListResponse.OrderBean. */
    private Map<String, Object> listBean(Order o) {
        List<Map<String, Object>> pro = new ArrayList<>();
        for (Item item : o.items) {
            pro.add(itemBean(item));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sn", o.sn);
        m.put("pm_sn", o.sn);
        m.put("ctm_id", String.valueOf(o.userId));
        m.put("store_id", o.store.id);
        m.put("store_name", o.store.name);
        m.put("sn_state", o.state);
        m.put("delivery", o.delivery);
        m.put("create_time", MicroCatalog.time(o.created));
        m.put("pay_time", o.payTime);
        m.put("receive_time", o.receiveTime);
        m.put("finish_time", o.receiveTime);
        m.put("msg", o.msg);
        m.put("sn_freight", o.freight);
        m.put("sn_money", money(o.money()));
        m.put("hmb", o.coins());
        m.put("hmb_ratio", MicroCatalog.money(1.0 / MicroCatalog.COINS_PER_YUAN));
        m.put("discount", 0);
        m.put("is_refund", o.inAfterSale() ? 1 : 0);
        m.put("act_id", "");
        m.put("act_name", "");
        m.put("act_price", "");
        m.put("pro_spu_value", "");
        m.put("pro", pro);
        return m;
    }

    /** The order as OrderDetailsResponse.OrderBean. */
    private Map<String, Object> detail(Order o) {
        Map<String, Object> m = listBean(o);
        m.put("infos", m.remove("pro"));
        m.put("receive", o.receive);
        return m;
    }

    /** sn_state 1 lists the states in sn_states, any other value all states; delivery 0 any, else that one. */
    private synchronized Reply list(Request req) {
        AccountApi.Account user = MicroApi.user(accounts, req);
        JsonObject body = req.json();
        boolean byState = body.has("sn_state") && body.get("sn_state").getAsInt() == 1;
        List<String> states = MicroApi.ids(req.jsonString("sn_states"));
        int delivery = body.has("delivery") ? body.get("delivery").getAsInt() : 0;
        List<Map<String, Object>> list = new ArrayList<>();
        List<Order> all = new ArrayList<>(orders.values());
        Collections.reverse(all);
        for (Order o : all) {
            if (o.userId != user.id) {
                continue;
            }
            expire(o);
            if ((!byState || states.contains(String.valueOf(o.state))) && (delivery == 0 || o.delivery == delivery)) {
                list.add(listBean(o));
            }
        }
        Map<String, Object> page = MicroApi.page("order", list, MicroApi.page(req), MicroApi.pageSize(req));
        @SuppressWarnings("unchecked")
        Map<String, Object> filter = (Map<String, Object>) page.get("filter");
        filter.put("ctm_id", String.valueOf(user.id));
        filter.put("sn_state", byState ? "1" : "");
        filter.put("sn_states", states);
        return Reply.okRR(page);
    }

    private synchronized Reply payInfo(Request req) {
        Order o = order(req);
        if (o.payName == null) {
            throw MicroApi.refused("订单未支付");
        }
        return Reply.okRR(MicroApi.one("pay", MicroApi.one("pay_name", o.payName)));
    }

    private synchronized Reply cancel(Request req) {
        Order o = order(req);
        if (o.state != 1) {
            throw MicroApi.refused("只有待付款的订单可以取消");
        }
        cancelOrder(o);
        return Reply.okRR(null);
    }

    private synchronized Reply confirmReceipt(Request req) {
        Order o = order(req);
        if (o.state != 3) {
            throw MicroApi.refused("订单尚未发货");
        }
        if (o.inAfterSale()) {
            throw MicroApi.refused("订单正在售后中");
        }
        o.state = 4;
        o.receiveTime = MicroCatalog.time(System.currentTimeMillis());
        return Reply.okRR(null);
    }

    /** The parcel of a shipped order; the mall's orders ask the same path (the tracking page is shared). */
    private Reply deliverInfo(Request req) {
        return known(req.jsonString("sn")) ? parcel(req) : mallOrders.deliverInfo(req);
    }

    private synchronized boolean known(String sn) {
        return orders.containsKey(sn);
    }

    private synchronized Reply parcel(Request req) {
        Order o = order(req);
        if (o.shipment == null) {
            throw MicroApi.refused("订单尚未发货");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("key", o.shipment.companyCode);
        info.put("name", o.shipment.companyName);
        info.put("delivery_sn", o.shipment.number);
        info.put("delivery_phone", o.shipment.receiverPhone);
        info.put("delivery_time", o.shipTime);
        return Reply.okRR(MicroApi.one("info", info));
    }

    private synchronized Reply pickupInfo(Request req) {
        Order o = order(req);
        if (o.delivery != 1) {
            throw MicroApi.refused("该订单不是到店自提");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("city", o.store.regionInfo[1]);
        info.put("district", o.store.regionInfo[2]);
        info.put("address", o.store.address);
        info.put("detail", o.store.detail);
        return Reply.okRR(MicroApi.one("info", info));
    }

    private synchronized Reply pickupCode(Request req) {
        Order o = order(req);
        if (o.pickupCode == null || o.state != 2 || !o.store.id.equals(req.jsonString("store_id"))) {
            throw MicroApi.refused("该订单没有待用的提货码");
        }
        return Reply.okRR(MicroApi.one("info", MicroApi.one("code", o.pickupCode)));
    }

    /** The merchant ships a paid courier order: a parcel with the courier, tracked as the mall's are. */
    private synchronized Reply ship(String sn) {
        Order o = orders.get(sn);
        if (o == null || o.state != 2 || o.delivery != 0) {
            return Reply.json(409, Collections.singletonMap("error", "no paid courier order " + sn));
        }
        o.shipment = mallOrders.send("SF", String.format("SF%010d", 8000000000L + nextSn++),
                (String) o.receive.get("phone"), o.store.name);
        o.shipTime = MicroCatalog.time(System.currentTimeMillis());
        o.state = 3;
        return Reply.json(200, MicroApi.one("delivery_sn", o.shipment.number));
    }

    // ---- after-sale ------------------------------------------------------------------------

    private static List<Map<String, Object>> choices(String[] values) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", i + 1);
            m.put("value", values[i]);
            list.add(m);
        }
        return list;
    }

    /** A refund of items of a paid order; each item can be in one open after-sale at a time. */
    private synchronized Reply initiateRefund(Request req) {
        Order o = order(req);
        if (o.state < 2 || o.state > 5) {
            throw MicroApi.refused("该订单不能申请售后");
        }
        String goodsState = req.jsonString("rsn_gs");
        String cause = req.jsonString("rsn_cause");
        if (goodsState == null || !Arrays.asList(GOODS_STATES).contains(goodsState)) {
            throw MicroApi.refused("请选择货物状态");
        }
        if (cause == null || !Arrays.asList(CAUSES).contains(cause)) {
            throw MicroApi.refused("请选择退款原因");
        }
        List<Item> items = new ArrayList<>();
        JsonElement infos = req.json().get("infos");
        if (infos != null && infos.isJsonArray()) {
            for (JsonElement e : infos.getAsJsonArray()) {
                String skuId = string(e.getAsJsonObject(), "pro_spu");
                for (Item item : o.items) {
                    if (item.sku.id.equals(skuId) && !items.contains(item)) {
                        if (!"0".equals(item.refundState)) {
                            throw MicroApi.refused(item.goods.name + "已申请过售后");
                        }
                        items.add(item);
                    }
                }
            }
        }
        if (items.isEmpty()) {
            throw MicroApi.refused("请选择售后商品");
        }
        String rsn = "RS" + stamp() + String.format("%04d", nextSn++);
        Refund refund = new Refund(rsn, o, items, goodsState, cause, req.jsonString("rsn_desc"),
                req.jsonString("con_person"), req.jsonString("con_phone"),
                MicroApi.strings(req.json().get("enclosure")));
        for (Item item : items) {
            item.refundState = "1";
        }
        refund.step("买家", "买家发起了退款申请，货物状态：" + goodsState + "，原因：" + cause
                + "，退款金额：￥" + MicroCatalog.money(refund.money()));
        refunds.put(rsn, refund);
        return Reply.okRR(null);
    }

    private Map<String, Object> refundBean(Refund f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rsn", f.rsn);
        m.put("sn", f.order.sn);
        m.put("store_id", f.order.store.id);
        m.put("store_name", f.order.store.name);
        m.put("rsn_state", f.state);
        m.put("rsn_store_handle", f.storeHandle);
        m.put("rsn_handle", f.handle);
        m.put("rsn_type", 0);
        m.put("rsn_gs", f.goodsState);
        m.put("rsn_cause", f.cause);
        m.put("rsn_desc", f.desc);
        m.put("rsn_money", MicroCatalog.money(f.money()));
        m.put("con_person", f.person);
        m.put("con_phone", f.phone);
        m.put("create_time", MicroCatalog.time(f.created));
        m.put("hmb_ratio", MicroCatalog.money(1.0 / MicroCatalog.COINS_PER_YUAN));
        m.put("discount", 0);
        return m;
    }

    private synchronized Reply refundList(Request req) {
        AccountApi.Account user = MicroApi.user(accounts, req);
        List<String> states = MicroApi.ids(req.jsonString("state"));
        List<Refund> all = new ArrayList<>(refunds.values());
        Collections.reverse(all);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Refund f : all) {
            if (f.order.userId == user.id && (states.isEmpty() || states.contains(String.valueOf(f.state)))) {
                Map<String, Object> m = refundBean(f);
                List<Map<String, Object>> pro = new ArrayList<>();
                for (Item item : f.items) {
                    Map<String, Object> p = itemBean(item);
                    p.remove("rsn_state");
                    p.put("pro_num", String.valueOf(item.num));
                    p.put("pro_price", MicroCatalog.money(item.sku.price));
                    pro.add(p);
                }
                m.put("pro", pro);
                list.add(m);
            }
        }
        Map<String, Object> page = MicroApi.page("refund", list, MicroApi.page(req), MicroApi.pageSize(req));
        @SuppressWarnings("unchecked")
        Map<String, Object> filter = (Map<String, Object>) page.get("filter");
        filter.put("ctm_id", String.valueOf(user.id));
        filter.put("state", req.jsonString("state"));
        return Reply.okRR(page);
    }

    private synchronized Refund refund(Request req) {
        AccountApi.Account user = MicroApi.user(accounts, req);
        Refund f = refunds.get(req.jsonString("rsn"));
        if (f == null || f.order.userId != user.id) {
            throw MicroApi.refused("售后单不存在");
        }
        return f;
    }

    private synchronized Reply refundInfo(Request req) {
        Refund f = refund(req);
        Map<String, Object> refund = refundBean(f);
        refund.put("hmb", 0);
        List<Map<String, Object>> info = new ArrayList<>();
        for (Item item : f.items) {
            Map<String, Object> p = itemBean(item);
            p.remove("rsn_state");
            p.remove("hmb");
            p.remove("discount");
            p.put("pro_price", MicroCatalog.money(item.sku.price));
            p.put("act_price", item.price());
            info.add(p);
        }
        List<Map<String, Object>> enclosure = new ArrayList<>();
        for (String url : f.enclosure) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("url", url);
            e.put("rsn", f.rsn);
            enclosure.add(e);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("refund", refund);
        m.put("enclosure", enclosure);
        m.put("info", info);
        m.put("process", new ArrayList<>(f.process));
        return Reply.okRR(m);
    }

    /** The buyer withdraws an open request: its items leave after-sale. */
    private synchronized Reply cancelRefund(Request req) {
        Refund f = refund(req);
        if (f.state != 1 || f.storeHandle == 3 || f.handle == 3) {
            throw MicroApi.refused("该售后单不能取消");
        }
        f.state = 0;
        for (Item item : f.items) {
            item.refundState = "0";
        }
        f.step("买家", "买家取消了退款申请");
        return Reply.okRR(null);
    }
}
