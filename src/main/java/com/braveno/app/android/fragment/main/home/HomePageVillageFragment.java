/*
 * Declares a fragment whose layout resource is 0 and whose SetVillageNameEvent handler has an
 * empty body, so receiving the event changes nothing.
 */
package com.braveno.app.android.fragment.main.home;

import com.braveno.app.android.event.SetVillageNameEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * 小区首页：application/MyEventBusIndex 登记了它和它的 setSelectVillage，此外没有哪里创建它
 */
public class HomePageVillageFragment extends BaseMainFragment {

    @Override
    protected int setLayoutResourceID() {
        return 0;
    }

    @Subscribe
    public void setSelectVillage(SetVillageNameEvent event) {
    }
}
