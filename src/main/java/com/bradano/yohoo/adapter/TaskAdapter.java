/*
 * Binds a list of JsonMessage records into RecyclerView rows inflated from viewholder_task.
 * onCreateViewHolder inflates a row, and TaskViewHolder looks up its views once. onBindViewHolder
 * then fills them for a position: it formats add_time through SystemUtil and loads the background
 * and logo images through the shared ImageLoader with BaseApplication.options. The list is held by
 * reference, so getItemCount reflects the caller's list at the moment it is asked.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.json.JsonMessage;
import com.bradano.yohoo.util.SystemUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    private LayoutInflater mLayoutInflater;
    /**
     * Kept as passed to the constructor; the adapter only reads from it.
     */
    private List<JsonMessage> list;

    /**
     * Caches the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public TextView tvSubTitle;
        public TextView tvTime;
        public ImageView ivBackground;
        public ImageView ivLogo;

        public TaskViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.holder_task_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.holder_task_subtitle);
            tvTime = (TextView) itemView.findViewById(R.id.holder_task_time);
            ivBackground = (ImageView) itemView.findViewById(R.id.holder_task_background);
            ivLogo = (ImageView) itemView.findViewById(R.id.holder_task_logo);
        }
    }

    public TaskAdapter(Context mContext, List<JsonMessage> mList) {
        this.list = mList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot applies the parent's layout params but leaves attaching
        // the row to the RecyclerView.
        return new TaskViewHolder(mLayoutInflater.inflate(R.layout.viewholder_task, parent, false));
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        JsonMessage result = list.get(position);
        holder.tvTime.setText(SystemUtil.getTimeStr(result.add_time));
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage("http://app.example/" + result.template, holder.ivBackground, BaseApplication.options);
        // Both branches set visibility because rows are recycled: a holder hidden for an item with
        // an empty image would stay hidden when rebound to one that has an image. GONE also
        // collapses the logo's space.
        if (result.image.equals("")) {
            holder.ivLogo.setVisibility(View.GONE);
        } else {
            holder.ivLogo.setVisibility(View.VISIBLE);
            imageLoader.displayImage("http://app.example/" + result.image, holder.ivLogo, BaseApplication.options);
        }
        holder.tvTitle.setText(result.title);
        // An empty subtitle becomes INVISIBLE rather than GONE, so it keeps its space in the row.
        if (result.subtitle.equals("")) {
            holder.tvSubTitle.setVisibility(View.INVISIBLE);
        } else {
            holder.tvSubTitle.setVisibility(View.VISIBLE);
            holder.tvSubTitle.setText(result.subtitle);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
