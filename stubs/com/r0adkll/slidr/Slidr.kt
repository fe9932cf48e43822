// Stand-in for the Slidr library: lets a drag from the left edge slide an activity's content to
// the right and finish the activity once dragged past half the width.
package com.r0adkll.slidr

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.r0adkll.slidr.model.SlidrInterface
import kotlin.math.abs

object Slidr {
    fun attach(activity: Activity): SlidrInterface {
        val decor = activity.window.decorView as ViewGroup
        val content = decor.getChildAt(0)
        val params = content.layoutParams
        val panel = SlidePanel(activity) { activity.finish() }
        decor.removeView(content)
        panel.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        decor.addView(panel, 0, params)
        return panel
    }

    private class SlidePanel(context: Context, private val onSlidOut: () -> Unit) : FrameLayout(context), SlidrInterface {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        /**
         * Drags start only within this 24dp strip at the left edge. Slidr by default is not
         * edge-only and accepts a drag that starts anywhere on the screen.
         */
        private val edgeSize = 24 * resources.displayMetrics.density
        private var locked = false
        private var fromEdge = false
        private var dragging = false
        private var downX = 0f
        private var downY = 0f

        override fun lock() {
            locked = true
            dragging = false
            slideTo(0f)
        }

        override fun unlock() {
            locked = false
        }

        override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    fromEdge = !locked && event.x <= edgeSize
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.x - downX
                    if (fromEdge && dx > touchSlop && dx > abs(event.y - downY)) {
                        dragging = true
                    }
                }
            }
            return dragging
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (locked) {
                return false
            }
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    fromEdge = event.x <= edgeSize
                    return fromEdge
                }
                MotionEvent.ACTION_MOVE -> if (fromEdge) {
                    dragging = true
                    contentView()?.translationX = (event.x - downX).coerceAtLeast(0f)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                    dragging = false
                    val slid = contentView()?.translationX ?: 0f
                    // The stub decides on distance alone, past half the width. Slidr also finishes
                    // on a fast fling, and by default it needs less than half the width.
                    if (event.actionMasked == MotionEvent.ACTION_UP && slid > width / 2f) {
                        slideTo(width.toFloat(), onSlidOut)
                    } else {
                        slideTo(0f)
                    }
                }
            }
            return fromEdge
        }

        private fun contentView() = if (childCount > 0) getChildAt(0) else null

        private fun slideTo(x: Float, then: () -> Unit = {}) {
            val content = contentView() ?: return then()
            content.animate().translationX(x).withEndAction { then() }.start()
        }
    }
}
