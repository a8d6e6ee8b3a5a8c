/*
 * Shows one pending item, passed in as a serialized BacklogResponse.ListBean, and lets the user
 * approve or refuse it. onLazyInitView reads the arguments, fills the title, content and time
 * views, and sends a request carrying the item's pendingId. The two buttons send the item's
 * referenceId with a pass flag. On success a dialog reports the outcome; closing it returns
 * RESULT_OK with type 1 and the original list position, then pops this fragment.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.BacklogResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.TimeUtils;

import rx.Subscriber;

//物业住户加入管理审核
public class AuditPropertyEntryFragment extends BaseMainFragment {
    private TextView house_community_time, house_community_text, audit_property_content;
    private BacklogResponse.ListBean listBean;// 住户信息
    private SubscriberOnNextListener getExamineMemberFragmentNext, getReadingsFragmentNext;
    private Subscriber<HttpResult3> subscriber, subscriber2;
    /**
     * The item's index in the caller's list; it is echoed back in the result so the caller can
     * tell which row was handled.
     */
    private int position;


    /**
     * The bean is stored with putSerializable and read back in onLazyInitView under the same
     * "listBean" key.
     */
    public static AuditPropertyEntryFragment newInstance(BacklogResponse.ListBean listBean, int position) {
        AuditPropertyEntryFragment fragment = new AuditPropertyEntryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("listBean", listBean);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_audit_property_entry;
    }

    @Override
    protected void setUpView() {
        // Routes taps on the refuse and agree buttons to onClick below.
        initClickListener(R.id.refuse_btn, R.id.agree_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        position = getArguments().getInt("position");
        listBean = (BacklogResponse.ListBean) getArguments().getSerializable("listBean");
        house_community_text = $(R.id.house_community_text);
        audit_property_content = $(R.id.audit_property_content);
        house_community_time = $(R.id.house_community_time);
        setTitle("待办事项详情", true);
        // When the bean is missing or its pendingId is empty, the views stay blank and no request
        // is sent.
        if (null != listBean && !StringUtils.isEmpty(listBean.getPendingId())) {
            getReadingsNext(listBean.getPendingId());
            house_community_text.setText(listBean.getTitle());
            audit_property_content.setText(listBean.getContent());
            house_community_time.setText(TimeUtils.stringReplaceT(listBean.getCreatedDate()));
        }
    }

    //审核
    private void getAuditMemberFragment(String residentId, final Boolean isPass) {
        // The message depends on isPass: true gives "加入房产成功！欢迎加入", false gives "拒绝加入房产成功！".
        getExamineMemberFragmentNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult3) {
                new SweetAlertDialog(AuditPropertyEntryFragment.this._mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText((isPass ? "" : "拒绝") + "加入房产成功！" + (isPass ? "欢迎加入" : ""))
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 1);
                                bundle.putInt("position",position);
                                // The caller receives type 1 and the position, and pop() then
                                // closes this screen only after the dialog is dismissed.
                                setFragmentResult(RESULT_OK, bundle);
                                pop();
                            }
                        })
                        .show();
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onConnectException() {
                // Only a connection failure is reported to the user; errors and timeouts end
                // silently.
                ToastUtils.showCenterToast("审核失败，服务器出错", 200);
            }

            @Override
            public void onSocketTimeout() {
            }
        };
        subscriber2 = new ProgressSubscriber<>(getExamineMemberFragmentNext, _mActivity);
        HttpMethods5.getInstance().getAuditMemberFragment(subscriber2, residentId, isPass);
    }

    private void getReadingsNext(String residentId) {
        // Called with the item's pendingId when the screen opens. The response body is ignored,
        // and only a connection failure shows a toast.
        getReadingsFragmentNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult3) {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("审核失败，服务器出错", 200);
            }

            @Override
            public void onSocketTimeout() {
            }
        };
        // Stored in the field so onDestroy can cancel it if still running.
        subscriber = new ProgressSubscriber<>(getReadingsFragmentNext, _mActivity, false);
        HttpMethods5.getInstance().getReadingsNext(subscriber, residentId);
    }

    @Override
    public void onClick(View v) {
        // Without a bean there is no referenceId to send, so both buttons do nothing.
        if (listBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.refuse_btn:
                getAuditMemberFragment(listBean.getReferenceId(), false);
                break;
            case R.id.agree_btn:
                getAuditMemberFragment(listBean.getReferenceId(), true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each subscriber is null-checked because either request may never have been started, for
        // example subscriber2 when no button was pressed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
    }
}
