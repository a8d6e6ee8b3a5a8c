// Stand-in for the app's backend: the property home's area — my houses and their binding (HUIM by
// household code and community, LeRuan by an SMS code sent to the owner's phone), cities and
// communities, a community's detail (the housekeeper's hotline), notices / news / carousel with
// views and likes per user, and the life services. Houses live in Houses; news and likes here.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Request.string;

public final class PropertyApi implements Area {

    /** One notice, news item or carousel picture; zoneId null = published to every community. */
    private static final class News {
        final int id;
        final String zoneId;
        final String newsType;
        final String title;
        final String contentAbstract;
        final String content;
        final String contentType;
        final String publishTime;
        final Set<Long> likers = new HashSet<>();
        int views;

        News(int id, String zoneId, String newsType, String title, String contentAbstract, String content,
             String contentType, String publishTime) {
            this.id = id;
            this.zoneId = zoneId;
            this.newsType = newsType;
            this.title = title;
            this.contentAbstract = contentAbstract;
            this.content = content;
            this.contentType = contentType;
            this.publishTime = publishTime;
        }
    }

    /** A life service (third-party application); rzoneTypes null = offered in every community. */
    private static final class LifeService {
        final int id;
        final String name;
        final String applicationType;
        final List<String> rzoneTypes;

        LifeService(int id, String name, String applicationType, List<String> rzoneTypes) {
            this.id = id;
            this.name = name;
            this.applicationType = applicationType;
            this.rzoneTypes = rzoneTypes;
        }
    }

    private final AccountApi accounts;
    private final List<News> news = new ArrayList<>();
    private final List<LifeService> services = new ArrayList<>();

    PropertyApi(AccountApi accounts) {
        this.accounts = accounts;
        news(null, "NOTICE", "平台服务升级公告", "本周六凌晨系统维护两小时", "2024-05-10 09:00:00");
        news(null, "CAROUSEL", "邻里节", "社区邻里节欢迎参加", "2024-05-18 10:00:00");
        news("101", "NOTICE", "金鸡湖花园停水通知", "5月22日8:00-12:00 1栋停水", "2024-05-19 08:30:00");
        news("101", "NEWS", "金鸡湖花园夏季绿化完成", "小区新种香樟二十棵", "2024-05-17 15:00:00");
        news("201", "NOTICE", "星湖苑电梯年检", "2栋电梯5月25日年检", "2024-05-19 09:10:00");
        news("201", "NEWS", "星湖苑业主篮球赛", "6月1日小区球场开赛", "2024-05-16 18:00:00");
        news("301", "NOTICE", "太湖名都门禁升级", "6月起刷脸进门", "2024-05-15 11:00:00");
        news("103", "NEWS", "蠡湖家园消防演练", "周五下午消防演练", "2024-05-14 14:00:00");

        services.add(new LifeService(1, "家政保洁", "H5", null));
        services.add(new LifeService(2, "快递代收", "H5", null));
        services.add(new LifeService(3, "社区团购", "H5", Arrays.asList(Houses.HUIM)));
        services.add(new LifeService(4, "乐软生活缴费", "H5", Arrays.asList(Houses.LER, Houses.LER_NEW)));
        services.add(new LifeService(5, "城市服务", "JSAPI", null));
    }

    private void news(String zoneId, String type, String title, String text, String time) {
        int id = news.size() + 1;
        String content = "<h3>" + title + "</h3><p>" + text + "</p>";
        String contentType = "CAROUSEL".equals(type) ? "PICTURE" : "NOMAL";
        news.add(new News(id, zoneId, type, title, text, content, contentType, time));
    }

