package com.lanrarel.puretie.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class TailorImageView implements Transformation{
	@Override
	public Bitmap transform(Bitmap source) {
		// Crops a centered region as wide as the shorter side, with a 5:3 width-to-height ratio
		int length = Math.min(source.getWidth(), source.getHeight());
		int xOffset = (source.getWidth() - length) / 2;
		// Integer division runs first: an 800-pixel side gives 800/5*3 = 480 rows.
		int yOffset = (source.getHeight() - length / 5 * 3) / 2;
		int height = length / 5 * 3;

		// Sides under 5 pixels give zero height, which createBitmap rejects.
		height = height > 0 ? height : 1;

		Bitmap bitmap = Bitmap.createBitmap(source, xOffset, yOffset, length,
				height);
		// Picasso expects the input recycled whenever a different bitmap is returned.
		if (bitmap != source) {
			source.recycle();
		}

		return bitmap;
	}

	@Override
	public String key() {
		return "lgl";
	}

}
