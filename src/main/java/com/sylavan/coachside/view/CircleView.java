package com.sylavan.coachside.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A day cell of the calendar: its text over a coloured circle.
 */
public class CircleView extends TextView {

	public CircleView(Context context) {
		super(context);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Puts a circle of color behind the text: filled when fill is 1, a ring otherwise.
	 */
	public void setBackgroundColor(int color, int fill) {
		ShapeDrawable circle = new ShapeDrawable(new OvalShape());
		circle.getPaint().setColor(color);
		circle.getPaint().setStyle(fill == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
		setBackgroundDrawable(circle);
	}
}
