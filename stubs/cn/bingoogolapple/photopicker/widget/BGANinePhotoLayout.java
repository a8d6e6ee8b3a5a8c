// Stand-in for bga-photopicker 1.2.x (not served): shows a list of photos (paths or URLs) in a
// grid and reports taps on them to its Delegate.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BGANinePhotoLayout extends PhotoGrid {
    private final ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setData(List<String> photos) {
        mData.clear();
        if (photos != null) {
            mData.addAll(photos);
        }
        removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            // Every photo, even a lone one, gets a grid cell here, whereas the library's layout
            // can show a single photo on its own at a larger size.
            View photo = photo(mData.get(i));
            photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onClickNinePhotoItem(BGANinePhotoLayout.this, v, position, mData.get(position), mData);
                    }
                }
            });
            addView(photo);
        }
    }
}
