/*
 * Converts bitmaps to byte arrays, either size-capped JPEG or PNG, and builds unique transaction
 * strings.
 */
package io.dcloud.H50D8112A.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class Util {

	public static int getBitmapSize(Bitmap bmp) {
		return bmp == null ? 0 : bmp.getByteCount();
	}

	/** 压缩图片，直到不超过 maxBytes 字节 */
	public static byte[] bitmap2Bytes(Bitmap bmp, int maxBytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		// Each pass compresses first and lowers quality afterwards, so the tries run at 100, 90
		// and so on down to 10. After that, every pass halves both sides (never below 1 pixel)
		// until the output fits in maxBytes.
		do {
			out.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			if (quality > 10) {
				quality -= 10;
			} else {
				bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / 2), Math.max(1, bmp.getHeight() / 2), true);
			}
		} while (out.size() > maxBytes);
		return out.toByteArray();
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	public static String buildTransaction(String type) {
		// Appends a random UUID so that repeated calls with the same type give distinct strings.
		return type + UUID.randomUUID();
	}
}
