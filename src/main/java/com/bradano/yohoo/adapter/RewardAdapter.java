/*
 * Shows reward posts in a RecyclerView with two row layouts chosen by image count: a post with
 * more than two images gets a three-picture row, and any other post gets a single-picture row.
 * getItemViewType picks the layout, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder dispatches by holder class to bindDataThree or bindDataOne. Both bind methods
 * fill the text, colour the badges by whether any cash or peaches are offered, load pictures
 * through the shared ImageLoader and attach a click handler. Clicking a survey post opens
 * WebActivity with a page address built from the stored session_id; other posts open
 * RewardDetailActivity with the post's reward figures as extras.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

/**
 * 悬赏适配器
 */

public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder;
     * THREE_ITEM is used for posts with three or more images.
     */
    private static final int THREE_ITEM = 0;
    private static final int ONE_ITEM = 1;

    private List<JsonReward> list;
    private LayoutInflater mLayoutInflater;
    private ImageLoader imageLoader;
    /**
     * One listener is shared by every image request here; it acts only on failure, when it puts
     * the default picture into the target view.
     */
    private ImageLoadingListener imageLoadingListener;
    private Context context;
    /**
     * Read when a row is clicked, to get the stored session_id for the survey page address.
     */
    private SharedPreferenceUtil mUtils;

    public RewardAdapter(Context context, List<JsonReward> list) {
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        mUtils = new SharedPreferenceUtil(context);
        imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            // The cast to ImageView holds because every displayImage call in this adapter targets
            // an ImageView.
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a viewType outside the two codes; getItemViewType returns only those two.
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case THREE_ITEM:
                holder = new RewardViewHolder_Three(mLayoutInflater.inflate(R.layout.viewholder_reward_three,parent,false));
                break;
            case ONE_ITEM:
                // This case has no break, so control falls into the empty default case and then
                // returns the one-picture holder.
                holder = new RewardViewHolder_One(mLayoutInflater.inflate(R.layout.viewholder_reward_one,parent,false));
            default:
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch goes by holder class rather than by view type, so the holder created for the
        // position decides which bind method runs.
        if (holder instanceof RewardViewHolder_Three){
            RewardViewHolder_Three viewHolder = (RewardViewHolder_Three)holder;
            bindDataThree(position,viewHolder);
        } else if (holder instanceof RewardViewHolder_One) {
            RewardViewHolder_One viewHolder = (RewardViewHolder_One)holder;
            bindDataOne(position,viewHolder);
        }
    }

    /**
     * Fills a three-picture row. Images 0, 1 and 2 are read without a size check, which relies on
     * getItemViewType sending only posts with more than two images to this layout.
     */
    private void bindDataThree(int position, RewardViewHolder_Three viewHolder) {
        final JsonReward result = list.get(position);
        viewHolder.tvTitle.setText(result.title);
        viewHolder.tvMoney.setText("现金:"+result.plusmoney+"元");
        viewHolder.tvPeach.setText("桃子:"+result.pluspeach+"个");
        // Type codes 5, 2 and 6 map to the Q&A, forward and questionnaire labels; any other code
        // leaves the label text the recycled holder already had.
        if (result.article_type.equals("5")) {
            viewHolder.tvType.setText("问答");
        } else if (result.article_type.equals("2")) {
            viewHolder.tvType.setText("转发");
        }else if (result.article_type.equals("6")) {
            viewHolder.tvType.setText("问卷调查");
        }
        // The amounts are compared as strings, so only the exact text "0" counts as zero. When
        // both are zero, all four badges turn gray. Otherwise cash, peach and poster badges are
        // red, and the type badge is red for type 2 and blue for types 5 and 6. For example,
        // plusmoney "0" with pluspeach "5" gives red badges.
        if (result.plusmoney.equals("0")&&result.pluspeach.equals("0")){
            viewHolder.tvMoney.setBackgroundResource(R.drawable.shape_reward_gray);
            viewHolder.tvPeach.setBackgroundResource(R.drawable.shape_reward_gray);
            viewHolder.tvPerson.setBackgroundResource(R.drawable.shape_reward_gray);
            viewHolder.tvType.setBackgroundResource(R.drawable.shape_reward_gray);
        }else {
            viewHolder.tvMoney.setBackgroundResource(R.drawable.shape_red_button);
            viewHolder.tvPeach.setBackgroundResource(R.drawable.shape_red_button);
            viewHolder.tvPerson.setBackgroundResource(R.drawable.shape_red_button);
            if (result.article_type.equals("2")) {
                viewHolder.tvType.setBackgroundResource(R.drawable.shape_reward_red);
            } else if (result.article_type.equals("5")) {
                viewHolder.tvType.setBackgroundResource(R.drawable.shape_reward_blue);
            }else if (result.article_type.equals("6")) {
                viewHolder.tvType.setBackgroundResource(R.drawable.shape_reward_blue);
            }
        }
        // Each picture loads asynchronously with the app-wide options from BaseApplication; if a
        // load fails, the shared listener shows the default image instead.
        imageLoader.displayImage(result.images.get(0).original_img,viewHolder.ivFirst,BaseApplication.options,imageLoadingListener);
        imageLoader.displayImage(result.images.get(1).original_img,viewHolder.ivSecond,BaseApplication.options,imageLoadingListener);
        imageLoader.displayImage(result.images.get(2).original_img,viewHolder.ivThird,BaseApplication.options,imageLoadingListener);
        // A reward of "1" labels the poster as a company; any other value labels it as an
        // individual.
        if (result.reward.equals("1")){
            viewHolder.tvPerson.setText("悬赏方:企业");
        }else {
            viewHolder.tvPerson.setText("悬赏方:个人");
        }
        // The listener is set again on every bind, replacing the one left from the holder's
        // previous position, and it captures this position's result.
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Survey posts (type 6) go to WebActivity with a URL carrying the session_id read
                // at click time and the article id; the first image becomes article_url.
                if (result.article_type.equals("6")) {
                    Intent intent = new Intent(context,WebActivity.class);
                    intent.putExtra("web_url","https://web.rewards.example/survey-index?session_id="+mUtils.getContent("session_id")
                            +"&article_id="+result.article_id);
                    intent.putExtra("article_id",result.article_id);
                    intent.putExtra("article_url",result.images.get(0).original_img);
                    context.startActivity(intent);
                }else {
                    // Other types go to RewardDetailActivity; the peachave and moneyave fields are
                    // sent under the keys peachhave and moneyhave.
                    Intent intent = new Intent(context,RewardDetailActivity.class);
                    intent.putExtra("article_type",result.article_type);
                    intent.putExtra("peachhave",result.peachave);
                    intent.putExtra("moneyhave",result.moneyave);
                    intent.putExtra("pluspeach",result.pluspeach);
                    intent.putExtra("plusmoney",result.plusmoney);
                    intent.putExtra("article_id",result.article_id);
                    // reward_random is added only when isrank is "1", so the detail screen gets no
                    // such extra for other posts.
                    if (result.isrank.equals("1")){
                        intent.putExtra("reward_random",result.moneyrange);
                    }
                    intent.putExtra("article_url",result.images.get(0).original_img);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Fills a single-picture row. Unlike the three-picture path, the image list can be empty here,
     * so every image access is guarded by a size check.
     */
    private void bindDataOne(int position, RewardViewHolder_One viewHolder) {
        final JsonReward result = list.get(position);
        viewHolder.tvTitle.setText(result.title);
        viewHolder.tvMoney.setText("现金:"+result.plusmoney+"元");
        viewHolder.tvPeach.setText("桃子:"+result.pluspeach+"个");
        if (result.article_type.equals("5")) {
            viewHolder.tvType.setText("问答");
        } else if (result.article_type.equals("2")) {
            viewHolder.tvType.setText("转发");
        }else if (result.article_type.equals("6")) {
            viewHolder.tvType.setText("问卷调查");
        }
        // Same badge rule as the three-picture row: gray only when both amounts are the text "0",
        // otherwise red with a type-coloured type badge.
        if (result.plusmoney.equals("0")&&result.pluspeach.equals("0")){
            viewHolder.tvMoney.setBackgroundResource(R.drawable.shape_reward_gray);
            viewHolder.tvPeach.setBackgroundResource(R.drawable.shape_reward_gray);
            viewHolder.tvPerson.setBackgroundResource(R.drawable.shape_reward_gray);
            viewHolder.tvType.setBackgroundResource(R.drawable.shape_reward_gray);
        }else {
            viewHolder.tvMoney.setBackgroundResource(R.drawable.shape_red_button);
            viewHolder.tvPeach.setBackgroundResource(R.drawable.shape_red_button);
            viewHolder.tvPerson.setBackgroundResource(R.drawable.shape_red_button);
            if (result.article_type.equals("2")) {
                viewHolder.tvType.setBackgroundResource(R.drawable.shape_reward_red);
            } else if (result.article_type.equals("5")) {
                viewHolder.tvType.setBackgroundResource(R.drawable.shape_reward_blue);
            }else if (result.article_type.equals("6")) {
                viewHolder.tvType.setBackgroundResource(R.drawable.shape_reward_blue);
            }
        }
        // With no images, the pending load for this recycled view is cancelled before the default
        // picture is set, so a late result for an earlier row cannot overwrite it.
        if (result.images.size()!=0){
            imageLoader.displayImage(result.images.get(0).original_img,viewHolder.mImageView,BaseApplication.options,imageLoadingListener);
        }else {
            imageLoader.cancelDisplayTask(viewHolder.mImageView);
            viewHolder.mImageView.setImageResource(R.mipmap.img_picture_default);
        }
        if (result.reward.equals("1")){
            viewHolder.tvPerson.setText("悬赏方:企业");
        }else {
            viewHolder.tvPerson.setText("悬赏方:个人");
        }
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result.article_type.equals("6")) {
                    Intent intent = new Intent(context,WebActivity.class);
                    intent.putExtra("web_url","https://web.rewards.example/survey-index?session_id="+mUtils.getContent("session_id")
                            +"&article_id="+result.article_id);
                    intent.putExtra("article_id",result.article_id);
                    // article_url is left out of the intent when the post has no images.
                    if (result.images.size()!=0){
                        intent.putExtra("article_url",result.images.get(0).original_img);
                    }
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context,RewardDetailActivity.class);
                    intent.putExtra("article_type",result.article_type);
                    intent.putExtra("peachhave",result.peachave);
                    intent.putExtra("moneyhave",result.moneyave);
                    intent.putExtra("pluspeach",result.pluspeach);
                    intent.putExtra("plusmoney",result.plusmoney);
                    intent.putExtra("article_id",result.article_id);
                    // As in the three-picture row, the random reward range is passed only for
                    // posts whose isrank is "1".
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
    public int getItemViewType(int position) {
        // For example, a post with three images gives THREE_ITEM, and a post with two, one or zero
        // images gives ONE_ITEM.
        List<JsonReward.Photo> img_list = list.get(position).images;
        if (img_list.size()>2){
            return THREE_ITEM;
        }else if (img_list.size()<=2){
            return ONE_ITEM;
        }
        // The two branches above cover every list size, so this fallback is not reached.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holder for the three-picture layout; its views are looked up once here so that binding does
     * no view searches.
     */
    class RewardViewHolder_Three extends RecyclerView.ViewHolder{

        public TextView tvTitle;
        public TextView tvType;
        public TextView tvMoney;
        public TextView tvPeach;
        public TextView tvPerson;
        public ImageView ivFirst;
        public ImageView ivSecond;
        public ImageView ivThird;
        /**
         * The clickable container on which bindDataThree attaches the handler that opens the post.
         */
        private LinearLayout linearLayout;

        public RewardViewHolder_Three(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.reward_three_title);
            tvMoney = (TextView) itemView.findViewById(R.id.reward_three_money);
            tvPeach = (TextView) itemView.findViewById(R.id.reward_three_peach);
            tvPerson = (TextView) itemView.findViewById(R.id.reward_three_person);
            tvType = (TextView) itemView.findViewById(R.id.reward_three_type);
            ivFirst = (ImageView) itemView.findViewById(R.id.reward_three_img1);
            ivSecond = (ImageView) itemView.findViewById(R.id.reward_three_img2);
            ivThird = (ImageView) itemView.findViewById(R.id.reward_three_img3);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.reward_three_layout);
        }
    }

    /**
     * Holder for the single-picture layout; its container takes the click handler from
     * bindDataOne.
     */
    class  RewardViewHolder_One extends RecyclerView.ViewHolder{

        public TextView tvTitle;
        public TextView tvType;
        public TextView tvMoney;
        public TextView tvPeach;
        public TextView tvPerson;
        public ImageView  mImageView;
        private LinearLayout linearLayout;

        public RewardViewHolder_One(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.reward_one_tilte);
            tvMoney = (TextView) itemView.findViewById(R.id.reward_one_money);
            tvPeach = (TextView) itemView.findViewById(R.id.reward_one_peach);
            tvPerson = (TextView) itemView.findViewById(R.id.reward_one_person);
            tvType = (TextView) itemView.findViewById(R.id.reward_one_type);
            mImageView = (ImageView) itemView.findViewById(R.id.reward_one_img);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.reward_one_layout);
        }
    }
}
