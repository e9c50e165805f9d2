/*
 * Adds pull-to-refresh and pull-to-load-more to ListView by resizing two wrapper views: the header
 * content's height and the footer content's bottom margin. While the list shows its top or bottom,
 * onTouchEvent turns vertical finger moves into those sizes. On release it fires onRefresh or
 * onLoadMore past a threshold and starts a Scroller animation back, which computeScroll applies to
 * the part that mScrollBack names. mPullRefreshing and mPullLoading stay set until the caller
 * calls stopRefresh or stopLoadMore. The view is its own scroll listener, so it can learn the
 * total item count; it passes scroll events on to the caller's listener.
 */
package com.caldanor.wxhs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.caldanor.wxhs.R;

/**
 * 下拉刷新、上拉加载更多的列表。
 * It has exactly one header view (the refresh header), so adapter row i sits at list position
 * i + 1. The load-more footer is added with the first setAdapter and stays hidden until
 * setPullLoadEnable(true).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The header skips a state it is already in, while the footer resets its views on every call.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Tells computeScroll which part the running animation resizes.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** 手指移动距离与头部/底部拉出距离之比 */
	private static final float OFFSET_RATIO = 1.8f;

	/**
	 * -1 means no start point yet; any event other than DOWN or MOVE resets it.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private AbsListView.OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ProgressBar mHeaderProgressBar;
	/**
	 * Header height (60dp) past which a release starts a refresh; it is also the height kept on
	 * screen while refreshing.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgressBar;
	/**
	 * Footer margin (50dp) past which a release starts loading more.
	 */
	private int mPullLoadMoreDelta;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Set by the first setAdapter, so the footer is added only once.
	 */
	private boolean mIsFooterReady = false;

	/**
	 * Item total as last reported to onScroll, including the header and footer; used to tell when
	 * the last row is showing.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		// super is called because this class's own setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(this);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderViewHeight = (int) (60 * density);
		mPullLoadMoreDelta = (int) (50 * density);

		LayoutInflater inflater = LayoutInflater.from(context);
		// The header content starts 0 high; pulling changes its height.
		mHeaderView = new LinearLayout(context);
		mHeaderContent = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderHintView = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_time);
		mHeaderProgressBar = (ProgressBar) mHeaderContent.findViewById(R.id.xlistview_header_progressbar);
		// Added as a non-selectable header, so list position 0 is always this header.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterContent = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFooterHintView = (TextView) mFooterContent.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) mFooterContent.findViewById(R.id.xlistview_footer_progressbar);
		// The footer content stays 0 high and GONE until setPullLoadEnable(true).
		setFooterShown(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 保证底部是最后一个
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// The footer is added before super.setAdapter, so it is in place when the list takes
			// the adapter.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许上拉加载更多；允许时底部显示"查看更多"，点击也可加载
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			setFooterShown(false);
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears any pending load flag and shows the footer in its normal state;
			// disabling hides it and removes the click handler.
			mPullLoading = false;
			setFooterShown(true);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 停止刷新，头部收回
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running; otherwise the header animates back to 0
		// height.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// The caller's listener is kept separately, because the list's own scroll listener must
		// remain this view.
		mScrollListener = l;
	}

	private void setFooterShown(boolean shown) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.height = shown ? LayoutParams.WRAP_CONTENT : 0;
		// Any pulled margin is cleared along with the height.
		lp.bottomMargin = 0;
		mFooterContent.setLayoutParams(lp);
		mFooterContent.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	private int getHeaderVisibleHeight() {
		// The layout height doubles as the pulled distance: it is 0 at rest and never set below 0.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// A repeated state is skipped, so the hint text changes only on an actual change.
		if (state == mHeaderState) {
			return;
		}
		switch (state) {
		case STATE_READY:
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintView.setText("松开刷新数据");
			break;
		case STATE_LOADING:
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintView.setText("正在加载...");
			break;
		default:
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintView.setText("下拉刷新");
			break;
		}
		mHeaderState = state;
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		switch (state) {
		case STATE_READY:
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText("松开载入更多");
			break;
		case STATE_LOADING:
			mFooterHintView.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			break;
		default:
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText("查看更多");
			break;
		}
	}

	private void updateHeaderHeight(float delta) {
		// Example: a 36 px finger move down arrives as 20 px, and the header turns READY once its
		// height passes mHeaderViewHeight, unless a refresh is already running.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			if (getHeaderVisibleHeight() > mHeaderViewHeight) {
				setHeaderState(STATE_READY);
			} else {
				setHeaderState(STATE_NORMAL);
			}
		}
		// 保持在顶部
		setSelection(0);
	}

	/**
	 * 头部收回：刷新中收回到完整高度，否则收回到0
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// During a refresh, a header at or below full height stays put, and a taller one shrinks
		// back to full height.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// Animates from the current height to the target, for example from 150 px down to 120 px
		// during a refresh.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = getFooterBottomMargin() + (int) delta;
		// The footer state follows the margin only when load-more is enabled and no load is
		// running.
		if (mEnablePullLoad && !mPullLoading) {
			if (height > mPullLoadMoreDelta) {
				setFooterState(STATE_READY);
			} else {
				setFooterState(STATE_NORMAL);
			}
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Only one load runs at a time; mPullLoading stays true until stopLoadMore or
		// setPullLoadEnable(true) is called.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no DOWN was seen since the last release, the first event seen sets the start point.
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
			// Position 0 is the refresh header, so this means the top of the list is showing. Once
			// the header is partly out, moves in either direction resize it.
			if (getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部，拉出头部
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部，拉出底部
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		default:
			// Any other action, such as UP or CANCEL, ends the pull. A header pulled past full
			// height starts a refresh; then the header and footer spring back.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// mTotalItemCount - 1 is the footer's position, so this means the end of the list is
			// showing.
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list still receives every event, so it scrolls and handles clicks as usual.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// One Scroller serves both parts; mScrollBack, set when the animation started, decides
		// which part gets the value.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored before forwarding so onTouchEvent can compare it with the last visible position.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
