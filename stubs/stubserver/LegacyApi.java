// Stand-in for the app's backend: what the old screens (RetrofitUtils' ApiService) call besides
// the villages and the old account screens — the customer (profile, nickname, houses), suggestions
// per house, the prepaid-card (充值卡) money account with its bill, the coin bill and the discounted
// coin packages, the coin orders with their refunds, and the H5 test page at /js.
// Prepaid cards stand for printed cards: a fixed set made in code, each usable once; the unused
// ones are listed at GET /stub/prepaid-cards. Each account's coin order history is seeded (small
// and plain) the first time it is asked for; refunds change it.
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Request.intOf;

public final class LegacyApi implements Area {

    static final int CARDS = 40;
    /** The statuses of the seeded history, one order each (CoinApi.PACKAGES in turn). */
    static final String[] SEEDED = {"WAIT_PAY", "WAIT_SEND", "SENDED", "SUCCESS", "CANCLE"};

    private static final class Suggestion {
        final long userId;
        final String propertyId;
        final String content;
        final String createTime = now();

        Suggestion(long userId, String propertyId, String content) {
            this.userId = userId;
            this.propertyId = propertyId;
            this.content = content;
        }
    }

    /** A coin order of one item (MyOrderListResponse.ContentBean). */
    private static final class Order {
        final String id;
        final String itemId;
        final String billId;
        final String orderNumber;
        final int coins;
        final int gift;
        String status;

        Order(String id, String orderNumber, int coins, int gift, String status) {
            this.id = id;
            this.itemId = id + "01";
            this.billId = "B" + id;
            this.orderNumber = orderNumber;
            this.coins = coins;
            this.gift = gift;
            this.status = status;
        }
    }

    private final AccountApi accounts;
    private final Cards cards = new Cards("amount");
    private final Map<Long, Double> money = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> moneyBills = new HashMap<>();
    private final List<Suggestion> suggestions = new ArrayList<>();
    private final Map<Long, List<Order>> orders = new HashMap<>();
    private long nextOrder = 1;

    LegacyApi(AccountApi accounts) {
        this.accounts = accounts;
        for (int i = 1; i <= CARDS; i++) {
            String number = String.format("8800%08d", 19060000 + i);
            String password = String.format("%012d", (i * 104729L * 7919L) % 1000000000000L);
            cards.add(number, password, i % 2 == 0 ? 100 : 50);
        }
    }

    @Override
    public void register(Router r) {
        // legacy community host (Gson)
        r.get("/customer", this::customer);
        r.put("/customer", this::updateCustomer);
        r.get("/customer/houses", this::houses);
        r.post("/suggestions", this::submitSuggestion);
        r.get("/suggestions", this::suggestions);

        // old 8000 services: String bodies, Spring pages, HTTP codes with E00xx error bodies
        r.get("/api/customer/hmcoin", this::balances);
        r.get("/api/hmcoin-items", req -> Reply.json(200, packages()));
        r.post("/api/hmcoin/recharge", this::cardRecharge);
        r.get("/api/customer/bills/{type}", this::bills);
        r.get("/api/order/list", req -> orderList(req, null));
        r.get("/api/order/list/{status}", req -> orderList(req, req.path("status")));
        r.post("/api/order/refund", this::refund);

        // HomePageShopFragment's H5 page
        r.get("/js", req -> Reply.html(PAGE));
        r.get("/stub/prepaid-cards", this::unusedCards);
    }

    // ---- customer ------------------------------------------------------------------------------

    private Reply customer(Request req) {
        AccountApi.Account user = accounts.legacyUser(req);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", user.id);
        m.put("phone", user.phone);
        m.put("nickName", accounts.nickname(user));
        m.put("avatarURL", null);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", Collections.singletonList(m));
        return Reply.json(200, body);
    }

    private Reply updateCustomer(Request req) {
        AccountApi.Account user = accounts.legacyUser(req);
        String name = req.query("nickName");
        if (name == null || name.trim().isEmpty() || name.trim().length() > 20) {
            return Reply.universal(0, "昵称为1到20个字", null, 0);
        }
        accounts.setNickname(user, name.trim());
        return Reply.universal(1, "修改成功", null, 1);
    }

