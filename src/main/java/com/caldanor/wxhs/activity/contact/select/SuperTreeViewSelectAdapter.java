/*
 * Backs a two-level contact picker. Top-level entries are departments or members, and department
 * children are drawn as nested ExpandableListViews driven by TreeViewSelectAdapter. Member rows
 * carry a select icon whose clicks write the bean's select flag and cascade it up or down the
 * tree, then redraw through notifyDataSetChanged. Views are inflated fresh on every call. The
 * status table therefore remembers which nested department lists were open. UpdateTreeNode or
 * notifyDataSetChanged must fill that table before any nested department child is drawn.
 */
package com.caldanor.wxhs.activity.contact.select;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.DeptOrMemberBean;
import com.caldanor.wxhs.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SuperTreeViewSelectAdapter extends BaseExpandableListAdapter
{
	/**
	 * Tree being shown; the adapter keeps the caller's list itself, so selection changes here show
	 * up in that list.
	 */
	private List<DeptOrMemberBean> deptOrMemberBeanList = new ArrayList<DeptOrMemberBean>();
	private ContactsSelectListActivity parentContext;
	private OnChildClickListener stvClickEvent;
	private boolean isSingleSelection = false;

	/**
	 * Open flag for each nested department child, indexed [group][child]. It must match
	 * deptOrMemberBeanList shape-for-shape, or status.get in getChildView can go out of range.
	 */
	private ArrayList<ArrayList<Boolean>> status = new ArrayList<ArrayList<Boolean>>();

	public SuperTreeViewSelectAdapter(ContactsSelectListActivity context,
			OnChildClickListener stvClickEvent)
	{
		this.parentContext = context;
		this.stvClickEvent = stvClickEvent;
	}

	public void setIsSingleSelection(boolean isSingleSelection)
	{
		this.isSingleSelection = isSingleSelection;
	}

	public List<DeptOrMemberBean> GetTreeNode()
	{
		return deptOrMemberBeanList;
	}

	/**
	 * Takes over the caller's list and appends one all-false row per group to status. Because rows
	 * are appended rather than replaced, they line up with the new groups only when status was
	 * empty before, as after RemoveAll.
	 */
	public void UpdateTreeNode(List<DeptOrMemberBean> nodes)
	{
		deptOrMemberBeanList = nodes;
		for (int i = 0; i < deptOrMemberBeanList.size(); i++)
		{
			DeptOrMemberBean bean = deptOrMemberBeanList.get(i);
			ArrayList<Boolean> subStatus = new ArrayList<Boolean>();
			for (int j = 0; j < bean.getChild().size(); j++)
			{
				subStatus.add(false);
			}
			status.add(subStatus);
		}
	}

	public void RemoveAll()
	{
		deptOrMemberBeanList.clear();
		status.clear();
	}

	public DeptOrMemberBean getChild(int groupPosition, int childPosition)
	{
		return deptOrMemberBeanList.get(groupPosition).getChild()
				.get(childPosition);
	}

	public int getChildrenCount(int groupPosition)
	{
		return deptOrMemberBeanList.get(groupPosition).getChild().size();
	}

	/**
	 * Built with a height of one ItemHeight row, which shows just the collapsed department header
	 * of a nested list.
	 */
	public ExpandableListView getExpandableListView()
	{
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				Utils.dpToPixel(parentContext, TreeViewSelectAdapter.ItemHeight));
		ExpandableListView superTreeView = new ExpandableListView(
				parentContext);
		superTreeView.setLayoutParams(lp);
		return superTreeView;
	}

	@SuppressLint("NewApi")
	public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		View view = null;
		DeptOrMemberBean treeNode = this.getChild(groupPosition, childPosition);
		if (treeNode.getType().equals("dept"))
		{
			final ExpandableListView treeView = getExpandableListView();
			view = treeView;
            final TreeViewSelectAdapter treeViewAdapter = new TreeViewSelectAdapter(this, groupPosition, parentContext, Utils.dpToPixel(parentContext, TreeViewSelectAdapter.PaddingLeft));

			// The nested adapter gets a one-element list holding this department, so its single
			// group is index 0.
			List<DeptOrMemberBean> child = new ArrayList<DeptOrMemberBean>();
			child.add(treeNode);
			treeViewAdapter.UpdateTreeNode(child);

			treeView.setAdapter(treeViewAdapter);
			treeView.setDivider(null);// 不显示分割线来分开节点
			treeView.setGroupIndicator(null);

			/* 设置节点图标是否可单独选择 */
			treeViewAdapter.setIsSingleSelection(isSingleSelection);

			/* 设置子节点点击事件 */
			treeView.setOnChildClickListener(stvClickEvent);

			/* 设置各节点展开/关闭事件 */

			treeView.setOnGroupExpandListener(new OnGroupExpandListener()
			{
				@SuppressLint("NewApi")
				public void onGroupExpand(int groupPosition)
				{
					// The nested list sits inside another list, so its height is set by hand. Each
					// child view is measured with unspecified specs and the heights are summed,
					// then the header's ItemHeight is added. Example: three children of 48px each
					// with a 48px header give 192px.
					int totalHeight = 0;
					int len = treeViewAdapter.getChildrenCount(groupPosition);
					for (int i = 0; i < len; i++)
					{
						View listItem = treeViewAdapter
								.getChildView(
										groupPosition,
										i,
										true,
										null,
										treeView);
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					}

					LayoutParams lp = new LayoutParams(
							LayoutParams.FILL_PARENT,
							Utils.dpToPixel(
									parentContext, TreeViewSelectAdapter.ItemHeight)
									+ totalHeight);
					treeView.setLayoutParams(lp);
				}
			});

			treeView.setOnGroupCollapseListener(new OnGroupCollapseListener()
			{
				@SuppressLint("NewApi")
				public void onGroupCollapse(int groupPosition)
				{
					// Back to header height only, hiding the collapsed children.
					LayoutParams lp = new LayoutParams(
							LayoutParams.FILL_PARENT, Utils.dpToPixel(
									parentContext, TreeViewSelectAdapter.ItemHeight));
					treeView.setLayoutParams(lp);
				}
			});

			/* 设置整层内容到右侧 */
			treeView.setPadding(Utils.dpToPixel(parentContext, TreeViewSelectAdapter.PaddingLeft), 0, 0, 0);// 左内边距为36dp

			// Restores the open state that the group-click listener below recorded before this
			// view was last rebuilt.
			boolean isExpended = status.get(groupPosition).get(childPosition);
			if (isExpended)
			{
				treeView.expandGroup(0);
			}

			treeView.setOnGroupClickListener(new OnGroupClickListener()
			{			
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id)
				{
					// The flag is flipped by removing and reinserting at childPosition, which
					// keeps the row length unchanged. Returning false lets the ExpandableListView
					// still do its own expand or collapse.
					int parentGroupPosition = treeViewAdapter.groupPositionP;
					boolean isGroupExpanded = status
							.get(parentGroupPosition).get(
									childPosition);
					status.get(parentGroupPosition)
							.remove(childPosition);
					status.get(parentGroupPosition)
							.add(childPosition,
									!isGroupExpanded);
						
					return false;
				}
			});
		}
		else
		{
			view = LayoutInflater.from(parentContext).inflate(
					R.layout.contact_select_list_item, null);

			TextView name = (TextView) view.findViewById(R.id.name);
			TextView tel = (TextView) view.findViewById(R.id.tel);
			TextView mobile = (TextView) view.findViewById(R.id.mobile);
			final ImageView select = (ImageView) view.findViewById(R.id.select);
			name.setText(this.getChild(groupPosition, childPosition).getName());
			// Literal "null" text is stripped before the value is wrapped in italics. For example,
			// a tel of "null" shows as an empty italic line.
			tel.setText(Html.fromHtml("<i>"
					+ this.getChild(groupPosition, childPosition).getTel()
							.replace("null", "") + "</i>"));
			mobile.setText(Html.fromHtml("<i>"
					+ this.getChild(groupPosition, childPosition).getMobile()
							.replace("null", "") + "</i>"));

			if (this.getChild(groupPosition, childPosition).isSelect())
			{
				select.setImageResource(R.drawable.contact_selected);
			}
			else
			{
				select.setImageResource(R.drawable.contact_disselect);
			}

			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// In single selection, one click marks the contact and fires the activity's
					// submit button at once, so nothing is ever unmarked.
					if (isSingleSelection)
					{
						getChild(groupPosition, childPosition).setSelect(true);
						parentContext.submit.performClick();
					}
					else
					{
						if (!getChild(groupPosition, childPosition).isSelect())
						{
							getChild(groupPosition, childPosition).setSelect(
									true);
							// After marking this child, the parent group is selected only when
							// every sibling is selected. Example: two of three already marked, and
							// marking the third selects the group.
							boolean all = true;
							for (int i = 0; i < getGroup(groupPosition)
									.getChild().size(); i++)
							{
								if (!getGroup(groupPosition).getChild().get(i)
										.isSelect())
								{
									all = false;
								}
							}
							if (all)
							{
								getGroup(groupPosition).setSelect(true);
							}
							else
							{
								getGroup(groupPosition).setSelect(false);
							}
						}
						else
						{
							// Unmarking any child always clears the parent group, since the group
							// can no longer be fully selected.
							getChild(groupPosition, childPosition).setSelect(
									false);
							getGroup(groupPosition).setSelect(false);
						}
						notifyDataSetChanged();
					}
				}
			});

			view.setPadding(Utils.dpToPixel(parentContext, TreeViewSelectAdapter.PaddingLeft), 0, 0, 0);// 左内边距为36dp
		}

		return view;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		View view = null;
		if (this.getGroup(groupPosition).getType().equals("dept"))
		{
			String groupName = getGroup(groupPosition).getName();
			view = LayoutInflater.from(parentContext).inflate(
					R.layout.contact_title_layout, null);

			final ImageView select = (ImageView) view.findViewById(R.id.select);
			TextView name = (TextView) view.findViewById(R.id.name);
			// In single selection the department checkbox and its title are hidden, so
			// whole-department selection is only offered in multi-select mode.
			if (isSingleSelection)
			{
				select.setVisibility(View.GONE);
				view.findViewById(R.id.select_title).setVisibility(View.GONE);
			}

			if (this.getGroup(groupPosition).isSelect())
			{
				select.setImageResource(R.drawable.contact_selected);
			}
			else
			{
				select.setImageResource(R.drawable.contact_disselect);
			}

			ImageView iv = ((ImageView) view.findViewById(R.id.statu_iv));

			if (isExpanded)
			{
				iv.setImageResource(R.drawable.shou);
			}
			else
			{
				iv.setImageResource(R.drawable.la);
			}

			select.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Toggles the department and pushes the new value two levels down, to its
					// children and grandchildren. Deeper levels are left as they are.
					if (getGroup(groupPosition).isSelect())
					{
						getGroup(groupPosition).setSelect(false);
						for (int i = 0; i < getGroup(groupPosition).getChild()
								.size(); i++)
						{
							getGroup(groupPosition).getChild().get(i)
									.setSelect(false);
							for (int ii = 0; ii < getGroup(groupPosition)
									.getChild().get(i).getChild().size(); ii++)
							{
								getGroup(groupPosition).getChild().get(i)
										.getChild().get(ii).setSelect(false);
							}
						}
					}
					else
					{
						getGroup(groupPosition).setSelect(true);
						for (int i = 0; i < getGroup(groupPosition).getChild()
								.size(); i++)
						{
							getGroup(groupPosition).getChild().get(i)
									.setSelect(true);
							for (int ii = 0; ii < getGroup(groupPosition)
									.getChild().get(i).getChild().size(); ii++)
							{
								getGroup(groupPosition).getChild().get(i)
										.getChild().get(ii).setSelect(true);
							}
						}
					}

					notifyDataSetChanged();
				}
			});

			name.setText(groupName);
			view.setPadding(Utils.dpToPixel(parentContext, TreeViewSelectAdapter.PaddingLeft), 0, 0, 0);// 左内边距为36dp
		}
		else
		{
			view = LayoutInflater.from(parentContext).inflate(
					R.layout.contact_select_list_item, null);

			TextView name = (TextView) view.findViewById(R.id.name);
			TextView tel = (TextView) view.findViewById(R.id.tel);
			TextView mobile = (TextView) view.findViewById(R.id.mobile);
			final ImageView select = (ImageView) view.findViewById(R.id.select);
			// A top-level member hides its icon in single selection, but its row click below still
			// toggles the flag.
			if (isSingleSelection)
			{
				select.setVisibility(View.GONE);
			}
			name.setText(getGroup(groupPosition).getName());
			tel.setText(Html
					.fromHtml("<i>" + getGroup(groupPosition).getTel().replace("null", "") + "</i>"));
			mobile.setText(Html.fromHtml("<i>"
					+ getGroup(groupPosition).getMobile().replace("null", "") + "</i>"));

			if (this.getGroup(groupPosition).isSelect())
			{
				select.setImageResource(R.drawable.contact_selected);
			}
			else
			{
				select.setImageResource(R.drawable.contact_disselect);
			}

			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Same all-children rule as child rows. A member with no children leaves all
					// true, so the click simply selects it.
					if (!getGroup(groupPosition).isSelect())
					{
						getGroup(groupPosition).setSelect(true);
						boolean all = true;
						for (int i = 0; i < getGroup(groupPosition).getChild()
								.size(); i++)
						{
							if (!getGroup(groupPosition).getChild().get(i)
									.isSelect())
							{
								all = false;
							}
						}
						if (all)
						{
							getGroup(groupPosition).setSelect(true);
						}
						else
						{
							getGroup(groupPosition).setSelect(false);
						}
					}
					else
					{
						// Both calls clear the same flag; deselecting a top-level member touches
						// nothing else.
						getGroup(groupPosition).setSelect(false);

						getGroup(groupPosition).setSelect(false);
					}
					notifyDataSetChanged();
				}
			});

			view.setPadding(Utils.dpToPixel(parentContext, TreeViewSelectAdapter.PaddingLeft), 0, 0, 0);// 左内边距为36dp
		}

		return view;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids are just positions and hasStableIds is false, so list state does not survive
		// reordering of the tree.
		return childPosition;
	}

	@Override
	public DeptOrMemberBean getGroup(int groupPosition)
	{
		return deptOrMemberBeanList.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return deptOrMemberBeanList.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Must be true, or the ExpandableListView would not deliver child clicks to stvClickEvent.
		return true;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Redraws first, then builds status only when it is empty, as after RemoveAll. A non-empty
		// table is kept even if the tree's shape has changed.
		super.notifyDataSetChanged();
		if (status.size() <= 0)
		{
			for (int i = 0; i < deptOrMemberBeanList.size(); i++)
			{
				DeptOrMemberBean bean = deptOrMemberBeanList.get(i);
				ArrayList<Boolean> subStatus = new ArrayList<Boolean>();
				for (int j = 0; j < bean.getChild().size(); j++)
				{
					subStatus.add(false);
				}
				status.add(subStatus);
			}
		}
	}
}
