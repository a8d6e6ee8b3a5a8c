/*
 * One page of findNearShopBean shops in list, with the hasNextPage flag alongside.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class findNearShopResponse {
    private List<findNearShopBean> list;
    private boolean hasNextPage;

    public List<findNearShopBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