    /** The user's houses (HouseRoomer), from the houses bound to the user. */
    private Reply houses(Request req) {
        AccountApi.Account user = accounts.legacyUser(req);
        Houses.House home = Houses.defaultHouse(user);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Houses.House h : Houses.housesOf(user)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("propertyId", h.id);
            m.put("address", h.zone.city + h.zone.name + h.doorNumber());
            m.put("houseId", h.id);
            m.put("owner", h.ownerName);
            m.put("phoneNumber", h.ownerPhone);
            m.put("default", h == home);
            m.put("villageId", h.zone.id);
            m.put("isDefault", h == home);
            data.add(m);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", data);
        return Reply.json(200, body);
    }

    // ---- suggestions ---------------------------------------------------------------------------

    private Reply submitSuggestion(Request req) {
        AccountApi.Account user = accounts.legacyUser(req);
        String propertyId = req.query("propertyId");
        String content = req.query("content");
        if (!Houses.isBound(user, propertyId)) {
            return Reply.universal(0, "请选择您的房屋", null, 0);
        }
        if (content == null || content.trim().isEmpty() || content.trim().length() > 200) {
            return Reply.universal(0, "内容为1到200个字", null, 0);
        }
        synchronized (this) {
            suggestions.add(new Suggestion(user.id, propertyId, content));
        }
        return Reply.universal(1, "提交成功", null, 1);
    }

