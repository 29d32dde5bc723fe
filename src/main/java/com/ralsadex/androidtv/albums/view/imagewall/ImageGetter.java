/*
 * Decodes subsampled thumbnails from a resource id or an input stream, and lazily caches four
 * background drawables picked at random or by index. getInstance keeps one shared object built
 * with the Resources from the first call and ignores later arguments. Both decoders run a
 * bounds-only pass, derive a sample size with computeSampleSize aiming at a 195-pixel side, then
 * decode for real with that size and dithering.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.ralsadex.gesture.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class ImageGetter {
	private Drawable backNorm,backPressed;
	private Resources mRes;
	private static ImageGetter mGetter;

	static Object lock = new Object();
	
	public ImageGetter(Resources res) {
		
		mRes = res;
	}
	
	/**
	 * Double-checked on lock so concurrent first calls do not each create an instance.
	 */
	public static ImageGetter getInstance(Resources res)
	{
		if(mGetter == null)
		{
			synchronized (lock) {
				if(mGetter == null)
				{
					mGetter = new ImageGetter(res);
				}
			}
			
		}
		return mGetter;
	}
	
	public Drawable getBackgroundNorm()
	{
		return backNorm;
	}
	
	public Drawable getBackgroundSelected()
	{
		return backPressed;
	}

	// 生成缩略图，自动计算了压缩比例，目标边长为195个像素
	public  Bitmap decodeBitmapThumnail(int id) {

		BitmapFactory.Options options = new BitmapFactory.Options();

		// 首先检查图片的尺寸，不生成图片
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(mRes, id, options);
		int inSampleSize = computeSampleSize(options, 195);

		// 生成实际的图片，inSampleSize为压缩倍数
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		options.inDither = true;
		Bitmap bitmap = BitmapFactory.decodeResource(mRes, id, options);
		return bitmap;
	}

	// 生成缩略图，自动计算了压缩比例，目标边长为195个像素
	public   Bitmap decodeBitmapThumnail(InputStream is) {

		BitmapFactory.Options options = new BitmapFactory.Options();

		// The bounds pass uses the stream up, so the image is read into memory once and both passes
		// decode from there.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			// Reads 8 KB chunks until end of stream; a read failure returns null without decoding
			// anything.
			for (int n; (n = is.read(buffer)) != -1;)
				bytes.write(buffer, 0, n);
		} catch (IOException e) {
			return null;
		}
		byte[] data = bytes.toByteArray();

		// 首先检查图片的尺寸，不生成图片
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		
		int inSampleSize = computeSampleSize(options, 195);

		// 生成实际的图片，inSampleSize为压缩倍数
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		options.inDither = true;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return bitmap;
	}
	
	/**
	 * Example: a 1000 × 800 image with side 195 gives max(5, 4) = 5. The width check keeps 5
	 * because 1000 / 5 = 200, but 800 / 5 = 160 is below 195, so the result is 4. Images shorter
	 * than side on both axes give 0, which is raised to 1 for no subsampling.
	 */
	private  int computeSampleSize(BitmapFactory.Options options,
			int sideLength) {
		int initialSize = 1;

		int width = options.outWidth;
		int height = options.outHeight;

		// Largest ratio of a side to sideLength, lowered by one for each side
		// that would otherwise end up shorter than sideLength.
		initialSize = Math.max(width / sideLength, height / sideLength);

		if (initialSize == 0) {
			initialSize = 1;
		} else {
			if (initialSize > 1) {
				if (width > sideLength && (width / initialSize) < sideLength) {
					initialSize--;
				}
				if (initialSize > 1 && height > sideLength
						&& (height / initialSize) < sideLength) {
					initialSize--;
				}
			}
		}
		return initialSize;
	}
	
	/**
	 * Filled lazily with one slot per background, so each drawable is loaded from resources on
	 * first request and reused afterwards.
	 */
	private Drawable[] mBacks = new Drawable[4];
	public Drawable getRandomBackgroundDrawable() {
		// Creates a new Random on each call and picks 0–3 uniformly.
		Random random = new Random();
		int i = random.nextInt(4);
		return getRandomBackgroundDrawable(i);
	}
	
	public Drawable getRandomBackgroundDrawable(int i) {
		// Indices above 3 wrap, so 6 becomes 2; negative values are not wrapped, so the index must
		// be non-negative.
		if(i > 3)
			i=i%4;
		if(mBacks[i] == null) {
			switch (i) {
			case 0:
				mBacks[i] = mRes.getDrawable(R.drawable.random_background1);
				break;
			case 1:
				mBacks[i] = mRes.getDrawable(R.drawable.random_background2);
				break;
			case 2:
				mBacks[i] = mRes.getDrawable(R.drawable.random_background3);
				break;
			case 3:
				mBacks[i] = mRes.getDrawable(R.drawable.random_background4);
				break;

			default:
				break;
			}
		}
		return mBacks[i];
	}
}