    @Override
    public void register(Router r) {
        // my houses
        r.get("/api/property/LeRuan/new/findMyHous", this::findMyHouses);
        r.post("/api/property/house/v1/check", this::huimHouses);
        // binding: LeRuan with the owner's SMS code, HUIM by household code and community
        r.get("/api/permission/sms/sendAuthHouse/{phoneNumber}", this::sendOwnerCode);
        r.post("/api/property/LeRuan/auth", this::bindByOwnerCode);
        r.post("/api/property/userInhabitant/auth", this::bindByHouseholds);
        r.get("/api/property/residential-zone/zone/city", req -> cities());
        r.post("/api/property/residential-zone/city/zone", req -> communities(req.jsonString("city")));
        r.get("/api/property/residential-zone/detail/{residentialId}", this::zoneDetail);
        // notices, news, carousel
        r.post("/api/property/news/page", this::newsPage);
        r.post("/api/property/news/view/{newsId}", this::view);
        r.post("/api/property/news/like/{newsId}", req -> like(req, true));
        r.post("/api/property/news/unlike/{newsId}", req -> like(req, false));
        // life services and the pages they open
        r.post("/api/property/getThirdPartyApplication", this::lifeServices);
        r.get("/stub/life/{id}", this::lifePage);
    }

    // ---- houses ------------------------------------------------------------------------------

