/*
 * Lets a GridView show whole-row headers above and footers below the adapter's cells. When any
 * header or footer exists, setAdapter wraps the adapter in HeaderFooterViewGridAdapter, which
 * turns each header or footer into one row of mNumColumns cells. The first cell of such a row
 * returns the view inside a FullWidthFixedViewLayout, measured to the grid's full content width,
 * and the other cells are invisible PlaceholderView cells. The adapter's items are padded with
 * placeholders to whole rows. onMeasure pushes the measured column count into the wrapper, whose
 * change notice reaches the grid's observers.
 */
package com.caldanor.wxhs.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * 可以添加头部和底部的GridView。头部、底部各占一整行。
 * Add headers and footers before setAdapter. With no header, adapter row i is still grid
 * position i, and parent.getAdapter().getItem(position) gives the row's own item.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * One header or footer: the caller's view, the full-width container the grid actually shows,
	 * the object getItem returns for its cell, and whether that cell is enabled.
	 */
	private static class FixedViewInfo {
		public View view;
		public ViewGroup viewContainer;
		public Object data;
		public boolean isSelectable;
	}

	/**
	 * These same list objects are handed to the wrapper, so a header added later is seen by an
	 * existing wrapper once notifyWrapper sends a change notice.
	 */
	private ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
	private ArrayList<FixedViewInfo> mFooterViewInfos = new ArrayList<FixedViewInfo>();

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	public void addHeaderView(View v, Object data, boolean isSelectable) {
		mHeaderViewInfos.add(makeFixedViewInfo(v, data, isSelectable));
		notifyWrapper();
	}

	public void addFooterView(View v) {
		addFooterView(v, null, true);
	}

	public void addFooterView(View v, Object data, boolean isSelectable) {
		mFooterViewInfos.add(makeFixedViewInfo(v, data, isSelectable));
		notifyWrapper();
	}

	private FixedViewInfo makeFixedViewInfo(View v, Object data, boolean isSelectable) {
		FixedViewInfo info = new FixedViewInfo();
		FullWidthFixedViewLayout fl = new FullWidthFixedViewLayout(getContext());
		// If the view has its own width and height, they size both the list cell and the view
		// inside it; otherwise the view fills the width and wraps its height.
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp != null) {
			fl.setLayoutParams(new AbsListView.LayoutParams(lp.width, lp.height));
			fl.addView(v, new FrameLayout.LayoutParams(lp.width, lp.height));
		} else {
			fl.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		info.view = v;
		info.viewContainer = fl;
		info.data = data;
		info.isSelectable = isSelectable;
		return info;
	}

	private void notifyWrapper() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderFooterViewGridAdapter) {
			((HeaderFooterViewGridAdapter) adapter).notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no headers or footers the adapter is used as it is, so positions need no
		// translation.
		if (mHeaderViewInfos.size() > 0 || mFooterViewInfos.size() > 0) {
			HeaderFooterViewGridAdapter wrapper = new HeaderFooterViewGridAdapter(mHeaderViewInfos, mFooterViewInfos, adapter);
			// The column count may not be known before the first measure; the wrapper then keeps 1
			// until onMeasure sets the real count.
			int numColumns = getNumColumns();
			if (numColumns > 0) {
				wrapper.setNumColumns(numColumns);
			}
			super.setAdapter(wrapper);
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is known only after measuring (auto_fit).
		ListAdapter adapter = getAdapter();
		// setNumColumns notifies only when the count changes, so a measure that finds the same
		// count sends no notice.
		if (adapter instanceof HeaderFooterViewGridAdapter && getNumColumns() > 0) {
			((HeaderFooterViewGridAdapter) adapter).setNumColumns(getNumColumns());
		}
	}

	/**
	 * 头部/底部的容器：宽度取整个GridView的内容宽度，而不是一列的宽度
	 */
	private class FullWidthFixedViewLayout extends FrameLayout {

		public FullWidthFixedViewLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width is the grid's measured width minus its padding, forced to EXACTLY so a
			// header spans all columns rather than one; the height keeps the spec it was given.
			int targetWidth = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 占位格：头部/底部所在行的其余格子，以及最后一行数据后面的空格子。
	 * It is as high as the cell before it in the same row, so the grid's next row starts below
	 * the whole row.
	 */
	private class PlaceholderView extends View {

		public PlaceholderView(Context context) {
			super(context);
			setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the height of the sibling just before it among the grid's current children; as
			// the first child, or when not attached, it is 0 high.
			int height = 0;
			int index = GridViewWithHeaderAndFooter.this.indexOfChild(this);
			if (index > 0) {
				height = GridViewWithHeaderAndFooter.this.getChildAt(index - 1).getMeasuredHeight();
			}
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	private class HeaderFooterViewGridAdapter implements WrapperListAdapter {

		private final DataSetObservable mDataSetObservable = new DataSetObservable();
		private final ListAdapter mAdapter;
		private final ArrayList<FixedViewInfo> mHeaderViewInfos;
		private final ArrayList<FixedViewInfo> mFooterViewInfos;
		/**
		 * Starts at 1 so the modulo and division below stay valid before a column count is known.
		 */
		private int mNumColumns = 1;

		public HeaderFooterViewGridAdapter(ArrayList<FixedViewInfo> headerViewInfos,
				ArrayList<FixedViewInfo> footerViewInfos, ListAdapter adapter) {
			mAdapter = adapter;
			mHeaderViewInfos = headerViewInfos;
			mFooterViewInfos = footerViewInfos;
		}

		public void setNumColumns(int numColumns) {
			if (numColumns > 0 && mNumColumns != numColumns) {
				mNumColumns = numColumns;
				notifyDataSetChanged();
			}
		}

		public void notifyDataSetChanged() {
			mDataSetObservable.notifyChanged();
		}

		private int getAdapterCount() {
			return mAdapter == null ? 0 : mAdapter.getCount();
		}

		/** 数据部分占的格子数：补足到整行 */
		private int getAdapterCellCount() {
			int count = getAdapterCount();
			// Example: 7 items in 3 columns leave rest 1, so there are 7 + 3 - 1 = 9 cells, the
			// last two being placeholders.
			int rest = count % mNumColumns;
			return rest == 0 ? count : count + mNumColumns - rest;
		}

		private int getHeadersCellCount() {
			return mHeaderViewInfos.size() * mNumColumns;
		}

		@Override
		public int getCount() {
			// Example: 1 header, 7 items and 1 footer in 3 columns give 3 + 9 + 3 = 15 positions.
			return getHeadersCellCount() + getAdapterCellCount() + mFooterViewInfos.size() * mNumColumns;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter == null || (mAdapter.areAllItemsEnabled() && mHeaderViewInfos.isEmpty() && mFooterViewInfos.isEmpty());
		}

		@Override
		public boolean isEnabled(int position) {
			int numHeadersCells = getHeadersCellCount();
			if (position < numHeadersCells) {
				// Only the first cell of a header row can be enabled, and only if that header was
				// added as selectable. With 3 columns, position 3 is the first cell of the second
				// header.
				return position % mNumColumns == 0 && mHeaderViewInfos.get(position / mNumColumns).isSelectable;
			}
			// Positions after the headers are shifted down; padding cells past the adapter's last
			// item are disabled.
			int adjPosition = position - numHeadersCells;
			if (adjPosition < getAdapterCellCount()) {
				return adjPosition < getAdapterCount() && mAdapter.isEnabled(adjPosition);
			}
			// Footer positions count from the end of the padded data cells. With the earlier
			// numbers, position 12 gives 12 - 3 - 9 = 0, the first footer's view.
			int footerPosition = adjPosition - getAdapterCellCount();
			return footerPosition % mNumColumns == 0 && mFooterViewInfos.get(footerPosition / mNumColumns).isSelectable;
		}

		@Override
		public Object getItem(int position) {
			// Uses the same three ranges as isEnabled: placeholder cells give null, and a header
			// or footer cell gives its data.
			int numHeadersCells = getHeadersCellCount();
			if (position < numHeadersCells) {
				if (position % mNumColumns == 0) {
					return mHeaderViewInfos.get(position / mNumColumns).data;
				}
				return null;
			}
			int adjPosition = position - numHeadersCells;
			if (adjPosition < getAdapterCellCount()) {
				if (adjPosition < getAdapterCount()) {
					return mAdapter.getItem(adjPosition);
				}
				return null;
			}
			int footerPosition = adjPosition - getAdapterCellCount();
			if (footerPosition % mNumColumns == 0) {
				return mFooterViewInfos.get(footerPosition / mNumColumns).data;
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Only real adapter items have ids; headers, footers and placeholders return -1.
			int adjPosition = position - getHeadersCellCount();
			if (adjPosition >= 0 && adjPosition < getAdapterCount()) {
				return mAdapter.getItemId(adjPosition);
			}
			return -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter != null && mAdapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int numHeadersCells = getHeadersCellCount();
			if (position < numHeadersCells) {
				if (position % mNumColumns == 0) {
					// The same container is returned every time; it is never taken from
					// convertView.
					return mHeaderViewInfos.get(position / mNumColumns).viewContainer;
				}
				return getPlaceholder(convertView, parent);
			}
			int adjPosition = position - numHeadersCells;
			if (adjPosition < getAdapterCellCount()) {
				if (adjPosition < getAdapterCount()) {
					return mAdapter.getView(adjPosition, convertView, parent);
				}
				return getPlaceholder(convertView, parent);
			}
			int footerPosition = adjPosition - getAdapterCellCount();
			if (footerPosition % mNumColumns == 0) {
				return mFooterViewInfos.get(footerPosition / mNumColumns).viewContainer;
			}
			return getPlaceholder(convertView, parent);
		}

		/**
		 * convertView is reused without a type check; getItemViewType gives placeholders a type of
		 * their own.
		 */
		private View getPlaceholder(View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new PlaceholderView(parent.getContext());
			}
			// The cell before it may have a new height, so it is measured again.
			convertView.forceLayout();
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			int numHeadersCells = getHeadersCellCount();
			// The placeholder type is the first number after the adapter's own types: an adapter
			// with types 0 and 1 makes placeholders type 2, which matches a getViewTypeCount of 3.
			int placeholderType = getAdapterViewTypeCount();
			if (position < numHeadersCells) {
				// Header and footer cells use the platform's header-or-footer type, which the list
				// does not recycle.
				return position % mNumColumns == 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : placeholderType;
			}
			int adjPosition = position - numHeadersCells;
			if (adjPosition < getAdapterCellCount()) {
				if (adjPosition < getAdapterCount()) {
					return mAdapter.getItemViewType(adjPosition);
				}
				return placeholderType;
			}
			int footerPosition = adjPosition - getAdapterCellCount();
			return footerPosition % mNumColumns == 0 ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : placeholderType;
		}

		private int getAdapterViewTypeCount() {
			// With no adapter, one type is assumed, so placeholders are type 1.
			return mAdapter == null ? 1 : mAdapter.getViewTypeCount();
		}

		@Override
		public int getViewTypeCount() {
			// 数据的类型 + 占位格
			return getAdapterViewTypeCount() + 1;
		}

		@Override
		public boolean isEmpty() {
			return (mAdapter == null || mAdapter.isEmpty()) && mHeaderViewInfos.isEmpty() && mFooterViewInfos.isEmpty();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// An observer hears both the wrapper's own notices (a new column count, added headers
			// or footers) and the wrapped adapter's changes.
			mDataSetObservable.registerObserver(observer);
			if (mAdapter != null) {
				mAdapter.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mDataSetObservable.unregisterObserver(observer);
			if (mAdapter != null) {
				mAdapter.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}
	}
}
