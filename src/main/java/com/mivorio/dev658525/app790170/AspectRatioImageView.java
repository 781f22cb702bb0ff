/*
 * Sizes an ImageView so its drawable keeps its own proportions. The constructor reads mode flags,
 * ratios and an ancestor id from XML attributes once. onMeasure then finds the room left by the
 * incoming specs minus padding, and may cap that room by a fraction of a named ancestor's size. It
 * scales the drawable to fit and replaces one or both specs with EXACTLY sizes before ImageView
 * measures. With no drawable, or no intrinsic size for the chosen mode, the given specs pass
 * through unchanged.
 */
package com.mivorio.dev658525.app790170;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    /**
     * Set when bit 1 of aspectMode is on; the width comes from the incoming spec and the height
     * follows the drawable's proportions.
     */
    private final boolean useWidthRatio;
    /**
     * Set when bit 2 of aspectMode is on; a mode of 3 sets both flags, so the drawable is fitted
     * inside the available box.
     */
    private final boolean useHeightRatio;
    /**
     * Fractions of the ancestor's width and height used as upper bounds, both defaulting to 1;
     * they are only applied when parentViewId is set.
     */
    private final double widthRatio;
    private final double heightRatio;
    /**
     * Id of the ancestor whose size bounds this view, or -1 when the attribute is absent, which
     * turns the cap off.
     */
    private final int parentViewId;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        useWidthRatio = (attributes.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 1) == 1;
        useHeightRatio = (attributes.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 2) == 2;
        parentViewId = attributes.getResourceId(R.styleable.AspectRatioImageView_parentViewId, -1);
        widthRatio = attributes.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1F);
        heightRatio = attributes.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1F);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int givenWidthMeasureSpec, int givenHeightMeasureSpec) {
        final int leftRightPadding = getPaddingLeft() + getPaddingRight();
        final int topBottomPadding = getPaddingTop() + getPaddingBottom();

        // Start with specs as is
        int widthMeasureSpec = givenWidthMeasureSpec;
        int heightMeasureSpec = givenHeightMeasureSpec;

        // Room for the drawable itself, excluding padding; the padding is added back when the
        // exact specs are built.
        double maxWidth = MeasureSpec.getSize(givenWidthMeasureSpec) - leftRightPadding;
        double maxHeight = MeasureSpec.getSize(givenHeightMeasureSpec) - topBottomPadding;

        // Basically allow the size of the parent view to dictate the maximum size of this view
        if ( parentViewId != -1 && ( widthRatio != 1 || heightRatio != 1 ) ) {
            // The search runs only when a ratio differs from 1, so with 1:1 ratios the ancestor
            // never caps the size; it walks up the parents until one has the configured id.
            View sizeView = null;

            ViewParent parentView = getParent();
            while ( parentView != null ) {
                View testView = (View) parentView;
                if (testView.getId() == parentViewId) {
                    sizeView = testView;
                    break;
                }
                parentView = parentView.getParent();
            }

            if (sizeView != null) {  // Using the sizeView as the parent view size.
                ViewGroup.LayoutParams params = sizeView.getLayoutParams();
                if (params != null) {
                    // A positive layout width is a fixed size, while MATCH_PARENT and WRAP_CONTENT
                    // are negative, so in those cases the ancestor's last measured width is used.
                    int parentWidth = params.width > 0 ? params.width : sizeView.getMeasuredWidth();
                    int parentHeight = params.height > 0 ? params.height : sizeView.getMeasuredHeight();

                    // E.g. a 1000 px wide ancestor, widthRatio 0.5 and 20 px of padding give 480,
                    // which replaces maxWidth only if it is smaller.
                    double parentMaxWidth = (parentWidth * widthRatio) - leftRightPadding;
                    double parentMaxHeight = (parentHeight * heightRatio) - topBottomPadding;

                    // The cap only ever shrinks; a non-positive result, such as from an ancestor
                    // not yet measured, is ignored.
                    if (parentMaxWidth > 0 && maxWidth > parentMaxWidth)
                        maxWidth = parentMaxWidth;

                    if (parentMaxHeight > 0 && maxHeight > parentMaxHeight)
                        maxHeight = parentMaxHeight;
                }
            }
        }

        final Drawable drawable = getDrawable();
        if (drawable != null) {
            final double intrinsicWidth = drawable.getIntrinsicWidth();
            final double intrinsicHeight = drawable.getIntrinsicHeight();

            if (useWidthRatio && useHeightRatio) {
                if (intrinsicWidth > 0 && intrinsicHeight > 0 ) {
                    // These locals shadow the fields: they are scale factors from the drawable's
                    // size to the available space.
                    final double widthRatio = Math.abs(maxWidth / intrinsicWidth);
                    final double heightRatio = Math.abs(maxHeight / intrinsicHeight);
                    // The smaller factor makes the drawable fit both ways: 300x400 of room and a
                    // 200x100 drawable give factors 1.5 and 4, so 1.5 wins and the result is
                    // 300x150.
                    final double minRatio = Math.min(widthRatio, heightRatio);

                    // Adding .5 before the int cast rounds to the nearest pixel.
                    int drawableWidth = (int) (intrinsicWidth * minRatio + .5) + leftRightPadding;
                    int drawableHeight = (int) (intrinsicHeight * minRatio + .5) + topBottomPadding;

                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(drawableWidth, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(drawableHeight, MeasureSpec.EXACTLY);

                } else {
                    // Fall back to default measuring when the drawable has no intrinsic size
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
            } else if (useWidthRatio) {
                if (intrinsicWidth > 0) {
                    // Height follows width: 300 px of room for a 200x100 drawable gives 150 px
                    // plus padding, while the width spec is left as given.
                    int drawableHeight = (int) (maxWidth * intrinsicHeight / intrinsicWidth + .5) + topBottomPadding;
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(drawableHeight, MeasureSpec.EXACTLY);
                } else {
                    // Fall back to default measuring when the drawable has no intrinsic size
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }

            } else if (useHeightRatio) {
                if (intrinsicHeight > 0) {
                    // Mirror of the width case: the width follows the available height, and the
                    // height spec is left unchanged.
                    int drawableWidth = (int) (maxHeight * intrinsicWidth / intrinsicHeight + .5) + leftRightPadding;
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(drawableWidth, MeasureSpec.EXACTLY);
                } else {
                    // Fall back to default measuring when the drawable has no intrinsic size
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }

            }
        }

        // Also reached with no drawable or no mode bit, in which case the original specs are
        // measured as they came in.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
