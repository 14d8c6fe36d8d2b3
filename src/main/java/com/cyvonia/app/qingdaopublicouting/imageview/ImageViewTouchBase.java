/*
 * Draws the drawable through two matrices. The base matrix fits the intrinsic image into the view
 * according to the display type, and the supplementary matrix holds the user's zoom and pan on top
 * of it. resetMatrix rebuilds both whenever a new bitmap is set or the layout changes size. Every
 * zoom or pan goes through applyMatrix, which concatenates the two, keeps the image centred or
 * flush with the view edges, and passes the result to setImageMatrix. The constructor forces
 * MATRIX scale type; otherwise the view would ignore that matrix.
 */
package com.cyvonia.app.qingdaopublicouting.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放图片控件的基类：按显示方式把图片放进控件(基础矩阵)，再叠加用户的缩放和平移(附加矩阵)。
 */
public class ImageViewTouchBase extends ImageView {

    /** 图片放进控件的方式 */
    public enum DisplayType {
        /** 原尺寸居中 */
        NONE,
        /** 缩放到充满控件(保持比例) */
        FIT_TO_SCREEN,
        /** 只有比控件大时才缩小 */
        FIT_IF_BIGGER
    }

    protected final Matrix mBaseMatrix = new Matrix();
    protected final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused output buffer holding base followed by supplementary, recomputed on every applyMatrix
     * call.
     */
    private final Matrix mDisplayMatrix = new Matrix();
    protected DisplayType mDisplayType = DisplayType.FIT_TO_SCREEN;
    protected float mMinZoom = 1f;
    protected float mMaxZoom = 4f;
    /**
     * Copy of the caller's starting supplementary matrix, reapplied on every reset so that a
     * relayout restores the same starting zoom.
     */
    private Matrix mInitialMatrix;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without MATRIX the view would apply its own scaling and ignore setImageMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        if (type != mDisplayType) {
            mDisplayType = type;
            requestLayout();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Passing -1 for both limits selects the defaults 1 and 4, and a null matrix means the
        // image starts with no extra zoom.
        setImageBitmap(bitmap, null, -1, -1);
    }

    /**
     * @param matrix  初始的附加矩阵，null为不缩放
     * @param minZoom 最小缩放倍数，-1为默认(1)
     * @param maxZoom 最大缩放倍数，-1为默认(4)
     */
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        // The copy means later changes to the caller's matrix do not alter what each reset
        // restores.
        mInitialMatrix = matrix == null ? null : new Matrix(matrix);
        // Any value of 0 or below selects the default, not only -1.
        mMinZoom = minZoom > 0 ? minZoom : 1f;
        mMaxZoom = maxZoom > 0 ? maxZoom : 4f;
        super.setImageBitmap(bitmap);
        // Runs after super so that getDrawable returns the new image; before the first layout the
        // width is 0, so it returns early and onLayout does the work later.
        resetMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change discards any user zoom and pan.
        if (changed) {
            resetMatrix();
        }
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // Both matrices are already reset here, so a missing drawable or an unmeasured view is
        // drawn untransformed.
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        // Example in a 1000x1000 view: a 2000x1000 image gives fit = min(0.5, 1) = 0.5, and both
        // fit modes use 0.5; a 500x250 image gives fit = 2, which FIT_TO_SCREEN uses while
        // FIT_IF_BIGGER keeps 1.
        float fit = Math.min(getWidth() / w, getHeight() / h);
        float scale = mDisplayType == DisplayType.FIT_TO_SCREEN ? fit
                : mDisplayType == DisplayType.FIT_IF_BIGGER ? Math.min(1f, fit) : 1f;
        mBaseMatrix.postScale(scale, scale);
        // Centres the scaled image; the 2000x1000 image at 0.5 becomes 1000x500 and is moved down
        // (1000 - 500) / 2 = 250.
        mBaseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        if (mInitialMatrix != null) {
            mSuppMatrix.set(mInitialMatrix);
        }
        applyMatrix();
    }

    /** 当前用户缩放倍数 */
    public float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        // Only the X scale of the supplementary matrix is read, so this is the zoom relative to
        // the fitted size, excluding the base scale.
        return v[Matrix.MSCALE_X];
    }

    /** 以(centerX, centerY)为中心缩放到scale倍，限制在最小最大倍数之间 */
    public void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(mMinZoom, Math.min(mMaxZoom, scale));
        // The change is applied as a relative factor: with a current zoom of 2 and a target of 3,
        // it posts 1.5 about the pivot, which keeps the pivot point fixed on screen.
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, centerX, centerY);
        applyMatrix();
    }

    /** 平移图片，图片比控件小的方向居中 */
    public void panBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            mDisplayMatrix.set(mBaseMatrix);
            mDisplayMatrix.postConcat(mSuppMatrix);
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDisplayMatrix.mapRect(r);
            // If the scaled image fits horizontally, it is centred. Otherwise a gap on the left
            // pulls the image left and a gap on the right pushes it right. Example: view 1000
            // wide, image 1500 wide with left at 100, so dx = -100.
            float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                    : r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
            float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                    : r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
            // The correction goes into both matrices so the stored user state matches what is
            // drawn, and the next zoom starts from the corrected position.
            mSuppMatrix.postTranslate(dx, dy);
            mDisplayMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mDisplayMatrix);
    }
}
