/*
 * Runs a QR-code camera scanner and turns a recognised JSON payload into a navigation event.
 * onCreate builds the scanner options but applies them to the ScannerView only once camera
 * permission is held: at once if already granted, otherwise after the EasyPermissions round trip
 * ends in onPermissionsGranted. On a scan the phone vibrates, text is parsed into a ScannerBean,
 * and a StartBrotherEvent2 carrying a product-detail or web fragment is posted before the activity
 * finishes. Unparsable or non-text codes show a toast and restart the preview after 8 seconds.
 */
package com.braveno.app.android.activity.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.ScannerBean;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.WebViewH5Fragment;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 配置项
 */
public class OptionsScannerActivity extends SupportActivity implements OnScannerCompletionListener,EasyPermissions.PermissionCallbacks {

    private ScannerView mScannerView;
    /**
     * Kept as a field because onPermissionsGranted builds the options later, after onCreate has
     * returned.
     */
    private ScannerOptions.Builder builder;

    /**
     * Starts the scanner from any activity with a plain intent and no extras.
     */
    public static void startOptionsScannerActivity(Activity activity) {
        Intent intent = new Intent(activity, OptionsScannerActivity.class);
        activity.startActivity(intent);
    }

    private TextView toolbarTitle;
    public ImageView backIcon;
    /**
     * The back icon is wired up only when the title view exists, so initToolbarNav relies on that
     * lookup having succeeded.
     */
    public void setTitle() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        if (toolbarTitle != null) {
            toolbarTitle.setText("扫一扫");
            initToolbarNav();
        }
    }

    protected void initToolbarNav(){
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    String[] perms = {Manifest.permission.CAMERA};
    /**
     * Request code shared by the permission request and the settings dialog, so both report under
     * the same code.
     */
    private final int RC_CAMERA_PERM = 124;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set is
        // rejected by the platform.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.activity_scanner_options);
        setTitle();
        mScannerView = (ScannerView) findViewById(R.id.scanner_view);
        mScannerView.setOnScannerCompletionListener(this);
        //参数设置，不设置为默认配置
        builder = new ScannerOptions.Builder();
                builder.setFrameStrokeColor(R.color.monsoon)
                .setFrameStrokeWidth(1.5f)
                .setScanMode(BarcodeFormat.QR_CODE)
                .setTipText("请将二维码放入框内")
                .setTipTextSize(14)
                .setTipTextColor(getResources().getColor(R.color.md_grey_500));
        // Without permission the view gets no options yet; the request result arrives through
        // onRequestPermissionsResult.
        if(EasyPermissions.hasPermissions(this, perms)) {
            mScannerView.setScannerOptions(builder.build());
        }else {
            EasyPermissions.requestPermissions(this, "需要拍照相关权限",RC_CAMERA_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Forwards the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing,
        // leaving the scanner without its options.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
        {
            new AppSettingsDialog.Builder(this,getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(RC_CAMERA_PERM)
                    .build()
                    .show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        mScannerView.setScannerOptions(builder.build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scanner view follows the activity lifecycle, and the analytics session is paused and
        // resumed alongside it.
        mScannerView.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.onPause();
        MobclickAgent.onPause(this);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback that a code was read.
        vibrator.vibrate(200);
    }

    @Override
    public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        vibrate();
        ParsedResultType type=parsedResult.getType();
        Log.e("mettre:", "--2--" + rawResult.getText());
        // Only TEXT results are parsed; every other parsed type, such as a URI, falls to the
        // default branch.
        switch (type){
            case TEXT:
                try {
                    // Example: the text {"type":1,"content":"42"} gives type 1 and content "42",
                    // which posts a product detail for id 42. Text that is not valid JSON throws
                    // JsonSyntaxException.
                    ScannerBean bean=new Gson().fromJson(rawResult.getText(),ScannerBean.class);
                    if (bean!=null){
                        // Unknown types post nothing, yet the activity still finishes below.
                        switch (bean.getType()){
                            case 1:
                                if(!StringUtils.isEmpty(bean.getContent()))
                                    EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(Integer.parseInt(bean.getContent()))));
                                    break;
                            case 2:
                                // Same as type 1 but passes true as an extra first argument to the
                                // product-detail factory.
                                if(!StringUtils.isEmpty(bean.getContent()))
                                    EventBus.getDefault().post(new StartBrotherEvent2(HMProductDetailFragment.newInstance(true, Integer.parseInt(bean.getContent()))));
                                    break;
                            case 3:
                                // Content is passed unchanged as the page address, with an empty
                                // second argument and the "LINK" marker.
                                EventBus.getDefault().post(new StartBrotherEvent2(WebViewH5Fragment.newInstance(bean.getContent(), "", "LINK")));
                                    break;
                        }
                    }
                    // Reached after any successful parse, including a null bean, so the scanner
                    // closes once the event, if any, is posted.
                    finish();
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    ToastUtils.showCenterToast("扫码未能识别",200);
                    mScannerView.restartPreviewAfterDelay(8000);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    ToastUtils.showCenterToast("扫码未能识别",200);
                    mScannerView.restartPreviewAfterDelay(8000);
                }
                break;
            default:
                // Non-text codes are reported and scanning resumes after the same 8-second delay.
                ToastUtils.showCenterToast("不是慧盟管家内部规格",200);
                mScannerView.restartPreviewAfterDelay(8000);
                break;
        }
    }

}
