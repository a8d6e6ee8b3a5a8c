/*
 * One page of DeclarelBean rows; hasNextPage tells the caller whether to ask for more.
 */
package com.braveno.app.android.leRuanBean;

import java.util.List;

public class MyDeclareResponsel {
    private List<DeclarelBean> list;
    private boolean hasNextPage;

    public List<DeclarelBean> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
