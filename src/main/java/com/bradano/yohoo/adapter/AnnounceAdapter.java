/*
 * Lists announcement messages with a title and a formatted time, and opens MessageDetailActivity
 * for a tapped row. Each bind attaches a listener that captures the bound JsonMessage. The
 * listener passes the title, the raw add_time and the content as extras, with the message type
 * fixed to the announcement label.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.MessageDetailActivity;
import com.bradano.yohoo.json.JsonMessage;
import com.bradano.yohoo.util.SystemUtil;

import java.util.List;

public class AnnounceAdapter extends RecyclerView.Adapter<AnnounceAdapter.AnnounceViewHolder> {

	/**
	 * Holds the title, time and clickable layout of one row, looked up once when the row is
	 * inflated.
	 */
	class AnnounceViewHolder extends RecyclerView.ViewHolder {

		public TextView tvTitle, tvTime;
		public LinearLayout linearLayout;

		public AnnounceViewHolder(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView
					.findViewById(R.id.viewholder_announce_title);
			tvTime = (TextView) itemView
					.findViewById(R.id.viewholder_announce_time);
			linearLayout = (LinearLayout) itemView.findViewById(R.id.viewholder_announce_layout);
		}
	}

	private List<JsonMessage> list;
	private LayoutInflater mLayoutInflater;
	private Context context;
	
	public AnnounceAdapter(Context context, List<JsonMessage> list) {
		this.list = list;
		mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public AnnounceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new AnnounceViewHolder(mLayoutInflater.inflate(
				R.layout.viewholder_announce, parent, false));
	}

	@Override
	public void onBindViewHolder(AnnounceViewHolder holder, int position) {
		final JsonMessage result = list.get(position);
		// The list shows add_time formatted by SystemUtil.getTimeStr, while the detail screen
		// receives the unformatted value.
		holder.tvTime.setText(SystemUtil.getTimeStr(result.add_time));
		holder.tvTitle.setText(result.title);
		
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MessageDetailActivity.class);
				intent.putExtra("message_title", result.title);
				intent.putExtra("message_time", result.add_time);
				intent.putExtra("message_content", result.content);
				// Every entry from this adapter gets the same fixed type label, whatever the
				// message contains.
				intent.putExtra("message_type", "公告");
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

}
