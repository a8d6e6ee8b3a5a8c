/*
 * Picker that shows villages as selectable tags in a TagFlowLayout. Each OneVillage becomes a
 * TextView labeled with its name, and tag selections go straight to the caller's OnSelectListener.
 * The tag whose name matches the text of the passed TextView starts out selected. The popup is
 * full width and as tall as its content, and releasing a touch above main_residence closes it.
 */
package com.braveno.app.android.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entity.OneVillage;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class ResidencePop extends PopupWindow {
    private Context mContext;
    private TagFlowLayout residence;
    private TagAdapter tagAdapter;
    private View view;

    /**
     * Inside this constructor the bare name view refers to the TextView parameter, which supplies
     * the name to preselect, while this.view is the popup's inflated root.
     */
    public ResidencePop(final TextView view, Context mContext, List<OneVillage> list, TagFlowLayout.OnSelectListener selectListener) {
        this.mContext = mContext;
        this.view = LayoutInflater.from(this.mContext).inflate(R.layout.pop_residence, null);
        this.residence = (TagFlowLayout) this.view.findViewById(R.id.residence_name);
        setOutsideTouchable(true);
        // Dismiss when the touch is released above the panel
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = ResidencePop.this.view.findViewById(R.id.main_residence).getTop();
                int y = (int) event.getY();
                if (event.getAction() == 1 && y < height) {
                    ResidencePop.this.dismiss();
                }
                return true;
            }
        });
        this.tagAdapter = new TagAdapter<OneVillage>(list) {
            @Override
            public View getView(FlowLayout parent, int position, OneVillage oneVillage) {
                // Inflating against residence with attach set to false gives each tag layout
                // params from the flow layout without adding it; the flow layout adds the returned
                // view itself.
                TextView tv = (TextView) LayoutInflater.from(ResidencePop.this.mContext).inflate(R.layout.tv_select, ResidencePop.this.residence, false);
                tv.setBackgroundResource(R.drawable.bg_residence_checked);
                tv.setText(oneVillage.getVillageName());
                return tv;
            }
        };
        this.residence.setAdapter(this.tagAdapter);
        this.residence.setOnSelectListener(selectListener);
        // Preselect the village currently shown in the text view
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (view.getText().toString().equals(list.get(i).getVillageName())) {
                    this.tagAdapter.setSelectedList(i);
                    break;
                }
            }
        }
        setContentView(this.view);
        setHeight(-2);
        setWidth(-1);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(-1342177280));
        setAnimationStyle(R.style.take_photo_anim_top);
    }
}
