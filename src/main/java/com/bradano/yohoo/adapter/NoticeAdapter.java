/*
 * Binds JsonMessage entries to notice rows in a RecyclerView. Each row shows a formatted time,
 * title and content, and a click opens MessageDetailActivity with the message's fields and a fixed
 * type label.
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

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {

    private List<JsonMessage> list;
    private LayoutInflater mLayoutInflater;
    private Context context;

    public NoticeAdapter(Context context, List<JsonMessage> list) {
        this.list=list;
        mLayoutInflater=LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeViewHolder(mLayoutInflater.inflate(R.layout.viewholder_notice,parent,false));
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        final JsonMessage result=list.get(position);
        // The time is formatted for display through SystemUtil.getTimeStr. The click below passes
        // the raw add_time instead.
        holder.tvTime.setText(SystemUtil.getTimeStr(result.add_time));
        holder.tvTitle.setText(result.title);
        holder.tvContent.setText(result.content);
        // The listener captures this row's message, so a click opens what was bound at that moment
        // even after the holder is reused.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, MessageDetailActivity.class);
                intent.putExtra("message_title",result.title);
                intent.putExtra("message_time",result.add_time);
                intent.putExtra("message_content",result.content);
                // Every message from this adapter is sent with the same fixed type label.
                intent.putExtra("message_type","系统通知");
                // Started from the stored context directly, with no cast to Activity, unlike the
                // other adapters.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvContent;
        public LinearLayout linearLayout;
        public NoticeViewHolder(View itemView) {
            super(itemView);
            tvTitle=(TextView)itemView.findViewById(R.id.viewholder_notice_title);
            tvTime=(TextView)itemView.findViewById(R.id.viewholder_notice_time);
            tvContent=(TextView)itemView.findViewById(R.id.viewholder_notice_content);
            linearLayout=(LinearLayout)itemView.findViewById(R.id.viewholder_notice_layout);
        }
    }
}
