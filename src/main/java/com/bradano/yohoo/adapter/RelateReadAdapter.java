/*
 * Lists related articles in rows of the adapter_relate_read layout. Each item's title is written
 * into the row's relate_read_title text view through the base adapter's holder.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;

import com.bradano.yohoo.R;
import com.bradano.yohoo.json.JsonRelate;

import java.util.List;

/**
 * 文章详情页的相关阅读列表, 每行显示文章标题
 */
public class RelateReadAdapter extends AppAdapter<JsonRelate> {

    public RelateReadAdapter(Context context, List<JsonRelate> list) {
        super(list, context, R.layout.adapter_relate_read);
    }

    @Override
    public void convert(ViewHolder holder, JsonRelate item, int position) {
        holder.setText(R.id.relate_read_title, item.title);
    }
}
