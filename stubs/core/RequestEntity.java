// Stand-in for the YSEPay SDK (a vendor jar, not served): one payment request for PayImp.
package core;

public class RequestEntity {
    private String channel;
    private String payInfo;
    private String tradeNo;
    private String outTradeNo;

    public static class Builder {
        private final RequestEntity entity = new RequestEntity();

        public Builder setChannel(String channel) {
            entity.channel = channel;
            return this;
        }

        public Builder setPayInfo(String payInfo) {
            entity.payInfo = payInfo;
            return this;
        }

        public Builder setTradeNo(String tradeNo) {
            entity.tradeNo = tradeNo;
            return this;
        }

        public Builder setOutTradeNo(String outTradeNo) {
            entity.outTradeNo = outTradeNo;
            return this;
        }

        public RequestEntity build() {
            return entity;
        }
    }
}
