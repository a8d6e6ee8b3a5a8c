// Stand-in for the app's backend: the "mine" centres' endpoints — the user's nickname, shipping
// addresses (kept in Addresses) with the regions and communities the address form picks from, the
// followed goods and footprints (kept in Catalog), and the backlog (待办事项): a request to join a
// house goes to the users who have bound that house, and one of them agrees or refuses.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Request.intOf;
import static stubserver.Request.string;

public final class MineApi implements Area {

    /** A request to join a house (check-owner/add), waiting for one of its users to answer. */
    private static final class JoinRequest {
        final int id;
        final long applicant;
        final Houses.House house;
        final String name;
        Boolean agreed;

        JoinRequest(int id, long applicant, Houses.House house, String name) {
            this.id = id;
            this.applicant = applicant;
            this.house = house;
            this.name = name;
        }
    }

    /** One backlog item of a user. */
    private static final class Pending {
        final int id;
        final long userId;
        final JoinRequest request;
        final String title;
        final String content;
        final String createdDate;
        boolean looked;

        Pending(int id, long userId, JoinRequest request, String title, String content) {
            this.id = id;
            this.userId = userId;
            this.request = request;
            this.title = title;
            this.content = content;
            this.createdDate = Catalog.format(System.currentTimeMillis());
        }
    }

    private final AccountApi accounts;
    private final Map<Integer, JoinRequest> requests = new LinkedHashMap<>();
    private final List<Pending> backlog = new ArrayList<>();
    private int nextRequest = 1;
    private int nextPending = 1;

    MineApi(AccountApi accounts) {
        this.accounts = accounts;
    }

    @Override
    public void register(Router r) {
        r.put("/api/permission/fuser", this::editUser);

        r.post("/api/order/addresses", this::deliverableAddresses);
        r.post("/api/order/addresses/page", this::addressPage);
        r.post("/api/order/address", req -> saveAddress(req, true));
        r.put("/api/order/address", req -> saveAddress(req, false));
        r.delete("/api/order/address/{addressId}", this::deleteAddress);
        r.get("/api/mall/fMall/{mallId}", this::mallRegions);
        r.post("/api/property/residential-zone/query", this::communities);

        r.post("/api/mall/myConcernProduct", this::followedGoods);
        r.post("/api/mall/feedback", this::footprints);

        r.get("/api/property/pending-list/query", this::redDot);
        r.post("/api/property/pending-list/page", this::backlogPage);
        r.get("/api/property/pending-list/look/{pendingListId}", this::look);
        r.post("/api/property/check-owner/add", this::requestToJoin);
        r.post("/api/property/check-owner/agree", this::answerJoin);
    }

    // ---- user ---------------------------------------------------------------------------------

    private Reply editUser(Request req) {
        AccountApi.Account user = accounts.user(req);
        String nickname = req.jsonString("nickname");
        if (nickname == null || nickname.trim().isEmpty()) {
            return Reply.fail3("E0200", "昵称不能为空");
        }
        if (nickname.trim().length() > 20) {
            return Reply.fail3("E0201", "昵称不能超过20个字");
        }
        synchronized (accounts) {
            user.nickname = nickname.trim();
            return Reply.ok3(AccountApi.userInfo(user));
        }
    }

    // ---- addresses ----------------------------------------------------------------------------

