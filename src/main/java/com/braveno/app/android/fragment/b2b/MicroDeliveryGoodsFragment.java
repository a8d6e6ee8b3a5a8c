/*
 * Shows a pickup code for an order. onLazyInitView reads sn and store_id from the arguments that
 * newInstance stores, then getCodeNext sends the puCode request through HttpMethods3 wrapped in a
 * ProgressSubscriber. When the response arrives, the code text is put into delivery_number. A
 * non-empty code is rendered by Create2DCode as a 400x400 QR bitmap in qr_code_img, while an empty
 * code shows an error dialog. onNext writes straight to the views found in setUpView.
 */
package com.braveno.app.android.fragment.b2b;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.StringUtil;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.PuCodeResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import rx.Subscriber;

public class MicroDeliveryGoodsFragment extends BaseMainFragment {

    /**
     * Holds the most recently received code; onNext overwrites it with the response value.
     */
    private String imageStr;
    private TextView delivery_number;
    private SubscriberOnNextListener getCodeNext;
    private Subscriber<ResultResponse> subscriber;
    private String sn;
    private ImageView qr_code_img;
    private String store_id;

    /**
     * Stores the order number and store id under the keys that onLazyInitView reads back.
     */
    public static MicroDeliveryGoodsFragment newInstance(String sn, String store_id) {
        MicroDeliveryGoodsFragment fragment = new MicroDeliveryGoodsFragment();
        Bundle args = new Bundle();
        args.putString("store_id", store_id);
        args.putString("sn", sn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_delivery_goods;
    }

    @Override
    protected void setUpView() {
        imageStr = getArguments().getString("imageStr");
        delivery_number = (TextView) $(R.id.delivery_number);
        qr_code_img = (ImageView) $(R.id.qr_code_img);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("出示提货码", true);
        sn = getArguments().getString("sn");
        store_id = getArguments().getString("store_id");
        getCodeNext();
    }

    /**
     * Builds the response listener and starts the request at once. Each call creates a fresh
     * listener and subscriber.
     */
    private void getCodeNext() {
        getCodeNext = new SubscriberOnNextListener<PuCodeResponse>() {
            @Override
            public void onNext(PuCodeResponse res) {
                imageStr = res.getInfo().getCode();
                delivery_number.setText(imageStr);
                try {
                    // Only a non-empty code is encoded. An empty one shows an error dialog and
                    // leaves the image as it was.
                    if (StringUtil.areNotEmpty(imageStr)) {
                        qr_code_img.setImageBitmap(Create2DCode(imageStr));
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("错误！")
                                .setContentText("生成二维码失败")
                                .setConfirmText("关闭")
                                .show();
                    }
                } catch (WriterException e) {
                    // An encoding failure is only logged, so the number text stays visible while
                    // the image stays blank.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onSocketTimeout() {
                // A timeout shows only a toast, so the number and the image remain empty.
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接了网络", 200);
            }

            // Other errors take no action here, so the screen keeps its empty number and image.
            @Override
            public void onError() {
            }
        };
        subscriber = new ProgressSubscriber<>(getCodeNext, _mActivity);
        HttpMethods3.getInstance().puCode(subscriber, sn, store_id);
    }

    /**
     * 生成二维码
     */
    public Bitmap Create2DCode(String content) throws WriterException {
        //生成二维矩阵,编码时要指定大小,
        //不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        BitMatrix matrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, 400, 400);
        // The size is read back from the matrix rather than assumed, and the bitmap is then
        // created with exactly that size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        // Row-major indexing places module (x, y) at y * width + x. For example, (5, 2) in a
        // 400-wide matrix lands at index 805.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Set modules become opaque black. Unset entries stay 0, which in ARGB_8888 is
                    // fully transparent, so whatever lies behind the image shows through.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals the width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
