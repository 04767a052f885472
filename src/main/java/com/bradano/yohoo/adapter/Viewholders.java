/*
 * Bare holder for a row's image and text view references; no methods.
 */
package com.bradano.yohoo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class Viewholders {
	ImageView photo;
	ImageView photo2;
	ImageView photo3;
	TextView title;
	TextView from;
	TextView tvSpread;
}
