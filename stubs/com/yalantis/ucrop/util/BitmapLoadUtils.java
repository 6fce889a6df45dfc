// Stand-in for ucrop's BitmapLoadUtils: the served com.yalantis:ucrop has no getBitmap(String).
package com.yalantis.ucrop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class BitmapLoadUtils {

	/** The image at a URL or file path, or null when it can't be loaded. */
	public static Bitmap getBitmap(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		try (InputStream in = path.contains("://") ? new URL(path).openStream() : new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
