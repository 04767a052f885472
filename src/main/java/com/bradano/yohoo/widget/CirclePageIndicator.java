package com.bradano.yohoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点指示器, 当前页的圆点为实心
 */
public class CirclePageIndicator extends View {

    private ViewPager mViewPager;
    private int mCurrent;
    private float mRadius;
    private float mGap;
    private Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mGap = 8 * density;
        mNormalPaint.setColor(0x88FFFFFF);
        mSelectedPaint.setColor(0xFFFE825F);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mCurrent = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = (int) (count * 2 * mRadius + Math.max(count - 1, 0) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float total = count * 2 * mRadius + Math.max(count - 1, 0) * mGap;
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, mRadius, i == mCurrent ? mSelectedPaint : mNormalPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
