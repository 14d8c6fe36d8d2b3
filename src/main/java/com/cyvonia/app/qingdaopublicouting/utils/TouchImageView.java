/*
 * Image view showing a fixed drawable that the user can pinch to zoom and drag with one finger.
 * All changes accumulate in one Matrix applied through the MATRIX scale type. The scale detector
 * sees every touch event first, and dragging applies only while no pinch is in progress.
 */
package com.cyvonia.app.qingdaopublicouting.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.cyvonia.app.qingdaopublicouting.R;

/**
 * 地铁规划图：双指缩放、单指拖动查看
 */
public class TouchImageView extends ImageView {
	/**
	 * Zoom is limited to 1x through 4x of the starting matrix.
	 */
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;
	private Matrix matrix = new Matrix();
	/**
	 * The current zoom is tracked separately so the clamp can work without reading values back
	 * from the matrix.
	 */
	private float scale = 1f;
	private PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		setImageResource(R.drawable.metro_line_map);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The factor is recomputed from the clamped target, so the matrix receives only
				// the allowed change. At scale 3.5 a pinch of 1.5 targets 5.25, which clamps to 4,
				// and the posted factor is 4/3.5 ≈ 1.143.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
				factor = target / scale;
				scale = target;
				// Scaling around the gesture focus keeps the point under the fingers fixed.
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scaleDetector.onTouchEvent(event);
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						last.set(event.getX(), event.getY());
						break;
					case MotionEvent.ACTION_MOVE:
						// Pinches and multi-finger moves do not pan. last is still updated so the
						// next single-finger move starts from the current position without a jump.
						if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
							matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
							setImageMatrix(matrix);
						}
						last.set(event.getX(), event.getY());
						break;
				}
				// Consuming every event keeps the move stream coming after ACTION_DOWN.
				return true;
			}
		});
	}
}
