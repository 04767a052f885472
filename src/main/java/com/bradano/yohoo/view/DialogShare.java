package com.bradano.yohoo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradano.yohoo.R;

/**
 * 分享对话框: 显示分享标题和链接, 以及各分享平台按钮。
 * 友盟分享未重建: 点击平台按钮交给系统分享 (ACTION_SEND), 文本为标题、内容和链接。
 */
public class DialogShare extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String mText;

    /**
     * @param imageUrl     分享图片
     * @param content      分享内容
     * @param shareUrl     分享链接
     * @param title        分享标题
     * @param isForward    是否为悬赏转发
     * @param articleId    文章id (悬赏转发时)
     * @param forwardLogId 转发记录id (悬赏转发时)
     */
    public DialogShare(Context context, String imageUrl, String content, String shareUrl, String title,
                       boolean isForward, String articleId, String forwardLogId) {
        super(context, R.style.dialog_loading);
        mContext = context;
        setContentView(R.layout.dialog_share);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvTitle = (TextView) findViewById(R.id.dialog_share_title);
        TextView tvUrl = (TextView) findViewById(R.id.dialog_share_url);
        tvTitle.setText(title);
        tvUrl.setText(shareUrl);
        mText = title + "\n" + (content == null || content.equals(title) ? "" : content + "\n") + shareUrl;
        findViewById(R.id.dialog_share_wechat).setOnClickListener(this);
        findViewById(R.id.dialog_share_moments).setOnClickListener(this);
        findViewById(R.id.dialog_share_qq).setOnClickListener(this);
        findViewById(R.id.dialog_share_weibo).setOnClickListener(this);
        findViewById(R.id.dialog_share_cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.dialog_share_cancel) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, mText);
            mContext.startActivity(Intent.createChooser(send, "分享到"));
        }
        dismiss();
    }
}
