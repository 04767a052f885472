/*
 * Backs a RecyclerView of hot news and picks one of two holder types by image count.
 * getItemViewType classifies each JsonHotNews, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder sends the holder to bindDataThree or bindDataOne by its class. Both bind
 * methods fill title, source and read count, start image loads through the shared ImageLoader, and
 * set a click that opens NewsDetailActivity with the article's fields.
 */
package com.bradano.yohoo.adapter;

import android.app.Activity;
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
import com.bradano.yohoo.activity.NewsDetailActivity;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.json.JsonHotNews;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class HotNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private List<JsonHotNews> list;
    private Context context;
    /**
     * These constants are the view type values themselves; THREE_ITEM is 0 and ONE_ITEM is 1.
     */
    private static final int THREE_ITEM=0;
    private static final int ONE_ITEM=1;
    private ImageLoadingListener imageLoadingListener;
    private ImageLoader imageLoader;

    public HotNewsAdapter(Context context, List<JsonHotNews> list) {
        this.list=list;
        mInflater=LayoutInflater.from(context);
        this.context=context;
        imageLoader=ImageLoader.getInstance();
        // Only failure is handled: the view is cast to ImageView and shows the default picture.
        // That cast is sound here because every load in this adapter targets an ImageView.
        imageLoadingListener=new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ((ImageView)view).setImageResource(R.mipmap.img_picture_default);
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
        // Only the two values getItemViewType returns produce a holder.
        if (viewType==THREE_ITEM){
            return new hotThreeViewHolder(mInflater.inflate(R.layout.viewholder_hot_three,parent,false));
        }
        else if(viewType==ONE_ITEM){
            return new hotOneViewHolder(mInflater.inflate(R.layout.viewholder_hot_one,parent,false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatch goes by holder class, not by position, so each holder is always bound with the
        // method that knows its fields.
        if (holder instanceof hotThreeViewHolder){
            hotThreeViewHolder viewHolder=(hotThreeViewHolder)holder;
            bindDataThree(position,viewHolder);
        }
        else if (holder instanceof  hotOneViewHolder){
            hotOneViewHolder viewHolder=(hotOneViewHolder)holder;
            bindDataOne(position,viewHolder);
        }

    }

    /**
     * Reads images 0, 1 and 2 without checks. That is sound because this holder is only created
     * for items whose image list has more than two entries.
     */
    private void bindDataThree(int position,hotThreeViewHolder holder){
        final JsonHotNews result=list.get(position);
        holder.tvTitle.setText(result.title);
        holder.tvSource.setText(result.source);
        // The click count follows a fixed prefix label, so the text shows that label plus the
        // number.
        holder.tvNum.setText("阅读"+result.click_sum);
        imageLoader.displayImage(result.images.get(0).original_img,holder.ivOne, BaseApplication.options,imageLoadingListener);
        imageLoader.displayImage(result.images.get(1).original_img,holder.ivTwo, BaseApplication.options,imageLoadingListener);
        imageLoader.displayImage(result.images.get(2).original_img,holder.ivThree, BaseApplication.options,imageLoadingListener);
        // The listener captures this item's result, so a click opens the article bound at that
        // moment even after the holder is reused.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, NewsDetailActivity.class);
                intent.putExtra("article_id", result.article_id);
                intent.putExtra("article_title", result.title);
                intent.putExtra("article_content",result.content);
                // Only the first image's URL is sent as "article_url", and only when the list is
                // non-null and non-empty.
                if (result.images!=null&&result.images.size()>0) {
                    intent.putExtra("article_url", result.images.get(0).original_img);
                }
                ((Activity)context).startActivity(intent);
            }
        });
    }

    private void bindDataOne(int position,hotOneViewHolder holder){
        final JsonHotNews result=list.get(position);
        holder.tvTitle.setText(result.title);
        holder.tvSource.setText(result.source);
        holder.tvNum.setText("阅读"+result.click_sum);
        // With no images, no load is started for this row.
        if (result.images.size()!=0){
            imageLoader.displayImage(result.images.get(0).original_img,holder.imageView, BaseApplication.options,imageLoadingListener);
        }
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, NewsDetailActivity.class);
                intent.putExtra("article_id", result.article_id);
                intent.putExtra("article_title", result.title);
                intent.putExtra("article_content",result.content);
                if (result.images!=null&&result.images.size()>0) {
                    intent.putExtra("article_url", result.images.get(0).original_img);
                }
                ((Activity)context).startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // More than two images gives THREE_ITEM, otherwise ONE_ITEM. For example, 3 images gives 0
        // (three-photo layout) and 2 images gives 1 (one-photo layout). The image list must be
        // non-null, because size() is called on it directly.
        List<JsonHotNews.img> img_list=list.get(position).images;
        if (img_list.size()>2)
            return THREE_ITEM;
        else if (img_list.size()<=2){
            return ONE_ITEM;
        }
        return super.getItemViewType(position);
    }

    /**
     * Holds the views of the three-photo layout, looked up once when the holder is created.
     */
    private class hotThreeViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;

        public TextView tvTitle;
        public TextView tvSource;
        public TextView tvNum;
        public ImageView ivOne,ivTwo,ivThree;

        public hotThreeViewHolder(View itemView) {
            super(itemView);
            linearLayout=(LinearLayout)itemView.findViewById(R.id.hot_three_layout);
            tvTitle=(TextView)itemView.findViewById(R.id.holder_hot_three_title);
            tvSource=(TextView)itemView.findViewById(R.id.holder_hot_three_source);
            tvNum=(TextView)itemView.findViewById(R.id.holder_hot_three_num);
            ivOne=(ImageView)itemView.findViewById(R.id.holder_hot_three_img1);
            ivTwo=(ImageView)itemView.findViewById(R.id.holder_hot_three_img2);
            ivThree=(ImageView)itemView.findViewById(R.id.holder_hot_three_img3);
        }
    }

    private class hotOneViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;
        public TextView tvTitle;
        public TextView tvSource;
        public TextView tvNum;
        public ImageView imageView;
        public hotOneViewHolder(View itemView) {
            super(itemView);
            linearLayout=(LinearLayout)itemView.findViewById(R.id.hot_one_layout);
            tvTitle=(TextView)itemView.findViewById(R.id.holder_hot_one_title);
            tvSource=(TextView)itemView.findViewById(R.id.holder_hot_one_source);
            tvNum=(TextView)itemView.findViewById(R.id.holder_hot_one_num);
            imageView=(ImageView)itemView.findViewById(R.id.holder_hot_one_img);
        }
    }
}
