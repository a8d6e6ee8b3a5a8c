// Stand-in for the courier's tracking service behind the main host's express-info endpoint: the
// areas that ship (the merchants' side) register each shipment here with its trace, and the app
// looks it up by courier code and number (and the receiver phone's last four digits, when sent).
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Express implements Area {

    private static final class Shipment {
        final String company;
        final String companyName;
        final String number;
        final String receiverPhone;
        final List<Map<String, Object>> trace = new ArrayList<>();

        Shipment(String company, String companyName, String number, String receiverPhone) {
            this.company = company;
            this.companyName = companyName;
            this.number = number;
            this.receiverPhone = receiverPhone;
        }
    }

    private static final Map<String, Shipment> SHIPMENTS = new HashMap<>();
    private static long nextNumber = 100000001L;

    private final AccountApi accounts;

    Express(AccountApi accounts) {
        this.accounts = accounts;
    }

    /** A parcel handed to a courier with the lines of its trace so far (oldest first): its number. */
    public static synchronized String ship(String company, String companyName, String receiverPhone, String... trace) {
        String number = company + (nextNumber++);
        Shipment s = new Shipment(company, companyName, number, receiverPhone);
        for (String line : trace) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("datetime", MicroCatalog.time(System.currentTimeMillis()));
            m.put("remark", line);
            s.trace.add(m);
        }
        SHIPMENTS.put(company + ":" + number, s);
        return number;
    }

    @Override
    public void register(Router r) {
        r.post("/api/order/express-info", this::trace);
    }

    /** The trace, oldest line first; an unknown parcel (or a phone that isn't the receiver's) is not found. */
    private synchronized Reply trace(Request req) {
        accounts.user(req);
        Shipment s = SHIPMENTS.get(req.jsonString("companyCode") + ":" + req.jsonString("expressNo"));
        String phone = req.jsonString("receiverPhone");
        if (s == null || (phone != null && !phone.isEmpty()
                && (s.receiverPhone == null || !s.receiverPhone.endsWith(phone)))) {
            return Reply.fail3("E0404", "查询不到物流信息");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("no", s.number);
        m.put("company", s.companyName);
        m.put("list", new ArrayList<>(s.trace));
        return Reply.ok3(m);
    }
}