    /** The addresses for a mall of this area: each says whether the mall delivers there (optional). */
    private Reply deliverableAddresses(Request req) {
        AccountApi.Account user = accounts.user(req);
        String area = req.jsonString("area");
        JsonElement showAll = req.json().get("showAll");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Addresses.Address a : Addresses.list(user)) {
            boolean served = a.servedBy(area);
            if (served || showAll == null || showAll.isJsonNull() || showAll.getAsBoolean()) {
                list.add(addressBean(a, served));
            }
        }
        return Reply.ok5(list);
    }

    private Reply addressPage(Request req) {
        AccountApi.Account user = accounts.user(req);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Addresses.Address a : Addresses.list(user)) {
            all.add(addressBean(a, true));
        }
        return Reply.ok3(page(all, req.json()));
    }

    private static Map<String, Object> addressBean(Addresses.Address a, boolean optional) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("recipientName", a.recipientName);
        m.put("recipientPhoneNumber", a.recipientPhoneNumber);
        m.put("province", a.province);
        m.put("city", a.city);
        m.put("county", a.county);
        m.put("address", a.address);
        m.put("defaulted", a.defaulted);
        m.put("optional", optional);
        return m;
    }

    private Reply saveAddress(Request req, boolean add) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        Addresses.Address a = new Addresses.Address();
        a.id = add ? null : string(body, "id");
        a.recipientName = string(body, "recipientName");
        a.recipientPhoneNumber = string(body, "recipientPhoneNumber");
        a.province = string(body, "province");
        a.city = string(body, "city");
        a.county = string(body, "county");
        a.address = string(body, "address");
        a.defaulted = body.has("defaulted") && !body.get("defaulted").isJsonNull() && body.get("defaulted").getAsBoolean();
        if (empty(a.recipientName)) {
            return Reply.fail3("E0300", "请填写收货人");
        }
        if (!AccountApi.validPhone(a.recipientPhoneNumber)) {
            return Reply.fail3("E0301", "请填写正确的手机号码");
        }
        if (empty(a.province) || empty(a.city) || empty(a.county)) {
            return Reply.fail3("E0302", "请选择所在地区");
        }
        if (empty(a.address)) {
            return Reply.fail3("E0303", "请填写详细地址");
        }
        if (!add && empty(a.id)) {
            return Reply.fail3("E0304", "地址不存在");
        }
        return Addresses.save(user, a) == null ? Reply.fail3("E0304", "地址不存在") : Reply.ok3(null);
    }

    private Reply deleteAddress(Request req) {
        AccountApi.Account user = accounts.user(req);
        return Addresses.delete(user, req.path("addressId")) ? Reply.ok3(null) : Reply.fail3("E0304", "地址不存在");
    }

    /** The province, city and district a mall delivers to (the address form when ordering from it). */
    private Reply mallRegions(Request req) {
        accounts.user(req);
        int mallId = intOf(req.path("mallId"), -1);
        if (mallId == -1) {
            // no mall selected: every region the malls deliver to
            return Reply.ok5(MallApi.cities());
        }
        Catalog.Mall mall = Catalog.mall(mallId);
        if (mall == null) {
            return Reply.fail3("E0305", "请先选择商城");
        }
        Map<String, Object> district = new LinkedHashMap<>();
        district.put("name", mall.area);
        Map<String, Object> city = new LinkedHashMap<>();
        city.put("name", mall.city);
        city.put("address", single(district));
        Map<String, Object> province = new LinkedHashMap<>();
        province.put("name", "广东省");
        province.put("address", single(city));
        return Reply.ok5(single(province));
    }

    /** The residential zones and villages (小区) of a city, to fill in an address. */
    private Reply communities(Request req) {
        String city = req.jsonString("city");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Houses.Zone zone : Houses.zones(city, null)) {
            list.add(community(zone.name));
        }
        for (String[] village : VillageApi.VILLAGES) {
            if (village[0].equals(city)) {
                list.add(community(village[1]));
            }
        }
        return Reply.ok5(list);
    }

    private static Map<String, Object> community(String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        // the street is not known: the user goes on with building and door
        m.put("address", "");
        return m;
    }

    // ---- follows and footprints ----------------------------------------------------------------

    private Reply followedGoods(Request req) {
        AccountApi.Account user = accounts.user(req);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Catalog.Follow follow : Catalog.followedProducts(user.id)) {
            Catalog.Product p = Catalog.product(follow.productId);
            if (p == null) {
                continue;
            }
            double price = p.firstSku().price();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("productId", p.id);
            m.put("productName", p.name);
            m.put("listPictureUrl", p.pictureUrl(0));
            m.put("discountPrice", MallApi.money(price));
            m.put("marketPrice", MallApi.money(p.firstSku().marketPrice));
            m.put("promotionType", p.promotionType());
            m.put("degree", String.valueOf(Catalog.followers(p.id)));
            // what the price did since it was followed, in whole yuan (+ up, - down)
            m.put("priceGap", (int) Math.round(price - follow.attentionPrice));
            all.add(m);
        }
        Map<String, Object> data = page(all, req.json());
        data.put("total", String.valueOf(all.size()));
        return Reply.ok3(data);
    }

    private Reply footprints(Request req) {
        AccountApi.Account user = accounts.user(req);
        List<Map<String, Object>> all = new ArrayList<>();
        for (int id : Catalog.footprints(user.id)) {
            Catalog.Product p = Catalog.product(id);
            if (p != null) {
                all.add(MallApi.listItem(p));
            }
        }
        return Reply.ok3(page(all, req.json()));
    }

    // ---- backlog --------------------------------------------------------------------------------

    /** The red dot on 待办事项: something on the backlog the user has not opened yet. */
    private synchronized Reply redDot(Request req) {
        AccountApi.Account user = accounts.user(req);
        boolean waiting = false;
        for (Pending p : backlog) {
            waiting |= p.userId == user.id && p.request.agreed == null && !p.looked;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("waitDeal", waiting);
        return Reply.ok3(m);
    }

    /** The user's open backlog, newest first. */
    private synchronized Reply backlogPage(Request req) {
        AccountApi.Account user = accounts.user(req);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Pending p : backlog) {
            if (p.userId == user.id && p.request.agreed == null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("pendingId", String.valueOf(p.id));
                m.put("title", p.title);
                m.put("content", p.content);
                m.put("createdDate", p.createdDate);
                m.put("referenceId", String.valueOf(p.request.id));
                all.add(0, m);
            }
        }
        return Reply.ok3(page(all, req.json()));
    }

    private synchronized Reply look(Request req) {
        AccountApi.Account user = accounts.user(req);
        Pending p = pending(user, intOf(req.path("pendingListId"), -1));
        if (p == null) {
            return Reply.fail3("E0400", "待办事项不存在");
        }
        p.looked = true;
        return Reply.ok3(null);
    }

    /** A user asks to join a house (HouseBean): each user who has bound it gets a backlog item. */
    private synchronized Reply requestToJoin(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        Houses.House house = Houses.house(string(body, "houseId"));
        String name = string(body, "name");
        if (house == null) {
            return Reply.fail3("E0401", "房屋不存在");
        }
        if (empty(name)) {
            return Reply.fail3("E0402", "请填写姓名");
        }
        if (Houses.isBound(user, house.id)) {
            return Reply.fail3("E0403", "您已是该房屋的住户");
        }
        for (JoinRequest open : requests.values()) {
            if (open.applicant == user.id && open.house == house && open.agreed == null) {
                return Reply.fail3("E0404", "已提交申请，请等待审核");
            }
        }
        List<Long> residents = Houses.usersOf(house.id);
        if (residents.isEmpty()) {
            return Reply.fail3("E0405", "该房屋还没有认证住户，请联系物业办理");
        }
        JoinRequest request = new JoinRequest(nextRequest++, user.id, house, name.trim());
        requests.put(request.id, request);
        String title = "住户加入申请";
        String content = request.name + "（" + user.phone + "）申请加入" + house.zone.name + house.doorNumber();
        for (long resident : residents) {
            backlog.add(new Pending(nextPending++, resident, request, title, content));
        }
        return Reply.ok3(null);
    }

    /** A user of the house agrees (the applicant is bound to it) or refuses; the item leaves every backlog. */
    private synchronized Reply answerJoin(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        JsonElement ids = body.get("id");
        JsonElement agree = body.get("agree");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0 || agree == null || agree.isJsonNull()) {
            return Reply.fail3("E0406", "请选择要审核的申请");
        }
        List<JoinRequest> answered = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            JoinRequest request = requests.get(id.getAsInt());
            if (request == null || request.agreed != null || !Houses.isBound(user, request.house.id)) {
                return Reply.fail3("E0407", "该申请不存在或已处理");
            }
            answered.add(request);
        }
        for (JoinRequest request : answered) {
            request.agreed = agree.getAsBoolean();
            AccountApi.Account applicant = accounts.byId(request.applicant);
            if (request.agreed && applicant != null) {
                Houses.bind(applicant, request.house);
            }
        }
        return Reply.ok3(null);
    }

    private Pending pending(AccountApi.Account user, int id) {
        for (Pending p : backlog) {
            if (p.id == id && p.userId == user.id) {
                return p;
            }
        }
        return null;
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** One page ({list, hasNextPage}) of rows; page counts from 1. */
    static Map<String, Object> page(List<Map<String, Object>> rows, JsonObject body) {
        int page = Math.max(1, intOf(string(body, "page"), 1));
        int size = Math.max(1, intOf(string(body, "size"), 10));
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), page * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(rows.subList(from, to)));
        data.put("hasNextPage", to < rows.size());
        return data;
    }

    private static List<Map<String, Object>> single(Map<String, Object> m) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(m);
        return list;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
