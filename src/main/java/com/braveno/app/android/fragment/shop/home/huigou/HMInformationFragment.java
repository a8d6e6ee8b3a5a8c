/*
 * Shows the avatar, account and nickname from the UserInfo passed in the arguments and lets the
 * nickname be changed. Saving sends only the trimmed nickname. On success, the returned user is
 * written to the cache under the nickname prefix plus the current token; when the response has no
 * user, the passed-in one with the new nickname is written instead. The user-refresh flag is then
 * set and the page closes.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.HashMap;

/**
 * 个人信息：头像、账号，可修改昵称。保存成功后更新“我的”页缓存的用户信息（键 nickName + token）并让它刷新。
 */
public class HMInformationFragment extends BaseMainFragment {

    /**
     * Prefix of the cache key. The token is appended, so the entry differs for each token.
     */
    private static final String CACHINGDATA = "nickName";

    private UserInfo userInfo;
    private EditText nicknameEdit;
    private SubscriberOnNextListener editUserInfoNext;

    public static HMInformationFragment newInstance(UserInfo userInfo) {
        HMInformationFragment fragment = new HMInformationFragment();
        Bundle args = new Bundle();
        args.putSerializable("userInfo", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_hm_information;
    }

    @Override
    protected void setUpView() {
        setTitle("个人信息", true);
        // May be null; the setup below then leaves every field as the layout defines it.
        userInfo = (UserInfo) getArguments().getSerializable("userInfo");
        ImageView iconImg = $(R.id.icon_img);
        TextView phoneText = $(R.id.phone_text);
        nicknameEdit = $(R.id.nickname_edit);
        initClickListener(R.id.save_btn);
        if (userInfo != null) {
            // An empty avatar URL leaves the layout's own image in place.
            if (!StringUtils.isEmpty(userInfo.getAvatarUrl())) {
                MyImageLoader.getInstance().displayCircularImage(_mActivity, userInfo.getAvatarUrl(), iconImg);
            }
            phoneText.setText(userInfo.getLogin());
            nicknameEdit.setText(userInfo.getNickname());
            if (userInfo.getNickname() != null) {
                // Puts the cursor at the end of the existing nickname, so typing appends to it.
                nicknameEdit.setSelection(userInfo.getNickname().length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.save_btn) {
            // Trimmed before the empty check, so input made only of spaces is rejected.
            String nickname = nicknameEdit.getText().toString().trim();
            if (StringUtils.isEmpty(nickname)) {
                ToastUtils.showCenterToast("请输入昵称", 200);
                return;
            }
            editNickname(nickname);
        }
    }

    private void editNickname(final String nickname) {
        editUserInfoNext = new SubscriberOnNextListener<UserInfo>() {
            @Override
            public void onNext(UserInfo user) {
                // A null response is tolerated: the local copy gets the new nickname instead.
                UserInfo saved = user;
                if (saved == null) {
                    saved = userInfo;
                    if (saved != null) {
                        saved.setNickname(nickname);
                    }
                }
                if (saved != null) {
                    userInfo = saved;
                    // The key is the prefix plus the token, e.g. a token "abc" gives
                    // "nickNameabc".
                    ACacheUtils.setCacheObject(_mActivity, saved, CACHINGDATA + SampleApplicationLike.getInstances().getToken());
                }
                // Set even when neither object is available and nothing was cached.
                SampleApplicationLike.getInstances().setUserRefresh(true);
                hideSoftInput();
                ToastUtils.showCenterToast("修改成功", 200);
                pop();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }
        };
        HashMap<String, String> body = new HashMap<>();
        body.put("nickname", nickname);
        // Only the nickname is sent; no other profile field is in the body.
        HttpMethods3.getInstance().getEditUserInfo(new ProgressSubscriber(editUserInfoNext, _mActivity), body);
    }
}
