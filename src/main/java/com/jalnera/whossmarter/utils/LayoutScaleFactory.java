/*
 * Scales view trees laid out for a 480x800 screen at density 1.5 to the current display. The
 * singleton measures the main activity's display once, on first use. Widths and horizontal margins
 * scale by the width ratio, heights and vertical margins by the height ratio, and text by the
 * smaller ratio corrected for density. Each scaleView call multiplies the current sizes again, so
 * a tree scaled twice grows twice.
 */
package com.jalnera.whossmarter.utils;

import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalnera.whossmarter.WhosSmarter;

public class LayoutScaleFactory {
	private static LayoutScaleFactory factory = null;
	
	final private double standardWidth = 480.0;
	final private double standardHeight = 800.0;
	final private double standardDensity = 1.5;
	
	private double widthRatio = 0.0, heightRatio = 0.0, minScalingFactor = 0.0;
	
	private LayoutScaleFactory() {
		Display display = WhosSmarter.getActivity().getWindowManager().getDefaultDisplay();
		final int width = display.getWidth();
		final int height = display.getHeight();
		widthRatio = width / standardWidth;
		heightRatio = height / standardHeight;
		minScalingFactor = Math.min(widthRatio, heightRatio);
		// Example: a 720x1280 display at density 2.0 gives ratios of 1.5 and 1.6 and a minimum of
		// 1.5; text then scales by 1.5 × 1.5 / 2.0 = 1.125.
		minScalingFactor *= (standardDensity / WhosSmarter.getActivity().getResources().getDisplayMetrics().density);
	}
	
	public static LayoutScaleFactory getInstance() {
		if(factory == null) factory = new LayoutScaleFactory();
		return factory;
	}
	
	public void scaleView(View view) {
		recursiveScaleView(view);
	}
	
	private void recursiveScaleView(View childView) {
		// The cast throws ClassCastException if a view's layout params are not margin params.
		ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
		if (linearParams != null) {
			// Only real sizes are scaled; MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay as they are.
			if(linearParams.width > 0)
         linearParams.width *= widthRatio;
			if(linearParams.width == 0 && childView instanceof TableRow) {
				linearParams.width = (int)(800.0 * widthRatio); //FIXME: to fill parent
			}
			if(linearParams.height > 0)
         linearParams.height *= heightRatio;
			// Compound assignment truncates to int: a 10 px top margin with a height ratio of 1.6
			// becomes 16, and a 5 px left margin with a width ratio of 1.5 becomes 7.
			linearParams.leftMargin *= widthRatio;
			linearParams.rightMargin *= widthRatio;
			linearParams.topMargin *= heightRatio;
			linearParams.bottomMargin *= heightRatio;
			childView.setLayoutParams(linearParams);
		}
		if(childView instanceof ViewGroup) {
			int childCount = ((ViewGroup) childView).getChildCount();
			for(int i=0 ; i<childCount ; i++)
				recursiveScaleView(((ViewGroup) childView).getChildAt(i));
		}
		else if(childView instanceof TextView) {
			// The size is read in pixels and written back in pixels, so only the scaling factor
			// changes it.
			float textSize = ((TextView)childView).getTextSize();
			textSize *= minScalingFactor;
			((TextView)childView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}
	
	public float getWidthRatio() {
	  return (float)widthRatio;
	}
   
	public float getHeightRatio() {
	  return (float)heightRatio;
	}
}
