/*
 * Pairs an int grageItemId and a label with a list of Integer values; the elements are boxed, so a
 * null element throws NullPointerException when unboxed to int.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class EvaluateBean {

    private int grageItemId;
    private String label;
    private List<Integer> grage;

    public int getGrageItemId() {
        return grageItemId;
    }

    public void setGrageItemId(int grageItemId) {
        this.grageItemId = grageItemId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Integer> getGrage() {
        return grage;
    }

    public void setGrage(List<Integer> grage) {
        this.grage = grage;
    }
}