    /** The user's suggestions about a house, newest first. */
    private synchronized Reply suggestions(Request req) {
        AccountApi.Account user = accounts.legacyUser(req);
        String pid = req.query("pid");
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = suggestions.size() - 1; i >= 0; i--) {
            Suggestion s = suggestions.get(i);
            if (s.userId == user.id && s.propertyId.equals(pid)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("content", s.content);
                m.put("createTime", s.createTime);
                data.add(m);
            }
        }
        return Reply.universal(1, "", data, data.size());
    }

    // ---- balances, cards, bills ----------------------------------------------------------------

    private synchronized Reply balances(Request req) {
        AccountApi.Account user = accounts.legacyUser(req);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", user.id);
        m.put("userId", user.id);
        m.put("userName", user.phone);
        m.put("moneyAccountBalance", String.format("%.2f", moneyOf(user)));
        m.put("hmcoinAccountBalance", String.valueOf(Coins.balance(user)));
        return Reply.json(200, m);
    }

    /** The discounted coin packages (HMChongZhiBean): CoinApi's packages, paid 1 yuan a coin. */
    private static List<Map<String, Object>> packages() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < CoinApi.PACKAGES.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(i + 1));
            m.put("rechargeAmount", (double) CoinApi.PACKAGES[i][0]);
            m.put("rechargeHmcoinAmount", String.valueOf(CoinApi.PACKAGES[i][0]));
            m.put("giftHmcoinAmount", String.valueOf(CoinApi.PACKAGES[i][1]));
            list.add(m);
        }
        return list;
    }

    /** A prepaid card credits the money account; errors are the codes RegisterErrCodeParseUtil knows. */
    private synchronized Reply cardRecharge(Request req) {
        AccountApi.Account user = accounts.legacyUser(req);
        Cards.Card card = cards.find(req.jsonString("cardNumber"), req.jsonString("password"));
        if (card == null) {
            return Reply.text(400, "E0017");
        }
        if (card.usedBy != null) {
            return Reply.text(400, "E0006");
        }
        card.usedBy = user.id;
        money.put(user.id, moneyOf(user) + card.value);
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("title", "充值卡充值（" + card.number + "）");
        line.put("billType", "收入");
        line.put("hmcoin", null);
        line.put("money", String.format("+%.2f", (double) card.value));
        billsOf(user).add(0, line);
        return Reply.empty(201);
    }

    /** HMCOIN: the coin bill (Coins); MONEY: the money account's bill. A Spring page, newest first. */
    private synchronized Reply bills(Request req) {
        AccountApi.Account user = accounts.legacyUser(req);
        List<Map<String, Object>> lines;
        if ("HMCOIN".equals(req.path("type"))) {
            lines = new ArrayList<>();
            for (Coins.Entry e : Coins.bill(user)) {
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("title", e.title);
                line.put("billType", e.income ? "收入" : "支出");
                line.put("hmcoin", (e.income ? "+" : "-") + e.amount);
                line.put("money", null);
                lines.add(line);
            }
        } else if ("MONEY".equals(req.path("type"))) {
            lines = billsOf(user);
        } else {
            return Reply.json(404, Collections.singletonMap("error", "no such bill"));
        }
        return page(req, lines);
    }

    // ---- orders --------------------------------------------------------------------------------

    /** The user's orders of a status (all when status is null), by order number, newest first. */
    private synchronized Reply orderList(Request req, String status) {
        AccountApi.Account user = accounts.legacyUser(req);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Order> all = ordersOf(user);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (status == null || status.equals(all.get(i).status)) {
                list.add(content(all.get(i)));
            }
        }
        return page(req, list);
    }

    /** Only a paid order not yet delivered (WAIT_SEND) can be refunded; it then waits as REFUNDING. */
    private synchronized Reply refund(Request req) {
        AccountApi.Account user = accounts.legacyUser(req);
        JsonObject body = req.json();
        String orderId = body.has("orderId") ? body.get("orderId").getAsString() : null;
        String itemId = body.has("orderItemId") ? body.get("orderItemId").getAsString() : null;
        for (Order o : ordersOf(user)) {
            if (o.id.equals(orderId) && o.itemId.equals(itemId)) {
                if ("REFUNDING".equals(o.status)) {
                    return Reply.text(400, "E0011");
                }
                if (!"WAIT_SEND".equals(o.status)) {
                    return Reply.text(400, "E0010");
                }
                o.status = "REFUNDING";
                return Reply.text(200, "SUCCESS");
            }
        }
        return Reply.text(400, "E0010");
    }

    private List<Order> ordersOf(AccountApi.Account user) {
        List<Order> list = orders.get(user.id);
        if (list == null) {
            list = new ArrayList<>();
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
            for (int i = 0; i < SEEDED.length; i++) {
                String id = String.valueOf(nextOrder++);
                int[] pack = CoinApi.PACKAGES[i % CoinApi.PACKAGES.length];
                list.add(new Order(id, day + String.format("%08d", Long.parseLong(id)), pack[0], pack[1], SEEDED[i]));
            }
            orders.put(user.id, list);
        }
        return list;
    }

    private static Map<String, Object> content(Order o) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", o.itemId);
        item.put("productId", String.valueOf(o.coins));
        item.put("name", String.valueOf(o.coins));
        item.put("price", (double) o.coins);
        item.put("quantity", 1);
        item.put("hasPayed", !"WAIT_PAY".equals(o.status) && !"CANCLE".equals(o.status));
        item.put("orderType", "DISCOUNT_COIN");
        item.put("returnCoin", String.valueOf(o.gift));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("billId", o.billId);
        m.put("orderNumber", o.orderNumber);
        m.put("orderStatus", o.status);
        m.put("orderTitle", o.coins + "元慧盟币");
        m.put("orderItems", Collections.singletonList(item));
        m.put("payAmount", String.format("%.2f", (double) o.coins));
        m.put("returnCoin", String.valueOf(o.gift));
        m.put("freePostage", true);
        m.put("postage", "0.00");
        return m;
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** A Spring page of the list: ?page (from 0) and ?size (20 when not given). */
    private static Reply page(Request req, List<Map<String, Object>> all) {
        int page = Math.max(0, intOf(req.query("page"), 0));
        int size = Math.max(1, intOf(req.query("size"), 20));
        int from = Math.min(all.size(), page * size);
        int to = Math.min(all.size(), from + size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", new ArrayList<>(all.subList(from, to)));
        m.put("number", page);
        m.put("size", size);
        m.put("totalElements", all.size());
        m.put("last", to >= all.size());
        return Reply.json(200, m);
    }

    private double moneyOf(AccountApi.Account user) {
        Double value = money.get(user.id);
        return value == null ? 0 : value;
    }

    private List<Map<String, Object>> billsOf(AccountApi.Account user) {
        List<Map<String, Object>> list = moneyBills.get(user.id);
        if (list == null) {
            list = new ArrayList<>();
            moneyBills.put(user.id, list);
        }
        return list;
    }

    private synchronized Reply unusedCards(Request req) {
        return Reply.json(200, cards.unused());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The H5 test page: it calls the app's "android" bridge (startFunction, getToken). */
    static final String PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>H5</title>\n"
            + "<script>\n"
            + "function javacalljs() { document.getElementById('msg').innerHTML = 'App 调用了 javacalljs()'; }\n"
            + "function token() { document.getElementById('msg').innerHTML = window.android.getToken(); }\n"
            + "</script></head><body>\n"
            + "<h3>H5 页面</h3>\n"
            + "<p id=\"msg\"></p>\n"
            + "<button onclick=\"window.android.startFunction()\">提示</button>\n"
            + "<button onclick=\"window.android.startFunction('来自 H5 的消息')\">对话框</button>\n"
            + "<button onclick=\"token()\">token</button>\n"
            + "</body></html>\n";
}
