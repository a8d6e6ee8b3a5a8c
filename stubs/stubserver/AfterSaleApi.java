// Stand-in for the app's backend: after-sale requests on the items of a delivered order, per user.
// Types REFUND (money back), RETURN (goods back, then money), REPAIR and EXCHANGE (goods back).
// Statuses as the app names them (HttpConstant.afterSaleStatusArray): WAIT_AUDIT → AUDIT_REJECT,
// or → WAIT_REFUND (REFUND) / WAIT_CONFIRM_RECEIPT (the others: the buyer sends the goods back and
// enters the parcel) → RECEIPT_REJECT, or → WAIT_REFUND (RETURN) / SUCCESS (REPAIR, EXCHANGE);
// WAIT_REFUND → SUCCESS gives the coins back; a rejected request may be CLOSED. The seller's steps
// are POST /stub/afterOrders/{afterOrderId}/{approve|reject|receive|refuse|refund|close}[?reason=],
// which stand in for the seller's back office.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AfterSaleApi implements Area {

    /** name (sent back by the app), value (shown), needRefund, description */
    private static final Object[][] TYPES = {
            {"REFUND", "仅退款", true, "未收到货，或与卖家协商同意不退货只退款"},
            {"RETURN", "退货退款", true, "已收到货，需要退还收到的货物"},
            {"EXCHANGE", "换货", false, "商品有问题，需要换一件"},
            {"REPAIR", "维修", false, "商品坏了，寄回卖家维修"},
    };

    private static final class AfterSale {
        String id;
        String number;
        OrderApi.Order order;
        String type;
        String status = "WAIT_AUDIT";
        String reason;
        String createdDate;
        final List<OrderApi.OrderItem> items = new ArrayList<>();
        final List<String> pictures = new ArrayList<>();
        int refundHmcoin;
        double refundMoney;
        String firstRejectReason;
        String firstRejectTime;
        String secondRejectReason;
        String secondRejectTime;
        OrderApi.Shipment returnParcel;
    }

    private final AccountApi accounts;
    private final OrderApi orders;
    private final Map<String, AfterSale> requests = new LinkedHashMap<>();
    private long nextId = 1;

    AfterSaleApi(AccountApi accounts, OrderApi orders) {
        this.accounts = accounts;
        this.orders = orders;
    }

    @Override
    public void register(Router r) {
        r.get("/api/order/afterOrderType", req -> Reply.ok3(types()));
        r.post("/api/order/afterOrders", this::apply);
        r.post("/api/order/afterOrders-list", this::page);
        r.get("/api/order/afterOrders/{afterOrderId}", req -> Reply.ok3(detail(mine(req))));
        r.post("/api/order/afterOrders-express", this::sendBack);
        r.get("/api/mall/rpc/supplier/{supplierId}", this::sellerAddress);
        r.post("/stub/afterOrders/{afterOrderId}/{step}", this::sellerStep);
    }

    private static Map<String, Object> types() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] t : TYPES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", t[0]);
            m.put("value", t[1]);
            m.put("needRefund", t[2]);
            m.put("description", t[3]);
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    private static boolean needsRefund(String type) {
        return "REFUND".equals(type) || "RETURN".equals(type);
    }

    private synchronized AfterSale mine(Request req) {
        AccountApi.Account user = accounts.user(req);
        AfterSale a = requests.get(req.path("afterOrderId"));
        if (a == null || a.order.user != user) {
            throw new Reply.Failure(Reply.fail3("E0404", "售后单不存在"));
        }
        return a;
    }

    /** AfterSaleRequest: the items (all still without a request) of a delivered order of the user. */
    private synchronized Reply apply(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        OrderApi.Order order = orders.order(user, req.jsonString("orderId"));
        String type = req.jsonString("afterSaleType");
        if (order == null) {
            return Reply.fail3("E0404", "订单不存在");
        }
        boolean known = false;
        for (Object[] t : TYPES) {
            known |= t[0].equals(type);
        }
        if (!known) {
            return Reply.fail3("E0400", "请选择售后类型");
        }
        if (!"SENDED".equals(order.status) && !"SUCCESS".equals(order.status) && !"REMARKED".equals(order.status)) {
            return Reply.fail3("E0409", "该订单不能申请售后");
        }
        AfterSale a = new AfterSale();
        synchronized (orders) {
            for (JsonElement e : body.getAsJsonArray("orderItems")) {
                String itemId = e.getAsJsonObject().get("itemId").getAsString();
                OrderApi.OrderItem item = null;
                for (OrderApi.OrderItem oi : order.items) {
                    if (oi.skuId.equals(itemId)) {
                        item = oi;
                    }
                }
                if (item == null || item.afterSaleOrderId != null) {
                    return Reply.fail3("E0409", "该商品已申请售后");
                }
                a.items.add(item);
            }
            if (a.items.isEmpty()) {
                return Reply.fail3("E0400", "请选择需要售后的商品");
            }
            a.id = String.valueOf(nextId++);
            for (OrderApi.OrderItem item : a.items) {
                item.afterSaleOrderId = a.id;
            }
        }
        a.number = String.format("AS%d%06d", System.currentTimeMillis() / 1000, Long.parseLong(a.id));
        a.order = order;
        a.type = type;
        a.reason = req.jsonString("reason");
        a.createdDate = Catalog.format(System.currentTimeMillis());
        if (body.has("certificatePicture") && body.get("certificatePicture").isJsonArray()) {
            for (JsonElement p : body.getAsJsonArray("certificatePicture")) {
                a.pictures.add(OrderApi.fileUrl(req, p.getAsString()));
            }
        }
        if (needsRefund(type)) {
            refundSplit(a, req.jsonString("hmcoinPriorMoney"));
        }
        requests.put(a.id, a);
        return Reply.ok3(a.id);
    }

    /**
     * What goes back, in coins and money, for the items' price: HMCOIN_FIRST gives the order's
     * coins back first, MONEY_FIRST its money first, otherwise both in the order's proportion.
     */
    private static void refundSplit(AfterSale a, String prior) {
        double value = 0;
        for (OrderApi.OrderItem item : a.items) {
            value += item.price * item.quantity;
        }
        OrderApi.Order o = a.order;
        value = Math.min(value, o.totalAmount);
        int coins;
        if ("HMCOIN_FIRST".equals(prior)) {
            coins = (int) Math.min(o.coinAmount, Math.floor(value));
        } else if ("MONEY_FIRST".equals(prior)) {
            coins = (int) Math.max(0, Math.ceil(value - o.moneyAmount));
        } else {
            coins = o.totalAmount == 0 ? 0 : (int) Math.round(value * o.coinAmount / o.totalAmount);
        }
        a.refundHmcoin = coins;
        a.refundMoney = OrderApi.round(value - coins);
    }

    private synchronized Reply page(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        int page = body.has("page") ? Math.max(1, body.get("page").getAsInt()) : 1;
        int size = body.has("size") ? Math.max(1, body.get("size").getAsInt()) : 10;
        List<AfterSale> mine = new ArrayList<>();
        for (AfterSale a : requests.values()) {
            if (a.order.user == user) {
                mine.add(0, a);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            AfterSale a = mine.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("afterSaleOrderId", a.id);
            m.put("afterSaleOrderNumber", a.number);
            m.put("afterSaleType", a.type);
            m.put("afterSaleStatus", a.status);
            m.put("createdDate", a.createdDate);
            List<Map<String, Object>> items = new ArrayList<>();
            for (OrderApi.OrderItem oi : a.items) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("picture", oi.picture);
                item.put("productName", oi.name);
                item.put("attributeStr", oi.attributeStr);
                item.put("quantity", String.valueOf(oi.quantity));
                item.put("price", String.valueOf(oi.price));
                items.add(item);
            }
            m.put("orderItems", items);
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("hasNextPage", page * size < mine.size());
        return Reply.ok3(data);
    }

    private static Map<String, Object> detail(AfterSale a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("afterSaleStatus", a.status);
        m.put("afterSaleType", a.type);
        m.put("afterSaleOrderNumber", a.number);
        m.put("createdDate", a.createdDate);
        m.put("reason", a.reason);
        m.put("certificatePictureURL", a.pictures);
        m.put("serviceModule", a.order.module);
        m.put("supplierId", String.valueOf(a.order.supplierId));
        m.put("expressRecordId", a.returnParcel == null ? null : a.returnParcel.number);
        m.put("refundHmcoin", String.valueOf(a.refundHmcoin));
        m.put("refundMoney", String.valueOf(a.refundMoney));
        m.put("firstRejectReason", a.firstRejectReason);
        m.put("firstRejectTime", a.firstRejectTime);
        m.put("secondRejectReason", a.secondRejectReason);
        m.put("secondRejectTime", a.secondRejectTime);
        return m;
    }

    /** The buyer sent the goods back: the parcel, which the seller then tracks. */
    private synchronized Reply sendBack(Request req) {
        AccountApi.Account user = accounts.user(req);
        AfterSale a = requests.get(req.jsonString("afterSaleOrderId"));
        String code = req.jsonString("expressCompanyCode");
        String number = req.jsonString("expressNumber");
        if (a == null || a.order.user != user) {
            return Reply.fail3("E0404", "售后单不存在");
        }
        if (!"WAIT_CONFIRM_RECEIPT".equals(a.status) || a.returnParcel != null) {
            return Reply.fail3("E0409", "售后单无需填写快递信息");
        }
        if (OrderApi.companyName(code) == null) {
            return Reply.fail3("E0400", "请选择物流公司");
        }
        if (number == null || !number.trim().matches("[A-Za-z0-9]{6,30}")) {
            return Reply.fail3("E0400", "请填写正确的物流编号");
        }
        Catalog.Store store = Catalog.store(a.order.supplierId);
        a.returnParcel = orders.send(code, number.trim(), store == null ? null : store.phone, "买家");
        Map<String, Object> data = new LinkedHashMap<>();
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] scan : a.returnParcel.scans) {
            Map<String, String> s = new LinkedHashMap<>();
            s.put("remark", scan[0]);
            s.put("datetime", scan[1]);
            list.add(s);
        }
        data.put("list", list);
        data.put("no", a.returnParcel.number);
        data.put("company", a.returnParcel.companyName);
        return Reply.ok3(data);
    }

    /** Where goods go back to: the store's name, phone and address. */
    private Reply sellerAddress(Request req) {
        accounts.user(req);
        Catalog.Store store;
        try {
            store = Catalog.store(Integer.parseInt(req.path("supplierId")));
        } catch (NumberFormatException e) {
            store = null;
        }
        if (store == null) {
            return Reply.fail3("E0404", "商家不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("supplierName", store.name);
        m.put("phoneNumber", store.phone);
        m.put("supplierAddress", store.address);
        return Reply.ok3(m);
    }

    /** The seller's steps on a request (its back office). */
    private synchronized Reply sellerStep(Request req) {
        AfterSale a = requests.get(req.path("afterOrderId"));
        String step = req.path("step");
        String reason = req.query("reason");
        String now = Catalog.format(System.currentTimeMillis());
        String from = a == null ? "" : a.status;
        String to = null;
        if ("approve".equals(step) && "WAIT_AUDIT".equals(from)) {
            to = "REFUND".equals(a.type) ? "WAIT_REFUND" : "WAIT_CONFIRM_RECEIPT";
        } else if ("reject".equals(step) && "WAIT_AUDIT".equals(from)) {
            to = "AUDIT_REJECT";
            a.firstRejectReason = reason == null ? "不符合售后条件" : reason;
            a.firstRejectTime = now;
        } else if ("receive".equals(step) && "WAIT_CONFIRM_RECEIPT".equals(from) && a.returnParcel != null) {
            to = needsRefund(a.type) ? "WAIT_REFUND" : "SUCCESS";
            a.returnParcel.scan("已签收，签收人：" + a.order.storeName);
        } else if ("refuse".equals(step) && "WAIT_CONFIRM_RECEIPT".equals(from) && a.returnParcel != null) {
            to = "RECEIPT_REJECT";
            a.secondRejectReason = reason == null ? "退回的商品与售后申请不符" : reason;
            a.secondRejectTime = now;
        } else if ("refund".equals(step) && "WAIT_REFUND".equals(from)) {
            to = "SUCCESS";
            if (a.refundHmcoin > 0) {
                Coins.credit(a.order.user, a.refundHmcoin, "售后退款 " + a.number);
            }
        } else if ("close".equals(step) && ("AUDIT_REJECT".equals(from) || "RECEIPT_REJECT".equals(from))) {
            to = "CLOSED";
        }
        if (to == null) {
            return Reply.json(409, Reply.envelope3(false, "E0409", "售后单当前状态不能" + step, null));
        }
        a.status = to;
        return Reply.ok3(to);
    }
}
