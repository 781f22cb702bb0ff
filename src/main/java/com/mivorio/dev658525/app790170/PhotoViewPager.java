/*
 * A ViewPager with no behaviour of its own: one constructor serves code, the other layout
 * inflation, which passes the XML attributes.
 */
package com.mivorio.dev658525.app790170;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager of photos.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
