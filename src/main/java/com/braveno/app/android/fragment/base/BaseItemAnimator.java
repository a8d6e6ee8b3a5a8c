package com.braveno.app.android.fragment.base;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项动画基类：子类给出新增、移除时的动画（返回 null 表示不做动画），
 * 移动与变化不做动画
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningRemoves = new ArrayList<>();

    /** 新增项开始动画前的状态 */
    protected void preAnimateAdd(RecyclerView.ViewHolder holder) {
    }

    protected abstract ViewPropertyAnimatorCompat onAnimateAdd(RecyclerView.ViewHolder holder);

    protected abstract ViewPropertyAnimatorCompat onAnimateRemove(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateAdd(holder);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemoves)) {
            start(holder, onAnimateRemove(holder), getRemoveDuration(), false);
        }
        pendingRemoves.clear();
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            start(holder, onAnimateAdd(holder), getAddDuration(), true);
        }
        pendingAdds.clear();
    }

    private void start(final RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animator, long duration,
                       final boolean add) {
        if (animator == null) {
            reset(holder.itemView);
            finish(holder, add);
            return;
        }
        final List<RecyclerView.ViewHolder> running = add ? runningAdds : runningRemoves;
        running.add(holder);
        animator.setDuration(duration).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                ViewCompat.animate(view).setListener(null);
                reset(view);
                if (running.remove(holder)) {
                    finish(holder, add);
                }
            }
        }).start();
    }

    private void finish(RecyclerView.ViewHolder holder, boolean add) {
        if (add) {
            dispatchAddFinished(holder);
        } else {
            dispatchRemoveFinished(holder);
        }
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    private static void reset(View view) {
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        if (pendingAdds.remove(holder) || runningAdds.remove(holder)) {
            reset(holder.itemView);
            dispatchAddFinished(holder);
        } else if (pendingRemoves.remove(holder) || runningRemoves.remove(holder)) {
            reset(holder.itemView);
            dispatchRemoveFinished(holder);
        }
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemoves)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(runningAdds)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(runningRemoves)) {
            endAnimation(holder);
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty() || !runningAdds.isEmpty()
                || !runningRemoves.isEmpty();
    }
}
