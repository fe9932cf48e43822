/*
 * Loads images with Glide. Thumbnails load as they are. Blur backgrounds are decoded at only 24×36
 * pixels and centre-cropped, so stretching them to the view's size makes them soft.
 */
package com.dalnovex.majorcineplex.utils.extensions

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

fun ImageView.loadMovieThumbnail(context: Context, url: String?) {
    Glide.with(context).load(url).into(this)
}

/** Loaded at a tiny size, so scaling it up blurs it. */
fun ImageView.loadImageBlurBackground(context: Context, url: String?) {
    Glide.with(context).load(url).apply(RequestOptions().override(24, 36).centerCrop()).into(this)
}

/**
 * An alias that behaves exactly like loadImageBlurBackground.
 */
fun ImageView.loadMovieBlurBackground(context: Context, url: String?) = loadImageBlurBackground(context, url)
