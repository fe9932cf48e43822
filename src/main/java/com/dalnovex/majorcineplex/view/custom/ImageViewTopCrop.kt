/*
 * Keeps the image cropped to fill the view while staying aligned to the top. It rebuilds the image
 * matrix whenever the frame or the drawable changes. Both paths call the same routine, which does
 * nothing until the view has a size and the drawable has intrinsic dimensions.
 */
package com.dalnovex.majorcineplex.view.custom

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** Fills the view with its image, centred across and kept to the top, so a crop cuts only the bottom. */
class ImageViewTopCrop @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        // MATRIX makes the view draw through imageMatrix, which cropToTop sets.
        scaleType = ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        cropToTop()
        return changed
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        cropToTop()
    }

    private fun cropToTop() {
        val image = drawable ?: return
        val viewWidth = width - paddingLeft - paddingRight
        val viewHeight = height - paddingTop - paddingBottom
        if (viewWidth <= 0 || viewHeight <= 0 || image.intrinsicWidth <= 0 || image.intrinsicHeight <= 0) return
        // The larger ratio makes the image cover both dimensions. A 1000×500 image in a 300×300
        // view scales by 0.6 to 600×300 and moves left by 150, so its middle shows.
        val scale = maxOf(viewWidth.toFloat() / image.intrinsicWidth, viewHeight.toFloat() / image.intrinsicHeight)
        imageMatrix = Matrix().apply {
            setScale(scale, scale)
            // There is no vertical shift, so any extra height falls below the bottom edge.
            postTranslate((viewWidth - image.intrinsicWidth * scale) / 2f, 0f)
        }
    }
}
