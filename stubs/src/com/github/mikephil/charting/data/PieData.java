// Plain stand-in for the MPAndroidChart pie data: the x labels and the data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {

	private final List<String> xVals;
	private final PieDataSet dataSet;
	private float valueTextSize;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public void setValueTextSize(float valueTextSize) {
		this.valueTextSize = valueTextSize;
	}
}
