package com.renvatra.abstract_game.menu;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text size shrinks until the text fits its width and height minus paddings.
 * The size is picked again when the view is resized and when the text changes.
 */
public class AutoResizeTextView extends TextView {

	/**
	 * Smallest text size, in sp; a text that does not fit even at this size is drawn at it.
	 */
	private static final float MIN_TEXT_SIZE_SP = 6;

	public AutoResizeTextView(Context context) {
		super(context);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resizeText(w, h);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called from the TextView constructor; the width is 0 then, so nothing happens.
		resizeText(getWidth(), getHeight());
	}

	/**
	 * Binary search for the largest size, from the available height down to the minimum, at
	 * which the text fits.
	 */
	private void resizeText(int width, int height) {
		CharSequence text = getText();
		int availW = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int availH = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (text == null || text.length() == 0 || availW <= 0 || availH <= 0) return;
		TextPaint paint = new TextPaint(getPaint());
		int lo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		int hi = availH;
		while (lo < hi) {
			int mid = (lo + hi + 1) / 2;
			if (fits(text, paint, mid, availW, availH)) lo = mid;
			else hi = mid - 1;
		}
		if (getTextSize() != lo) setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
	}

	@SuppressWarnings("deprecation")
	private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		if (layout.getHeight() > height) return false;
		// A word broken in the middle does not count as fitting.
		for (int i = 0; i < layout.getLineCount() - 1; i++) {
			if (!Character.isWhitespace(text.charAt(layout.getLineEnd(i) - 1))) return false;
		}
		return true;
	}
}
