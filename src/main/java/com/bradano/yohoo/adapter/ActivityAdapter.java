/*
 * Binds a list of JsonMessage entries into RecyclerView rows that show a title, a formatted time
 * and an image, and opens WebActivity when a row's join area is tapped. onCreateViewHolder
 * inflates viewholder_activity, and onBindViewHolder fills the ActivityViewHolder views and
 * attaches a click listener built from the bound entry. On a tap, the link is compared to choose
 * one of three URL forms. The saved session_id is appended for the invite page and for survey
 * links on the shop host. The list is kept by reference, and each bind and count reads it.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.WebActivity;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.json.JsonMessage;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.bradano.yohoo.util.SystemUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder> {

    /**
     * Looks up the four row views once per inflated row, so binding never repeats findViewById.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public LinearLayout linearLayout;
        public TextView tvTitle, tvTime;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.viewholder_activity_img);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.viewholder_activity_join);
            tvTitle = (TextView) itemView.findViewById(R.id.viewholder_activity_title);
            tvTime = (TextView) itemView.findViewById(R.id.viewholder_activity_time);
        }
    }

    private List<JsonMessage> list;
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Shared by the click listeners of all rows; each click overwrites it before it is put into
     * the intent.
     */
    private String url;
    /**
     * Read on every click rather than at bind time, so a session_id saved after binding is still
     * used.
     */
    private SharedPreferenceUtil mUtils ;

    /**
     * 构造函数
     *
     * @param context
     * @param list
     */
    public ActivityAdapter(Context context, List<JsonMessage> list) {
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        mUtils = new SharedPreferenceUtil(context);
    }

    @Override
    public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivityViewHolder(mLayoutInflater.inflate(R.layout.viewholder_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(ActivityViewHolder holder, int position) {
        // Declared final so the anonymous listener captures the entry bound to this position.
        final JsonMessage result = list.get(position);
        holder.tvTitle.setText(result.title);
        holder.tvTime.setText(SystemUtil.getTimeStr(result.add_time));
        ImageLoader imageLoader = ImageLoader.getInstance();
        // original_img is a relative path that is joined to the fixed host prefix.
        imageLoader.displayImage("http://www.shop.example/" + result.original_img, holder.imageView,
                BaseApplication.options);
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                // The invite page is matched exactly and has no query string, so the session is
                // added with "?", e.g. link + "?session_id=abc".
                if (result.link.equals("http://www.shop.example/Web-invitedesc")) {
                    url = result.link + "?session_id=" + mUtils.getContent("session_id");
                    intent.putExtra("article_url", result.image);
                    intent.putExtra("web_url", url);
                } else if (result.link.contains("survey-index") && isShopLink(result.link)) {// 判断一下是不是问卷调查
                    String article_id = result.link.split("\\=")[1];
                    url = result.link + "&session_id=" + mUtils.getContent("session_id");
                    intent.putExtra("article_url", result.image);
                    intent.putExtra("article_id", article_id);
                    intent.putExtra("web_url", url);
                } else {
                    intent.putExtra("article_url", result.image);
                    intent.putExtra("web_url", result.link);
                }
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * True only when the scheme is http or https and the host is the shop host, both compared
     * ignoring case; a link with no scheme or host compares against null and gives false.
     */
    private static boolean isShopLink(String link) {
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "www.shop.example".equalsIgnoreCase(uri.getHost());
    }

}
