// Stand-in for the app's backend: repair and complaint work orders of the houses, for the three
// property systems (HUIM: /api/property/work-order/**, LER: /api/property/LeRuan/*Work*, LER_NEW:
// /api/property/LeRuan/new/**), kept in memory in one store. A user files orders for a house bound
// to him and sees his own. An order moves UNTREATED (submitted) → PROCESSING (accepted) →
// COMPLETED → EVALUATE (rated by the user). The property staff's side is not here: their two steps
// are POST /stub/work-order/{id}/accept and /stub/work-order/{id}/complete (form field "note").
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Request.intOf;
import static stubserver.Request.string;

public final class RepairApi implements Area {

    static final String REPAIR = "REPAIR";
    static final String COMPLAINT = "COMPLAINT";

    static final String UNTREATED = "UNTREATED";
    static final String PROCESSING = "PROCESSING";
    static final String COMPLETED = "COMPLETED";
    static final String EVALUATE = "EVALUATE";

    private static final String NOT_OWNER = "您不是该房产的业主，无权操作。";

    /** One step of an order: who did what when, with its photos. */
    private static final class Step {
        final String status;
        final String date;
        final String operator;
        final String note;
        final List<String> photos;

        Step(String status, String operator, String note, List<String> photos) {
            this.status = status;
            this.date = now();
            this.operator = operator;
            this.note = note;
            this.photos = photos;
        }
    }

    private static final class WorkOrder {
        final String id;
        final String type;
        final long userId;
        final String userName;
        final Houses.House house;
        final String content;
        final List<String> pictures;
        final String created;
        final List<Step> steps = new ArrayList<>();
        String status = UNTREATED;
        int timely;
        int attitude;
        int professional;

        WorkOrder(String id, String type, AccountApi.Account user, Houses.House house, String content, List<String> pictures) {
            this.id = id;
            this.type = type;
            this.userId = user.id;
            this.userName = user.nickname;
            this.house = house;
            this.content = content;
            this.pictures = pictures;
            this.created = now();
            steps.add(new Step(UNTREATED, userName, content, pictures));
        }

        Step step(String status) {
            for (Step s : steps) {
                if (s.status.equals(status)) {
                    return s;
                }
            }
            return null;
        }
    }

    private final AccountApi accounts;
    private final UploadApi uploads;
    /** id → order, oldest first */
    private final Map<String, WorkOrder> orders = new LinkedHashMap<>();
    private int nextNumber = 1;

    RepairApi(AccountApi accounts, UploadApi uploads) {
        this.accounts = accounts;
        this.uploads = uploads;
    }

    @Override
    public void register(Router r) {
        // HUIM
        r.get("/api/property/category/type/{categoryType}", req -> {
            accounts.user(req);
            return Reply.ok5(categories(req.path("categoryType")));
        });
        r.post("/api/property/work-order/add", this::addHuim);
        r.post("/api/property/work-order/my/page", this::pageHuim);
        r.get("/api/property/work-order/details/{id}", this::detailsHuim);
        r.post("/api/property/work-order/staff", this::evaluateHuim);
        // LER
        r.post("/api/property/LeRuan/createWorkBill", this::addLer);
        r.post("/api/property/LeRuan/findWorkList", this::pageLer);
        r.get("/api/property/LeRuan/findWorkDetail/{id}", this::detailsLer);
        r.post("/api/property/LeRuan/work/evaluate", this::evaluateLer);
        // LER_NEW
        r.post("/api/property/LeRuan/new/createWork", this::addLerNew);
        r.post("/api/property/LeRuan/new/findWork", this::pageLerNew);
        // the property staff
        r.post("/stub/work-order/{id}/{step}", this::staff);
    }

    // ---- HUIM ----------------------------------------------------------------------------------

