/*
 * Wraps Glide to load images either into an ImageView or as a bitmap delivered to a callback. View
 * loads skip animation and disk caching. They report completion through ListenerImageTarget, which
 * lets Glide display the result and then notifies the optional SimpleCallback.
 */
package com.garvefen.sdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.callback.ResultCallback;

public class GlideUtil {

    public static void load(ImageView imageView, String url) {
        // Same view load, with no completion callback.
        load(imageView, url, null);
    }

    public static void loadBitmap(Activity activity, String url, final ResultCallback<Bitmap> callback) {
        Glide.with(activity)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Scales only when both sides exceed 100, and without keeping the aspect
                        // ratio. A 400x200 image becomes 100x100, while a 400x80 image is returned
                        // unscaled.
                        if (bitmap.getHeight() > 100 && bitmap.getWidth() > 100) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                        }

                        if (callback != null) {
                            callback.onSuccess(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The super call keeps Glide's default failure handling before the
                        // callback is notified.
                        super.onLoadFailed(e, errorDrawable);
                        if (callback != null) {
                            callback.onError("图片加载失败：" + e.getMessage());
                        }
                    }
                });
    }

    public static void load(ImageView imageView, String url, final SimpleCallback callback) {
        Glide.with(imageView.getContext())
                .load(url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new ListenerImageTarget(imageView, callback));
    }

    /**
     * Loads a drawable resource id with the same options and no callback.
     */
    public static void load(ImageView imageView, int id) {
        Glide.with(imageView.getContext())
                .load(id)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new ListenerImageTarget(imageView, null));
    }

    /**
     * Display target that lets the parent class set the drawable and then reports the outcome to
     * the optional listener.
     */
    private static class ListenerImageTarget extends GlideDrawableImageViewTarget {
        private final SimpleCallback listener;

        public ListenerImageTarget(ImageView view, SimpleCallback listener) {
            super(view);
            this.listener = listener;
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            if (listener != null) {
                listener.onError("图片加载失败：" + e.getMessage());
            }
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
            // The super call comes first so the image is already shown when onSuccess runs.
            super.onResourceReady(resource, animation);
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }
}
