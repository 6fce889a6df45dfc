// Stand-in for ucrop's BitmapLoadUtils: the served com.yalantis:ucrop has no getBitmap(String).
package com.yalantis.ucrop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class BitmapLoadUtils {

	public static Bitmap getBitmap(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
