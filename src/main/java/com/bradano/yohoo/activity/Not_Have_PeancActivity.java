/*
 * Shows the screen for when the user has no peaches. It only sets up the title bar and loads no
 * data.
 */
package com.bradano.yohoo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivtiy;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 没有桃子时的页面
 * 
 * */
public class Not_Have_PeancActivity extends BaseActivtiy implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_not_have_peach);
		init();
	}
	@ViewInject(id = R.id.common_stv_title)
	TextView common_stv_title_view;
	@ViewInject(id = R.id.common_left_picture)
	ImageView common_left_picture_view;
	@ViewInject(id = R.id.common_righttv)
	TextView common_righttv_view;
	/**
	 * The right label gets a red background, and the centre title is INVISIBLE, so it keeps its
	 * space in the layout while the left picture is shown.
	 */
	@Override
	public void init() {
		common_righttv_view.setBackgroundResource(R.color.title_red);
		common_righttv_view.setText(R.string.public_);
		common_stv_title_view.setVisibility(View.INVISIBLE);
		common_left_picture_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
