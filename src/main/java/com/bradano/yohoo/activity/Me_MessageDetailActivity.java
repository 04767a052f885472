/*
 * Activity whose init and loadData hooks are both empty.
 */
package com.bradano.yohoo.activity;

import com.bradano.yohoo.base.BaseActivtiy;

/**
 * 消息详情
 */
public class Me_MessageDetailActivity extends BaseActivtiy {

	@Override
	public void init() {
	}

	@Override
	public void loadData() {

	}
}
