package com.aldevex.application.android.checkmymetroparis.menu;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Fait glisser le panneau principal puis le laisse à sa place finale : une marge gauche de
 * margeFinale pixels dans son FrameLayout.
 */
class AnimationPanneau extends TranslateAnimation implements Animation.AnimationListener {
	private LinearLayout slidingLayout;
	private int margeFinale;

	AnimationPanneau(LinearLayout layout, int margeFinale, int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		this.slidingLayout = layout;
		this.margeFinale = margeFinale;
		setDuration(400);
		setInterpolator(new AccelerateDecelerateInterpolator());
		setAnimationListener(this);
		// l'animation part de la position actuelle : on enlève la marge avant de la lancer
		placer(0);
		slidingLayout.startAnimation(this);
	}

	private void placer(int marge) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingLayout.getLayoutParams();
		params.leftMargin = marge;
		slidingLayout.setLayoutParams(params);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		slidingLayout.clearAnimation();
		placer(margeFinale);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
