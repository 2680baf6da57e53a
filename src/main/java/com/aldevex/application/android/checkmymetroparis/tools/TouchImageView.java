/*
 * Applies pinch zoom and one-finger panning to a single Matrix. Each touch goes first to the
 * ScaleGestureDetector, whose onScale updates zoom and scales the matrix. onTouchEvent then pans
 * by the finger's motion since dernierPoint, but only while zoomed in.
 */
package com.aldevex.application.android.checkmymetroparis.tools;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image que l'on agrandit en pinçant (jusqu'à maxZoom fois) et que l'on déplace au doigt une
 * fois agrandie.
 */
public class TouchImageView extends ImageView {

	private Matrix matrix = new Matrix();
	private float zoom = 1f;
	private float maxZoom = 3f;
	private PointF dernierPoint = new PointF();
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type is what makes setImageMatrix take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// le zoom reste entre 1 (taille d'origine) et maxZoom
				float facteur = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor())) / zoom;
				// With maxZoom 4, zoom 3.5 and a scale factor of 1.5 give 5.25, which is clamped
				// to 4. facteur is then 4/3.5 ≈ 1.14 and zoom ends at 4. At zoom 1, a pinch-in
				// gives facteur 1, so nothing changes.
				zoom *= facteur;
				matrix.postScale(facteur, facteur, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dernierPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// un seul doigt et une image agrandie : on la déplace
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
				matrix.postTranslate(event.getX() - dernierPoint.x, event.getY() - dernierPoint.y);
				setImageMatrix(matrix);
			}
			// Updated on every move, even when not panning, so a pan that follows a pinch starts
			// from the current point instead of jumping.
			dernierPoint.set(event.getX(), event.getY());
			break;
		default:
			break;
		}
		return true;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}
}
