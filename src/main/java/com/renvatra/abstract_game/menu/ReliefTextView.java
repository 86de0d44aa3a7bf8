/*
 * Renders text with a raised, embossed look on API level 11 and newer, and as plain text below
 * that. Constructors put qualifying views on a software layer, because hardware acceleration does
 * not draw mask filters. onDraw then sets the emboss filter on the paint before the normal text
 * draw.
 */
package com.renvatra.abstract_game.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ReliefTextView extends AutoResizeTextView {

	private EmbossMaskFilter filter = new EmbossMaskFilter(new float[] { .5f,
			.8f, 1f }, .8f, 3, 1f);
	private boolean honeyComb;

	@SuppressLint("NewApi")
	public ReliefTextView(Context context) {
		super(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			honeyComb = true;
		}
		if (honeyComb) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@SuppressLint("NewApi")
	public ReliefTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			honeyComb = true;
		}
		if (honeyComb) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@SuppressLint("NewApi")
	public ReliefTextView(Context context, AttributeSet attrs, int defStyle) {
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
		// The filter is set on every draw, so it is in place whatever the paint held before; below
		// API 11 the paint is left untouched.
		if (honeyComb) {
			getPaint().setMaskFilter(filter);
		}
		super.onDraw(canvas);
	}

}
