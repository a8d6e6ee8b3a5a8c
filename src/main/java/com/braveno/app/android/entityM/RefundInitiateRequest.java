/*
 * Set-only request payload keyed by sn. It carries rsn_desc, rsn_type, rsn_gs and rsn_cause, a
 * contact phone and person, a list of enclosure strings and a list of Info entries. No getters
 * exist, so values leave the object only through reflection or serialization, and any field never
 * set stays null.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class RefundInitiateRequest {
    private String sn;
    private String rsn_desc;
    private List<String> enclosure;
    private List<Info> infos;
    private String rsn_type;
    private String rsn_gs;
    private String rsn_cause;
    private String con_phone;
    private String con_person;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setRsn_desc(String rsn_desc) {
        this.rsn_desc = rsn_desc;
    }

    public void setEnclosure(List<String> enclosure) {
        this.enclosure = enclosure;
    }

    public void setInfos(List<Info> infos) {
        this.infos = infos;
    }

    public void setRsn_type(String rsn_type) {
        this.rsn_type = rsn_type;
    }

    public void setRsn_gs(String rsn_gs) {
        this.rsn_gs = rsn_gs;
    }

    public void setRsn_cause(String rsn_cause) {
        this.rsn_cause = rsn_cause;
    }

    public void setCon_phone(String con_phone) {
        this.con_phone = con_phone;
    }

    public void setCon_person(String con_person) {
        this.con_person = con_person;
    }

    /**
     * Each Info holds three strings, pro_id, act_id and pro_spu, and any of them left unset stays
     * null inside the infos list.
     */
    public static class Info {
        private String pro_id;
        private String act_id;
        private String pro_spu;

        public void setPro_id(String pro_id) {
            this.pro_id = pro_id;
        }

        public void setAct_id(String act_id) {
            this.act_id = act_id;
        }

        public void setPro_spu(String pro_spu) {
            this.pro_spu = pro_spu;
        }
    }
}
