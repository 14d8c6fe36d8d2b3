/*
 * Declares one accessor through which an implementer hands out a Bitmap.
 */
package com.cyvonia.app.qingdaopublicouting.imageview;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	public Bitmap getBitmap();
}
