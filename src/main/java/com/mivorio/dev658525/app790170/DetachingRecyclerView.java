/*
 * RecyclerView that drops its adapter whenever it is removed from the window.
 */
package com.mivorio.dev658525.app790170;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView
        extends RecyclerView {

    public DetachingRecyclerView(Context context)
    {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Passing true to swapAdapter removes and recycles the existing item views, so none from
        // the old adapter stay attached.
        swapAdapter(null, true);
    }
}
