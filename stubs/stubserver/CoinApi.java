// Stand-in for the app's backend: the HM-coin (慧盟币) endpoints — the account (balance, whether a
// pay password is set), the coin bill, recharge packages (paid through the payment chooser),
// recharge cards, the pay password (set, change, verify, reset by SMS) and the coin exchange page.
// Recharge cards stand for printed cards: a fixed set made in code, each usable once; the unused
// ones are listed at GET /stub/coin-cards (as a card seller would hand them out).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Request.intOf;

public final class CoinApi implements Area {

    /** Recharge packages: coins bought (1 coin = 1 yuan) and coins given on top. */
    static final int[][] PACKAGES = {{50, 0}, {100, 5}, {200, 15}, {500, 50}, {1000, 120}};
    static final int CARDS = 60;

    /** A recharge order waiting for its payment. */
    private static final class Recharge {
        final long userId;
        final int coins;
        final int gift;
        boolean paid;

        Recharge(long userId, int coins, int gift) {
            this.userId = userId;
            this.coins = coins;
            this.gift = gift;
        }
    }

    private final AccountApi accounts;
    private final Cards cards = new Cards("coins");
    private final Map<String, Recharge> recharges = new LinkedHashMap<>();
    private long nextRecharge = 1;

    CoinApi(AccountApi accounts) {
        this.accounts = accounts;
        // the chooser pays a recharge (its type 3) under the reference type PROPERTY_BILL
        Payments.register("PROPERTY_BILL", new RechargePayable());
        for (int i = 1; i <= CARDS; i++) {
            String number = String.format("HM%08d", 20190000 + i);
            // the password printed under the scratch strip
            String password = String.format("%06d", (i * 7919 + 104729) % 1000000);
            cards.add(number, password, i % 3 == 0 ? 200 : 100);
        }
    }

    @Override
    public void register(Router r) {
        r.get("/api/order/account", req -> Reply.ok3(account(accounts.user(req))));
        r.post("/api/order/page/bills/hmcoin", this::bill);
        r.get("/api/order/hmcoin-items/recharge/{count}", this::packages);
        r.post("/api/order/pay/recharge/{hmcoinItemId}", this::recharge);
        r.post("/api/order/card/recharge", this::cardRecharge);
        r.get("/api/order/vaild-pay-password/{payPassword}", this::verifyPassword);
        r.post("/api/order/pay-password", this::setPassword);
        r.post("/api/permission/account/resetssword--", this::confirmReset);
        r.get("/home.html", this::exchangePage);
        r.get("/stub/coin-cards", this::unusedCards);
    }

    private static Map<String, Object> account(AccountApi.Account user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hmcoinAccountBalance", Coins.balance(user));
        // the app only asks whether one is set; the password itself never leaves the server
        m.put("payPassword", Coins.hasPassword(user) ? "******" : null);
        return m;
    }

    private Reply bill(Request req) {
        AccountApi.Account user = accounts.user(req);
        int page = Math.max(1, intOf(req.jsonString("page"), 1));
        int size = Math.max(1, intOf(req.jsonString("size"), 20));
        List<Coins.Entry> bill = Coins.bill(user);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(bill.size(), page * size); i++) {
            Coins.Entry e = bill.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", e.title);
            m.put("income", e.income);
            m.put("billAmount", String.valueOf(e.amount));
            m.put("payTime", e.time);
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("hasNextPage", page * size < bill.size());
        return Reply.ok3(data);
    }

