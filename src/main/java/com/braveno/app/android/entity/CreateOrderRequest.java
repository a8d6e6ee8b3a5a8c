/*
 * Request object for creating an order, holding ids, a receive value, per-item infos, per-store
 * msgs, stores and room entries. Apart from ids, every field is set through a setter and has no
 * getter, so only ids can be read back in code.
 */
package com.braveno.app.android.entity;

import com.braveno.app.android.entityM.AddressListResponse;
import com.braveno.app.android.entityM.StoreAddress;
import java.io.Serializable;
import java.util.List;

public class CreateOrderRequest {
    private String ids;
    private AddressListResponse.DataBean receive;
    private List<InfosBean> infos;
    private List<MsgsBean> msgs;
    private List<StoresBean> stores;
    private List<StoreAddress.DataBean.SelfBean> room;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setReceive(AddressListResponse.DataBean receive) {
        this.receive = receive;
    }

    public void setInfos(List<InfosBean> infos) {
        this.infos = infos;
    }

    public void setMsgs(List<MsgsBean> msgs) {
        this.msgs = msgs;
    }

    public void setStores(List<StoresBean> stores) {
        this.stores = stores;
    }

    public void setRoom(List<StoreAddress.DataBean.SelfBean> room) {
        this.room = room;
    }

    /**
     * One line item made of spu_id, g_id, num and act_id.
     */
    public static class InfosBean {
        private String spu_id;
        private String g_id;
        /**
         * An int, so a count that is never set stays 0.
         */
        private int num;
        private String act_id;

        public void setSpu_id(String spu_id) {
            this.spu_id = spu_id;
        }

        public void setG_id(String g_id) {
            this.g_id = g_id;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setAct_id(String act_id) {
            this.act_id = act_id;
        }
    }

    /**
     * A message text paired with a store_id.
     */
    public static class MsgsBean {
        private String msg;
        private String store_id;

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }
    }

    /**
     * The only nested type that implements Serializable, so only it can go where a Serializable is
     * required, such as an Intent extra.
     */
    public static class StoresBean implements Serializable {
        private String store_id;
        private String store_name;

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }
    }
}
