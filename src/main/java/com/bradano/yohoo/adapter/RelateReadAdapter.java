package com.bradano.yohoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.json.JsonRelate;

import java.util.List;

/**
 * 文章详情页的相关阅读列表, 每行显示文章标题
 */
public class RelateReadAdapter extends BaseAdapter {

    private Context mContext;
    private List<JsonRelate> mList;

    public RelateReadAdapter(Context context, List<JsonRelate> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_relate_read, null);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.relate_read_title);
        tvTitle.setText(mList.get(position).title);
        return convertView;
    }
}
