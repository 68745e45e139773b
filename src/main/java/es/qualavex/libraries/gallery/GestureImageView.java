/*
 * The pinch listener stores the gesture's focus and multiplies the current scale by the detector's
 * factor. setScale clamps the result and, above 1, switches to a matrix that it rescales about
 * that focus. At scale 1 the view goes back to FIT_CENTER, which drops any matrix. Every touch
 * goes to the detector and is consumed.
 */
package es.qualavex.libraries.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view zoomed by a two-finger pinch, between MIN_SCALE and MAX_SCALE, around the pinch's
 * focus; at scale 1 the image fits the view.
 */
public class GestureImageView extends ImageView {

	public static final float MIN_SCALE = 1.0f;
	public static final float MAX_SCALE = 5.0f;

	private float scale = MIN_SCALE;
	private float focusX;
	private float focusY;
	private final ScaleGestureDetector scaleDetector;

	public GestureImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				focusX = detector.getFocusX();
				focusY = detector.getFocusY();
				setScale(scale * detector.getScaleFactor());
				return true;
			}
		});
	}

	public void setStartingScale(float startingScale) {
		setScale(startingScale);
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float newScale) {
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
		if (scale == MIN_SCALE) {
			setScaleType(ScaleType.FIT_CENTER);
			return;
		}
		Matrix matrix = new Matrix(getImageMatrix());
		if (getScaleType() != ScaleType.MATRIX) {
			setScaleType(ScaleType.MATRIX);
		}
		float[] values = new float[9];
		matrix.getValues(values);
		// The factor brings the matrix to scale × fit scale. Example: fit 0.5, matrix 0.5, new
		// scale 2 gives 2 / 0.5 × 0.5 = 2, so the matrix ends at 1.0.
		float factor = scale / values[Matrix.MSCALE_X] * fitScale();
		matrix.postScale(factor, factor, focusX, focusY);
		setImageMatrix(matrix);
	}

	/** The scale at which the drawable fits the view, the zoom's base. */
	private float fitScale() {
		// With no drawable, or before the view has been laid out, the base is 1.
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
			return 1.0f;
		}
		return Math.min((float) getWidth() / getDrawable().getIntrinsicWidth(),
				(float) getHeight() / getDrawable().getIntrinsicHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return true;
	}
}
