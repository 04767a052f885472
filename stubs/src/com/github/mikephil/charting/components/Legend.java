// Plain stand-in for the MPAndroidChart legend: takes its position and entry spacing and keeps nothing (the chart draws nothing).
package com.github.mikephil.charting.components;

public class Legend {

	public enum LegendPosition {
		RIGHT_OF_CHART
	}

	public void setPosition(LegendPosition position) {
	}

	public void setXEntrySpace(float xEntrySpace) {
	}

	public void setYEntrySpace(float yEntrySpace) {
	}
}
