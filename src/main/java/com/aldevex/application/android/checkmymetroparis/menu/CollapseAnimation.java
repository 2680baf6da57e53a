package com.aldevex.application.android.checkmymetroparis.menu;

import android.widget.LinearLayout;

/**
 * Ferme le menu : le panneau revient à gauche et y reste.
 */
public class CollapseAnimation extends AnimationPanneau {

	public CollapseAnimation(LinearLayout layout, int width, int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue) {
		super(layout, 0, fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
	}
}
