/*
 * Shows the latest announcement, notice and activity entries on a message hub screen, each with
 * its title and time. loadData posts the session id, and when checkJson accepts the reply it
 * parses title and add_time for each section, then sends message 1 to the handler. The handler
 * writes those fields into the text views on the main thread. Each row opens its own list screen.
 */
package com.bradano.yohoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseActivity;
import com.bradano.yohoo.util.SystemUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MessageActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvTitle, tvBack, tvAnnounceTime, tvAnnounceText,
			tvNoticeTime, tvNoticeText, tvActivityTime, tvActivityText,
			tvTaskTime, tvTaskText;
	private LinearLayout llAnnounce, llNotice, llTask, llActivity;
	private Handler handler;
	private String announceTitle, announceTime, noticeTitle, noticeTime,
			activityTitle, activityTime,taskTitle,taskTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// Built in onCreate on the main thread, so the view updates in handleMessage run on the UI
		// thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Message 1 is sent only after all six fields are parsed, so they are set
					// here. An empty time leaves the time view as the layout defines it instead of
					// formatting an empty string.
					if (!announceTime.equals("")) {
						tvAnnounceTime.setText(SystemUtil
								.getTimeDate(announceTime));
					}
					tvAnnounceText.setText(announceTitle);
					if (!noticeTime.equals("")) {
						tvNoticeTime.setText(SystemUtil.getTimeDate(noticeTime));
					}
					tvNoticeText.setText(noticeTitle);
					if (!activityTime.equals("")) {
						tvActivityTime.setText(SystemUtil
								.getTimeDate(activityTime));
					}
					tvActivityText.setText(activityTitle);
					break;
				}
			}
		};
		initView();
		loadData();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.toolbar_title);
		tvBack = (TextView) findViewById(R.id.toolbar_back);
		llAnnounce = (LinearLayout) findViewById(R.id.message_announce);
		tvAnnounceTime = (TextView) findViewById(R.id.message_announce_time);
		tvAnnounceText = (TextView) findViewById(R.id.message_announce_msg);
		llNotice = (LinearLayout) findViewById(R.id.message_notice);
		tvNoticeTime = (TextView) findViewById(R.id.message_notice_time);
		tvNoticeText = (TextView) findViewById(R.id.message_notice_msg);
		llActivity = (LinearLayout) findViewById(R.id.message_activity);
		tvActivityTime = (TextView) findViewById(R.id.message_activity_time);
		tvActivityText = (TextView) findViewById(R.id.message_activity_msg);
		llTask= (LinearLayout) findViewById(R.id.message_task);
		tvTaskTime = (TextView) findViewById(R.id.message_task_time);
		tvTaskText = (TextView) findViewById(R.id.message_task_msg);

		tvTitle.setText("我的消息");
		tvBack.setOnClickListener(this);
		llAnnounce.setOnClickListener(this);
		llNotice.setOnClickListener(this);
		llActivity.setOnClickListener(this);
		llTask.setOnClickListener(this);
	}

	private void loadData() {
		// Posts only the stored session id; the reply must hold announcement, information and
		// activity objects, each with title and add_time.
		OkHttpUtils
				.post()
				.url("http://web.shop.example/Usernew-myinfo.html")
				.addParams("session_id", mUtil.getContent("session_id"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void onResponse(String response, int i) {
						if (checkJson(response)) {
							// Each value is read by parsing the whole response again; a missing
							// key makes get return null and the chain fails.
							announceTitle = new JsonParser().parse(response)
									.getAsJsonObject().get("announcement")
									.getAsJsonObject().get("title")
									.getAsString();
							announceTime = new JsonParser().parse(response)
									.getAsJsonObject().get("announcement")
									.getAsJsonObject().get("add_time")
									.getAsString();
							noticeTitle = new JsonParser().parse(response)
									.getAsJsonObject().get("information")
									.getAsJsonObject().get("title")
									.getAsString();
							noticeTime = new JsonParser().parse(response)
									.getAsJsonObject().get("information")
									.getAsJsonObject().get("add_time")
									.getAsString();
							activityTitle = new JsonParser().parse(response)
									.getAsJsonObject().get("activity")
									.getAsJsonObject().get("title")
									.getAsString();
							activityTime = new JsonParser().parse(response)
									.getAsJsonObject().get("activity")
									.getAsJsonObject().get("add_time")
									.getAsString();
							handler.sendEmptyMessage(1);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each row starts its list screen with no extras; back simply closes this screen.
		switch (v.getId()) {
		case R.id.toolbar_back:
			finish();
			break;
		case R.id.message_announce:
			intent = new Intent(MessageActivity.this, AnnounceActivity.class);
			startActivity(intent);
			break;
		case R.id.message_notice:
			intent = new Intent(MessageActivity.this, NoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.message_activity:
			intent = new Intent(MessageActivity.this, ActivityActivity.class);
			startActivity(intent);
			break;
		case R.id.message_task:
			intent = new Intent(MessageActivity.this, TaskActivity.class);
			startActivity(intent);
			break;
		}
	}
}
