/*
 * Shows reward posts in a single row layout with one picture, the remaining count and the bounty.
 * onBindViewHolder colours a row gray when nothing is left and orange otherwise, picks the bounty
 * text by whether the reward is ranked, and loads the first image when there is one. Clicking a
 * row opens WebActivity for survey posts or RewardDetailActivity for other types, passing the
 * article id and reward fields as extras. It uses one view type and reads restnum in place of the
 * cash and peach amounts that RewardAdapter shows.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.RewardDetailActivity;
import com.bradano.yohoo.activity.WebActivity;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.json.JsonReward;
import com.bradano.yohoo.util.SharedPreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class RewardNewAdapter extends RecyclerView.Adapter<RewardNewAdapter.RewardViewHolder> {

    private List<JsonReward> list;
    private LayoutInflater mLayoutInflater;
    private ImageLoader imageLoader;
    /**
     * Shared listener that puts the default picture into the ImageView when a load fails; the
     * other callbacks do nothing.
     */
    private ImageLoadingListener imageLoadingListener;
    private Context context;
    /**
     * Source of the session_id, which is read when a survey row is clicked.
     */
    private SharedPreferenceUtil mUtils;


    public RewardNewAdapter(Context context, List<JsonReward> list){
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        mUtils = new SharedPreferenceUtil(context);
        imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ((ImageView) view).setImageResource(R.mipmap.img_picture_default);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
    }
    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardViewHolder(mLayoutInflater.inflate(R.layout.viewholder_reward,parent,false));
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        final JsonReward result = list.get(position);
        holder.tvTitle.setText(result.title);
        // Codes 5, 2 and 6 set the Q&A, forward and questionnaire labels; any other code leaves
        // the text the recycled holder already had.
        if (result.article_type.equals("5")) {
            holder.tvType.setText("问答");
        } else if (result.article_type.equals("2")) {
            holder.tvType.setText("转发");
        }else if (result.article_type.equals("6")) {
            holder.tvType.setText("问卷调查");
        }
        holder.tvLeast.setText("剩余"+result.restnum);
        // Only a restnum of exactly "0" counts as none left, which turns the count and bounty text
        // gray and the type badge gray. Any other value uses orange text and the red badge. For
        // example, restnum "3" shows "剩余3" in orange.
        if (result.restnum.equals("0")){
            holder.tvLeast.setTextColor(Color.parseColor("#9A9A9A"));
            holder.tvMoney.setTextColor(Color.parseColor("#9A9A9A"));
            holder.tvType.setBackgroundResource(R.drawable.shape_reward_gray);
        }else {
            holder.tvLeast.setTextColor(Color.parseColor("#FC895D"));
            holder.tvMoney.setTextColor(Color.parseColor("#FC895D"));
            holder.tvType.setBackgroundResource(R.drawable.shape_red_button);
        }
        // Ranked posts (isrank "1") show moneyrange and others show moneyave; the same test
        // decides whether reward_random is sent on click.
        if (result.isrank.equals("1")){
            holder.tvMoney.setText("赏金"+result.moneyrange+"元");
        }else {
            holder.tvMoney.setText("赏金"+result.moneyave+"元");
        }
        // For a row with no images, any load still pending for this recycled view is cancelled
        // before the default picture is shown, so a late result from a previous row cannot replace
        // it.
        if (result.images.size()!=0){
            imageLoader.displayImage(result.images.get(0).original_img,holder.imageView,BaseApplication.options,imageLoadingListener);
        }else {
            imageLoader.cancelDisplayTask(holder.imageView);
            holder.imageView.setImageResource(R.mipmap.img_picture_default);
        }

        // The listener is reset on each bind, so a click always uses this position's result rather
        // than one from the holder's earlier row.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Survey posts build the web page address from the stored session_id and the
                // article id, and add article_url only when an image exists.
                if (result.article_type.equals("6")) {
                    Intent intent = new Intent(context,WebActivity.class);
                    intent.putExtra("web_url","https://web.rewards.example/survey-index?session_id="+mUtils.getContent("session_id")
                            +"&article_id="+result.article_id);
                    intent.putExtra("article_id",result.article_id);
                    if (result.images.size()!=0){
                        intent.putExtra("article_url",result.images.get(0).original_img);
                    }
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context,RewardDetailActivity.class);
                    intent.putExtra("article_type",result.article_type);
                    // Sends restnum as reward_least and moneyave as moneyhave; this adapter sends
                    // no peach or plus amounts.
                    intent.putExtra("reward_least",result.restnum);
                    intent.putExtra("moneyhave",result.moneyave);
                    intent.putExtra("article_id",result.article_id);
                    if (result.isrank.equals("1")){
                        intent.putExtra("reward_random",result.moneyrange);
                    }
                    if (result.images.size()!=0){
                        intent.putExtra("article_url",result.images.get(0).original_img);
                    }
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated; linearLayout is the
     * clickable container.
     */
    class  RewardViewHolder extends RecyclerView.ViewHolder{

        public TextView tvTitle;
        public TextView tvType;
        public TextView tvLeast;
        public TextView tvMoney;
        public ImageView  imageView;
        public LinearLayout linearLayout;

        public RewardViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.holder_reward_tilte);
            tvType = (TextView) itemView.findViewById(R.id.holder_reward_type);
            tvLeast = (TextView) itemView.findViewById(R.id.holder_reward_least);
            tvMoney = (TextView) itemView.findViewById(R.id.holder_reward_money);
            imageView = (ImageView) itemView.findViewById(R.id.holder_reward_img);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.holder_reward_layout);
        }
    }
}
