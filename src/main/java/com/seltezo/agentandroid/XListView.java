/*
 * ListView with pull-down refresh and with load-more by pulling up or tapping the footer. A
 * wrapper added as the first row holds a header whose height follows the finger. A footer, added
 * on the first setAdapter, carries a bottom margin that grows as the user drags up. onTouchEvent
 * turns vertical drag into header height or footer margin. On release it starts a refresh if the
 * header passed mHeaderViewHeight, or loads more if the margin exceeds PULL_LOAD_MORE_DELTA,
 * calling IXListViewListener in either case. The listener must later call stopRefresh or
 * stopLoadMore, which clear the flags that block new triggers.
 */
package com.seltezo.agentandroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的列表：第一行是下拉头，所以调用方用 position-1 取数据
 */
public class XListView extends ListView {

	/**
	 * The callbacks run on the UI thread, from touch handling or from the footer click. Each one
	 * should be matched by the corresponding stop call once the data arrives.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * A drag of deltaY pixels changes the header height or footer margin by deltaY/1.8. For
	 * example, 90 px of finger movement gives 50 px.
	 */
	private final static float OFFSET_RATIO = 1.8f; // 拉动距离与显示高度之比
	/**
	 * Compared against the footer's bottom margin in pixels.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过此距离松开即加载

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no previous touch position is known. It is reset on release so the next gesture
	 * starts fresh.
	 */
	private float mLastY = -1;

	private LinearLayout mHeaderView;
	private View mHeaderViewContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgress;
	/**
	 * The content's fixed layout height. Pulling past it arms a refresh, and the header is held at
	 * this height while refreshing.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	/**
	 * Guards setAdapter so the footer is added only once, even if the adapter is replaced.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 下拉头的高度由 mHeaderView 决定，外面再包一层，列表按包装的内容量高
		LinearLayout headerWrapper = new LinearLayout(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		// The header starts at height 0, so it stays hidden until pulled.
		headerWrapper.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// The height is read from the layout params, so the layout must give the content an exact
		// height. MATCH_PARENT or WRAP_CONTENT would read here as a negative constant.
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
		// The wrapper is added before any adapter, so it is row 0, which is why callers use
		// position-1.
		addHeaderView(headerWrapper);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the footer loads more without any dragging. startLoadMore ignores the
				// tap when loading is disabled or already running.
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在最后，只加一次
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// The footer is added before super.setAdapter so that it is in place when the adapter
			// is set.
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// This only hides the content. Touch handling also checks mEnablePullRefresh, so a
		// disabled header is never pulled open.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// This also clears any loading state, so the method doubles as a reset of the footer.
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterProgress.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
		// The header collapses even when no refresh was running.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
		// The footer margin returns to 0 even when no load was running.
		setFooterMargin(0);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void setHeaderHeight(int height) {
		// A negative height from an upward drag is clamped to 0.
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.requestLayout();
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event seen may not be ACTION_DOWN, so the start point is taken from the
		// current event to avoid a huge first delta.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pull-down applies only when the top row is visible and either the header is already
			// open or the finger moves down. This lets an open header shrink again on an upward
			// move.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 下拉：显示下拉头
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RATIO));
				// For example, with mHeaderViewHeight 60, a header pulled to 61 shows the ready
				// hint, and releasing then starts a refresh.
				boolean ready = getHeaderHeight() > mHeaderViewHeight;
				mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// Keeps the list at the top so the growing header stays in view instead of the
				// list scrolling.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// 上拉：底部上移
				setFooterMargin((int) (getFooterMargin() - deltaY / OFFSET_RATIO));
				// deltaY is negative when the finger moves up, so subtracting it grows the margin.
				// For example, -90 px adds 50, which is not above 50, so the hint stays normal.
				mFooterHint.setText(getFooterMargin() > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		// Any action other than down or move counts as a release, including up and cancel.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
				mPullRefreshing = true;
				mHeaderArrow.setVisibility(View.GONE);
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				// The header snaps to its natural height and is held there until stopRefresh is
				// called.
				setHeaderHeight(mHeaderViewHeight);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				// A pull that did not pass the threshold closes again.
				setHeaderHeight(0);
			}
			// The margin is checked before it is reset, and it always returns to 0 on release,
			// whether or not a load starts.
			if (getFooterMargin() > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			setFooterMargin(0);
			break;
		}
		// The event is always passed on, so normal scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}
}