    private Reply findMyHouses(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Houses.Binding b : Houses.bindings(accounts.user(req))) {
            Houses.House h = b.house;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("houseID", h.id);
            m.put("inhabitantID", b.inhabitantId);
            m.put("rzoneId", h.zone.id);
            m.put("doorNumber", h.doorNumber());
            m.put("rzoneType", h.zone.rzoneType);
            m.put("hmRzoneID", h.zone.hmRzoneId);
            m.put("rzoneName", h.zone.name);
            list.add(m);
        }
        return Reply.ok5(list);
    }

    /** The user's HUIM houses, or just the one asked for by houseId (empty when it is not the user's). */
    private Reply huimHouses(Request req) {
        AccountApi.Account user = accounts.user(req);
        String houseId = req.jsonString("houseId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Houses.House h : Houses.housesOf(user)) {
            if (!Houses.HUIM.equals(h.zone.rzoneType) || (houseId != null && !houseId.equals(h.id))) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("checkStatus", "APPROVE");
            m.put("houseId", h.id);
            m.put("rzoneName", h.zone.name);
            m.put("buildingCode", h.building);
            m.put("unit", h.unit);
            m.put("houseCode", h.room);
            m.put("detailAddress", h.zone.city + h.zone.name + h.doorNumber());
            m.put("name", h.ownerName);
            m.put("telNumber", h.ownerPhone);
            m.put("inhabitantStatus", "OWNER");
            m.put("province", h.zone.province);
            m.put("city", h.zone.city);
            m.put("houseType", "HOUSE");
            m.put("zoneId", h.zone.id);
            m.put("rzoneId", h.zone.id);
            m.put("rzonePhoneNumber", h.zone.telNumber);
            list.add(m);
        }
        return Reply.ok5(list);
    }

    private Reply sendOwnerCode(Request req) {
        String phone = req.path("phoneNumber");
        if (!AccountApi.validPhone(phone)) {
            return Reply.fail3("E0000", "请输入正确的手机号码");
        }
        if (Houses.ownedBy(phone).isEmpty()) {
            return Reply.fail3("E0005", "该手机号没有登记的房产");
        }
        accounts.issueCode("house", phone);
        return Reply.ok3(null);
    }

    /** Binds every LeRuan house registered to the owner's phone, when the code sent there is right. */
    private Reply bindByOwnerCode(Request req) {
        AccountApi.Account user = accounts.user(req);
        String phone = req.jsonString("phone");
        if (!accounts.useCode("house", phone, req.jsonString("code"))) {
            return Reply.fail3("E0002", "验证码不正确");
        }
        List<Houses.House> owned = Houses.ownedBy(phone);
        if (owned.isEmpty()) {
            return Reply.fail3("E0005", "该手机号没有登记的房产");
        }
        for (Houses.House h : owned) {
            Houses.bind(user, h);
        }
        return Reply.ok3(null);
    }

    private Reply bindByHouseholds(Request req) {
        AccountApi.Account user = accounts.user(req);
        Houses.Zone zone = Houses.zone(req.jsonString("rzoneId"));
        if (zone == null || !Houses.HUIM.equals(zone.rzoneType)) {
            return Reply.fail3("E0006", "请选择小区");
        }
        Houses.House house = Houses.byHouseholds(zone.id, req.jsonString("households"));
        if (house == null) {
            return Reply.fail3("E0007", "该小区没有这个户号");
        }
        if (Houses.isBound(user, house.id)) {
            return Reply.fail3("E0008", "该房产已绑定");
        }
        Houses.bind(user, house);
        return Reply.ok3(null);
    }

    /** The cities with HUIM communities (the HUIM binding picks among them). */
    private Reply cities() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String city : Houses.cities(Houses.HUIM)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("city", city);
            list.add(m);
        }
        return Reply.ok5(list);
    }

    private Reply communities(String city) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Houses.Zone z : Houses.zones(city, Houses.HUIM)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", z.name);
            m.put("id", z.id);
            list.add(m);
        }
        return Reply.ok5(list);
    }

    private Reply zoneDetail(Request req) {
        Houses.Zone zone = Houses.zoneByHmId(req.path("residentialId"));
        if (zone == null) {
            return Reply.fail3("E0006", "小区不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("telNumber", zone.telNumber);
        return Reply.ok3(m);
    }

    // ---- news ----------------------------------------------------------------------------------

    /**
     * A page of published news of one type for a community (pkProject for LeRuan, rzoneId for HUIM)
     * together with those published to every community; without a community only the latter.
     */
    private synchronized Reply newsPage(Request req) {
        JsonObject body = req.json();
        String type = string(body, "newsType");
        String zoneId = string(body, "pkProject");
        if (zoneId == null) {
            zoneId = string(body, "rzoneId");
        }
        int page = Math.max(1, number(body, "page", 1));
        int size = Math.max(1, number(body, "size", 10));
        List<News> found = new ArrayList<>();
        for (News n : news) {
            if (n.newsType.equals(type) && (n.zoneId == null || n.zoneId.equals(zoneId))) {
                found.add(n);
            }
        }
        // newest first
        found.sort((a, b) -> b.publishTime.compareTo(a.publishTime));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            list.add(bean(found.get(i)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("hasNextPage", page * size < found.size());
        return Reply.ok3(data);
    }

    private Map<String, Object> bean(News n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", n.title);
        m.put("contentAbstract", n.contentAbstract);
        m.put("id", n.id);
        m.put("content", n.content);
        m.put("contentType", n.contentType);
        m.put("likeCount", n.likers.size());
        m.put("viewCount", String.valueOf(n.views));
        m.put("pictureUrl", null);
        m.put("publishTime", n.publishTime);
        m.put("createdDate", n.publishTime);
        return m;
    }

    private synchronized Reply view(Request req) {
        accounts.user(req);
        News n = find(req.path("newsId"));
        if (n == null) {
            return Reply.fail3("E0009", "该内容已删除");
        }
        n.views++;
        return Reply.ok3(null);
    }

    /** A user likes an item once; unliking takes the like back. */
    private synchronized Reply like(Request req, boolean like) {
        AccountApi.Account user = accounts.user(req);
        News n = find(req.path("newsId"));
        if (n == null) {
            return Reply.fail3("E0009", "该内容已删除");
        }
        if (like) {
            n.likers.add(user.id);
        } else {
            n.likers.remove(user.id);
        }
        return Reply.ok3(null);
    }

    private News find(String id) {
        for (News n : news) {
            if (String.valueOf(n.id).equals(id)) {
                return n;
            }
        }
        return null;
    }

    // ---- life services -------------------------------------------------------------------------

    /** The services offered in a community of this kind; without one, those offered everywhere. */
    private Reply lifeServices(Request req) {
        String rzoneType = req.jsonString("rzoneType");
        String base = "http://" + req.header("Host") + "/";
        List<Map<String, Object>> list = new ArrayList<>();
        for (LifeService s : services) {
            if (s.rzoneTypes == null || (rzoneType != null && s.rzoneTypes.contains(rzoneType))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("applicationType", s.applicationType);
                m.put("thirdPartyUrl", base + "stub/life/" + s.id);
                m.put("applicationName", s.name);
                m.put("logo", null);
                list.add(m);
            }
        }
        return Reply.ok5(list);
    }

    /** Stands in for the third party's page. */
    private Reply lifePage(Request req) {
        for (LifeService s : services) {
            if (String.valueOf(s.id).equals(req.path("id"))) {
                return Reply.text(200, s.name);
            }
        }
        return Reply.text(404, "not found");
    }

    private static int number(JsonObject body, String name, int otherwise) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
    }
}
