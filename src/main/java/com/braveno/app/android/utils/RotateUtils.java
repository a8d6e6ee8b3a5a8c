/*
 * Turns an arrow image half a turn about its centre over 100 ms and keeps the final pose: 0 to 180
 * degrees when collapsed, 180 to 360 when expanded.
 */
package com.braveno.app.android.utils;

import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RotateUtils {
	private RotateUtils(){}

	public static void rotateArrow(ImageView arrowView,boolean pIsExpanded) {

		// The pivot uses the current size, so before layout both values are zero and the arrow
		// turns about its top-left corner.
		float pivotX = arrowView.getWidth() / 2f;
		float pivotY = arrowView.getHeight() / 2f;
		float fromDegrees = 0f;
		float toDegrees = 0f;
		if (pIsExpanded) {
			fromDegrees = 180f;
			toDegrees = 360f;
		} else {
			fromDegrees = 0f;
			toDegrees = 180f;
		}
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				pivotX, pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);
		arrowView.startAnimation(animation);
	}
}