    private Reply packages(Request req) {
        accounts.user(req);
        int count = Math.min(PACKAGES.length, Math.max(0, intOf(req.path("count"), PACKAGES.length)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", i + 1);
            m.put("rechargeHmcoinAmount", PACKAGES[i][0]);
            m.put("giftHmcoinAmount", String.valueOf(PACKAGES[i][1]));
            list.add(m);
        }
        return Reply.ok5(list);
    }

    /** Opens a recharge order for a package; the answer is its id, which the chooser pays. */
    private synchronized Reply recharge(Request req) {
        AccountApi.Account user = accounts.user(req);
        int item = intOf(req.path("hmcoinItemId"), 0);
        if (item < 1 || item > PACKAGES.length) {
            return Reply.fail3("E0100", "充值项目不存在");
        }
        String id = String.format("CZ%08d", nextRecharge++);
        recharges.put(id, new Recharge(user.id, PACKAGES[item - 1][0], PACKAGES[item - 1][1]));
        return Reply.ok3(id);
    }

    /** Recharge orders as the payment chooser pays them: cash only; paid, they credit the coins. */
    private final class RechargePayable implements Payments.Payable {
        @Override
        public Payments.Due due(AccountApi.Account user, String id) {
            synchronized (CoinApi.this) {
                Recharge recharge = recharges.get(id);
                if (recharge == null || recharge.paid || recharge.userId != user.id) {
                    return null;
                }
                return new Payments.Due(recharge.coins, 0);
            }
        }

        @Override
        public void paid(AccountApi.Account user, String id, String payType, String tradeNo) {
            synchronized (CoinApi.this) {
                Recharge recharge = recharges.get(id);
                recharge.paid = true;
                Coins.credit(user, recharge.coins + recharge.gift, "慧盟币充值");
            }
        }
    }

    private synchronized Reply cardRecharge(Request req) {
        AccountApi.Account user = accounts.user(req);
        Cards.Card card = cards.find(req.jsonString("cardNumber"), req.jsonString("password"));
        if (card == null) {
            return Reply.fail3("E0101", "卡号或密码错误");
        }
        if (card.usedBy != null) {
            return Reply.fail3("E0102", "该充值卡已被使用");
        }
        card.usedBy = user.id;
        Coins.credit(user, card.value, "充值卡充值");
        return Reply.ok3(String.valueOf(card.value));
    }

    private Reply verifyPassword(Request req) {
        AccountApi.Account user = accounts.user(req);
        if (!Coins.hasPassword(user)) {
            return Reply.fail3("E0110", "请先设置支付密码");
        }
        // after an SMS-confirmed reset the phone stands for the forgotten password
        if (Coins.resetOpen(user) || Coins.checkPassword(user, req.path("payPassword"))) {
            return Reply.ok3(null);
        }
        return Reply.fail3("E0111", "支付密码错误");
    }

    private Reply setPassword(Request req) {
        AccountApi.Account user = accounts.user(req);
        String error = Coins.setPassword(user, req.jsonString("oldPassword"), req.jsonString("password"));
        return error == null ? Reply.ok3(null) : Reply.fail3("E0112", error);
    }

    /** The SMS code sent for a reset (sendVerifyCodeForResetPassword) opens a pay password reset. */
    private Reply confirmReset(Request req) {
        AccountApi.Account user = accounts.user(req);
        String phone = req.jsonString("phoneNumber");
        if (!user.phone.equals(phone) || !accounts.useCode("reset", phone, req.jsonString("identifyingCode"))) {
            return Reply.fail3("E0002", "验证码不正确");
        }
        Coins.confirmReset(user);
        return Reply.ok3(null);
    }

    /** The coin exchange page that the mine centres open (home.html?userId=). */
    private Reply exchangePage(Request req) {
        AccountApi.Account user = accounts.byId(intOf(req.query("userId"), -1));
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>慧盟币兑换</title></head><body>\n"
                + "<h3>慧盟币兑换</h3>\n");
        if (user == null) {
            page.append("<p>请先登录</p>\n");
        } else {
            page.append("<p>可用慧盟币：<b id=\"balance\">").append(Coins.balance(user)).append("</b> 个</p>\n")
                    .append("<p>慧盟币可在商城下单时抵扣货款（1 个慧盟币抵 1 元），也可用充值卡或在“慧盟币充值”中充值。</p>\n");
        }
        return Reply.html(page.append("</body></html>\n").toString());
    }

    private synchronized Reply unusedCards(Request req) {
        return Reply.json(200, cards.unused());
    }
}
