/*
 * Drives the property tab's repair and complaint flows under Robolectric against the test backend.
 * Each test first calls propertyHome, which makes a fresh user, binds one house and leaves the
 * shop on the property tab with that house chosen. The zone decides which forms and lists appear:
 * 金鸡湖花园 gives RepairFragment and MyDeclareFragment, 星湖苑 the ...l fragments, and 太湖名都 the ...NewL
 * fragments. A test then taps a grid item, fills the form and waits for server-fed screens through
 * waitUntil. Work-order steps are posted over HTTP so an order can be completed and rated, and the
 * @After close must run between tests.
 */
package com.braveno.app.android.fragment.property;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.Screens;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.activity.home.MyBGAPhotoPickerPreviewActivity;
import com.braveno.app.android.fragment.location.BigImagePagerActivity;
import com.braveno.app.android.fragment.property2.FindMyHouseFragment2;
import com.braveno.app.android.fragment.property2.MyDeclareDetailsFragmentl;
import com.braveno.app.android.fragment.property2.MyDeclareFragmentNewL;
import com.braveno.app.android.fragment.property2.MyDeclareFragmentl;
import com.braveno.app.android.fragment.property2.RepairFragmentNewL;
import com.braveno.app.android.fragment.property2.RepairFragmentl;
import com.braveno.app.android.fragment.shop.MainTabFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Repairs and complaints with photos, from the property tab (物业) of the shop home, for a
 * house of each property system. The property staff's steps (accept, complete) are the stand-in
 * server's /stub/work-order calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RepairTest {

    /**
     * These are tapped through PropertyUi.clickText, which looks for this exact shown text, so
     * each must match the grid label character for character.
     */
    private static final String REPAIR = "报修报事";
    private static final String COMPLAINT = "投诉建议";

    /** A repair with a category and a photo; the photo reaches the server and comes back. */
    @Test
    public void reportRepairWithPhoto() throws Exception {
        // 金鸡湖花园 is bound through bindHuim in propertyHome, which is why the plain RepairFragment
        // form is expected here.
        HomeShopActivity activity = propertyHome("金鸡湖花园");
        openGridItem(activity, REPAIR);
        waitUntil("repair form", () -> showing(activity, RepairFragment.class));
        // The zone name on the form comes from the house chosen in propertyHome, not from anything
        // typed in this test.
        assertEquals("金鸡湖花园", ((TextView) Screens.view(activity, R.id.rzoneName_text)).getText().toString());

        click(activity, R.id.parent_classification);
        // listSize returns -1 until an adapter is set, so the wait only passes once the server's
        // three top-level categories are actually listed.
        waitUntil("categories", () -> showing(activity, ChoiceCategoryFragment.class) && listSize(activity) == 3);
        // Row 0 is expected to be 水电维修, as asserted below; the sub-category row on the form only
        // becomes visible after a parent category is chosen.
        listItem(activity, 0).performClick();
        waitUntil("sub-category row", () -> showing(activity, RepairFragment.class)
                && Screens.view(activity, R.id.child_linearLayout).getVisibility() == View.VISIBLE);
        assertEquals("水电维修", text(activity, R.id.parent_classification));
        click(activity, R.id.child_classification);
        waitUntil("sub-categories", () -> showing(activity, ChoiceCategoryFragment.class) && listSize(activity) == 2);
        // Row 1 of the two sub-categories is expected to be 电路故障.
        listItem(activity, 1).performClick();
        waitUntil("back on the form", () -> showing(activity, RepairFragment.class));
        assertEquals("电路故障", text(activity, R.id.child_classification));

        // addPhoto asserts that the picker grew the form's photo list by exactly one.
        addPhoto(activity);
        type(activity, R.id.content_edt, "客厅插座没电");
        // bottom_view is the submit control. confirm waits for the success dialog and presses its
        // button, and openGridItem then waits for MainTabFragment to be on top again.
        click(activity, R.id.bottom_view);
        confirm("报修成功,物业会尽快处理!");

        // 我的报修: the new order, submitted, with the photo the server now serves
        openGridItem(activity, REPAIR);
        waitUntil("repair form", () -> showing(activity, RepairFragment.class));
        click(activity, R.id.right_btn);
        // right_btn on the form opens the user's own list. The user is new, so one row means only
        // this order exists.
        waitUntil("my repairs", () -> showing(activity, MyDeclareFragment.class) && listSize(activity) == 1);
        // The row adds the 服务内容： prefix to the typed description.
        assertEquals("服务内容：客厅插座没电", text(listItem(activity, 0), R.id.declare_content));
        assertEquals("待处理", text(listItem(activity, 0), R.id.declare_type));
        listItem(activity, 0).performClick();
        // The detail is not read until the nine-photo layout holds one child, the uploaded photo,
        // because it loads asynchronously.
        waitUntil("detail", () -> showing(activity, MyDeclareDetailsFragment.class) && photos(activity).getChildCount() == 1);
        photos(activity).getChildAt(0).performClick();
        // Robolectric records a started activity instead of launching it, so the pager's intent
        // and its image URLs are read from the shadow.
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        List<String> urls = pager.getStringArrayListExtra("images");
        // The photo's URL is fetched over real HTTP and decoded. A 640-pixel width shows that
        // image bytes came back, not only a link.
        byte[] jpeg = get(urls.get(0));
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(640, uploaded.getWidth());
    }

    /** An empty description is refused by the form: nothing is sent. */
    @Test
    public void emptyDescriptionIsRefused() throws Exception {
        HomeShopActivity activity = propertyHome("金鸡湖花园");
        openGridItem(activity, REPAIR);
        waitUntil("repair form", () -> showing(activity, RepairFragment.class));
        click(activity, R.id.bottom_view);
        // The form checks the empty field before sending anything, so the toast is already there
        // and no wait is needed.
        assertEquals("请填写服务内容", ShadowToast.getTextOfLatestToast());
        assertTrue(showing(activity, RepairFragment.class));
        click(activity, R.id.right_btn);
        // The list waits for the empty view with 暂无申请记录, which shows that the refused submit
        // created no order.
        waitUntil("my repairs", () -> showing(activity, MyDeclareFragment.class) && emptyShown(activity));
    }

    /** A complaint and the complaint's detail. */
    @Test
    public void submitComplaint() throws Exception {
        HomeShopActivity activity = propertyHome("金鸡湖花园");
        openGridItem(activity, COMPLAINT);
        waitUntil("complaint form", () -> showing(activity, RepairFragment.class));
        // The same RepairFragment serves complaints; in complaint mode its right button reads
        // 我的投诉.
        assertEquals("我的投诉", text(activity, R.id.right_btn));
        type(activity, R.id.content_edt, "楼道夜间噪音");
        click(activity, R.id.bottom_view);
        confirm("投诉成功,物业会尽快处理!");

        openGridItem(activity, COMPLAINT);
        waitUntil("complaint form", () -> showing(activity, RepairFragment.class));
        click(activity, R.id.right_btn);
        waitUntil("my complaints", () -> showing(activity, MyDeclareFragment.class) && listSize(activity) == 1);
        listItem(activity, 0).performClick();
        // A complaint row opens MyDeclareComplaintDetailsFragment, not the repair detail, and the
        // wait lasts until its content has loaded.
        waitUntil("complaint detail", () -> showing(activity, MyDeclareComplaintDetailsFragment.class)
                && "楼道夜间噪音".equals(text(activity, R.id.declare_content)));
        assertEquals("投诉", text(activity, R.id.declare_type));
    }

    /** The order moves from submitted to rated; the rating (with a photo) shows in the detail. */
    @Test
    public void trackAndRateRepair() throws Exception {
        HomeShopActivity activity = propertyHome("金鸡湖花园");
        openGridItem(activity, REPAIR);
        waitUntil("repair form", () -> showing(activity, RepairFragment.class));
        type(activity, R.id.content_edt, "卫生间门锁坏了");
        click(activity, R.id.bottom_view);
        confirm("报修成功,物业会尽快处理!");
        openGridItem(activity, REPAIR);
        waitUntil("repair form", () -> showing(activity, RepairFragment.class));
        click(activity, R.id.right_btn);
        waitUntil("my repairs", () -> showing(activity, MyDeclareFragment.class) && listSize(activity) == 1);
        assertEquals("待处理", text(listItem(activity, 0), R.id.declare_type));
        // The row's title text is used as the work-order id for the staff calls below.
        String id = text(listItem(activity, 0), R.id.declare_title);

        // Accept, then complete. These two server steps move the order on so the detail offers the
        // evaluation button.
        staff(id, "accept");
        staff(id, "complete");
        listItem(activity, 0).performClick();
        waitUntil("detail", () -> showing(activity, MyDeclareDetailsFragment.class)
                && Screens.view(activity, R.id.evaluation_btn).getVisibility() == View.VISIBLE);
        // 已处理完毕 is the completion note that the complete step leaves on the order.
        assertEquals("完成说明：已处理完毕", text(activity, R.id.complete_content));
        click(activity, R.id.evaluation_btn);
        waitUntil("rating form", () -> showing(activity, RepairEvaluationFragment.class));
        click(activity, R.id.submission_btn);
        // Submitting without text is refused with a toast, and the rating form stays open.
        assertEquals("文字评论不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edit_content, "师傅很快修好了");
        addPhoto(activity);
        // a tap on the photo previews it; 完成 keeps it chosen
        BGASortableNinePhotoLayout chosen = Screens.view(activity, R.id.snpl_moment_add_photos);
        ((ViewGroup) chosen.getChildAt(0)).getChildAt(0).performClick();
        // Tapping the chosen photo starts the preview activity for a result. Robolectric only
        // records that start, so the preview is opened by hand with the same intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyBGAPhotoPickerPreviewActivity.class.getName(), started.getComponent().getClassName());
        Activity preview = PropertyUi.open(MyBGAPhotoPickerPreviewActivity.class, started);
        // confirmPicker presses 完成 in the preview, which sets the preview's result code and
        // intent.
        Screens.confirmPicker(preview);
        // Robolectric does not deliver activity results between activities on its own, so the
        // preview's result is handed back to the shop activity here.
        shadowOf(activity).receiveResult(started, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // After the preview round trip the form still holds exactly one chosen photo.
        assertEquals(1, chosen.getItemCount());
        click(activity, R.id.submission_btn);
        confirm("评价成功!");
        // After the rating, the detail hides evaluation_btn (GONE) and shows the rating text with
        // its prefix.
        waitUntil("rating shown", () -> showing(activity, MyDeclareDetailsFragment.class)
                && Screens.view(activity, R.id.evaluation_btn).getVisibility() == View.GONE
                && "评价内容：师傅很快修好了".equals(text(activity, R.id.evaluation_content)));
        // The rating's photo appears in the second photo layout, snpl2_evaluation_photos.
        assertEquals(1, ((ViewGroup) Screens.view(activity, R.id.snpl2_evaluation_photos)).getChildCount());

        // Two back presses go from the detail to the list, then to the form. Reopening the list
        // refetches it, so the row now shows 已评价.
        activity.onBackPressed();
        waitUntil("my repairs", () -> showing(activity, MyDeclareFragment.class));
        activity.onBackPressed();
        waitUntil("repair form", () -> showing(activity, RepairFragment.class));
        click(activity, R.id.right_btn);
        waitUntil("rated", () -> showing(activity, MyDeclareFragment.class) && listSize(activity) == 1
                && "已评价".equals(text(listItem(activity, 0), R.id.declare_type)));
    }

    /** A LeRuan house: a repair with a photo, tracked and rated. */
    @Test
    public void leRuanRepairTrackedAndRated() throws Exception {
        // 星湖苑 is bound through bindLeRuan in propertyHome, so the LeRuan form RepairFragmentl is
        // expected.
        HomeShopActivity activity = propertyHome("星湖苑");
        openGridItem(activity, REPAIR);
        waitUntil("repair form", () -> showing(activity, RepairFragmentl.class));
        // On the LeRuan form, parent_classification holds the house rather than a category.
        assertEquals("2栋1单元102", text(activity, R.id.parent_classification));
        addPhoto(activity);
        type(activity, R.id.content_edt, "阳台漏水");
        click(activity, R.id.bottom_view);
        confirm("报修成功,物业会尽快处理!");

        openGridItem(activity, REPAIR);
        waitUntil("repair form", () -> showing(activity, RepairFragmentl.class));
        click(activity, R.id.right_btn);
        waitUntil("my repairs", () -> showing(activity, MyDeclareFragmentl.class) && listSize(activity) == 1);
        // The LeRuan list shows the order kind, 报修, where the other system shows its status.
        assertEquals("报修", text(listItem(activity, 0), R.id.declare_type));
        String id = text(listItem(activity, 0), R.id.declare_title);
        staff(id, "accept");
        staff(id, "complete");
        listItem(activity, 0).performClick();
        waitUntil("detail", () -> showing(activity, MyDeclareDetailsFragmentl.class)
                && Screens.view(activity, R.id.evaluation_btn).getVisibility() == View.VISIBLE);
        // The LeRuan detail shows its own completion text, 维修完成, and keeps the photo sent with the
        // repair.
        assertEquals("维修完成", text(activity, R.id.complete_text));
        assertEquals(1, photos(activity).getChildCount());
        click(activity, R.id.evaluation_btn);
        waitUntil("rating form", () -> showing(activity, RepairEvaluationLeRuanFragment.class));
        type(activity, R.id.edit_content, "处理及时");
        click(activity, R.id.submission_btn);
        confirm("评价成功!");
        waitUntil("rating shown", () -> showing(activity, MyDeclareDetailsFragmentl.class)
                && "评价内容：处理及时".equals(text(activity, R.id.evaluation_content)));
        assertEquals(View.GONE, Screens.view(activity, R.id.evaluation_btn).getVisibility());
    }

    /** The LeRuan form's house field: the house tapped in the chooser comes back to the form. */
    @Test
    public void leRuanFormTakesTheChosenHouse() throws Exception {
        HomeShopActivity activity = propertyHome("星湖苑");
        // A further LeRuan owner is bound, so the chooser offers 2栋1单元101 beside the 2栋1单元102 the
        // form starts with.
        PropertyUi.bindLeRuan("13900000001");
        openGridItem(activity, REPAIR);
        waitUntil("repair form", () -> showing(activity, RepairFragmentl.class));
        click(activity, R.id.parent_classification);
        // On the LeRuan form, tapping the house field opens FindMyHouseFragment2 instead of a
        // category list.
        waitUntil("house chooser", () -> showing(activity, FindMyHouseFragment2.class) && PropertyUi.sees(activity, "2栋1单元101"));
        PropertyUi.clickText(activity, "2栋1单元101");
        waitUntil("house chosen", () -> showing(activity, RepairFragmentl.class)
                && "2栋1单元101".equals(text(activity, R.id.parent_classification)));
    }

    /** The new LeRuan system's repairs are listed as 我的报修. */
    @Test
    public void leRuanNewRepairList() throws Exception {
        // Any zone other than the two named ones gets the third phone in propertyHome; for 太湖名都
        // that gives the NewL form and list.
        HomeShopActivity activity = propertyHome("太湖名都");
        openGridItem(activity, REPAIR);
        waitUntil("repair form", () -> showing(activity, RepairFragmentNewL.class));
        click(activity, R.id.right_btn);
        waitUntil("my repairs", () -> showing(activity, MyDeclareFragmentNewL.class));
        assertEquals("我的报修", text(activity, R.id.toolbar_title));
    }

    /** A house of the new LeRuan system: a complaint from 全部应用, listed under the house. */
    @Test
    public void leRuanNewComplaint() throws Exception {
        HomeShopActivity activity = propertyHome("太湖名都");
        // This test reaches the complaint form through the 全部应用 page instead of the tab's grid.
        openGridItem(activity, "全部应用");
        waitUntil("all applications", () -> showing(activity, AllApplicationsFragment.class) && PropertyUi.sees(activity, COMPLAINT));
        PropertyUi.clickText(activity, COMPLAINT);
        waitUntil("complaint form", () -> showing(activity, RepairFragmentNewL.class));
        type(activity, R.id.content_edt, "电梯经常停运");
        click(activity, R.id.bottom_view);
        // The NewL form confirms with 提交成功, not the 投诉成功 text of the older form.
        confirm("提交成功,物业会尽快处理!");

        // After the dialog, AllApplicationsFragment is on top, not the tab, so the complaint entry
        // is tapped there directly.
        waitUntil("all applications", () -> showing(activity, AllApplicationsFragment.class));
        PropertyUi.clickText(activity, COMPLAINT);
        waitUntil("complaint form", () -> showing(activity, RepairFragmentNewL.class));
        click(activity, R.id.right_btn);
        waitUntil("my complaints", () -> showing(activity, MyDeclareFragmentNewL.class) && listSize(activity) == 1);
        assertEquals("服务内容：电梯经常停运", text(listItem(activity, 0), R.id.declare_content));
        // The NewL row shows the service address, made of the zone plus the bound house.
        assertEquals("服务地址：太湖名都5栋2单元602", text(listItem(activity, 0), R.id.declare_address));
        assertEquals("投诉", text(listItem(activity, 0), R.id.declare_type));

        // a pull up at the end asks for the next page, which adds no row
        final SmartRefreshLayout refresh = Screens.view(activity, R.id.refreshLayout);
        // The touch sequence goes down at y=1000, moves to 500 and then 0, and lifts at 0, all at
        // x=10. That is a 1000-pixel upward drag past the list's end, which starts a load-more.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 1000}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 10, step[1], 0));
        }
        // Loading is checked right after the synthetic touches, before any wait, to prove the drag
        // started a page request.
        assertTrue(refresh.isLoading());
        waitUntil("next page", () -> !refresh.isLoading());
        // The next page adds nothing, so the list still has the single complaint.
        assertEquals(1, listSize(activity));
    }

    // ---- helpers -------------------------------------------------------------------------------

    @After
    public void close() {
        // Closes every activity a test opened, so screens from one test do not linger into the
        // next.
        PropertyUi.closeAll();
    }

    /** A new user with a house of the zone, on the property tab with that house chosen. */
    private static HomeShopActivity propertyHome(String zone) throws Exception {
        // Each test gets a new user, so every list starts empty and row counts can be exact.
        PropertyUi.newUser();
        // 金鸡湖花园 is bound by zone id and household; every other zone is bound as a LeRuan house
        // through an owner phone chosen by zone.
        if ("金鸡湖花园".equals(zone)) {
            PropertyUi.bindHuim("101", "1-2-301");
        } else {
            PropertyUi.bindLeRuan("星湖苑".equals(zone) ? "13900000002" : "13900000003");
        }
        HomeShopActivity activity = PropertyUi.openProperty();
        // 选择房产 is the property home's title while no house is chosen; chooseHouse taps it to open
        // the chooser.
        PropertyUi.chooseHouse(activity, "选择房产", zone);
        // Storage and camera permissions are granted up front so the photo picker runs without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return activity;
    }

    /** Taps an item of the property tab's grid. */
    private static void openGridItem(HomeShopActivity activity, String item) throws Exception {
        // Tapping only once MainTabFragment is on top avoids hitting a screen that is still
        // closing after a dialog or a back press.
        waitUntil("property tab on top", () -> Screens.top(activity) instanceof MainTabFragment);
        PropertyUi.clickText(activity, item);
    }

    private static RecyclerView list(Activity activity) {
        return Screens.view((HomeShopActivity) activity, R.id.recyclerView);
    }

    private static int listSize(Activity activity) {
        RecyclerView list = list(activity);
        // Gives -1 without an adapter, so waits can tell "not loaded yet" from a loaded list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static View listItem(Activity activity, int position) {
        // The holder is null when the row has not been laid out, so the assert fails with the row
        // number rather than throwing a NullPointerException.
        RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static boolean emptyShown(HomeShopActivity activity) {
        // Both the empty view and its 暂无申请记录 text must show, which separates a loaded empty list
        // from one still loading.
        return Screens.view(activity, R.id.empty_view).isShown() && "暂无申请记录".equals(text(activity, R.id.tv_empty_content));
    }

    private static String text(HomeShopActivity activity, int id) {
        return ((TextView) Screens.view(activity, id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ViewGroup photos(HomeShopActivity activity) {
        // The cast requires the detail's photo view to be a BGANinePhotoLayout, so a wrong view
        // type fails here.
        return (BGANinePhotoLayout) Screens.view(activity, R.id.npl_item_moment_photos);
    }

    /** Taps "+" of the form's photos and picks a new photo of the gallery in the picker. */
    private static void addPhoto(HomeShopActivity activity) throws Exception {
        BGASortableNinePhotoLayout photos = Screens.view(activity, R.id.snpl_moment_add_photos);
        // The count is taken before and after Screens.addPhoto, so the assert proves exactly one
        // photo was added whatever the form held before.
        int before = photos.getItemCount();
        Screens.addPhoto(activity, photos);
        assertEquals(before + 1, photos.getItemCount());
    }

    /** Waits for the success dialog with this text and closes it. */
    private static void confirm(String text) throws Exception {
        // Passes only for a showing SweetAlertDialog whose content matches exactly, so an earlier
        // or different dialog does not count.
        waitUntil("dialog " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof SweetAlertDialog && d.isShowing()
                    && text.equals(((TextView) d.findViewById(R.id.content_text)).getText().toString());
        });
        // Pressing confirm dismisses the dialog so the next step sees the underlying screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    /** The property staff's step on an order (the server's stand-in for their side). */
    private static void staff(String workId, String step) throws Exception {
        // Posts to stub/work-order/{workId}/{step} under the backend's base URL, with step being
        // "accept" or "complete" in these tests, and requires HTTP 200.
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.start() + "stub/work-order/" + workId + "/" + step).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the body in 8 KB chunks until read stops returning bytes; the try-with-resources
        // closes the stream even if an assertion or read fails.
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
        }
        return out.toByteArray();
    }
}
