/*
 * Shows comments in a RecyclerView with author, formatted time, text, like count and avatar, and
 * lets a logged-in user like a comment through an HTTP POST. Each bind attaches a
 * TvLikeClickListener that either opens LoginRegisterActivity or posts the comment's mid with the
 * saved session_id. The response callback updates the comment's zan in the shared list and sends a
 * code to the Handler built in the constructor. The Handler shows a toast and, on success, redraws
 * the list. The codes are 0 for a request error, 1 for a counted like and 2 for a refused one.
 */
package com.bradano.yohoo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.LoginRegisterActivity;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.json.JsonComments;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.bradano.yohoo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class AdapterComments extends RecyclerView.Adapter<AdapterComments.CommentsViewHolder> {

    private LayoutInflater mInflater;
    private List<JsonComments> list;
    private SharedPreferenceUtil mUtils;
    private Context context;
    /**
     * Receives the result codes from the network callback and turns them into toasts and a redraw.
     */
    private Handler handler;
    private BaseApplication application;
    private Dialog dialog;
    private ImageLoadingListener imageLoadingListener;

    private final String TAG = "AdapterComments";

    public AdapterComments(Context context, List<JsonComments> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        mUtils = new SharedPreferenceUtil(context);
        application = (BaseApplication) context.getApplicationContext();

        // Code 1 calls notifyDataSetChanged so the incremented zan is rebound; codes 0 and 2 only
        // show a toast, and unknown codes are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        ToastUtil.centralToast(context.getResources().getString(R.string.http_common_failure), context);
                        break;
                    case 1:
                        notifyDataSetChanged();
                        ToastUtil.centralToast("点赞成功", context);
                        break;
                    case 2:
                        ToastUtil.centralToast("你已经点过赞了", context);
                        break;
                    default:
                        break;
                }
            }
        };

        // Sets app_logo when an avatar starts loading and when loading fails, so a row never keeps
        // showing an earlier image during or after a failed load. Completion and cancellation
        // leave the view as it is.
        imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                ((ImageView) view).setImageResource(R.mipmap.app_logo);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                ((ImageView) view).setImageResource(R.mipmap.app_logo);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        };
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(CommentsViewHolder viewHolder, int position) {
        JsonComments comment = list.get(position);// 得到每一个评论信息

        // add_time is a string of seconds; Date needs milliseconds, so "1500000000" becomes
        // 1500000000000.
        long time = Long.valueOf(comment.add_time);// 时间的格式化
        Date date = new Date(1000L * time);
        // The pattern puts two spaces between date and time, and formatting uses the device's
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

        viewHolder.tvName.setText(comment.user_name);
        viewHolder.tvDate.setText(format.format(date));
        viewHolder.tvContent.setText(comment.content);
        viewHolder.tvLike.setText("赞" + comment.zan);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // user_head is a relative path joined to the host prefix; the listener supplies the
        // placeholder.
        imageLoader.displayImage("http://www.shop.example/" + comment.user_head, viewHolder.imLogo,
                BaseApplication.options, imageLoadingListener);
        // A new listener on each bind holds this row's comment object, so a click acts on that
        // comment and not on a position that may have shifted.
        viewHolder.tvLike.setOnClickListener(new TvLikeClickListener(comment));
    }

    /**
     * Changing the held comment's zan changes the same object in the list, so the next bind shows
     * the new count.
     */
    class TvLikeClickListener implements View.OnClickListener {

        private JsonComments comment;

        public TvLikeClickListener(JsonComments comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View view) {
            // 判断是否登录
            if (!mUtils.getLogin("islogin")) {// 如果没有登录过,跳转到登录界面
                // The context is cast to Activity here, so this branch needs the adapter to have
                // been built with an Activity.
                Intent intent = new Intent(context, LoginRegisterActivity.class);
                ((Activity) context).startActivity(intent);
            } else {// 登录了
                // Sends mid and session_id; the outcome reaches the UI only through the handler
                // codes.
                OkHttpUtils.post().url("http://www.shop.example/Mk-comment_zan.html").addParams("mid", comment.mid)
                        .addParams("session_id", mUtils.getContent("session_id")).build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                handler.sendEmptyMessage(0);
                            }

                            @Override
                            public void onResponse(String response, int i) {
                                JsonElement jsonElement = new JsonParser().parse(response);
                                JsonObject json = jsonElement.getAsJsonObject();
                                // Status "1" counts the like locally, e.g. zan "5" becomes "6" and
                                // code 1 triggers a redraw. Any other status is reported as
                                // already liked.
                                if (json.get("status").getAsString().equals("1")) {
                                    int like = Integer.valueOf(comment.zan);
                                    ++like;

                                    comment.zan = String.valueOf(like);
                                    handler.sendEmptyMessage(1);
                                } else {
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        });
            }
        }
    }

    // 返回一个自定义的ViewHolder
    @Override
    public CommentsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.viewholder_comments, viewGroup, false);
        return new CommentsViewHolder(view);
    }

    /**
     * Caches the five row views once per inflated layout.
     */
    class CommentsViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName, tvDate, tvContent, tvLike;
        public ImageView imLogo;

        public CommentsViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.viewholder_comments_name);
            tvDate = (TextView) itemView.findViewById(R.id.viewholder_comments_date);
            tvContent = (TextView) itemView.findViewById(R.id.viewholder_comments_content);
            imLogo = (ImageView) itemView.findViewById(R.id.viewholder_comments_logo);
            tvLike = (TextView) itemView.findViewById(R.id.viewholder_zan);
        }
    }
}
