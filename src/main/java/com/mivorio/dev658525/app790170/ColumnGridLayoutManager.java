/*
 * Grid layout manager that, once attached to a RecyclerView, may raise its span count. The aim is
 * to keep each column close to the width it would have if the whole screen were split into the
 * starting count. onAttachedToWindow keeps a weak reference to the view and computes the count. If
 * the view has no width yet, a one-shot global layout listener repeats the computation after
 * layout. Detaching clears the reference, which makes computeSpanCount return its input unchanged.
 */
package com.mivorio.dev658525.app790170;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{

    /**
     * Mirrors the last value passed to setSpanCount and is the starting count for each
     * recomputation.
     */
    protected int columnCount;
    /**
     * Weak so the manager does not keep a detached RecyclerView alive; it is empty until attached.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int initialCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null)
            return initialCount;

        // A width of 0 means layout has not run yet, so there is nothing to divide into columns.
        if (recyclerView.getWidth() == 0) {
            // Do this once the RecyclerView finishes layout passes
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return initialCount;
        }

        // default to the same number of columns
        int optimalColumnCount = initialCount;

        Context context = recyclerView.getContext();
        if ( DisplayUtils.supportsAdaptiveColumns( context ) ) {

            final int recyclerViewWidth = recyclerView.getWidth();

            // Measure for optimal column count
            final int screenWidth = DisplayUtils.getScreenWidth(context);
            // Target column width, e.g. a 1080 px screen and 2 columns give 540.
            final int desiredWidth = (int) (screenWidth / (double) initialCount);

            // Iterate over variances w/ column widths & identify area w/ smallest variance
            int minVariance = Integer.MAX_VALUE;
            int lastVariance = Integer.MAX_VALUE;
            // Tries the starting count and up to 8 more. With a 1600 px view and a target of 540:
            // 2 columns give 800 (off by 260), 3 give 533 (off by 7) and 4 give 400 (off by 140).
            // That last is worse, so the loop stops and 3 is returned.
            for (int i = 0; i < 9; i++) {
                final int candidateCount = initialCount + i;
                final int currentSize = recyclerViewWidth / candidateCount;
                final int currentVariance = Math.abs(currentSize - desiredWidth);

                // if we have a new minimum variance (ideal column width), make it our optimal column count
                if (currentVariance < minVariance) {
                    minVariance = currentVariance;
                    optimalColumnCount = candidateCount;

                } else {
                    if ( currentVariance > lastVariance ) {
                        break;  // If variance is getting worse, stop.
                    }
                }

                lastVariance = currentVariance;
            }

        }

        return optimalColumnCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        // Each attach recomputes from the current count, since setSpanCount also stores its result
        // in columnCount.
        setSpanCount(computeSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Kept in step so that later recomputations start from the count in use.
        columnCount = spanCount;
    }

    protected final class SpanCountUpdater
            implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Removed first so the listener runs only once; below Jelly Bean the older method
                // name is required.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Applies the new count through the view's current layout manager, which is cast to
            // GridLayoutManager.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            ((GridLayoutManager) layoutManager).setSpanCount( computeSpanCount(columnCount) );
        }
    }

}
