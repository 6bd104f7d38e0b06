/*
 * Displays an image with scale type MATRIX, built from two matrices: baseMatrix fits and centres
 * the drawable, and suppMatrix holds the user's pinch and drag. Their product becomes the image
 * matrix. Every gesture change goes through applyMatrix, which pushes the image back so it is
 * centred or covers the view. Replacing the drawable or resizing the view drops the user's zoom
 * and refits the image.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Big-picture view: the image is fitted and centred, pinch zooms it (1x to 4x), a drag moves it
 * while zoomed, and a single tap is reported to the onImageTouchedListener. Gestures are handled
 * in onTouchEvent, so callers can still set their own OnTouchListener.
 */
public class ZoomImageView extends ImageView {

	public interface onImageTouchedListener {
		void onImageTouched();
	}

	/**
	 * Upper bound for the suppMatrix scale; the lower bound is 1, the fitted size.
	 */
	private static final float MAX_SCALE = 4f;

	/** Fits the drawable into the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and drag on top of the base. */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private Bitmap bitmap;
	private onImageTouchedListener onImageTouchedListener;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The target scale is clamped first and then applied as a ratio. For example, at
				// 3.5 with a factor of 1.5, the target 5.25 becomes 4, so the matrix is scaled by
				// 4/3.5.
				float scale = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
				postScale(scale / getScale(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (onImageTouchedListener != null) {
					onImageTouchedListener.onImageTouched();
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX and distanceY are the previous position minus the current one, so they
				// are negated to move the image with the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
	}

	public void setOnImageTouchedListener(onImageTouchedListener onImageTouchedListener) {
		this.onImageTouchedListener = onImageTouchedListener;
	}

	/** The bitmap set by setImageBitmap; null while a placeholder or nothing is shown. */
	public Bitmap getImageBitmap() {
		return bitmap;
	}

	/** Maps image pixels to view pixels. */
	public Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** The fitted size. */
	public float zoomDefault() {
		return 1f;
	}

	/** Zooms to the given scale of the fitted size, about the view centre. */
	public void zoomTo(float scale) {
		postScale(scale / getScale(), getWidth() / 2f, getHeight() / 2f);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Stored after the super call, because setImageDrawable clears it.
		bitmap = bm;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		bitmap = null;
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Drags and taps are ignored during a pinch so the two gestures never move the image at
		// once. Returning true keeps the rest of the touch stream coming here.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private float getScale() {
		suppMatrix.getValues(matrixValues);
		// Only the x scale is read; postScale always scales both axes by the same factor.
		return matrixValues[Matrix.MSCALE_X];
	}

	private void postScale(float factor, float focusX, float focusY) {
		suppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	private void resetMatrix() {
		// Runs from ImageView's constructor too, before the fields are set.
		if (suppMatrix == null) {
			return;
		}
		baseMatrix.reset();
		suppMatrix.reset();
		Drawable d = getDrawable();
		// Before layout the width is 0, so the base matrix stays identity until onSizeChanged runs
		// this again.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			float w = d.getIntrinsicWidth();
			float h = d.getIntrinsicHeight();
			// Example: a 200x100 image in a 400x800 view scales by min(2, 8) = 2 to 400x200 and is
			// shifted down by 300 to centre it.
			float scale = Math.min(getWidth() / w, getHeight() / h);
			baseMatrix.setScale(scale, scale);
			baseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
		}
		setImageMatrix(getImageViewMatrix());
	}

	/** Centres the image on an axis where it is smaller than the view, else keeps the view covered. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getImageViewMatrix().mapRect(rect);
			suppMatrix.postTranslate(fit(rect.left, rect.right, getWidth()), fit(rect.top, rect.bottom, getHeight()));
		}
		setImageMatrix(getImageViewMatrix());
	}

	private static float fit(float start, float end, int size) {
		if (end - start <= size) {
			// The image fits on this axis, so it is shifted to the centre; for example, start 0,
			// end 200 and size 400 give 100.
			return (size - end - start) / 2;
		}
		if (start > 0) {
			return -start;
		}
		// The image is larger than the view, so any gap at the start or end is closed. For
		// example, start -50, end 350 and size 400 give 50; with no gap there is no shift.
		return end < size ? size - end : 0;
	}
}
