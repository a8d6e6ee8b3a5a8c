// Stand-in for the YSEPay SDK (a vendor jar, not served): the trade to look up, sent as JSON.
package core.query;

public class QueryParam {
    public String out_trade_no;
    public String trade_no;
    public String partner_id;
    public String password_partner_pacs12;
}
