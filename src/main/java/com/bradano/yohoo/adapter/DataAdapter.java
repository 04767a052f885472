/*
 * Lists tweet and ad statistics rows from JsonData. A type string fixed at construction controls
 * both what a row shows and whether it responds to taps. With type "1", the divider line and four
 * counters are shown, and a tap opens DataDetailActivity and also stores the article id and url in
 * static BaseApplication fields. Any other type hides those views, and taps do nothing. Visibility
 * is set in both branches on every bind.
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
import com.bradano.yohoo.activity.DataDetailActivity;
import com.bradano.yohoo.base.BaseApplication;
import com.bradano.yohoo.json.JsonData;

import java.util.List;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.DataHolder> {

    private List<JsonData> list;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Compared with "1" on every bind and every click, and never changed after construction.
     */
    private String type;

    public DataAdapter(Context context, List<JsonData> list, String type) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.type = type;
        this.context = context;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.viewholder_data, viewGroup, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        final JsonData result = list.get(position);
        holder.tvTitle.setText("推文：" + result.title);
        // An empty advtitle is shown with the fixed custom-image-ad label instead of a blank name.
        if (result.advtitle.equals("")) {
            holder.tvAdvTitle.setText("广告：自定义图片广告");
        } else {
            holder.tvAdvTitle.setText("广告：" + result.advtitle);
        }

        if (type.equals("1")) {
            holder.view.setVisibility(View.VISIBLE);
            holder.tvClickTotal.setVisibility(View.VISIBLE);
            holder.tvForwardTotal.setVisibility(View.VISIBLE);
            holder.tvMoneyPeople.setVisibility(View.VISIBLE);
            holder.tvRewardTotal.setVisibility(View.VISIBLE);

            // Counter values are appended as received after their labels, e.g. clicktotal "12"
            // shows as "推文阅读12".
            holder.tvClickTotal.setText("推文阅读" + result.clicktotal);
            holder.tvForwardTotal.setText("推文转发" + result.forwardtotal);
            holder.tvMoneyPeople.setText("悬赏总人次" + result.moneypeople);
            holder.tvRewardTotal.setText("悬赏已领人次" + result.rewardtotal);
        } else {
            holder.view.setVisibility(View.GONE);
            holder.tvClickTotal.setVisibility(View.GONE);
            holder.tvForwardTotal.setVisibility(View.GONE);
            holder.tvMoneyPeople.setVisibility(View.GONE);
            holder.tvRewardTotal.setVisibility(View.GONE);
        }
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached for every type but acts only for "1", so rows in other
                // modes ignore taps.
                if (type.equals("1")) {
                    Intent intent = new Intent(context, DataDetailActivity.class);
                    intent.putExtra("article_id", result.article_id);
                    intent.putExtra("article_url", result.article_url);
                    // Besides the intent extras, these static fields keep the last tapped article
                    // until the next tap overwrites them.
                    BaseApplication.article_id = result.article_id;
                    BaseApplication.article_url = result.article_url;
                    context.startActivity(intent);
                }
            }
        });
    }

    // 设置数据的总条数
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's text views, divider line and clickable layout, looked up once per inflated
     * row.
     */
    class DataHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle, tvAdvTitle, tvClickTotal, tvRewardTotal, tvMoneyPeople, tvForwardTotal;
        public View view;
        public LinearLayout linearLayout;

        public DataHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.holder_data_title);
            tvAdvTitle = (TextView) itemView.findViewById(R.id.holder_data_advtitle);
            tvClickTotal = (TextView) itemView.findViewById(R.id.holder_data_clicktotal);
            tvForwardTotal = (TextView) itemView.findViewById(R.id.holder_data_forwardtotal);
            tvMoneyPeople = (TextView) itemView.findViewById(R.id.holder_data_moneypeople);
            tvRewardTotal = (TextView) itemView.findViewById(R.id.holder_data_rewardtotal);
            view = itemView.findViewById(R.id.holder_data_line);

            linearLayout = (LinearLayout) itemView.findViewById(R.id.holder_data_layout);
        }
    }
}
