// Plain stand-in for the MPAndroidChart pie data set: built from the entries and a label, keeps nothing (the chart draws nothing).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

	public PieDataSet(List<Entry> yVals, String label) {
	}

	public void setSliceSpace(float sliceSpace) {
	}

	public void setColors(List<Integer> colors) {
	}

	public void setSelectionShift(float selectionShift) {
	}
}
