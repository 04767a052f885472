// Plain stand-in for the MPAndroidChart pie data: built from the x labels and the data set, keeps nothing (the chart draws nothing).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {

	public PieData(List<String> xVals, PieDataSet dataSet) {
	}

	public void setValueTextSize(float valueTextSize) {
	}
}
