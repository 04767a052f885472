// Plain stand-in for the MPAndroidChart pie chart: a View that takes the data and settings it is given and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;

/**
 * Draws nothing: setData, the setters and animateXY are empty, unlike MPAndroidChart, which
 * renders and animates the pie.
 */
public class PieChart extends View {

	private final Legend legend = new Legend();

	public PieChart(Context context) {
		super(context);
	}

	public void setData(PieData data) {
	}

	public Legend getLegend() {
		return legend;
	}

	public void setDescription(String description) {
	}

	public void setCenterText(String centerText) {
	}

	public void setDrawCenterText(boolean drawCenterText) {
	}

	public void setDrawHoleEnabled(boolean drawHoleEnabled) {
	}

	public void setHoleColorTransparent(boolean holeColorTransparent) {
	}

	public void setHoleRadius(float holeRadius) {
	}

	public void setTransparentCircleRadius(float transparentCircleRadius) {
	}

	public void setRotationAngle(float rotationAngle) {
	}

	public void setRotationEnabled(boolean rotationEnabled) {
	}

	public void setUsePercentValues(boolean usePercentValues) {
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
	}
}
