// Plain stand-in for the MPAndroidChart entry: built from a value and the index of its x label, keeps nothing (the chart draws nothing).
package com.github.mikephil.charting.data;

public class Entry {

	public Entry(float val, int xIndex) {
	}
}