    /** The service categories of a kind; some have sub-categories. */
    private static List<Map<String, Object>> categories(String type) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (REPAIR.equals(type)) {
            list.add(category(11, "水电维修", category(111, "水管漏水"), category(112, "电路故障")));
            list.add(category(12, "门窗维修"));
            list.add(category(13, "公共设施"));
        } else if (COMPLAINT.equals(type)) {
            list.add(category(21, "服务态度"));
            list.add(category(22, "环境卫生"));
            list.add(category(23, "噪音扰民"));
        }
        return list;
    }

    @SafeVarargs
    private static Map<String, Object> category(int id, String name, Map<String, Object>... children) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("categoryName", name);
        List<Map<String, Object>> list = new ArrayList<>();
        Collections.addAll(list, children);
        c.put("children", list);
        return c;
    }

    private Reply addHuim(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        String type = string(body, "categoryType");
        if (!REPAIR.equals(type) && !COMPLAINT.equals(type)) {
            return Reply.fail3("E0000", "请选择服务类型");
        }
        List<String> pictures = new ArrayList<>();
        JsonElement picture = body.get("picture");
        if (picture != null && picture.isJsonArray()) {
            for (JsonElement id : picture.getAsJsonArray()) {
                if (!uploads.exists(id.getAsLong())) {
                    return Reply.fail3("E0000", "图片不存在，请重新上传");
                }
                pictures.add(UploadApi.url(req, id.getAsLong()));
            }
        }
        return add(user, string(body, "houseId"), type, string(body, "content"), pictures);
    }

    private synchronized Reply pageHuim(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        int size = Math.max(1, integer(body, "size", 10));
        List<WorkOrder> mine = mine(user, string(body, "houseId"), string(body, "categoryType"));
        List<WorkOrder> page = page(mine, integer(body, "page", 1), size);
        List<Map<String, Object>> list = new ArrayList<>();
        for (WorkOrder o : page) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", o.id);
            item.put("workNumber", o.id);
            item.put("fullName", o.userName);
            item.put("content", o.content);
            item.put("address", address(o.house));
            item.put("createdDate", o.created);
            item.put("workOrderStatusStr", statusText(o.status));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("hasNextPage", integer(body, "page", 1) * size < mine.size());
        return Reply.ok3(data);
    }

    private synchronized Reply detailsHuim(Request req) {
        WorkOrder o = mine(accounts.user(req), req.path("id"));
        if (o == null) {
            return Reply.fail3("E0000", "工单不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("workOrderStatus", o.status);
        List<Map<String, Object>> messes = new ArrayList<>();
        for (Step s : o.steps) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("workOrderStatus", s.status);
            m.put("photoUrl", s.photos);
            m.put("outcome", s.note);
            m.put("content", s.note);
            m.put("date", s.date);
            boolean rated = EVALUATE.equals(s.status);
            m.put("isTimelyLevel", rated ? String.valueOf(o.timely) : null);
            m.put("serviceAttitude", rated ? String.valueOf(o.attitude) : null);
            m.put("professionalLevel", rated ? String.valueOf(o.professional) : null);
            messes.add(m);
        }
        data.put("workOrderMesses", messes);
        data.put("workNumber", o.id);
        data.put("content", o.content);
        data.put("address", address(o.house));
        data.put("pictureUrls", o.pictures);
        data.put("fullName", o.userName);
        data.put("createdDate", o.created);
        data.put("categoryTypeStr", REPAIR.equals(o.type) ? "报修" : "投诉");
        return Reply.ok3(data);
    }

    private Reply evaluateHuim(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        List<String> photos = new ArrayList<>();
        JsonElement imgs = body.get("imgs");
        if (imgs != null && imgs.isJsonArray()) {
            for (JsonElement id : imgs.getAsJsonArray()) {
                if (!uploads.exists(id.getAsLong())) {
                    return Reply.fail3("E0000", "图片不存在，请重新上传");
                }
                photos.add(UploadApi.url(req, id.getAsLong()));
            }
        }
        return evaluate(user, string(body, "workId"), string(body, "content"), integer(body, "isTimelyLevel", 0),
                integer(body, "serviceAttitude", 0), integer(body, "professionalLevel", 0), photos);
    }

    // ---- LER -----------------------------------------------------------------------------------

    private Reply addLer(Request req) {
        AccountApi.Account user = accounts.user(req);
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> pictures = new ArrayList<>();
        for (Multipart.Part part : Multipart.parse(req)) {
            if (part.filename != null) {
                pictures.add(UploadApi.url(req, uploads.store(part.data)));
            } else {
                fields.put(part.name.trim(), part.text());
            }
        }
        Houses.Binding binding = Houses.binding(user, fields.get("houseid"));
        if (binding == null || !binding.inhabitantId.equals(fields.get("clientid"))) {
            return Reply.fail3("E0000", NOT_OWNER);
        }
        String type = fields.get("workType");
        return add(user, binding.house.id, "WORK_ORDER".equals(type) ? REPAIR : COMPLAINT.equals(type) ? COMPLAINT : null,
                fields.get("content"), pictures);
    }

    private synchronized Reply pageLer(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        String work = string(body, "leruanWork");
        int page = integer(body, "page", 1);
        List<WorkOrder> mine = mine(user, string(body, "houseid"), "WORK_ORDER".equals(work) ? REPAIR : work);
        List<Map<String, Object>> list = new ArrayList<>();
        for (WorkOrder o : page(mine, page, 10)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("workID", o.id);
            item.put("userName", o.userName);
            item.put("content", o.content);
            item.put("doorNumber", o.house.doorNumber());
            item.put("prepareddate", o.created);
            item.put("workType", REPAIR.equals(o.type) ? "WORK_ORDER" : COMPLAINT);
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("hasNextPage", page * 10 < mine.size());
        return Reply.ok3(data);
    }

    private synchronized Reply detailsLer(Request req) {
        WorkOrder o = mine(accounts.user(req), req.path("id"));
        if (o == null) {
            return Reply.fail3("E0000", "工单不存在");
        }
        List<Map<String, Object>> statuses = new ArrayList<>();
        String current = null;
        for (Step s : o.steps) {
            current = lerStepName(o, s.status);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("complete", !UNTREATED.equals(s.status) && !PROCESSING.equals(s.status));
            m.put("operator", s.operator);
            m.put("date", s.date);
            m.put("name", current);
            statuses.add(m);
        }
        Step rated = o.step(EVALUATE);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("workStatus", statuses);
        data.put("workId", o.id);
        data.put("content", o.content);
        data.put("doorNumber", o.house.doorNumber());
        data.put("srcfile", o.pictures);
        data.put("workName", o.userName);
        data.put("createdDate", o.created);
        data.put("worktype", REPAIR.equals(o.type) ? "WORK_ORDER" : COMPLAINT);
        data.put("current", current);
        data.put("isTimelyLevel", rated == null ? null : String.valueOf(o.timely));
        data.put("evaluate", rated == null ? null : rated.note);
        data.put("serviceAttitude", rated == null ? null : String.valueOf(o.attitude));
        data.put("professionalLevel", rated == null ? null : String.valueOf(o.professional));
        return Reply.ok3(data);
    }

    /** What a LeRuan order's step is called; the app offers the rating on "维修完成" / "处理完成". */
    private static String lerStepName(WorkOrder o, String status) {
        switch (status) {
            case UNTREATED:
                return "已提交";
            case PROCESSING:
                return "已受理";
            case COMPLETED:
                return REPAIR.equals(o.type) ? "维修完成" : "处理完成";
            default:
                return "已评价";
        }
    }

    private Reply evaluateLer(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        return evaluate(user, string(body, "workId"), string(body, "clientSelectOpinion"), integer(body, "isTimely", 0),
                integer(body, "serviceAttitude", 0), integer(body, "professionalLevel", 0), new ArrayList<String>());
    }

    // ---- LER_NEW -------------------------------------------------------------------------------

    private Reply addLerNew(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        String type = string(body, "workType");
        return add(user, string(body, "houseId"), "报修".equals(type) ? REPAIR : "投诉".equals(type) ? COMPLAINT : null,
                string(body, "content"), new ArrayList<String>());
    }

    private synchronized Reply pageLerNew(Request req) {
        AccountApi.Account user = accounts.user(req);
        JsonObject body = req.json();
        String work = string(body, "workType");
        List<WorkOrder> mine = mine(user, string(body, "unitId"), "投诉".equals(work) ? COMPLAINT : REPAIR);
        List<Map<String, Object>> list = new ArrayList<>();
        for (WorkOrder o : page(mine, integer(body, "pageIndex", 1), Math.max(1, integer(body, "pageSize", 10)))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("billCode", o.id);
            item.put("contactName", o.userName);
            item.put("contents", o.content);
            item.put("address", address(o.house));
            item.put("billDate", o.created);
            item.put("billType", REPAIR.equals(o.type) ? "WORK_ORDER" : COMPLAINT);
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", list);
        return Reply.ok3(data);
    }

    // ---- the property staff --------------------------------------------------------------------

    private synchronized Reply staff(Request req) {
        WorkOrder o = orders.get(req.path("id"));
        if (o == null) {
            return Reply.json(404, Collections.singletonMap("error", "no such work order"));
        }
        String note = req.form().get("note");
        String step = req.path("step");
        if ("accept".equals(step) && UNTREATED.equals(o.status)) {
            o.status = PROCESSING;
            o.steps.add(new Step(PROCESSING, "物业客服", note == null ? "已安排人员处理" : note, new ArrayList<String>()));
        } else if ("complete".equals(step) && PROCESSING.equals(o.status)) {
            o.status = COMPLETED;
            o.steps.add(new Step(COMPLETED, "物业客服", note == null ? "已处理完毕" : note, new ArrayList<String>()));
        } else {
            return Reply.json(409, Collections.singletonMap("error", "cannot " + step + " an order that is " + o.status));
        }
        return Reply.json(200, Collections.singletonMap("workOrderStatus", o.status));
    }

    // ---- the store -----------------------------------------------------------------------------

    /** Files an order for a house bound to the user; answers data null (the app's raw HttpResult3). */
    private synchronized Reply add(AccountApi.Account user, String houseId, String type, String content, List<String> pictures) {
        Houses.Binding binding = Houses.binding(user, houseId);
        if (binding == null) {
            return Reply.fail3("E0000", NOT_OWNER);
        }
        if (type == null) {
            return Reply.fail3("E0000", "请选择服务类型");
        }
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail3("E0000", "请填写服务内容");
        }
        String id = String.format("WO%06d", nextNumber++);
        orders.put(id, new WorkOrder(id, type, user, binding.house, content.trim(), pictures));
        return Reply.ok3(null);
    }

    private synchronized Reply evaluate(AccountApi.Account user, String workId, String content, int timely,
                                        int attitude, int professional, List<String> photos) {
        WorkOrder o = mine(user, workId);
        if (o == null) {
            return Reply.fail3("E0000", "工单不存在");
        }
        if (EVALUATE.equals(o.status)) {
            return Reply.fail3("E0000", "该工单已评价");
        }
        if (!COMPLETED.equals(o.status)) {
            return Reply.fail3("E0000", "工单尚未完成，不能评价");
        }
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail3("E0000", "文字评论不能为空");
        }
        o.timely = stars(timely);
        o.attitude = stars(attitude);
        o.professional = stars(professional);
        o.status = EVALUATE;
        o.steps.add(new Step(EVALUATE, o.userName, content.trim(), photos));
        return Reply.ok3(null);
    }

    /** The user's orders of a house and kind, newest first. */
    private List<WorkOrder> mine(AccountApi.Account user, String houseId, String type) {
        List<WorkOrder> list = new ArrayList<>();
        for (WorkOrder o : orders.values()) {
            if (o.userId == user.id && o.house.id.equals(houseId) && o.type.equals(type)) {
                list.add(0, o);
            }
        }
        return list;
    }

    private WorkOrder mine(AccountApi.Account user, String id) {
        WorkOrder o = id == null ? null : orders.get(id);
        return o != null && o.userId == user.id ? o : null;
    }

    private static List<WorkOrder> page(List<WorkOrder> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<WorkOrder>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static String statusText(String status) {
        switch (status) {
            case UNTREATED:
                return "待处理";
            case PROCESSING:
                return "处理中";
            case COMPLETED:
                return "已完成";
            default:
                return "已评价";
        }
    }

    private static String address(Houses.House house) {
        return house.zone.name + house.doorNumber();
    }

    private static int stars(int n) {
        return Math.max(1, Math.min(5, n));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int integer(JsonObject body, String name, int fallback) {
        return intOf(string(body, name), fallback);
    }
}
