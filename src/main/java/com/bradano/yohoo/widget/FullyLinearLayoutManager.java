package com.bradano.yohoo.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在 ScrollView 里的 RecyclerView 使用的布局管理器: 高度为 wrap_content 时测量全部子项,
 * 列表完整展开 (LinearLayoutManager 的自动测量)
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
