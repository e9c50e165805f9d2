/*
 * One-to-one or group text chat. The target id is resolved from the intent, the conversation comes
 * from EMChatManager, and a list adapter draws its messages. The screen listens for new-message
 * events only while resumed. It reloads the whole message list whenever it resumes, a message is
 * sent, or a message for this conversation arrives.
 */
package com.caldanor.wxhs.activity.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.utils.ShowUtils;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天界面：单聊传 userId(对方)、userName(显示的名字)，群聊传 groupId、userName(群名称)
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, EMEventListener {

	private String toChatUsername;// 对方的用户名或群id
	private boolean isGroup = false;
	private EMConversation conversation;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	private TextView title;
	private ListView listView;
	private EditText messageEt;
	private View sendBtn;

	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

	@Override
	public void initViews(Context context, View rootView) {
		String groupId = getIntent().getStringExtra("groupId");
		// A groupId takes precedence over userId.
		if (groupId != null) {
			isGroup = true;
			toChatUsername = groupId;
		} else {
			toChatUsername = getIntent().getStringExtra("userId");
			// the profiles pass the member's int_id; IM users are named by the account
			String account = DingDingApplication.searchUserByAccount(toChatUsername).getAccount();
			// When the lookup finds no account, the id passed in is used unchanged.
			if (!TextUtils.isEmpty(account)) {
				toChatUsername = account;
			}
		}
		title = (TextView) findViewById(R.id.middle_name);
		String userName = getIntent().getStringExtra("userName");
		// Without a userName, the title falls back to the chat id.
		title.setText(TextUtils.isEmpty(userName) ? toChatUsername : userName);
		listView = (ListView) findViewById(R.id.chat_list);
		messageEt = (EditText) findViewById(R.id.chat_message_et);
		sendBtn = findViewById(R.id.chat_send_btn);
	}

	@Override
	public void bindListener() {
		findViewById(R.id.left_image).setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Uses the id resolved in initViews.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Events are received only between onResume and onPause. Calling refreshList here catches
		// messages that arrived while the screen was paused.
		EMChatManager.getInstance().registerEventListener(this);
		refreshList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_chat;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.chat_send_btn:
			String content = messageEt.getText().toString();
			// Whitespace-only input is ignored, but non-empty text is sent untrimmed.
			if (TextUtils.isEmpty(content.trim())) {
				return;
			}
			sendText(content);
			break;
		}
	}

	/**
	 * 发送文字消息，成功后清空输入框并刷新列表
	 */
	private void sendText(String content) {
		// isGroup picks the chat type, and the message is addressed to the resolved id.
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername,
				isGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Callbacks go through runOnUiThread before touching views. On failure the input
				// keeps its text, so the user can retry.
				runOnUiThread(new Runnable() {
					public void run() {
						messageEt.setText("");
						refreshList();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						ShowUtils.showToast("发送失败：" + message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 收到本会话的新消息时刷新
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
			EMMessage message = (EMMessage) event.getData();
			// Group messages are addressed to the group, so the group id is found in getTo;
			// one-to-one messages are matched by sender.
			String from = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
			if (toChatUsername.equals(from)) {
				runOnUiThread(new Runnable() {
					public void run() {
						refreshList();
					}
				});
			}
		}
	}

	private void refreshList() {
		// messages is replaced with the conversation's list, which the adapter reads directly.
		messages = conversation.getAllMessages();
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message at the end of the list.
		listView.setSelection(messages.size() - 1);
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and the row layout's root must be a LinearLayout for the cast
			// below.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_chat_item, parent, false);
			}
			EMMessage message = getItem(position);
			boolean isSend = message.direct() == EMMessage.Direct.SEND;
			LinearLayout row = (LinearLayout) convertView;
			// Sent messages are aligned right and received ones left.
			row.setGravity(isSend ? Gravity.RIGHT : Gravity.LEFT);
			TextView fromTv = (TextView) convertView.findViewById(R.id.chat_from_tv);
			TextView contentTv = (TextView) convertView.findViewById(R.id.chat_content_tv);
			// Sent rows show 我 as the sender, and the time is formatted as MM-dd HH:mm.
			fromTv.setText((isSend ? "我" : message.getFrom()) + "  " + timeFormat.format(new Date(message.getMsgTime())));
			contentTv.setText(message.getText());
			return convertView;
		}
	}
}
