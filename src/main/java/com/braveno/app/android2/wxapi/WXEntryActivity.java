/*
 * Receives WeChat's callback intent and hands it to the app's shared WeChat API object, which
 * calls back onReq or onResp. A successful login authorization posts its code on the EventBus as
 * StartBrotherEvent10, while cancel and failure show a toast. The activity finishes in every case.
 */
package com.braveno.app.android2.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.event.StartBrotherEvent10;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录回调：微信把授权结果交给本页面，授权成功时以 StartBrotherEvent10 把 code 交给登录页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent the API cannot handle closes the page at once.
        if (!SampleApplicationLike.getInstances().getMsgApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent returns it once the activity is reused.
        setIntent(intent);
        if (!SampleApplicationLike.getInstances().getMsgApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of other types are not reported; they only finish the page.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The cast holds because the response type is COMMAND_SENDAUTH.
                    EventBus.getDefault().post(new StartBrotherEvent10(((SendAuth.Resp) baseResp).code));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showShortToastSafe("已取消微信登录");
                    break;
                default:
                    ToastUtils.showShortToastSafe("微信授权失败");
                    break;
            }
        }
        finish();
    }
}
