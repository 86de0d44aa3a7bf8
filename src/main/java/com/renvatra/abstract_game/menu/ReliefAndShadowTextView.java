/*
 * Draws text as an embossed face over a soft gray drop shadow on API level 11 and newer, and as
 * plain text on older levels. Each constructor checks the API level and, if it qualifies, switches
 * the view to a software layer, because hardware acceleration does not render blur or emboss mask
 * filters. onDraw then paints twice with the shared paint: first a gray blurred pass, then the
 * original color with the emboss filter.
 */
package com.renvatra.abstract_game.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ReliefAndShadowTextView extends AutoResizeTextView {

	/**
	 * Light comes from direction (0.5, 0.8, 1), with ambient 0.8, specular 3 and blur radius 1.
	 */
	private EmbossMaskFilter filter = new EmbossMaskFilter(new float[] { .5f,
			.8f, 1f }, .8f, 3, 1f);
	private BlurMaskFilter blur = new BlurMaskFilter(5f, Blur.NORMAL);
	private boolean honeyComb;

	@SuppressLint("NewApi")
	public ReliefAndShadowTextView(Context context) {
		super(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			honeyComb = true;
		}
		if (honeyComb) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@SuppressLint("NewApi")
	public ReliefAndShadowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			honeyComb = true;
		}
		if (honeyComb) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@SuppressLint("NewApi")
	public ReliefAndShadowTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			honeyComb = true;
		}
		if (honeyComb) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (honeyComb) {
			int currentColor = getPaint().getColor();
			getPaint().setColor(Color.GRAY);
			getPaint().setMaskFilter(blur);
			super.onDraw(canvas);
			// The emboss filter stays on the paint after drawing, and the next shadow pass
			// replaces it with the blur, so these steps must keep this order.
			getPaint().setColor(currentColor);
			getPaint().setMaskFilter(filter);
		}
		super.onDraw(canvas);
	}

}
