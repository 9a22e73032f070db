/*
 * Both touch hooks return false, so the pager neither takes touches away from its pages nor drags
 * itself. HomeTest checks that a swipe leaves the current page unchanged.
 */
package com.mitanex.b12student.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that ignores swipes: its pages change only through setCurrentItem.
 */
class NonSwipeableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Not intercepting leaves touches to the current page's children, such as its lists.
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
