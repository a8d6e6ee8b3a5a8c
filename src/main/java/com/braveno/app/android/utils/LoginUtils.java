/*
 * Each public check runs its field checks left to right with &&, so only the first failing field
 * shows a toast. Text is trimmed before every check, and a failed check always returns false.
 */
package com.braveno.app.android.utils;

import android.widget.TextView;

import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.common.util.XCheckUtils;

/**
 * 表单提交前的校验：第一个不合格的字段弹出提示并返回 false，全部合格返回 true。
 */
public class LoginUtils {

    /**
     * One shared instance; the class keeps no per-call state.
     */
    private static final LoginUtils INSTANCE = new LoginUtils();

    public static LoginUtils getInstance() {
        return INSTANCE;
    }

    private LoginUtils() {
    }

    /** 手机号 + 密码登录，密码 6~16 位 */
    public boolean loginCheck(TextView phone, TextView password) {
        if (!checkPhone(phone)) {
            return false;
        }
        String pwd = text(password);
        if (pwd.length() == 0) {
            return tip("请输入密码");
        }
        // Length is counted after trimming, so " 12345 " counts 5 characters and fails the 6~16
        // rule.
        if (pwd.length() < 6 || pwd.length() > 16) {
            return tip("密码长度为6~16位");
        }
        return true;
    }

    /** 添加家庭成员 */
    public boolean AddMemberFamily(TextView name, TextView phone, TextView gender) {
        return checkName(name) && checkPhone(phone) && checkChosen(gender, "请选择性别");
    }

    /** 添加房屋；hasUnit 为 false 的楼栋没有单元，不校验单元 */
    public boolean AddHouse(TextView name, TextView phone, TextView city, TextView community, TextView building,
                            TextView unit, TextView doorplate, TextView gender, boolean hasUnit) {
        // When hasUnit is false, the unit check is skipped and the chain goes straight to the door
        // plate.
        return checkName(name) && checkPhone(phone)
                && checkChosen(city, "请选择城市")
                && checkChosen(community, "请选择小区")
                && checkChosen(building, "请选择楼栋")
                && (!hasUnit || checkChosen(unit, "请选择单元"))
                && checkChosen(doorplate, "请选择门牌号")
                && checkChosen(gender, "请选择性别");
    }

    /** 添加收货地址 */
    public boolean AddAddress(TextView name, TextView phone, TextView city, TextView address, TextView detail) {
        return checkName(name) && checkPhone(phone)
                && checkChosen(city, "请选择所在地区")
                && checkChosen(address, "请输入详细地址")
                && checkChosen(detail, "请输入门牌号");
    }

    /** 上门服务（SERVICE）的商品只能预约，不能加入购物车 */
    public boolean canAddCart(String serviceModule) {
        // Any other value, including null, allows adding to the cart.
        return !"SERVICE".equals(serviceModule);
    }

    private boolean checkName(TextView name) {
        return checkChosen(name, "请输入姓名");
    }

    private boolean checkPhone(TextView phone) {
        String value = text(phone);
        if (value.length() == 0) {
            return tip("请输入手机号码");
        }
        // Format checking is left to XCheckUtils.isMobileNO. An empty value is caught first, with
        // its own message.
        if (!XCheckUtils.isMobileNO(value)) {
            return tip("请输入正确的手机号码");
        }
        return true;
    }

    private boolean checkChosen(TextView view, String message) {
        // Non-empty text short-circuits to true. Otherwise tip shows the message, and its false
        // becomes the result.
        return text(view).length() > 0 || tip(message);
    }

    private static String text(TextView view) {
        // Whitespace-only input becomes empty here, so it fails like a blank field.
        return view.getText().toString().trim();
    }

    private static boolean tip(String message) {
        ToastUtils.showCenterToast(message, 200);
        return false;
    }
}
