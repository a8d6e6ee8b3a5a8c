/*
 * Exercises the mall home: recommended goods and an ad opening the store it advertises, scanning a
 * product code through the scanner activity, and choosing a city and then a mall. Activities the
 * home starts are only recorded by Robolectric, so each test takes the started intent and starts
 * the next screen itself with Mall.start. frame turns a text into a QR bitmap so the scanner view
 * can decode it without a camera.
 */
package com.braveno.app.android.fragment.shop;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.activity.welcome.OptionsScannerActivity;
import com.braveno.app.android.fragment.location.LocationActivity;
import com.braveno.app.android.fragment.location.utils.ChoiceMallsActivity;
import com.braveno.app.android.fragment.shop.home.huigou.HMProductDetailFragment;
import com.braveno.app.android.fragment.shop.home.huigou.ShopInfoFragment;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mylhyl.zxing.scanner.ScannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall home with its ads, scanning a code, choosing the mall. */
@RunWith(RobolectricTestRunner.class)
public class MallHomeTest {

    @After
    public void close() {
        Mall.closeAll();
    }

    /** The home page shows the ad slots; 为你推荐 lists its ad's goods, and an ad opens what it advertises (here a store). */
    @Test
    public void homeAdOpensItsStore() throws Exception {
        final HomeShopActivity activity = Mall.open();
        final RecyclerView recommended = (RecyclerView) activity.findViewById(R.id.betterRecyclerView);
        // Names come from the adapter's data in order, and the list must match these three
        // exactly.
        waitUntil("为你推荐", () -> Mall.names(recommended).equals(java.util.Arrays.asList("智能电饭煲", "便携榨汁杯", "去屑洗发水 750ml")));
        Mall.tapRow(recommended, 0);
        waitUntil("its goods", () -> showing(activity, HMProductDetailFragment.class) && Mall.shows(activity, "智能电饭煲"));
        // Back returns from the product detail to the home page before the ads are checked.
        activity.onBackPressed();
        final ViewGroup ads = (ViewGroup) activity.findViewById(R.id.LinearLayout_ad);
        // The ad container gets one child once the ad slot loads; clicking that child opens the
        // store page.
        waitUntil("ads", () -> ads.getChildCount() == 1);
        ads.getChildAt(0).performClick();
        waitUntil("store page", () -> showing(activity, ShopInfoFragment.class) && Mall.shows(activity, "美厨电器专卖店"));
    }

    /** The code a product's label carries opens that product; a code that names no product is refused. */
    @Test
    public void scanningAProductCodeOpensTheProduct() throws Exception {
        final HomeShopActivity activity = Mall.open();
        // The camera permission is granted before the scan icon is tapped, so that the scanner
        // screen is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(activity, R.id.zxing_img);
        Intent started = shadowOf(activity).getNextStartedActivity();
        OptionsScannerActivity scanner = Mall.start(OptionsScannerActivity.class, started);
        ScannerView view = (ScannerView) scanner.findViewById(R.id.scanner_view);

        // a code of ours whose content is no product number is refused, and scanning goes on
        assertTrue(view.decode(frame("{\"type\":1,\"content\":\"abc\"}")));
        assertEquals("扫码未能识别", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        // Runs the main-looper tasks due within the next 8 seconds of simulated time, so work
        // posted with a delay after the refusal is done before the second frame.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);

        // The content 107 names a product, so the scanner finishes and the home shows that
        // product's page.
        assertTrue(view.decode(frame("{\"type\":1,\"content\":\"107\"}")));
        assertTrue(scanner.isFinishing());
        waitUntil("product page", () -> showing(activity, HMProductDetailFragment.class) && Mall.shows(activity, "去屑洗发水 750ml"));
    }

    private static Bitmap frame(String text) throws Exception {
        // Encodes the text as a 240 by 240 QR matrix and copies each of its 57,600 cells to one
        // opaque pixel, black where the matrix is set and white elsewhere.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                frame.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return frame;
    }

    /** The city, then the mall of that city; the home page then shows the city. */
    @Test
    public void choosingTheCityAndMall() throws Exception {
        final HomeShopActivity activity = Mall.open();
        click(activity, R.id.malls_name);
        final LocationActivity cities = Mall.start(LocationActivity.class,
                shadowOf(activity).getNextStartedActivity());
        final RecyclerView cityList = (RecyclerView) cities.findViewById(R.id.recyclerView);
        // Two cities; the second, 广州市, is passed on to the mall picker as the cityName extra.
        waitUntil("cities", () -> cityList.getAdapter().getItemCount() == 2);
        Mall.tapRow(cityList, 1);
        Intent next = shadowOf(cities).getNextStartedActivity();
        assertEquals("广州市", next.getStringExtra("cityName"));
        final ChoiceMallsActivity malls = Mall.start(ChoiceMallsActivity.class, next);
        final RecyclerView mallList = (RecyclerView) malls.findViewById(R.id.recyclerView);
        // The mall picker lists one mall for that city.
        waitUntil("malls", () -> mallList.getAdapter().getItemCount() == 1);
        assertEquals("慧盟商城（广州）", ((TextView) mallList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.malls_name)).getText().toString());
        Mall.tapRow(mallList, 0);

        // Choosing the mall finishes both pickers, and the home's label then shows the city.
        assertTrue(malls.isFinishing());
        assertTrue(cities.isFinishing());
        assertEquals("广州市", ((TextView) activity.findViewById(R.id.malls_name)).getText().toString());
        // The chosen mall's id, 2, is saved under home_mall_id22; the default -1 would mean
        // nothing was stored.
        assertEquals(2, SharedPrefsUtil.getValue(activity, "home_mall_id22", -1));
    }
}
