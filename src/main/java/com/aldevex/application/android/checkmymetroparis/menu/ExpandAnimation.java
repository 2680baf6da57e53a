package com.aldevex.application.android.checkmymetroparis.menu;

import android.widget.LinearLayout;

/**
 * Ouvre le menu : le panneau glisse vers la droite de la largeur du menu et y reste.
 */
public class ExpandAnimation extends AnimationPanneau {

	public ExpandAnimation(LinearLayout layout, int width, int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue) {
		super(layout, width, fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
	}
}
