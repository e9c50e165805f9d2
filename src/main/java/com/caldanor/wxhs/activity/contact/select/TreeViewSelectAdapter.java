/*
 * Drives the inner level of a nested contact picker, where each group is a DeptOrMemberBean whose
 * child list holds the selectable members. Selection lives in the beans' select flags and is
 * shared across three levels: member, group, and the parent node at groupPositionP in
 * superTreeViewAdapter. Member and group clicks push flag changes up and down those levels, then
 * notify both adapters so every icon redraws. In single-selection mode the select icons are
 * hidden, and tapping a member marks it and clicks the activity's submit view.
 */
package com.caldanor.wxhs.activity.contact.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.DeptOrMemberBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.Utils;

import java.util.ArrayList;
import java.util.List;

// Expandlist 二级列表的adapter（selectlistview）
public class TreeViewSelectAdapter extends BaseExpandableListAdapter {

	/**
	 * When true, rows hide their select icon, and a member tap commits the choice at once instead
	 * of toggling it.
	 */
	private boolean isSingleSelection = false;

	/** 设置是否为单选 */
	public void setIsSingleSelection(boolean isSingleSelection) {
		this.isSingleSelection = isSingleSelection;
	}

	private int myPaddingLeft = 0;
	/** 节点数据对象 */
	List<DeptOrMemberBean> treeNodes = new ArrayList<DeptOrMemberBean>();

	/** 默认高度 */
	public final static int ItemHeight = 48;
	/** 默认的NodePaddingLeft */
	public final static int PaddingLeft = 36;
	/**
	 * Index of this adapter's node inside superTreeViewAdapter.GetTreeNode(); every selection
	 * change re-checks or clears that parent node.
	 */
	public int groupPositionP = 0;
	SuperTreeViewSelectAdapter superTreeViewAdapter;
	ContactsSelectListActivity parentContext;
	protected ImageFetcher mImageFetcher;
	/**
	 * Decoded once per adapter and handed to every loadImage call as the fallback avatar.
	 */
	private Bitmap defaultBitmap=null;

	/** 初始化Adapter */
	// GroupPosition一级列表的标记
	public TreeViewSelectAdapter(
			SuperTreeViewSelectAdapter superTreeViewAdapter,
			int groupPosition, ContactsSelectListActivity context,
			int myPaddingLeft) {
		this.parentContext = context;
		this.myPaddingLeft = myPaddingLeft;
		this.superTreeViewAdapter = superTreeViewAdapter;
		this.groupPositionP = groupPosition;
		mImageFetcher = context.getImageFetcher();
		defaultBitmap = BitmapFactory.decodeResource(parentContext.getResources(), R.drawable.default_avatar);
	}

	/** 获取节点对象 */
	public List<DeptOrMemberBean> GetTreeNode() {
		return treeNodes;
	}

	/** 更新节点数据对象 */
	public void UpdateTreeNode(List<DeptOrMemberBean> nodes) {
		// Keeps the caller's list reference rather than copying it, so RemoveAll and flag changes
		// act on that same list.
		treeNodes = nodes;
	}

	/** 移除所有数据对象 */
	public void RemoveAll() {
		treeNodes.clear();
	}

	@Override
	public DeptOrMemberBean getChild(int groupPosition, int childPosition) {
		// 获取节点数据
		return treeNodes.get(groupPosition).getChild().get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 获取子节点计数
		return treeNodes.get(groupPosition).getChild().size();
	}

	/**
	 * Builds a full-width row whose height is ItemHeight (48 dp) converted by Utils.dpToPixel,
	 * with text centred vertically on the left.
	 */
	public static TextView getTextView(Context context) {
		// 加载ItemHeight
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Utils.dpToPixel(context,
						ItemHeight));
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		// 垂直居中靠左
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		return textView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call, so each click listener captures this call's group
		// and child positions.
		View view = LayoutInflater.from(parentContext).inflate(
				R.layout.contact_select_list_item, null);

		TextView name = (TextView) view.findViewById(R.id.name);
		TextView tel = (TextView) view.findViewById(R.id.tel);
		TextView mobile = (TextView) view.findViewById(R.id.mobile);

		ImageView select = (ImageView) view.findViewById(R.id.select);
		
