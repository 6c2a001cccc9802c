/*
 * Encodes a non-blank string as a 420 by 420 QR code with ZXing and paints each module of the
 * resulting bit matrix into an ARGB bitmap, black for set bits and white otherwise. Null comes
 * back for blank input or for any encoding failure.
 */
package com.evvinia.EvviniaClient.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public final class QrCodeGenerator {
	public static Bitmap createQrCode(String code) {
		if (code == null || code.trim().length() == 0) {
			return null;
		}
		
		BarcodeFormat format = BarcodeFormat.QR_CODE;
		BitMatrix result;
		try {
			result = new MultiFormatWriter().encode(code, format, 420, 420, null);
		} catch (IllegalArgumentException iae) {
			return null;
		} catch (WriterException we) {
			we.printStackTrace();
			return null;
		}
		
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		
		// Pixels are stored row by row, so module (x, y) lands at index y * width + x, which
		// matches setPixels with a stride of width.
		for (int y = 0; y < height; ++y) {
			int offset = y * width;
			for (int x = 0; x < width; ++x) {
				pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
