package com.bradano.yohoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradano.yohoo.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。列表首项是刷新头部，数据下标需减一
 */
public class RefreshMoreListview extends ListView {

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;

	private View mHeader;
	private View mHeaderContent;
	private TextView mHeaderText;
	private TextView mHeaderTime;
	private int mHeaderContentHeight;

	private View mFooter;
	private TextView mFooterText;

	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;

	private float mLastY = -1;
	private float mPullUp = 0;

	public RefreshMoreListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderContentHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mHeader = LayoutInflater.from(context).inflate(R.layout.refresh_more_header, null);
		mHeaderContent = mHeader.findViewById(R.id.refresh_more_header_content);
		mHeaderText = (TextView) mHeader.findViewById(R.id.refresh_more_header_text);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.refresh_more_header_time);
		// ListView measures a header of height 0 at full height, so the inner content carries the pulled height
		setHeaderHeight(0);
		addHeaderView(mHeader, null, false);

		mFooter = LayoutInflater.from(context).inflate(R.layout.refresh_more_footer, null);
		mFooterText = (TextView) mFooter.findViewById(R.id.refresh_more_footer_text);
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新：" + time);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
			mHeaderText.setText("下拉刷新");
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		mRefreshing = true;
		setHeaderHeight(mHeaderContentHeight);
		mHeaderText.setText("正在刷新...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mPullLoadEnable && !mLoading) {
			mLoading = true;
			mFooterText.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderContent.getLayoutParams().height;
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (visible > 0 || deltaY > 0)) {
				// 下拉：头部随手指拉出
				setHeaderHeight((int) (visible + deltaY / 1.8f));
				mHeaderText.setText(visible > mHeaderContentHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				mPullUp -= deltaY;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPullRefreshEnable && !mRefreshing && mHeaderContent.getLayoutParams().height > 0) {
				if (mHeaderContent.getLayoutParams().height > mHeaderContentHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUp > mHeaderContentHeight) {
				// 上拉超过一个头部高度时加载更多
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
