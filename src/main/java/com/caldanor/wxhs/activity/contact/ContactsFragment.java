/*
 * Lists every contact from the local ContactsDBManager table and opens PersonInfoActivity for a
 * tapped row. onResume reloads the table into ContactsAdapter, which keeps the full list, the
 * shown subset and the last filter text, so a reload keeps an active search applied. The public
 * adapter is what a search box calls getFilter on: filtering runs filterContacts over the full
 * list, and publishResults swaps in the subset. Item clicks read from the shown subset, so a
 * position always matches what the list displays.
 */
package com.caldanor.wxhs.activity.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseFragment;
import com.caldanor.wxhs.activity.PersonInfoActivity;
import com.caldanor.wxhs.bean.accountUserInfo.AccountUserInfoBean;
import com.caldanor.wxhs.db.ContactsDBManager;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表：本地联系人表中的全部人员，点击查看个人信息
 */
public class ContactsFragment extends BaseFragment {

	/** 联系人列表的适配器，通讯录的搜索框用它过滤 */
	public ContactsAdapter adapter = null;

	private ListView listView;
	private TextView emptyTv;

	@Override
	public void initViews(Context context, View rootView) {
		listView = (ListView) rootView.findViewById(R.id.contacts_list);
		emptyTv = (TextView) rootView.findViewById(R.id.contacts_empty_tv);
		// With the empty view set, ListView shows contacts_empty_tv whenever getCount is 0,
		// whether the table is empty or a search matches nobody.
		listView.setEmptyView(emptyTv);
		adapter = new ContactsAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void bindListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AccountUserInfoBean bean = adapter.getItem(position);
				// Passes the contact's int id rather than its position, so filtering never changes
				// which person opens.
				PersonInfoActivity.skipToPersonInfo(mContext, bean.getInt_id());
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_contacts;
	}

	/**
	 * 每次显示时重新读取联系人表(后台获取联系人后会更新)
	 */
	@Override
	public void onResume() {
		super.onResume();
		adapter.setContacts(new ContactsDBManager(mContext).getAllContacts());
	}

	public class ContactsAdapter extends BaseAdapter implements Filterable {

		/**
		 * The full list from the table. Filtering never modifies it; only shown is replaced.
		 */
		private List<AccountUserInfoBean> contacts = new ArrayList<AccountUserInfoBean>();
		private List<AccountUserInfoBean> shown = new ArrayList<AccountUserInfoBean>();
		/**
		 * The last published constraint. setContacts reapplies it, so a reload on resume keeps the
		 * current search.
		 */
		private CharSequence filterText = "";

		void setContacts(List<AccountUserInfoBean> contacts) {
			this.contacts = contacts;
			shown = filterContacts(contacts, filterText);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public AccountUserInfoBean getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_contacts_item, parent, false);
			}
			AccountUserInfoBean bean = getItem(position);
			ImageView headIv = (ImageView) convertView.findViewById(R.id.contact_head_iv);
			TextView nameTv = (TextView) convertView.findViewById(R.id.contact_name_tv);
			TextView mobileTv = (TextView) convertView.findViewById(R.id.contact_mobile_tv);
			nameTv.setText(bean.getName());
			mobileTv.setText(bean.getMobile());
			mImageFetcher.loadImage(WebServiceConstantsUtil.BaseConstants.IMG_RUL + bean.getHead_url(), headIv,
					R.drawable.default_avatar);
			return convertView;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// performFiltering runs on the Filter's worker thread, so it only builds a new
					// list and leaves shown alone; the swap happens in publishResults on the UI
					// thread.
					List<AccountUserInfoBean> list = filterContacts(contacts, constraint);
					FilterResults results = new FilterResults();
					results.values = list;
					results.count = list.size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// A null constraint is stored as empty text, which filterContacts treats as
					// matching everyone.
					filterText = constraint == null ? "" : constraint;
					shown = (List<AccountUserInfoBean>) results.values;
					notifyDataSetChanged();
				}
			};
		}
	}

	/**
	 * 姓名、账号或手机号包含输入内容的联系人；输入为空时为全部
	 */
	private static List<AccountUserInfoBean> filterContacts(List<AccountUserInfoBean> contacts, CharSequence constraint) {
		// Trimming means ' 138 ' searches for '138'. A blank or null input leaves text empty and
		// keeps every contact.
		String text = constraint == null ? "" : constraint.toString().trim();
		List<AccountUserInfoBean> list = new ArrayList<AccountUserInfoBean>();
		for (AccountUserInfoBean bean : contacts) {
			// A case-sensitive substring test on name, account or mobile, e.g. text '138' keeps a
			// contact whose mobile is 13800001111.
			if (text.length() == 0 || contains(bean.getName(), text) || contains(bean.getAccount(), text)
					|| contains(bean.getMobile(), text)) {
				list.add(bean);
			}
		}
		return list;
	}

	private static boolean contains(String value, String text) {
		// A null field counts as no match instead of throwing.
		return value != null && value.contains(text);
	}
}
