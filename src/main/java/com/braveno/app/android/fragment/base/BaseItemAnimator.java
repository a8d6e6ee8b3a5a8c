/*
 * Queues the removals, moves and additions that RecyclerView reports, then runPendingAnimations
 * starts them all in one pass: removals first, then moves, then additions. The animations for
 * removals and additions come from subclass hooks, and moves slide a translation offset back to
 * zero. Every started animation puts its holder in mRunning. finish() takes the holder out again
 * and reports that all animations are done once nothing is pending or running. endAnimation and
 * endAnimations cancel view animators and flush queued entries, reporting each one as finished.
 */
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
 * 可定制的 ItemAnimator：子类在 preAnimateAdd/preAnimateRemove 里设好起始状态，
 * 在 onAnimateAdd/onAnimateRemove 里返回要播放的动画（返回 null 表示不做动画，直接结束）。
 * 删除先播放，新增随后；移动为位移动画，内容变化不做动画。
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Holders queued by animateRemove until runPendingAnimations; endAnimation also drains them
     * and reports them finished.
     */
    private final List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();
    private final List<MoveInfo> mPendingMoves = new ArrayList<>();
    /**
     * Holders whose animation has started; isRunning stays true until finish() removes the last
     * one.
     */
    private final List<RecyclerView.ViewHolder> mRunning = new ArrayList<>();

    /**
     * Captures a queued move; the visual start offset itself is held in the view's translation,
     * set by animateMove.
     */
    private static class MoveInfo {
        final RecyclerView.ViewHolder holder;
        final int fromX, fromY, toX, toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * Runs just before the holder is queued, after endAnimation has cancelled any animation still
     * on its view.
     */
    protected void preAnimateAdd(RecyclerView.ViewHolder holder) {
    }

    protected void preAnimateRemove(RecyclerView.ViewHolder holder) {
    }

    /**
     * The returned animator's duration and listener are replaced by runAdd, so values set for them
     * here do not last.
     */
    protected abstract ViewPropertyAnimatorCompat onAnimateAdd(RecyclerView.ViewHolder holder);

    protected abstract ViewPropertyAnimatorCompat onAnimateRemove(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ending first cancels an in-flight animation and drops an earlier queued entry, so the
        // holder is queued at most once.
        endAnimation(holder);
        preAnimateRemove(holder);
        mPendingRemovals.add(holder);
        // Returning true makes RecyclerView call runPendingAnimations later.
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateAdd(holder);
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adding the current translation starts an interrupted move from where the view is drawn.
        // Example: layout fromY 100, translationY -20 gives fromY 80; with toY 200, deltaY is 120.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        // The translation is read before this call because ending a queued move resets it to zero.
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // With no displacement the move is reported finished at once, and false means nothing was
        // queued.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // The view now sits at its new layout spot but is drawn at the old one (translationY -120
        // in the example), and runMove animates this back to 0.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        mPendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // The same holder is handled as a plain move; when the holders differ, both are reported
        // finished at once and no cross-fade runs.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // The three groups are started one after another in the same pass, and no start delay is
        // added between them here.
        for (RecyclerView.ViewHolder holder : mPendingRemovals) {
            runRemove(holder);
        }
        // Each list is cleared only after its loop; the run methods have already put animated
        // holders in mRunning, so isRunning stays true.
        mPendingRemovals.clear();
        for (MoveInfo move : mPendingMoves) {
            runMove(move);
        }
        mPendingMoves.clear();
        for (RecyclerView.ViewHolder holder : mPendingAdditions) {
            runAdd(holder);
        }
        mPendingAdditions.clear();
    }

    private void runRemove(final RecyclerView.ViewHolder holder) {
        ViewPropertyAnimatorCompat animator = onAnimateRemove(holder);
        // With a null animator the removal is reported finished at once and never enters mRunning.
        if (animator == null) {
            dispatchRemoveFinished(holder);
            return;
        }
        mRunning.add(holder);
        animator.setDuration(getRemoveDuration()).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(View view) {
                // The listener sits on the view's shared animator; clearing it keeps it from
                // firing for a later animation on the same recycled view.
                ViewCompat.animate(view).setListener(null);
                // A removed view is reset so that when it is reused it shows normal alpha, scale
                // and translation.
                resetView(view);
                finish(holder);
                dispatchRemoveFinished(holder);
            }
        }).start();
    }

    private void runAdd(final RecyclerView.ViewHolder holder) {
        ViewPropertyAnimatorCompat animator = onAnimateAdd(holder);
        if (animator == null) {
            dispatchAddFinished(holder);
            return;
        }
        mRunning.add(holder);
        animator.setDuration(getAddDuration()).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationCancel(View view) {
                resetView(view);
            }

            @Override
            public void onAnimationEnd(View view) {
                // No reset here, so the view keeps the end state that onAnimateAdd animated it to.
                ViewCompat.animate(view).setListener(null);
                finish(holder);
                dispatchAddFinished(holder);
            }
        }).start();
    }

    private void runMove(final MoveInfo move) {
        final RecyclerView.ViewHolder holder = move.holder;
        mRunning.add(holder);
        // setStartDelay(0) clears any delay left on the shared animator by an earlier animation.
        ViewCompat.animate(holder.itemView).translationX(0).translationY(0).setStartDelay(0)
                .setDuration(getMoveDuration()).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                dispatchMoveStarting(holder);
            }

            @Override
            public void onAnimationCancel(View view) {
                view.setTranslationX(0);
                view.setTranslationY(0);
            }

            @Override
            public void onAnimationEnd(View view) {
                ViewCompat.animate(view).setListener(null);
                finish(holder);
                dispatchMoveFinished(holder);
            }
        }).start();
    }

    /**
     * The done callback fires only when this was the last running or queued item.
     */
    private void finish(RecyclerView.ViewHolder holder) {
        mRunning.remove(holder);
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Restores every property a subclass hook may change: alpha, translation and scale.
     */
    private static void resetView(View view) {
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1);
        view.setScaleY(1);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // Cancelling a running animation triggers its end listener, which calls finish() and
        // reports that one item.
        ViewCompat.animate(holder.itemView).cancel();
        if (mPendingRemovals.remove(holder)) {
            resetView(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (mPendingAdditions.remove(holder)) {
            resetView(holder.itemView);
            dispatchAddFinished(holder);
        }
        // Walking backwards lets entries be removed without skipping any, so every queued move for
        // this holder is cleared.
        for (int i = mPendingMoves.size() - 1; i >= 0; i--) {
            if (mPendingMoves.get(i).holder == holder) {
                mPendingMoves.remove(i);
                resetView(holder.itemView);
                dispatchMoveFinished(holder);
            }
        }
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimations() {
        // Each loop works on a copy because endAnimation removes entries from the list being
        // walked.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingAdditions)) {
            endAnimation(holder);
        }
        for (MoveInfo move : new ArrayList<>(mPendingMoves)) {
            endAnimation(move.holder);
        }
        // Cancelling fires each end listener, which empties mRunning through finish().
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mRunning)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        // Reported without a check, so it can come in addition to the reports already made by
        // finish() or endAnimation.
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty() || !mPendingMoves.isEmpty()
                || !mRunning.isEmpty();
    }
}
