package com.jalnera.whossmarter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jalnera.whossmarter.utils.TextureUtil;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures fetched through TextureUtil: the download runs off the UI thread and the bitmap
 * is set on the UI thread. A view that asked for another picture since keeps that one.
 */
public class ImageLoader {
	private static ImageLoader sInstance;
	/**
	 * At most three downloads run at once; any further requests wait in the executor's queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the last url asked for by each view. Keys are weak, so a discarded view is not kept
	 * alive by this map. The map is locked on itself because callers write to it and the UI thread
	 * reads it.
	 */
	private final Map<ImageView, String> mRequestedUrls = new WeakHashMap<ImageView, String>();

	public static ImageLoader getInstance() {
		if (sInstance == null) {
			sInstance = new ImageLoader();
		}
		return sInstance;
	}

	/**
	 * The picture is cached under uid, and the view keeps what it shows until the download
	 * succeeds.
	 */
	public void displayImage(String url, ImageView imageView, String uid) {
		displayImage(url, null, imageView, uid, 0, null);
	}

	/**
	 * Shows defaultResId (when not 0) at once, then the picture from url, saved to savePath when
	 * there is no uid, and runs onLoaded once the picture is in place.
	 */
	public void displayImage(final String url, final String savePath, final ImageView imageView, final String uid,
			int defaultResId, final Callable<Void> onLoaded) {
		if (defaultResId != 0)
			imageView.setImageResource(defaultResId);
		synchronized (mRequestedUrls) {
			// The url is recorded before the download starts, so a later request for the same view
			// supersedes this one even if this one finishes last.
			mRequestedUrls.put(imageView, url);
		}
		mExecutor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = TextureUtil.getInstance().getBitmap(url, savePath, uid);
				// When the download fails nothing is posted: the view keeps its default or older
				// picture, and onLoaded never runs.
				if (bitmap == null)
					return;
				// The main looper takes the post from any thread, attached view or not, with or
				// without a live activity.
				mMainHandler.post(new Runnable() {
					public void run() {
						synchronized (mRequestedUrls) {
							// Checked on the UI thread just before setting. Two requests with the
							// same url both pass, so both set the bitmap and both run their
							// onLoaded.
							if (!url.equals(mRequestedUrls.get(imageView)))
								return;
						}
						imageView.setImageBitmap(bitmap);
						if (onLoaded != null)
							Utils.runCallable(onLoaded);
					}
				});
			}
		});
	}
}
