/*
 * Robolectric tests of three custom views: the pay password box's callbacks, a radio group whose
 * buttons sit inside nested rows, and the helper that swaps loading and error views into the
 * content view's place. JUnit makes a new instance for each test, so each test builds its own
 * activity from the field.
 */
package com.braveno.app.android.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.braveno.app.android.view.varyview.VaryViewHelperController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void payPasswordComparesOnSixthDigit() {
        PayPsdInputView input = new PayPsdInputView(activity);
        final List<String> calls = new ArrayList<>();
        PayPsdInputView.onPasswordListener listener = new PayPsdInputView.onPasswordListener() {
            @Override
            public void onDifference() {
                calls.add("difference");
            }

            @Override
            public void onEqual(String psd) {
                calls.add("equal " + psd);
            }

            @Override
            public void onComplete(String psd) {
                calls.add("complete " + psd);
            }
        };
        // With no password to compare, reaching six digits reports completion, and five digits
        // report nothing.
        input.setComparePassword("", listener);
        input.setText("12345");
        input.setText("123456");
        // With a password set, the sixth digit triggers a comparison instead: first a mismatch,
        // then a match.
        input.setComparePassword("123456", listener);
        input.setText("123457");
        input.setText("123456");
        // The list fixes both the order of the calls and that no other call happened.
        assertEquals("[complete 123456, difference, equal 123456]", calls.toString());
    }

    @Test
    public void nestedRadioButtonsFormOneGroup() {
        MyRadioGroup group = new MyRadioGroup(activity);
        LinearLayout row1 = new LinearLayout(activity);
        LinearLayout row2 = new LinearLayout(activity);
        RadioButton wx = new RadioButton(activity);
        RadioButton ali = new RadioButton(activity);
        // Each button sits in its own row, so only the group's own handling can make them
        // exclusive.
        row1.addView(wx);
        row2.addView(ali);
        group.addView(row1);
        group.addView(row2);
        final List<Integer> notified = new ArrayList<>();
        group.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup radioGroup, int checkedId) {
                notified.add(checkedId);
            }
        });
        wx.performClick();
        ali.performClick();
        // Clicking ali unchecked wx, even though they are in different rows.
        assertEquals(false, wx.isChecked());
        assertEquals(ali.getId(), group.getCheckedRadioButtonId());
        // Checks wx and unchecks ali without calling the listener, so only the two clicks were
        // recorded.
        group.setCheckWithoutNotif(wx.getId());
        assertEquals(true, wx.isChecked());
        assertEquals(false, ali.isChecked());
        assertEquals(2, notified.size());
    }

    @Test
    public void stateViewsTakeTheContentPlace() {
        FrameLayout parent = new FrameLayout(activity);
        View before = new View(activity);
        View content = new View(activity);
        parent.addView(before);
        parent.addView(content);
        View loading = new View(activity);
        View error = new View(activity);
        final int[] refreshed = {0};
        VaryViewHelperController controller = new VaryViewHelperController.Builder()
                .setContentView(content)
                .setLoadingView(loading)
                .setErrorView(error)
                .setRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshed[0]++;
                    }
                })
                .build();
        // content sits at index 1 after before, and each state view takes that index in its place.
        controller.showLoadingView();
        assertSame(loading, parent.getChildAt(1));
        controller.showErrorView();
        assertSame(error, parent.getChildAt(1));
        // Clicking the error view runs the refresh listener once.
        error.performClick();
        assertEquals(1, refreshed[0]);
        controller.restore();
        // restore puts content back at the same index, and the child count is still 2.
        assertSame(content, parent.getChildAt(1));
        assertEquals(2, parent.getChildCount());
    }

}
