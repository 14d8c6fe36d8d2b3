/*
 * Adds touch zoom and panning to ImageViewTouchBase by routing events through two gesture
 * detectors. A pinch scales relative to the current scale around the fingers' focus point. A
 * double tap switches between mMinZoom and twice that value, capped at mMaxZoom. Drags pan the
 * image only while it is zoomed in.
 */
package com.cyvonia.app.qingdaopublicouting.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可缩放图片控件：双指缩放、双击放大/还原、放大后拖动。
 */
public class ImageViewTouch extends ImageViewTouchBase {

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current scale by this step's factor, for example 1.5 × 1.1 =
                // 1.65, centred on the focus point.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in it returns to mMinZoom; otherwise it goes to the smaller of
                // mMaxZoom and twice mMinZoom, so 1 and 3 give 2.
                zoomTo(getScale() > mMinZoom ? mMinZoom : Math.min(mMaxZoom, mMinZoom * 2), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > mMinZoom) {
                    // Scroll distances run opposite to the finger's movement, so they are negated
                    // to move the image with the finger.
                    panBy(-distanceX, -distanceY);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Tap and scroll detection is skipped while a pinch is in progress, so a two-finger
        // gesture does not also pan.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Always consumes the event, so the view goes on receiving the rest of the gesture.
        return true;
    }
}
