// Stand-in for the app's backend: property bills of the houses users have bound (HUIM houses: the
// app's own property system; LER houses: LeRuan's), their payment records, and the prepayment of
// property fees. Each user's bills of a house are issued when first asked for: one fee bill for
// each of the last UNPAID_MONTHS months, charged on the house's floor area. Bills are paid through
// Payments (reference type PROPERTY_BILL); a payment's number is the order number of its record.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class BillApi implements Area, Payments.Payable {

    static final String PROPERTY_BILL = "PROPERTY_BILL";
    static final int COIN_YUAN = 10;
    static final int UNPAID_MONTHS = 3;
    /** HUIM prepayment of twelve months or more is 5% off */
    static final int DISCOUNT_MONTHS = 12;
    static final double DISCOUNT = 0.05;
    static final List<Integer> PREPAY_MONTHS = Arrays.asList(1, 3, 6, 12, 24);
    static final String PREPAY_RULE = "HOUSE_PROPERTY_FEE";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Bill {
        final String id;
        final String number;
        final long userId;
        final Houses.House house;
        final String ruleName;
        final double unitPrice;
        final LocalDate start;
        final int months;
        final double receivable;
        final double discount;
        final boolean prepayment;
        String payType;
        String tradeNo;
        String payDate;

        Bill(String id, long userId, Houses.House house, LocalDate start, int months, double discount, boolean prepayment) {
            this.id = id;
            this.number = "PB" + start.format(DateTimeFormatter.ofPattern("yyyyMM")) + id;
            this.userId = userId;
            this.house = house;
            this.ruleName = leRuan(house) ? "物业管理费" : "物业服务费";
            this.unitPrice = unitPrice(house);
            this.start = start;
            this.months = months;
            this.receivable = round(house.area * unitPrice * months);
            this.discount = discount;
            this.prepayment = prepayment;
        }

        LocalDate end() {
            return start.plusMonths(months).minusDays(1);
        }

        double payment() {
            return round(receivable - discount);
        }

        boolean paid() {
            return tradeNo != null;
        }

        int returnCoin() {
            return (int) Math.floor(payment() / COIN_YUAN);
        }

        String cycle() {
            return start + "~" + end();
        }
    }

    private final AccountApi accounts;
    private final Map<String, Bill> bills = new LinkedHashMap<>();
    /** "user:house" whose monthly bills are issued */
    private final Set<String> issued = new HashSet<>();
    private long nextBill = 1;

    BillApi(AccountApi accounts) {
        this.accounts = accounts;
        Payments.register(PROPERTY_BILL, this);
    }

    @Override
    public void register(Router r) {
        // HUIM
        r.post("/api/property/property_bill/my/page", this::billPage);
        r.get("/api/property/property_bill/detail/{billNumber}", this::billDetail);
        r.post("/api/property/property_bill/my/payed/page", this::recordPage);
        r.post("/api/property/property_bill/queryPaymentByOrderNumber", this::recordDetail);
        r.get("/api/property/property_bill/printBill/{orderNumber}", req -> receipt(req.path("orderNumber")));
        r.post("/api/property/property_bill/prepayment/total_price", this::prepaymentTotal);
        r.post("/api/property/property_bill/reference", this::prepaymentRules);
        r.post("/api/property/property_bill/prepayment/price", req -> prepayment(req, false));
        r.post("/api/property/property_bill/prepayment", req -> prepayment(req, true));
        // LeRuan
        r.post("/api/property/LeRuan/noPayFee", this::leRuanUnpaid);
        r.post("/api/property/LeRuan/payFee", this::leRuanRecords);
    }

    static boolean leRuan(Houses.House house) {
        return !Houses.HUIM.equals(house.zone.rzoneType);
    }

    static double unitPrice(Houses.House house) {
        return leRuan(house) ? 2.0 : 2.5;
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    static String company(Houses.House house) {
        return house.zone.name + "物业服务有限公司";
    }

    // ---- payable -------------------------------------------------------------------------------

    @Override
    public synchronized Payments.Due due(AccountApi.Account user, String id) {
        Bill bill = id == null ? null : bills.get(id);
        if (bill == null || bill.userId != user.id || bill.paid()) {
            return null;
        }
        return new Payments.Due(bill.payment(), 0);
    }

    @Override
    public synchronized void paid(AccountApi.Account user, String id, String payType, String tradeNo) {
        Bill bill = bills.get(id);
        bill.payType = payType;
        bill.tradeNo = tradeNo;
        bill.payDate = LocalDateTime.now().withNano(0).format(TIME);
        if (bill.returnCoin() > 0) {
            Coins.credit(user, bill.returnCoin(), "物业缴费返慧盟币");
        }
    }

    // ---- bills -----------------------------------------------------------------------------------

    /** The user's house, or the failure the app knows ("未绑定房屋,请绑定"). */
    private static Houses.House house(AccountApi.Account user, String houseId) {
        Houses.Binding binding = Houses.binding(user, houseId);
        if (binding == null) {
            throw new Reply.Failure(Reply.fail3("E0404", "未绑定房屋,请绑定"));
        }
        return binding.house;
    }

    /** The user's bills of the house, oldest first; issues the monthly bills on first use. */
    private synchronized List<Bill> billsOf(AccountApi.Account user, Houses.House house) {
        if (issued.add(user.id + ":" + house.id)) {
            LocalDate month = LocalDate.now().withDayOfMonth(1);
            for (int i = UNPAID_MONTHS; i > 0; i--) {
                add(new Bill(String.valueOf(nextBill++), user.id, house, month.minusMonths(i), 1, 0, false));
            }
        }
        List<Bill> list = new ArrayList<>();
        for (Bill bill : bills.values()) {
            if (bill.userId == user.id && bill.house == house) {
                list.add(bill);
            }
        }
        list.sort((a, b) -> a.start.compareTo(b.start));
        return list;
    }

    private void add(Bill bill) {
        bills.put(bill.id, bill);
    }

    /** Monthly bills unpaid (prepayments waiting for payment are not bills yet). */
    private List<Bill> unpaid(AccountApi.Account user, Houses.House house) {
        List<Bill> list = new ArrayList<>();
        for (Bill bill : billsOf(user, house)) {
            if (!bill.paid() && !bill.prepayment) {
                list.add(bill);
            }
        }
        return list;
    }

    private synchronized Bill byNumber(AccountApi.Account user, String number) {
        for (Bill bill : bills.values()) {
            if (bill.number.equals(number) && bill.userId == user.id) {
                return bill;
            }
        }
        throw new Reply.Failure(Reply.fail3("E0404", "账单不存在"));
    }

    private Reply billPage(Request req) {
        AccountApi.Account user = accounts.user(req);
        Houses.House house = house(user, req.jsonString("referenceId"));
        boolean payed = "PAYED".equals(req.jsonString("billStatus"));
        List<Map<String, Object>> billList = new ArrayList<>();
        double groupPrice = 0;
        for (Bill bill : payed ? billsOf(user, house) : unpaid(user, house)) {
            if (bill.paid() == payed) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ruleName", bill.ruleName);
                m.put("prepaymentCycle", bill.cycle());
                m.put("paymentAmount", bill.payment());
                m.put("billId", bill.id);
                m.put("billNumber", bill.number);
                billList.add(m);
                groupPrice = round(groupPrice + bill.payment());
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if (!billList.isEmpty()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("billList", billList);
            group.put("companyName", company(house));
            group.put("rzoneName", house.zone.name);
            group.put("propertyAddress", house.doorNumber());
            group.put("groupPrice", groupPrice);
            group.put("logo", null);
            group.put("referenceId", house.id);
            group.put("referenceType", "HOUSE");
            group.put("logoUrl", null);
            list.add(group);
        }
        return Reply.ok3(Collections.singletonMap("list", list));
    }

    private Reply billDetail(Request req) {
        AccountApi.Account user = accounts.user(req);
        Bill bill = byNumber(user, req.path("billNumber"));
        // bills are paid in order: an earlier unpaid bill of the house comes first
        boolean canPay = !bill.paid() && (bill.prepayment || unpaid(user, bill.house).get(0) == bill);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("calculationMethod", "PROPERTY_FEE");
        m.put("area", String.valueOf(bill.house.area));
        m.put("unitPrice", String.valueOf(bill.unitPrice));
        m.put("quantity", String.valueOf(bill.months));
        m.put("prepaymentCycle", bill.cycle());
        m.put("ratio", "1.0");
        m.put("paymentAmount", bill.payment());
        m.put("rzoneName", bill.house.zone.name);
        m.put("billNumber", bill.number);
        m.put("payType", bill.payType);
        m.put("receivableAmount", money(bill.receivable));
        m.put("payDate", bill.payDate);
        m.put("discountAmount", money(bill.discount));
        m.put("returnCoin", bill.returnCoin());
        m.put("id", bill.id);
        m.put("canPay", canPay);
        m.put("ruleName", bill.ruleName);
        m.put("propertyAddress", bill.house.doorNumber());
        m.put("companyName", company(bill.house));
        m.put("billStatus", bill.paid() ? "PAYED" : "UNPAID");
        return Reply.ok3(m);
    }

    // ---- payment records -------------------------------------------------------------------------

    /** The user's paid bills of the house grouped by payment, newest payment first. */
    private synchronized Map<String, List<Bill>> payments(AccountApi.Account user, Houses.House house) {
        Map<String, List<Bill>> byTrade = new LinkedHashMap<>();
        List<Bill> paid = new ArrayList<>();
        for (Bill bill : billsOf(user, house)) {
            if (bill.paid()) {
                paid.add(bill);
            }
        }
        paid.sort((a, b) -> b.payDate.equals(a.payDate) ? b.tradeNo.compareTo(a.tradeNo) : b.payDate.compareTo(a.payDate));
        for (Bill bill : paid) {
            byTrade.computeIfAbsent(bill.tradeNo, k -> new ArrayList<>()).add(bill);
        }
        return byTrade;
    }

    private static int number(JsonObject body, String name, int otherwise) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
    }

    /** One page ({list, hasNextPage}) of the rows; pages count from 1. */
    private static Map<String, Object> page(List<?> rows, JsonObject body) {
        int page = Math.max(1, number(body, "page", 1));
        int size = Math.max(1, number(body, "size", 10));
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", new ArrayList<>(rows.subList(from, to)));
        m.put("hasNextPage", to < rows.size());
        return m;
    }

    private Reply recordPage(Request req) {
        AccountApi.Account user = accounts.user(req);
        Houses.House house = house(user, req.jsonString("referenceId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, List<Bill>> e : payments(user, house).entrySet()) {
            double total = 0;
            for (Bill bill : e.getValue()) {
                total = round(total + bill.payment());
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderNumber", e.getKey());
            m.put("payDate", e.getValue().get(0).payDate);
            m.put("totalPaymentAmount", money(total));
            rows.add(m);
        }
        return Reply.ok3(page(rows, req.json()));
    }

    /** The bills one payment paid, or the failure when the payment is not the user's. */
    private synchronized List<Bill> paidBy(AccountApi.Account user, String orderNumber) {
        List<Bill> list = new ArrayList<>();
        for (Bill bill : bills.values()) {
            if (bill.paid() && bill.tradeNo.equals(orderNumber) && (user == null || bill.userId == user.id)) {
                list.add(bill);
            }
        }
        if (list.isEmpty()) {
            throw new Reply.Failure(Reply.fail3("E0404", "缴费记录不存在"));
        }
        return list;
    }

    private Reply recordDetail(Request req) {
        AccountApi.Account user = accounts.user(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Bill bill : paidBy(user, req.jsonString("orderNumber"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("payDate", bill.payDate);
            m.put("rzoneName", bill.house.zone.name);
            m.put("companyName", company(bill.house));
            m.put("orderNumber", bill.tradeNo);
            m.put("billStatus", "PAYED");
            m.put("payType", bill.payType);
            m.put("billNumber", bill.number);
            m.put("ruleName", bill.ruleName);
            m.put("paymentCycle", bill.cycle());
            m.put("receivableAmount", bill.receivable);
            m.put("discountAmount", bill.discount);
            m.put("paymentAmount", bill.payment());
            m.put("startDate", bill.start.toString());
            m.put("endDate", bill.end().toString());
            m.put("referenceType", "HOUSE");
            m.put("doorplate", bill.house.doorNumber());
            m.put("unitPrice", bill.unitPrice);
            m.put("billId", bill.id);
            m.put("referenceId", bill.house.id);
            m.put("houseId", bill.house.id);
            m.put("returnCoin", bill.returnCoin());
            list.add(m);
        }
        return Reply.ok5(list);
    }

    /** The receipt page the app opens in a web view (by the payment's number, which only its payer has). */
    private Reply receipt(String orderNumber) {
        List<Bill> paid = paidBy(null, orderNumber);
        Houses.House house = paid.get(0).house;
        StringBuilder s = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>收据</title></head><body>\n");
        s.append("<h3>").append(company(house)).append(" 收据</h3>\n")
                .append("<p>").append(house.zone.name).append(' ').append(house.doorNumber()).append("</p>\n")
                .append("<p>缴费单号：").append(orderNumber).append("</p>\n")
                .append("<p>缴费时间：").append(paid.get(0).payDate).append("</p>\n<table>\n");
        double total = 0;
        for (Bill bill : paid) {
            s.append("<tr><td>").append(bill.ruleName).append("</td><td>").append(bill.cycle())
                    .append("</td><td>￥").append(money(bill.payment())).append("</td></tr>\n");
            total = round(total + bill.payment());
        }
        s.append("</table>\n<p>合计：￥").append(money(total)).append("</p>\n</body></html>\n");
        return Reply.html(s.toString());
    }

    // ---- prepayment (HUIM houses) ----------------------------------------------------------------

    private Reply prepaymentTotal(Request req) {
        AccountApi.Account user = accounts.user(req);
        Houses.House house = house(user, req.jsonString("referenceId"));
        double prepaid = 0;
        for (Bill bill : billsOf(user, house)) {
            if (bill.prepayment && bill.paid()) {
                prepaid = round(prepaid + bill.payment());
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("prepaymentAmount", money(prepaid));
        m.put("canPrepayment", !leRuan(house));
        return Reply.ok3(m);
    }

    /** The HUIM house of a prepayment request; houses only (no parking place has fee rules here). */
    private static Houses.House prepayHouse(AccountApi.Account user, Request req) {
        if (!"HOUSE".equals(req.jsonString("referenceType"))) {
            throw new Reply.Failure(Reply.fail3("E0400", "暂无可预缴的费用"));
        }
        Houses.House house = house(user, req.jsonString("referenceId"));
        if (leRuan(house)) {
            throw new Reply.Failure(Reply.fail3("E0400", "该小区暂不支持预缴费"));
        }
        return house;
    }

    /** Prepayment starts the day after the last month billed or prepaid. */
    private synchronized LocalDate prepayStart(AccountApi.Account user, Houses.House house) {
        LocalDate start = LocalDate.now().withDayOfMonth(1);
        for (Bill bill : billsOf(user, house)) {
            if ((!bill.prepayment || bill.paid()) && !bill.end().isBefore(start)) {
                start = bill.end().plusDays(1);
            }
        }
        return start;
    }

    private Reply prepaymentRules(Request req) {
        AccountApi.Account user = accounts.user(req);
        Houses.House house = prepayHouse(user, req);
        Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("id", PREPAY_RULE);
        rule.put("ruleName", "物业服务费");
        rule.put("rzoneId", Integer.parseInt(house.zone.id));
        rule.put("referenceType", "HOUSE");
        rule.put("calculationMethod", "PROPERTY_FEE");
        rule.put("unitPrice", String.valueOf(unitPrice(house)));
        rule.put("chargingPrecision", "0.01");
        rule.put("ratio", 1.0);
        rule.put("advance", true);
        rule.put("hasDiscount", true);
        rule.put("description", "预缴" + DISCOUNT_MONTHS + "个月及以上优惠" + Math.round(DISCOUNT * 100) + "%");
        rule.put("startDate", prepayStart(user, house).toString());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("paymentRules", Collections.singletonList(rule));
        m.put("area", String.valueOf(house.area));
        return Reply.ok3(m);
    }

    /** Quotes a prepayment, or (create) makes it a bill to pay and answers its id. */
    private Reply prepayment(Request req, boolean create) {
        AccountApi.Account user = accounts.user(req);
        Houses.House house = prepayHouse(user, req);
        JsonObject body = req.json();
        int months = number(body, "quantity", 0);
        if (!PREPAY_RULE.equals(req.jsonString("ruleId")) || !PREPAY_MONTHS.contains(months)) {
            return Reply.fail3("E0400", "预缴参数不正确");
        }
        LocalDate start;
        try {
            start = LocalDate.parse(String.valueOf(req.jsonString("startDate")));
        } catch (DateTimeParseException e) {
            return Reply.fail3("E0400", "预缴开始日期不正确");
        }
        if (!start.equals(prepayStart(user, house))) {
            return Reply.fail3("E0400", "预缴开始日期不正确");
        }
        double receivable = round(house.area * unitPrice(house) * months);
        int discount = months >= DISCOUNT_MONTHS ? (int) Math.floor(receivable * DISCOUNT) : 0;
        if (!create) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("paymentAmount", round(receivable - discount));
            m.put("receivableAmount", receivable);
            m.put("discountAmount", discount);
            return Reply.ok5(Collections.singletonList(m));
        }
        synchronized (this) {
            // a new prepayment replaces the one not paid yet
            bills.values().removeIf(b -> b.prepayment && !b.paid() && b.userId == user.id && b.house == house);
            Bill bill = new Bill(String.valueOf(nextBill++), user.id, house, start, months, discount, true);
            add(bill);
            return Reply.ok5(Collections.singletonList(bill.id));
        }
    }

    // ---- LeRuan ----------------------------------------------------------------------------------

    /** The LeRuan house of a client (inhabitant) id and house id, when both are the user's. */
    private static Houses.House leRuanHouse(AccountApi.Account user, String clientId, String houseId) {
        Houses.Binding binding = clientId == null ? null : Houses.byInhabitant(clientId);
        if (binding == null || binding.userId != user.id || !binding.house.id.equals(houseId)) {
            throw new Reply.Failure(Reply.fail3("E0404", "未绑定房屋,请绑定"));
        }
        return binding.house;
    }

    private Reply leRuanUnpaid(Request req) {
        AccountApi.Account user = accounts.user(req);
        Houses.House house = leRuanHouse(user, req.jsonString("clientid"), req.jsonString("houseid"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Bill bill : unpaid(user, house)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("paymentAmount", bill.payment());
            m.put("ruleName", bill.ruleName);
            m.put("startDate", bill.start.toString());
            m.put("endDate", bill.end().toString());
            m.put("returnCoin", String.valueOf(bill.returnCoin()));
            m.put("billID", bill.id);
            list.add(m);
        }
        return Reply.ok5(list);
    }

    private Reply leRuanRecords(Request req) {
        AccountApi.Account user = accounts.user(req);
        Houses.House house = leRuanHouse(user, req.jsonString("pkClient"), req.jsonString("pkHouse"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (List<Bill> payment : payments(user, house).values()) {
            for (Bill bill : payment) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("billId", bill.number);
                m.put("cost_date", bill.cycle());
                m.put("payPsn", user.nickname);
                m.put("uncollectedAmount", money(bill.discount));
                m.put("payAmount", money(bill.payment()));
                m.put("payType", payTypeName(bill.payType));
                m.put("receivableAmount", money(bill.receivable));
                m.put("payDate", bill.payDate);
                m.put("coinNumber", String.valueOf(bill.returnCoin()));
                m.put("ruleName", bill.ruleName);
                rows.add(m);
            }
        }
        return Reply.ok3(page(rows, req.json()));
    }

    /** LeRuan names the pay type in its records. */
    static String payTypeName(String payType) {
        switch (payType) {
            case "WX_PAY":
                return "微信支付";
            case "ALI_PAY":
            case "YS_ONLING_ALI_PAY":
                return "支付宝支付";
            case "ABC":
                return "农行支付";
            default:
                return payType;
        }
    }
}
