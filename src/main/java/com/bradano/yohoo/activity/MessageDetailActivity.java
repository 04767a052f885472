/*
 * Shows one message taken entirely from intent extras: title, content, a time formatted through
 * SystemUtil.getTimeStr, and a type that picks the toolbar title. No data is fetched; the back
 * button only closes the screen.
 */
package com.bradano.yohoo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.util.SystemUtil;

public class MessageDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvTitle, tvBack, tvMsgTitle, tvContent, tvTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		init();
	}

	private void init() {
		// getExtras() is used without a null check, so the launching intent must carry extras.
		String title = getIntent().getExtras().getString("message_title");
		String content = getIntent().getExtras().getString("message_content");
		String time = getIntent().getExtras().getString("message_time");
		tvBack = (TextView) findViewById(R.id.toolbar_back);
		tvTitle = (TextView) findViewById(R.id.toolbar_title);
		tvMsgTitle = (TextView) findViewById(R.id.message_detail_title);
		tvContent = (TextView) findViewById(R.id.message_detail_content);
		tvTime = (TextView) findViewById(R.id.message_detail_time);
		tvMsgTitle.setText(title);
		tvContent.setText(content);
		tvTime.setText(SystemUtil.getTimeStr(time));
		// message_type must be present, since equals is called on it. A type other than the two
		// matched here leaves the toolbar title unchanged.
		if (getIntent().getExtras().getString("message_type").equals("公告")) {
			tvTitle.setText("公告");
		} else if (getIntent().getExtras().getString("message_type")
				.equals("系统通知")) {
			tvTitle.setText("系统通知");
		}
		tvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar_back:
			finish();
			break;
		}
	}
}
