/*
 * Loads images through Fresco. Both view loaders set an image on a SimpleDraweeView, and the sized
 * one builds a resize request and installs it through a new controller that reuses the old one.
 * The callback loader fetches a decoded image from the pipeline and hands a copied bitmap to the
 * callback on the UI thread. An empty url becomes a null uri, which clears the view or fails the
 * callback at once.
 */
package com.netease.vopen.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads remote images through Fresco, into a view or as a bitmap.
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    /**
     * Null and "" both give a null uri.
     */
    private static Uri uri(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    public static void load(SimpleDraweeView view, String url) {
        view.setImageURI(uri(url));
    }

    /** Shows url in view, decoded at about width x height pixels. */
    public static void load(SimpleDraweeView view, String url, int width, int height) {
        Uri uri = uri(url);
        // Without a url or a positive size no resizing is asked for, and the image is set plainly.
        if (uri == null || width <= 0 || height <= 0) {
            view.setImageURI(uri);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height)).build();
        // setOldController lets Fresco reuse the view's existing controller instead of replacing
        // it outright.
        view.setController(Fresco.newDraweeControllerBuilder().setOldController(view.getController())
                .setImageRequest(request).build());
    }

    /**
     * Fetches url as a bitmap and hands a copy (valid after the call) to callback on the main
     * thread; onFailure when it can't be had.
     */
    public static void load(Context context, String url, final ImageLoadCallback callback) {
        Uri uri = uri(url);
        if (uri == null) {
            callback.onFailure();
            return;
        }
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), context);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline's bitmap is only valid inside this callback, hence the copy; a null
                // config falls back to ARGB_8888, and copy may return null, which is reported as a
                // failure.
                Bitmap copy = bitmap == null ? null
                        : bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                if (copy == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(copy);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onFailure();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
