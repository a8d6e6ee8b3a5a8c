// Stand-in for the app's backend: the pay endpoints and the registry of what can be paid.
// Areas register their payables by reference type (e.g. "ORDER", "PROPERTY_BILL"); a pay request
// names the type and ids. The coin payment (HMCOIN_PAY) pays at once from the Coins balance. The
// other pay types (WeChat, Alipay, ABC bank, YingSheng) open a trade and answer the payload that
// the app hands to the payment SDK; the trade is paid only when the provider's notify arrives
// (POST /stub/pay/notify/{tradeNo}, which stands in for the provider's callback; the SDK stand-ins
// in the app never pay, so the payable stays unpaid). GET /stub/pay/trades lists the open trades.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class Payments implements Area {

    /** Something an area lets users pay (an order, a property bill, a coin recharge). */
    public interface Payable {
        /** What the user still owes for this id; null when the id is unknown here, not the user's, or paid. */
        Due due(AccountApi.Account user, String id);

        /**
         * The payment of this id succeeded; payType as the app sent it (WX_PAY, HMCOIN_PAY, ...),
         * tradeNo the payment's number (one payment may pay several ids).
         */
        void paid(AccountApi.Account user, String id, String payType, String tradeNo);
    }

    /** An amount owed: cash in yuan and HM coins. */
    public static final class Due {
        public final double money;
        public final int coins;

        public Due(double money, int coins) {
            this.money = money;
            this.coins = coins;
        }
    }

    /** The pay types the chooser knows, offered for each property system (rzoneType). */
    static final Map<String, List<Map<String, Object>>> PAY_MODES = new LinkedHashMap<>();

    static {
        PAY_MODES.put("HUIM", Arrays.asList(mode("WX_PAY"), mode("ALI_PAY"),
                mode("ABC", "WX_PAY", "WEB"), mode("YS_ONLING_ALI_PAY")));
        PAY_MODES.put("LER", Arrays.asList(mode("WX_PAY"), mode("ALI_PAY"), mode("YS_ONLING_ALI_PAY")));
        PAY_MODES.put("LER_NEW", PAY_MODES.get("LER"));
    }

    /** reference type → payables (by class, so a restarted server replaces its areas' payables) */
    private static final Map<String, Map<String, Payable>> PAYABLES = new LinkedHashMap<>();

    /** Lets users pay ids of this reference type; several areas may share a type (their ids differ). */
    public static synchronized void register(String referenceType, Payable payable) {
        Map<String, Payable> of = PAYABLES.get(referenceType);
        if (of == null) {
            of = new LinkedHashMap<>();
            PAYABLES.put(referenceType, of);
        }
        of.put(payable.getClass().getName(), payable);
    }

    /** The payable that knows this unpaid id of the user, or null. */
    private static synchronized Payable find(String referenceType, AccountApi.Account user, String id) {
        Map<String, Payable> of = PAYABLES.get(referenceType);
        if (of != null) {
            for (Payable payable : of.values()) {
                if (payable.due(user, id) != null) {
                    return payable;
                }
            }
        }
        return null;
    }

    /** A payment begun with a provider and not yet confirmed. */
    private static final class Trade {
        final String tradeNo;
        final AccountApi.Account user;
        final String payType;
        final String referenceType;
        final List<String> ids;
        final double money;
        final int coins;

        Trade(String tradeNo, AccountApi.Account user, String payType, String referenceType, List<String> ids,
              double money, int coins) {
            this.tradeNo = tradeNo;
            this.user = user;
            this.payType = payType;
            this.referenceType = referenceType;
            this.ids = ids;
            this.money = money;
            this.coins = coins;
        }
    }

    private final AccountApi accounts;
    private final Map<String, Trade> trades = new LinkedHashMap<>();
    private final AtomicLong nextTrade = new AtomicLong(System.currentTimeMillis() % 1000000 * 1000);

    Payments(AccountApi accounts) {
        this.accounts = accounts;
    }

    @Override
    public void register(Router r) {
        r.post("/api/order/merchantPayInfo/find/payType", this::payModes);
        r.post("/api/order/v1/pay", this::pay);
        r.post("/api/order/leRuan/pay", this::pay);
        // micro shop (B2B host): its orders are paid as "ORDER"
        r.post("/yswmp/alipay/app", req -> b2bPay(req, "ALI_PAY"));
        r.post("/yswmp/wxpay/app", req -> b2bPay(req, "WX_PAY"));
        // the payment providers' side
        r.post("/stub/pay/notify/{tradeNo}", req -> notify(req.path("tradeNo")));
        r.get("/stub/pay/trades", req -> Reply.json(200, openTrades()));
    }

    private static Map<String, Object> mode(String payType, String... payModes) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("payType", payType);
        m.put("payMode", payModes.length == 0 ? null : Arrays.asList(payModes));
        return m;
    }

    /** The pay types for a zone: none when no zone is named (the app then says online payment is closed). */
    private Reply payModes(Request req) {
        accounts.user(req);
        String zone = req.jsonString("referenceId");
        List<Map<String, Object>> modes = zone == null || zone.isEmpty() ? null : PAY_MODES.get(req.jsonString("rzoneType"));
        return Reply.ok5(modes == null ? Collections.emptyList() : modes);
    }

    private Reply pay(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        String payType = req.jsonString("payType");
        String referenceType = req.jsonString("referenceType");
        List<String> ids = ids(body.get("orderIds"));
        String failure = check(payType, referenceType, user, ids);
        if (failure != null) {
            return Reply.fail3("E0400", failure);
        }
        Trade trade = open(user, payType, referenceType, ids);
        switch (payType) {
            case "HMCOIN_PAY":
                failure = settle(trade);
                return failure == null ? Reply.ok3(null) : Reply.fail3("E0402", failure);
            case "WX_PAY":
                Map<String, Object> wx = new LinkedHashMap<>();
                wx.put("prepay_id", "wx" + trade.tradeNo);
                wx.put("nonce_str", nonce(trade));
                wx.put("parter_key", "STUB_PARTNER_KEY");
                return Reply.ok3(wx);
            case "ALI_PAY":
                return Reply.ok3(aliOrderInfo(trade));
            case "YS_ONLING_ALI_PAY":
                Map<String, Object> ys = new LinkedHashMap<>();
                ys.put("pay_info", aliOrderInfo(trade));
                ys.put("trade_no", "ys" + trade.tradeNo);
                ys.put("out_trade_no", trade.tradeNo);
                return Reply.ok3(ys);
            default: // ABC
                Map<String, Object> abc = new LinkedHashMap<>();
                if ("WX_PAY".equals(req.jsonString("payMode"))) {
                    abc.put("prepayid", "wx" + trade.tradeNo);
                    abc.put("noncestr", nonce(trade));
                    abc.put("sign", "STUB_SIGN");
                    abc.put("sub_appid", "STUB_SUB_APPID");
                    abc.put("partnerid", "STUB_PARTNER_ID");
                } else {
                    abc.put("orderId", trade.tradeNo);
                }
                return Reply.ok3(abc);
        }
    }

    private Reply b2bPay(Request req, String payType) {
        AccountApi.Account user = accounts.user(req);
        List<String> sns = ids(req.json().get("sns"));
        String failure = check(payType, "ORDER", user, sns);
        if (failure != null) {
            return Reply.failRR(400, failure);
        }
        Trade trade = open(user, payType, "ORDER", sns);
        if ("ALI_PAY".equals(payType)) {
            Map<String, Object> ali = new LinkedHashMap<>();
            ali.put("arouse", aliOrderInfo(trade));
            return Reply.okRR(ali);
        }
        return Reply.okRR(aliOrderInfo(trade));
    }

    /** Why these ids can't be paid this way, or null. */
    private String check(String payType, String referenceType, AccountApi.Account user, List<String> ids) {
        if (!Arrays.asList("WX_PAY", "ALI_PAY", "ABC", "YS_ONLING_ALI_PAY", "HMCOIN_PAY").contains(payType)) {
            return "不支持的支付方式";
        }
        if (ids.isEmpty()) {
            return "请选择要支付的订单";
        }
        double money = 0;
        for (String id : ids) {
            Payable payable = find(referenceType, user, id);
            if (payable == null) {
                return "订单不存在或已支付";
            }
            money += payable.due(user, id).money;
        }
        if ("HMCOIN_PAY".equals(payType) && money > 0) {
            return "慧盟币不能支付现金部分，请选择其他支付方式";
        }
        return null;
    }

    private synchronized Trade open(AccountApi.Account user, String payType, String referenceType, List<String> ids) {
        double money = 0;
        int coins = 0;
        for (String id : ids) {
            Due due = find(referenceType, user, id).due(user, id);
            money += due.money;
            coins += due.coins;
        }
        Trade trade = new Trade(String.valueOf(nextTrade.incrementAndGet()), user, payType, referenceType, ids,
                money, coins);
        trades.put(trade.tradeNo, trade);
        return trade;
    }

    /** The trade is paid: takes its coins and marks each id paid. Null, or why it failed (then nothing is paid). */
    private synchronized String settle(Trade trade) {
        trades.remove(trade.tradeNo);
        for (String id : trade.ids) {
            if (find(trade.referenceType, trade.user, id) == null) {
                return "订单不存在或已支付";
            }
        }
        if (trade.coins > 0 && !Coins.debit(trade.user, trade.coins, "慧盟币支付")) {
            return "慧盟币余额不足";
        }
        for (String id : trade.ids) {
            find(trade.referenceType, trade.user, id).paid(trade.user, id, trade.payType, trade.tradeNo);
        }
        return null;
    }

    private synchronized Reply notify(String tradeNo) {
        Trade trade = trades.get(tradeNo);
        if (trade == null) {
            return Reply.json(404, Collections.singletonMap("error", "no open trade " + tradeNo));
        }
        String failure = settle(trade);
        return failure == null ? Reply.json(200, Collections.singletonMap("result", "SUCCESS"))
                : Reply.json(409, Collections.singletonMap("error", failure));
    }

    private synchronized List<Map<String, Object>> openTrades() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Trade trade : trades.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tradeNo", trade.tradeNo);
            m.put("phone", trade.user.phone);
            m.put("payType", trade.payType);
            m.put("referenceType", trade.referenceType);
            m.put("ids", trade.ids);
            m.put("money", trade.money);
            m.put("coins", trade.coins);
            list.add(m);
        }
        return list;
    }

    private static List<String> ids(JsonElement element) {
        List<String> ids = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement e : array) {
                if (!e.isJsonNull()) {
                    ids.add(e.getAsString());
                }
            }
        }
        return ids;
    }

    private static String nonce(Trade trade) {
        return Integer.toHexString(trade.tradeNo.hashCode() ^ 0x5bd1e995);
    }

    private static String aliOrderInfo(Trade trade) {
        return "out_trade_no=" + trade.tradeNo + "&total_amount=" + String.format(Locale.US, "%.2f", trade.money)
                + "&subject=" + trade.referenceType;
    }
}
