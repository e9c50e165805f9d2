/*
 * Lays out a list of views as a grid inside this vertical LinearLayout, where each row is a
 * horizontal LinearLayout holding up to lineMax cells of equal weight. The container list is the
 * source of truth, and every add, remove or refresh rebuilds all rows from it in layout(). When
 * fewer than childMaxCount views are held and isNeedDefault is set, a default view is placed after
 * the last one. Invisible padding views fill the rest of the last row so that every cell keeps the
 * same width. An optional ViewAdapter may replace each view as it is placed.
 */
package com.caldanor.wxhs.activity.workgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caldanor.wxhs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PicContainer extends LinearLayout {
    /**
     * Ordered views to show, created with capacity childMaxCount; its size is what every limit is
     * checked against.
     */
    private List<View> container;
    private int lineMax = 4;
    private int childMaxCount = 9;
    /**
     * Cell shown after the children while there is room; it is inflated from goods_add_pic by
     * default and replaced by the adapter's result on each layout.
     */
    private View defView;
    private ViewAdapter adapter;
    private Context mContext;
    private boolean isNeedDefault = true;

    public PicContainer(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public void setViewAdapter(ViewAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Both methods are called on every layout: getView receives each stored view and its return
     * value is what gets placed, while the return value of getDefautView replaces defView itself.
     */
    public interface ViewAdapter {
        /**
         * grideview may been reuse,this view must been reuse,too
         * @param parent
         * @param position
         * @param v
         * @return
         */
        View getView(PicContainer parent, int position, View v);

        View getDefautView(PicContainer parent, View v);
    }

    public PicContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        defView = LayoutInflater.from(context).inflate(R.layout.goods_add_pic, null, false);
        container = new ArrayList<View>(childMaxCount);

    }

    public void setNeedDefaultView(boolean bNeed) {
        // Only the flag and the list change here; the grid is not rebuilt until the next add,
        // remove or refresh.
        this.isNeedDefault = bNeed;
        if (!isNeedDefault) {
            if (container.contains(defView)) {
                container.remove(defView);
            }
        }
    }

    public void setDefaultView(View v) {
        defView = v;
    }

    public void setLineMax(int max) {
        // Non-positive values are ignored; lineMax is a divisor in layout(), so 0 would throw
        // there.
        if (0 >= max) {
            return;
        }
        lineMax = max;
    }

    public void setMaxCnt(int cnt) {
        // Lowering the limit does not drop views already held; it only affects later adds and
        // whether the default view appears.
        if (0 >= cnt) {
            return;
        }
        childMaxCount = cnt;
    }

    public boolean addChildView(View v) {
        boolean rt = true;
        if (null == v) {
            rt = false;
        } else {
            if (null == container) {
                container = new ArrayList<View>(childMaxCount);
            }
            int childCnt = container.size();
            // A full container rejects the view and returns false without a relayout.
            if (childCnt >= childMaxCount) {
                rt = false;
            } else {
                container.add(v);
                layout();
            }
        }
        return rt;
    }

    public boolean addChildView(List<View> views) {
        boolean rt = true;
        if (null == views || 0 == views.size()) {
            rt = false;
        } else {
            if (null == container) {
                container = new ArrayList<View>(childMaxCount);
            }
            int childCnt = container.size();
            if (childCnt >= childMaxCount) {
                rt = false;
            } else {
                int addCnt = views.size();
                // All or nothing: with 7 views held and a limit of 9, adding 3 gives 10 > 9, so
                // none are added and false is returned.
                if (childCnt + addCnt > childMaxCount) {
                    rt = false;
                } else {
                    container.addAll(views);
                    layout();
                }
            }
        }
        return rt;
    }

    public void removeViews() {
        for (View view : container) {
            removeView(view);
        }
        container.clear();
        // With no views left, layout() adds no rows at all, so the default view is not shown
        // either.
        layout();
    }

    public void removeChildView(int pos) {
        if (pos < 0 || pos >= childMaxCount || null == container || 0 == container.size() || pos >= container.size()) {
            return;
        }
        container.remove(pos);
        layout();
    }

    public void removeChildView(int[] posArray) {
        if (null == posArray || null == container || 0 == container.size() || posArray.length == 0) {
            return;
        }
        // Sorting changes the caller's array in place.
        Arrays.sort(posArray);
        boolean bRemoved = false;
        for (int i = posArray.length - 1; i >= 0; i--) {// remove from the last
                                                        // position to avoid
                                                        // index change
            int pos = posArray[i];
            // Positions outside the current list are skipped instead of failing the whole call.
            if (pos < 0 || pos >= container.size()) {
                continue;
            }
            container.remove(pos);
            bRemoved = true;
        }
        if (bRemoved) {
            layout();
        }
    }

    public void refresh() {
        if (null == container) {
            return;
        }
        layout();
    }

    private void layout() {
        LinearLayout rowContainer = null;
        int layoutCnt = getChildCount();
        // Each view is detached from its old row first, because a view that still has a parent
        // cannot be added to a new row.
        for (int i = 0; i < layoutCnt; i++) {
            rowContainer = (LinearLayout) getChildAt(i);
            rowContainer.removeAllViews();
        }
        removeAllViews();
        int childCnt = container.size();
        if (childCnt > 0) {
            for (int i = 0; i < childCnt; i++) {
                // A new row starts at every multiple of lineMax, so with lineMax 4 the views at 0
                // and 4 each open a row.
                if (i % lineMax == 0) {
                    rowContainer = new LinearLayout(mContext);
                    rowContainer.setOrientation(LinearLayout.HORIZONTAL);
                    LayoutParams params = new LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    rowContainer.setLayoutParams(params);
                    this.addView(rowContainer);
                }
                View v = container.get(i);
                LayoutParams params = new LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                if (null != adapter) {
                    // The adapter's view is placed, but container keeps the original, which is
                    // passed to the adapter again on the next layout.
                    v = adapter.getView(this, i, v);
                }
                rowContainer.addView(v, params);
            }
            // These count the free cells in the last row: with lineMax 4 and 5 views, limitCnt is
            // 1 and paddingCnt is 3; with 8 views paddingCnt equals lineMax, which means the last
            // row is full.
            int limitCnt = childCnt % lineMax;
            int paddingCnt = lineMax - limitCnt;
            if (childCnt < childMaxCount && isNeedDefault) {
                // A full last row leaves no room, so the default view opens a row of its own,
                // followed by lineMax - 1 padding cells.
                if (paddingCnt == lineMax) {
                    rowContainer = new LinearLayout(mContext);
                    rowContainer.setOrientation(LinearLayout.HORIZONTAL);
                    LayoutParams params = new LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    rowContainer.setLayoutParams(params);
                    this.addView(rowContainer);
                }
                LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                if (null != adapter) {
                    defView = adapter.getDefautView(this, defView);
                }
                rowContainer.addView(defView, params);
                // The default view takes one of the free cells; with 5 views and lineMax 4, that
                // leaves 2 padding views.
                paddingCnt = paddingCnt - 1;
                addPaddingView(rowContainer, paddingCnt);
            } else {
                // At the maximum, or without a default view, a partly filled last row is still
                // padded, and a full one needs nothing.
                if (paddingCnt != lineMax) {
                    addPaddingView(rowContainer, paddingCnt);
                }
            }
        }
    }

    private void addPaddingView(LinearLayout rowContainer, int paddingCnt) {
        for (int i = 0; i < paddingCnt; i++) {
            // A new view is inflated for each cell because one view cannot sit in more than one
            // place.
            View paddingView = LayoutInflater.from(mContext).inflate(R.layout.goods_add_pic,
                    null, false);
            // INVISIBLE keeps the cell's space, unlike GONE, so the real cells in a short row are
            // not stretched wider.
            paddingView.setVisibility(View.INVISIBLE);
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            rowContainer.addView(paddingView, params);
        }

    }
}
