// Plain stand-in for the MPAndroidChart pie chart: a View that holds the data and settings it is given and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;

public class PieChart extends View {

	private final Legend legend = new Legend();
	private PieData data;
	private String description;
	private String centerText;
	private boolean drawCenterText;
	private boolean drawHoleEnabled;
	private boolean holeColorTransparent;
	private float holeRadius;
	private float transparentCircleRadius;
	private float rotationAngle;
	private boolean rotationEnabled;
	private boolean usePercentValues;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(PieData data) {
		this.data = data;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCenterText(String centerText) {
		this.centerText = centerText;
	}

	public void setDrawCenterText(boolean drawCenterText) {
		this.drawCenterText = drawCenterText;
	}

	public void setDrawHoleEnabled(boolean drawHoleEnabled) {
		this.drawHoleEnabled = drawHoleEnabled;
	}

	public void setHoleColorTransparent(boolean holeColorTransparent) {
		this.holeColorTransparent = holeColorTransparent;
	}

	public void setHoleRadius(float holeRadius) {
		this.holeRadius = holeRadius;
	}

	public void setTransparentCircleRadius(float transparentCircleRadius) {
		this.transparentCircleRadius = transparentCircleRadius;
	}

	public void setRotationAngle(float rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

	public void setRotationEnabled(boolean rotationEnabled) {
		this.rotationEnabled = rotationEnabled;
	}

	public void setUsePercentValues(boolean usePercentValues) {
		this.usePercentValues = usePercentValues;
	}

	/** No animation: the stand-in draws nothing. */
	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}
}