		ImageView photo_iv = (ImageView)view.findViewById(R.id.head_iv);
		// The photo URL is IMG_RUL followed by the member's head_url.
		mImageFetcher.loadImage(WebServiceConstantsUtil.BaseConstants.IMG_RUL +getChild(groupPosition, childPosition).getHead_url(), photo_iv, defaultBitmap);
		name.setText(getChild(groupPosition, childPosition).getName());
		// Removes the literal text "null" wherever it appears, so "null" shows as an empty italic
		// field and "0510null" shows as "0510".
		tel.setText(Html.fromHtml("<i>"+getChild(groupPosition, childPosition).getTel().replace("null","")+"</i>"));
		mobile.setText(Html.fromHtml("<i>"+getChild(groupPosition, childPosition).getMobile()
				.replace("null","")+"</i>"));
		// The icon is only hidden in single mode; its image is still set below.
		if (isSingleSelection) {
			select.setVisibility(View.GONE);
		}
		if (getChild(groupPosition, childPosition).isSelect()) {
			select.setImageResource(R.drawable.contact_selected);
		} else {
			select.setImageResource(R.drawable.contact_disselect);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Single mode marks only this member and fires the submit click; it clears no
				// other member's flag.
				if (isSingleSelection) {
					// 得到选中的对象
					getChild(groupPosition, childPosition).setSelect(true);
					parentContext.submit.performClick();
				} else {
					// Multi mode toggles the member. Selecting it re-checks the group and possibly
					// the parent; deselecting takes the else branch below.
					if (!getChild(groupPosition, childPosition).isSelect()) {
						getChild(groupPosition, childPosition).setSelect(true);
						/** 判断该项所在组的所有项是否全选中 */
						boolean all = true;
						for (int i = 0; i < getGroup(groupPosition).getChild()
								.size(); i++) {
							if (!getGroup(groupPosition).getChild().get(i)
									.isSelect()) {
								all = false;
							}
						}
						// Example: in a group of three members with two already selected,
						// selecting the third marks the group. The parent is then marked only if
						// each of its groups is selected too.
						if (all) {
							getGroup(groupPosition).setSelect(true);
							/** 判断父节点的所有子类是否全选中 */
							boolean allP = true;
							for (int i = 0; i < superTreeViewAdapter
									.GetTreeNode().get(groupPositionP)
									.getChild().size(); i++) {
								if (!superTreeViewAdapter.GetTreeNode()
										.get(groupPositionP).getChild().get(i)
										.isSelect()) {
									allP = false;
								}
							}
							if (allP) {
								superTreeViewAdapter.GetTreeNode()
										.get(groupPositionP).setSelect(true);
							} else {
								superTreeViewAdapter.GetTreeNode()
										.get(groupPositionP).setSelect(false);
							}
						} else {
							// One unselected sibling leaves the group partial, so the group and
							// the parent are both cleared.
							getGroup(groupPosition).setSelect(false);
							superTreeViewAdapter.GetTreeNode()
									.get(groupPositionP).setSelect(false);
						}

					} else {
						// Once a member is deselected, neither its group nor the parent can be
						// fully selected, so both flags are cleared with no scan.
						getChild(groupPosition, childPosition).setSelect(false);
						getGroup(groupPosition).setSelect(false);
						superTreeViewAdapter.GetTreeNode().get(groupPositionP)
								.setSelect(false);
					}
					// Both adapters are notified because flags changed at this level and at the
					// parent level.
					notifyDataSetChanged();
					superTreeViewAdapter.notifyDataSetChanged();
				}
			}
		});

		// 节点缩紧Left 设置
		// Both row types get a fixed PaddingLeft of 36 dp, converted to pixels for the current
		// screen density.
		view.setPadding(Utils.dpToPixel(parentContext, PaddingLeft), 0, 0, 0);

		return view;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		String groupName = getGroup(groupPosition).getName();

		View view = LayoutInflater.from(parentContext).inflate(R.layout.layout,
				null);
        
		final ImageView select = (ImageView) view.findViewById(R.id.select);
		TextView name = (TextView) view.findViewById(R.id.name);
		if (isSingleSelection) {
			select.setVisibility(View.GONE);
		}
		if (getGroup(groupPosition).isSelect()) {
			select.setImageResource(R.drawable.contact_selected);
		} else {
			select.setImageResource(R.drawable.contact_disselect);
		}
		
		ImageView iv = (ImageView)view.findViewById(R.id.statu_iv);
		if(isExpanded){
			iv.setImageResource(R.drawable.shou);
		}else {
			iv.setImageResource(R.drawable.la);
		}

		// Only the select icon toggles the group. Clicks elsewhere on the row are left to the
		// list, for expanding or collapsing.
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deselecting a group clears the parent and every member of the group.
				if (getGroup(groupPosition).isSelect()) {
					getGroup(groupPosition).setSelect(false);
					superTreeViewAdapter.GetTreeNode().get(groupPositionP)
							.setSelect(false);
					for (int i = 0; i < getGroup(groupPosition).getChild()
							.size(); i++) {
						getGroup(groupPosition).getChild().get(i)
								.setSelect(false);
					}

				} else {
					getGroup(groupPosition).setSelect(true);
					for (int i = 0; i < getGroup(groupPosition).getChild()
							.size(); i++) {
						getGroup(groupPosition).getChild().get(i)
								.setSelect(true);
					}
					// After all members are selected, the parent is marked only if every group
					// under it is now selected.
					boolean all = true;
					for (int i = 0; i < superTreeViewAdapter.GetTreeNode()
							.get(groupPositionP).getChild().size(); i++) {
						if (!superTreeViewAdapter.GetTreeNode()
								.get(groupPositionP).getChild().get(i)
								.isSelect()) {
							all = false;
						}
					}
					if (all) {
						superTreeViewAdapter.GetTreeNode()
								.get(groupPositionP).setSelect(true);
					} else {
						superTreeViewAdapter.GetTreeNode()
								.get(groupPositionP).setSelect(false);
					}

				}
				notifyDataSetChanged();
				superTreeViewAdapter.notifyDataSetChanged();
			}
		});

		name.setText(groupName);

		// 节点缩紧Left 设置
		view.setPadding(Utils.dpToPixel(parentContext, PaddingLeft), 0, 0, 0);
		return view;
	}

	/**
	 * Child and group IDs are just their positions.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// 获取子节点ID
		return childPosition;
	}

	@Override
	public DeptOrMemberBean getGroup(int groupPosition) {
		// 获取节点对象
		return treeNodes.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// 获取节点对象计数
		return treeNodes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// 获取节点对象ID
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;// 子项可选
	}

	@Override
	public boolean hasStableIds() {
		// 是否稳定 ID, 即底层数据的改变不会影响它们
		return true;
	}

}
