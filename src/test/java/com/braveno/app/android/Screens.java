package com.braveno.app.android;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.application.MyEventBusIndex;
import com.yiguo.adressselectorlib.CityInterface;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import me.yokeyword.fragmentation.SupportFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finds the screen (fragment) the user sees in an activity and works its views, as a user would;
 * starts and closes the activities a test opens.
 */
public final class Screens {

    private Screens() {
    }

    /** The visible fragment on top of the activity's stack, or null. */
    public static SupportFragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isVisible()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    public static boolean showing(FragmentActivity activity, Class<?> screen) {
        return screen.isInstance(top(activity));
    }

    /** A view of the top screen (ids repeat across the stacked screens). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(FragmentActivity activity, int id) {
        View view = top(activity).getView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceName(id) + " on " + top(activity));
        }
        return (T) view;
    }

    public static void click(FragmentActivity activity, int id) {
        view(activity, id).performClick();
    }

    public static void type(FragmentActivity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** Opens the region selector with this view, once the regions it lists have come. */
    public static void openRegions(FragmentActivity activity, int id) throws Exception {
        Backend.waitUntil("regions", () -> {
            click(activity, id);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            boolean ready = popup != null && popup.isShowing() && find(popup.getContentView(), ListView.class).getCount() > 0;
            if (!ready && popup != null) {
                popup.dismiss();
            }
            return ready;
        });
    }

    /** Picks this item in the region selector that is showing. */
    public static void pick(String name) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((CityInterface) list.getItemAtPosition(i)).getCityName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + name + " to pick");
    }

    /** The first view of this type under view (itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView with exactly this text under view, or null. */
    public static TextView withText(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- activities a test starts, and the photo picker ----------------------------------------

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Starts an activity with this intent (null: none) as Android would; closeAll closes it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** Closes the activities the test started, so their screens leave the EventBus. */
    public static void closeAll() {
        for (ActivityController<?> controller : STARTED) {
            controller.pause().stop().destroy();
        }
        STARTED.clear();
    }

    /**
     * A new default EventBus, built as the app builds it (with its index): screens that earlier
     * tests left open would also take this test's navigation events.
     */
    public static void newEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance",
                EventBus.builder().addIndex(new MyEventBusIndex()).build());
    }

    /** Taps "+" of a form's photos and picks a new picture of the device's gallery in the picker. */
    public static void addPhoto(FragmentActivity activity, ViewGroup photos) throws Exception {
        File file = new File(activity.getExternalFilesDir(null), "IMG_" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        gallery(file);
        photos.getChildAt(photos.getChildCount() - 1).performClick(); // the "+" cell
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BGAPhotoPickerActivity.class.getName(), started.getComponent().getClassName());
        BGAPhotoPickerActivity picker = start(BGAPhotoPickerActivity.class, started);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        confirmPicker(picker);
        shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the action of the picker's (or preview's) title bar: 确定 / 完成. */
    public static void confirmPicker(Activity picker) {
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
    }

    /** The device's media store lists this image. */
    private static void gallery(File image) {
        final MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{image.getAbsolutePath()});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
