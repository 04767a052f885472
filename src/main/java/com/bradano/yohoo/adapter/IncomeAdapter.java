/*
 * Binds a list of JsonIncome entries to RecyclerView rows of one layout. Each row shows the
 * article title, a background template image, an optional logo, the ad title and subtitle, money,
 * click number and a status label. Image file names are joined to a fixed host prefix and loaded
 * through the ImageLoader singleton with a listener whose callbacks are all empty.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.json.JsonIncome;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class IncomeAdapter extends RecyclerView.Adapter<IncomeAdapter.IncomeHolder> {

    private List<JsonIncome> list;
    private LayoutInflater mInflater;
    private ImageLoadingListener imageLoadingListener;

    public IncomeAdapter(Context context, List<JsonIncome> list) {
        this.list=list;
        mInflater=LayoutInflater.from(context);
        imageLoadingListener=new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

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
    public IncomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=mInflater.inflate(R.layout.viewholder_income,parent,false);
        return new IncomeHolder(view);
    }

    @Override
    public void onBindViewHolder(IncomeHolder holder, int position) {
        JsonIncome result=list.get(position);
        ImageLoader imageLoader=ImageLoader.getInstance();

        holder.tvTitle.setText(result.article_title);
        // The template value is appended to a fixed host prefix to form the background image URL.
        imageLoader.displayImage("http://pic.example/"+result.template,holder.ivBackground, BaseApplication.options,imageLoadingListener);
        // An empty image name hides the logo. The else branch sets it visible again because a
        // reused holder may have been hidden for an earlier row. A null image would throw here.
        if (result.image.equals("")){
            holder.ivLogo.setVisibility(View.GONE);
        }
        else {
            holder.ivLogo.setVisibility(View.VISIBLE);
            imageLoader.displayImage("http://pic.example/"+result.image,holder.ivLogo, BaseApplication.options,imageLoadingListener);
        }
        holder.tvAdvTitle.setText(result.adv_title);
        // INVISIBLE keeps the subtitle's space in the layout, so row height does not change when
        // it is empty.
        if (result.adv_subtitle.equals(""))
            holder.tvSubTitle.setVisibility(View.INVISIBLE);
        else {
            holder.tvSubTitle.setVisibility(View.VISIBLE);
            holder.tvSubTitle.setText(result.adv_subtitle);
        }

        holder.tvMoney.setText(result.money);
        holder.tvNum.setText(result.click_num);
        // Status "1", "2" and "3" each map to their own fixed label. Any other status sets no
        // text, so a reused holder keeps its previous label.
        if (result.status.equals("1"))
            holder.tvStatus.setText("未结算");
        else if (result.status.equals("2"))
            holder.tvStatus.setText("已结算");
        else if (result.status.equals("3"))
            holder.tvStatus.setText("已失效");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds every view of the income row, each looked up once when the holder is created.
     */
    class IncomeHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public TextView tvAdvTitle;
        public TextView tvSubTitle;
        public TextView tvMoney;
        public TextView tvNum;
        public TextView tvStatus;
        public ImageView ivBackground;
        public ImageView ivLogo;

        public IncomeHolder(View itemView) {
            super(itemView);
            tvTitle=(TextView)itemView.findViewById(R.id.holder_income_title);
            tvAdvTitle=(TextView)itemView.findViewById(R.id.holder_income_adv_title);
            tvSubTitle=(TextView)itemView.findViewById(R.id.holder_income_subtitle);
            tvMoney=(TextView)itemView.findViewById(R.id.holder_income_money);
            tvNum=(TextView)itemView.findViewById(R.id.holder_income_num);
            tvStatus=(TextView)itemView.findViewById(R.id.holder_income_status);
            ivBackground=(ImageView)itemView.findViewById(R.id.holder_income_background);
            ivLogo=(ImageView)itemView.findViewById(R.id.holder_income_logo);
        }
    }
}
