/*
 * Drives the like and comment footer of one work-circle post shown in a list. It renders the
 * post's likers and comments from its bean, toggles a small action popup, and sends like, unlike,
 * comment, reply and delete requests to the web service. Each server reply arrives on a Handler.
 * Once the reply is parsed, a returnCode of "0" edits the bean's like or comment list in place and
 * the whole footer is rebuilt from it, and the reply's description is toasted either way. The
 * comment input bar, emoji panel and keyboard watcher are found in the activity's window, so every
 * manager on that activity shares them. The static curShowCommentManager records which post's
 * popup was last toggled.
 */
package com.caldanor.wxhs.activity.workgroup;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.caldanor.wxhs.BaseFragmentActivity;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.PersonInfoActivity;
import com.caldanor.wxhs.bean.user.UserBean;
import com.caldanor.wxhs.bean.workgroup.WorkCircleBean;
import com.caldanor.wxhs.bean.workgroup.WorkCircleCommentBean;
import com.caldanor.wxhs.bean.workgroup.WorkCircleLikeBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;
import com.caldanor.wxhs.utils.SmileUtils;
import com.caldanor.wxhs.utils.Utils;
import com.caldanor.wxhs.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子item底部
 */
public class WorkCircleCommentManager implements OnClickListener {
	/**
	 * initView finds the emoji panel, the emoji toggle icons and the edit text in the activity's
	 * decor view rather than in the footer, so all managers on one activity write to the same
	 * views.
	 */
	private LinearLayout emojiIconContainer;
	private ImageView iv_emoticons_normal;
	private ImageView iv_emoticons_checked;
	private WorkCircleBean workCircleItem = null;
	private BaseFragmentActivity baseFragmentActivity = null;
	/**
	 * Minimum height of each like and comment row: 18dp converted to pixels in the constructor.
	 */
	int minHeight;
	View comment_content_layout;
	private Fragment shouyeFragment;
	EditText comment_et;
	/**
	 * Manager whose action popup was last toggled. hideWithNoAnimation collapses that one, not
	 * necessarily this, so opening one post's popup closes another's.
	 */
	public static WorkCircleCommentManager curShowCommentManager = null;
	/**
	 * Duration in milliseconds of the popup scale animations.
	 */
	private final int duringTime = 150;
	private TextView like_tv;
	/**
	 * Colour used for clickable member names in comments and in the liker list.
	 */
	private String nameColorString = "#576b95";

	/**
	 * Field initializers such as layoutParams and globalLayoutListener run before this body, so
	 * initView can use them. sharedPreferencesManager is assigned here, before any like or comment
	 * request reads it.
	 */
	public WorkCircleCommentManager(BaseFragmentActivity baseFragmentActivity,
			Fragment shouyeFragment, View likeAndCommentLayout,
			WorkCircleBean item, ListView listview) {
		sharedPreferencesManager = new SharedPreferencesManager(
				baseFragmentActivity);
		this.shouyeFragment = shouyeFragment;
		this.workCircleItem = item;
		this.baseFragmentActivity = baseFragmentActivity;
		minHeight = Utils.dpToPixel(baseFragmentActivity, 18);
		initView(likeAndCommentLayout);
		
		// 监听touch事件，隐藏评论和回复内容布局
		listview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideWithNoAnimation();
				ShowUtils.hideSoftInput(baseFragmentActivity);
				if(comment_content_layout.getVisibility() == View.VISIBLE){
					comment_content_layout.setVisibility(View.GONE);
				}
				if(emojiIconContainer.getVisibility() == View.VISIBLE){
					emojiIconContainer.setVisibility(View.GONE);
				}
				return false;
			}
		});

	}

	/**
	 * Views inside this post's footer: comment_v toggles the popup comment_laout, like_v and
	 * to_comment_v are the like and comment actions, and like_comment_layout frames the likers in
	 * likeContainer and the comments in comment_container.
	 */
	private View like_comment_layout;
	private View comment_v;
	private View comment_laout;
	private View like_v;
	private View to_comment_v;
	private FlowLayout likeContainer = null;
	private LinearLayout comment_container = null;

	/**
	 * Binds this footer's views from the given layout and the shared input views from the window.
	 * It also sets the like label from isLiked and renders the likes and comments.
	 */
	private void initView(View view) {
		like_comment_layout = view.findViewById(R.id.like_comment_layout);
		comment_v = view.findViewById(R.id.comment_v);
		comment_laout = view.findViewById(R.id.comment_laout);
		like_v = view.findViewById(R.id.like_v);
		like_tv = (TextView) view.findViewById(R.id.like_tv);
		to_comment_v = view.findViewById(R.id.to_comment_v);
		likeContainer = (FlowLayout) view.findViewById(R.id.likeContainer);
		comment_container = (LinearLayout) view
				.findViewById(R.id.comment_container);
		if (workCircleItem.isLiked()) {
			like_tv.setText("取消");
		} else {
			like_tv.setText("赞");
		}
		comment_v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If another post's popup is open, close it without animation first; a second tap
				// on this same post is handled by the toggle below.
				if (curShowCommentManager != null
						&& !curShowCommentManager.workCircleItem.getInt_id()
								.equals(workCircleItem.getInt_id())) {
					hideWithNoAnimation();
				}
				// The open state lives on the bean rather than on this manager, so each click
				// reads it back before toggling.
				boolean isExpand = workCircleItem.isExpand();
				if (isExpand) {
					hide(comment_laout, workCircleItem);
				} else {
					expand(comment_laout, workCircleItem);
				}
				curShowCommentManager = WorkCircleCommentManager.this;
			}
		});

		like_v.setOnClickListener(this);
		to_comment_v.setOnClickListener(this);
		initLikeCommentView();

		// 初始化表情操作
		ViewGroup rootView = (ViewGroup) baseFragmentActivity.getWindow().getDecorView();
		emojiIconContainer = (LinearLayout) rootView.findViewById(R.id.ll_face_container);
		comment_et = (EditText) rootView.findViewById(R.id.comment_et);
		comment_content_layout = rootView.findViewById(R.id.comment_content_layout);
		iv_emoticons_normal = (ImageView) rootView.findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) rootView.findViewById(R.id.iv_emoticons_checked);
		watchView = rootView.findViewById(R.id.fragment_content);
		
		// Tapping the text field switches back from the emoji panel to the keyboard. It also
		// re-arms the listener that hides the input bar when the keyboard closes.
		comment_et.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
				watchView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
			}
		});
	}

	/**
	 * Shows the footer frame when there is at least one like or comment, and the separator between
	 * likers and comments only when both exist, then rebuilds both parts. Every successful server
	 * change calls this again.
	 */
	private void initLikeCommentView() {
		ArrayList<WorkCircleCommentBean> commentBeans = workCircleItem
				.getComments();
		ArrayList<WorkCircleLikeBean> likeBeans = workCircleItem.getLikes();
		if (commentBeans.size() == 0 && likeBeans.size() == 0) {
			// 赞和评论都没有
			like_comment_layout.setVisibility(View.GONE);
		} else if (commentBeans.size() > 0 && likeBeans.size() > 0) {
			like_comment_layout.setVisibility(View.VISIBLE);
 
			// 都大于0
			like_comment_layout.findViewById(R.id.comment_layout_line)
					.setVisibility(View.VISIBLE);
		} else {
			// 只有其中1个
			like_comment_layout.setVisibility(View.VISIBLE);
			like_comment_layout.findViewById(R.id.comment_layout_line)
					.setVisibility(View.GONE);
		}
		initLikeView();
		initCommentView();
	}

	/**
	 * Adds one TextView per comment, in list order, with names as clickable spans and emoji
	 * replaced by SmileUtils. An empty list hides the container instead of clearing it, so the
	 * container is cleared only when rows are about to be added.
	 */
	private void initCommentView() {
		CommentClickListener commentClickListener = new CommentClickListener();
		ArrayList<WorkCircleCommentBean> commentBeans = workCircleItem
				.getComments();

		if (commentBeans.size() > 0) {
			comment_container.setVisibility(View.VISIBLE);
			comment_container.removeAllViews();
		} else {
			comment_container.setVisibility(View.GONE);
		}
		for (final WorkCircleCommentBean commentBean : commentBeans) {
			TextView textView = new TextView(baseFragmentActivity);
			textView.setTextSize(13);
			textView.setMinHeight(minHeight);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(Color.parseColor("#333333"));
			CharSequence charSequence = formatCommentContent(commentBean);
			Spannable span = SmileUtils.getSmiledText(baseFragmentActivity,
					charSequence);
			textView.setText(span);
			// LinkMovementMethod lets the name spans receive taps, while the row's own click
			// listener opens a reply to this comment.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setTag(commentBean);
			textView.setOnClickListener(commentClickListener);
			// Long-press offers deletion only for comments written by the logged-in user, matched
			// by member id. Returning true consumes the press in every case, so no click follows
			// it.
			textView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					String ownerId = new SharedPreferencesManager(
							baseFragmentActivity).readUserId();
					if (ownerId.equals(commentBean.getFrom_member_id())) {
						showDeleteDialog(commentBean);
					}
					return true;
				}
			});
			// All rows share the single layoutParams field, which wraps content in both
			// directions.
			comment_container.addView(textView, layoutParams);
		}
	}

	/**
	 * The custom layout is set after show() because AlertDialog installs its own content when it
	 * is first shown, which would replace a layout set earlier.
	 */
	private void showDeleteDialog(final WorkCircleCommentBean workCircleCommentBean) {
		final AlertDialog alertDialog = new AlertDialog.Builder(baseFragmentActivity, R.style.BankListDialog).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.delete_workcircle_comment);

		View deleteView = window.findViewById(R.id.delete_tv);
		deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				deleteComment(workCircleCommentBean);
			}
		});
	}
	
	
	/**
	 * Asks cancelWorkCircleLikeOrComment to remove one comment (type "2", with its
	 * comment_int_id). It then removes the first local comment with the same int_id and rebuilds
	 * the footer. If no local comment matches, the list is left as it is and only the rebuild
	 * runs.
	 */
	private void deleteComment(final WorkCircleCommentBean workCircleCommentBean) {
		baseFragmentActivity.showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		JsonObject object = new JsonObject();
		String from_member_id = new SharedPreferencesManager(
				baseFragmentActivity).readUserBean().getInt_id();
		object.addProperty("member_id", from_member_id);
		object.addProperty("workcircle_int_id",
				workCircleCommentBean.getWorkcircle_int_id());
		object.addProperty("type", "2");

		object.addProperty("comment_int_id", workCircleCommentBean.getInt_id());

		paramMap.put("arg0", object.toString());

		// 调用cancelWork...
		BaseFragmentActivity.getDataFromServer(0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The waiting dialog is closed before parsing, so it goes away even when the reply
				// cannot be read. A missing returnCode or description throws JSONException, which
				// is only printed, and no toast is shown.
				baseFragmentActivity.hideWaitingDialog();
				LogX.getInstance().e("test", (String) msg.obj);
				try {
					String jsonString = (String) msg.obj;
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					String returnCode = jsonObjectRoot
							.getString("returnCode");
					String description = jsonObjectRoot
							.getString("description");
					if ("0".equals(returnCode)) {  
						
						ArrayList<WorkCircleCommentBean> comments = workCircleItem.getComments();
						int index = -1;
						for (int i=0; i<comments.size(); i++) {
							WorkCircleCommentBean comment  = comments.get(i);
							if (workCircleCommentBean.getInt_id().equals( comment.getInt_id())) {
								index = i;
								break;
							}
						}
						if (index >= 0) {
							comments.remove(index);
						}
						initLikeCommentView(); // 重新刷新界面
					}
					ShowUtils.showToast(description);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
				"cancelWorkCircleLikeOrComment",
				"http://ws.example/");
	}

	/**
	 * Tapping a comment row opens the input bar as a reply to that comment's author; the bean
	 * comes from the row's tag.
	 */
	class CommentClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Object object = v.getTag();

			if (object instanceof WorkCircleCommentBean) {
				WorkCircleCommentBean bean = (WorkCircleCommentBean) object;
				showCommentLayout(bean);
			}
		}
	}

	/**
	 * Builds "from:content" or "from 回复 to:content" and marks each name as a coloured, clickable
	 * span. For from "Ann", to "Bob" and content "hi" the text is "Ann 回复 Bob:hi". The first name
	 * spans 0 to 3, and since " 回复 " is 4 characters long, the second name spans 7 to 10.
	 */
	private CharSequence formatCommentContent(WorkCircleCommentBean bean) {
		String memberName = bean.getFrom_member_name();
		String toMemberName = bean.getTo_member_name();
		String memberId = bean.getFrom_member_id();
		String toMemberId = bean.getTo_member_id();
		String content = bean.getContent();
		SpannableStringBuilder spanText;
		// An empty or null target name means a top-level comment, so only the author's name is
		// marked.
		if (TextUtils.isEmpty(toMemberName)) {
			spanText = new SpannableStringBuilder(memberName + ":" + content);
			spanText.setSpan(new NoLineClickSpan(memberId, bean
					.getFrom_nick_name_flag()), 0, memberName.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spanText.setSpan(
					new ForegroundColorSpan(Color.parseColor(nameColorString)),
					0, memberName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spanText = new SpannableStringBuilder(memberName + " 回复 "
					+ toMemberName + ":" + content);
			spanText.setSpan(new NoLineClickSpan(memberId, bean
					.getFrom_nick_name_flag()), 0, memberName.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spanText.setSpan(
					new ForegroundColorSpan(Color.parseColor(nameColorString)),
					0, memberName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanText.setSpan(new NoLineClickSpan(toMemberId, bean
					.getTo_nick_name_flag()), (memberName + " 回复 ").length(),
					(memberName + " 回复 " + toMemberName).length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spanText.setSpan(
					new ForegroundColorSpan(Color.parseColor(nameColorString)),
					(memberName + " 回复 ").length(),
					(memberName + " 回复 " + toMemberName).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spanText;
	}

	// 设置内容文字可点击，不显示下划线
	private class NoLineClickSpan extends ClickableSpan {
		String userId;
		String nick_name_flag;

		public NoLineClickSpan(String userId, String nick_name_flag) {
			this.userId = userId;
			this.nick_name_flag = nick_name_flag;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// Only a nick_name_flag of "0" opens the member's profile; any other value, null
			// included, leaves the tap with no effect.
			if ("0".equals(nick_name_flag)) {
				PersonInfoActivity.skipToPersonInfo(baseFragmentActivity,
						userId);
			}
		}
	}

	/**
	 * Adds one TextView per liker in list order. The first carries the heart icon and a two-space
	 * prefix, and later ones a comma prefix. Likers A, B and C therefore read "  A", ",  B", ",
	 * C" as they flow together in the FlowLayout.
	 */
	private void initLikeView() {
		TagClickListener tagClickListener = new TagClickListener();
		ArrayList<WorkCircleLikeBean> likeBeans = workCircleItem.getLikes();
		
		if (likeBeans.size() > 0) {
			likeContainer.setVisibility(View.VISIBLE);
			likeContainer.removeAllViews();
		} else {
			likeContainer.setVisibility(View.GONE);
		}
		for (int i = 0; i < likeBeans.size(); i++) {
			WorkCircleLikeBean label = likeBeans.get(i);
			TextView textView = new TextView(baseFragmentActivity);
			textView.setTextSize(13);
			textView.setMinHeight(minHeight);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(Color.parseColor(nameColorString));
			if (i == 0) {
				textView.setText("  " + label.getMember_name());
				textView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_heart_2, 0, 0, 0);
			} else {
				textView.setText(",  " + label.getMember_name());
			}
			textView.setTag(label);
			textView.setOnClickListener(tagClickListener);
			likeContainer.addView(textView, layoutParams);
		}
	}

	/**
	 * Shared by every row added to both containers. As a field initializer it already exists when
	 * the constructor calls initView.
	 */
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * Opens a liker's profile under the same nick_name_flag "0" rule that the comment name spans
	 * use.
	 */
	class TagClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Object object = v.getTag();

			if (object instanceof WorkCircleLikeBean) {
				WorkCircleLikeBean bean = (WorkCircleLikeBean) object;
				if ("0".equals(bean.getNick_name_flag())) {
					PersonInfoActivity.skipToPersonInfo(baseFragmentActivity,
							bean.getMember_id());
				}
			}

		}
	}

	/**
	 * Shows the popup with a horizontal scale from zero to full width. Pivot type 1 is
	 * Animation.RELATIVE_TO_SELF with a value of 1, so the popup grows out of its right edge. The
	 * height stays at full scale throughout.
	 */
	private void expand(View view, WorkCircleBean item) {
		view.clearAnimation();
		ScaleAnimation scale = new ScaleAnimation(0, 1f, 1, 1f, 1, 1f, 1, 1f);
		scale.setDuration(duringTime);
		view.setAnimation(scale);
		view.setVisibility(View.VISIBLE);
		item.setExpand(true);
	}

	/**
	 * Runs the reverse horizontal scale and marks the bean collapsed; visibility changes to GONE
	 * in the same call.
	 */
	private void hide(View view, WorkCircleBean item) {
		view.clearAnimation();
		ScaleAnimation scale = new ScaleAnimation(1f, 0, 1f, 1f, 1, 1f, 1, 1f);
		scale.setDuration(duringTime);
		view.setAnimation(scale);
		view.setVisibility(View.GONE);
		item.setExpand(false);
	}

	/**
	 * Acts on the static curShowCommentManager rather than on this instance, so it closes
	 * whichever post's popup was last toggled. It does nothing if no popup has been toggled yet.
	 */
	private void hideWithNoAnimation() {
		if (curShowCommentManager != null) {
			curShowCommentManager.comment_laout.setVisibility(View.GONE);
			curShowCommentManager.workCircleItem.setExpand(false);
		}
	}

	/**
	 * Handles the popup's two actions. Like toggles between like() and cancelLike() by the bean's
	 * liked flag. Comment opens the input bar for a top-level comment, then closes the popup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.like_v:
			if (workCircleItem.isLiked()) {
				cancelLike();
			} else {
				like();
			}
			break;
		case R.id.to_comment_v:
			showCommentLayout(null);
			hideWithNoAnimation();
			break;

		default:
			break;
		}
	}
	

	private View watchView;
	/**
	 * Makes the listener skip the first small-gap layout pass it ever sees. It is never reset, so
	 * later registrations act on their first such pass.
	 */
	boolean isFirst = true;
	String type = "1";
	// 软键盘收起后，表情面板未显示时隐藏评论输入布局
	OnGlobalLayoutListener globalLayoutListener = new OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			int heightDiff = watchView.getRootView().getHeight()
					- watchView.getHeight();
			if (heightDiff <= 150) {
				if (isFirst) {
					isFirst = false;
				} else {
					if(emojiIconContainer.getVisibility() == View.GONE){
						comment_content_layout.setVisibility(View.GONE);
					}
					watchView.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				}
			}
		}
	};

	/**
	 * Opens the shared input bar aimed at a reply to the given comment's author, or at the post
	 * itself when the comment is null. The send button's listener is replaced on each call, so it
	 * always sends to the latest target.
	 */
	private void showCommentLayout(final WorkCircleCommentBean workCircleCommentBean) {
		ViewGroup decorView = (ViewGroup) baseFragmentActivity.getWindow().getDecorView();
		comment_content_layout.setVisibility(View.VISIBLE);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		View send_btn = comment_content_layout.findViewById(R.id.send_btn);
		send_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				comment(workCircleCommentBean);
			}
		});
		
		// The field's tag holds the int_id of the post that last opened it, and a draft is kept
		// only when that same post opens it again. For example, typing under post 7, closing, and
		// reopening from post 7 keeps the text, while opening from post 9 clears it.
		Object object = comment_et.getTag();
		if (object != null) {
			String draftItemId = (String) object;
			if (!workCircleItem.getInt_id().equals(draftItemId)) {
				// 不相同，表示没有保存，清空内容
				comment_et.setText("");
			}
		}
		
		String fromName = "";
		if (workCircleCommentBean != null) {
			fromName = workCircleCommentBean.getFrom_member_name();
		} else {
			fromName = workCircleItem.getMember_name();
		}

		String hintComment = "回复" + fromName;
		comment_et.setHint(hintComment);
		comment_et.setTag(workCircleItem.getInt_id());
		comment_et.requestFocus();
		
		// toggleSoftInput flips the keyboard between shown and hidden rather than forcing it open.
		// The layout listener is then armed to close the bar once the keyboard goes away.
		InputMethodManager imm = (InputMethodManager) baseFragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		watchView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
	}

	SharedPreferencesManager sharedPreferencesManager = null;

	private void hideCommentLayout() {
		comment_content_layout.setVisibility(View.GONE);
	}

	/**
	 * Sends workCircleLike for the current user. On success it appends a local like built from the
	 * same id, name and flag that were sent, sets liked, rebuilds the footer, relabels the button
	 * and closes the popup.
	 */
	private void like() {
		baseFragmentActivity.showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		JsonObject object = new JsonObject();
		// Read from preferences before the request and captured as final, so the reply handler
		// builds the local like with the same user.
		final UserBean userBean = sharedPreferencesManager
				.readUserBean();
		String from_member_id = userBean.getInt_id();
		String from_member_name = Utils.getWorkCirleName();
		String workcircle_int_id = workCircleItem.getInt_id();

		object.addProperty("member_id", from_member_id);
		object.addProperty("member_name", from_member_name);
		object.addProperty("workcircle_int_id", workcircle_int_id);
		object.addProperty("tip_member_id", workCircleItem.getMember_id());
		object.addProperty("nick_name_flag", sharedPreferencesManager.readNickNameFlag());
		
		paramMap.put("arg0", object.toString());

		// 调用workCircleLike
		BaseFragmentActivity.getDataFromServer(0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				baseFragmentActivity.hideWaitingDialog();
				LogX.getInstance().e("test", (String) msg.obj);
				try {
					String jsonString = (String) msg.obj;
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					String returnCode = jsonObjectRoot
							.getString("returnCode");
					String description = jsonObjectRoot
							.getString("description");
					if ("0".equals(returnCode)) { // 成功
						WorkCircleLikeBean workCircleLikeBean = new WorkCircleLikeBean();
						workCircleLikeBean.setMember_id(userBean.getInt_id());
						workCircleLikeBean.setMember_name(Utils.getWorkCirleName());
						workCircleLikeBean.setWorkcircle_int_id(workCircleItem.getInt_id());
						workCircleLikeBean.setNick_name_flag(sharedPreferencesManager.readNickNameFlag());
						
						// 刷新页面
						workCircleItem.getLikes().add(workCircleLikeBean);
						workCircleItem.setLiked(true);
						initLikeCommentView(); // 重新刷新界面
						like_tv.setText("取消");
						hideWithNoAnimation();
					}
					ShowUtils.showToast(description);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
				"workCircleLike",
				"http://ws.example/");

	}

	/**
	 * Sends cancelWorkCircleLikeOrComment with type "1" and comment_int_id "0" for the current
	 * user's like on this post. On success the first like whose member_id equals the user's id is
	 * removed. If none matches, only the flag, the label and the footer are updated.
	 */
	private void cancelLike() {
		baseFragmentActivity.showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		JsonObject object = new JsonObject();
		final UserBean userBean = sharedPreferencesManager
				.readUserBean();
		String from_member_id = userBean.getInt_id();
		object.addProperty("member_id", from_member_id);
		object.addProperty("workcircle_int_id", workCircleItem.getInt_id());
		object.addProperty("type", "1");
		object.addProperty("comment_int_id", "0");

		paramMap.put("arg0", object.toString());

		// 调用cancelWork...
		BaseFragmentActivity.getDataFromServer(0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				baseFragmentActivity.hideWaitingDialog();
				LogX.getInstance().e("test", (String) msg.obj);
				try {
					String jsonString = (String) msg.obj;
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					String returnCode = jsonObjectRoot
							.getString("returnCode");
					String description = jsonObjectRoot
							.getString("description");
					if ("0".equals(returnCode)) { // 成功

						ArrayList<WorkCircleLikeBean> likes = workCircleItem
								.getLikes();
						// 移除掉当前登录用户的
						int index = -1;
						for (int i = 0; i < likes.size(); i++) {
							WorkCircleLikeBean like = likes.get(i);
							if (userBean.getInt_id().equals(like.getMember_id())) {
								index = i;
								break;
							}
						}
						if (index >= 0) {
							likes.remove(index);
						}
						workCircleItem.setLiked(false);
						initLikeCommentView(); // 重新刷新界面
						like_tv.setText("赞");
						hideWithNoAnimation();
					}
					ShowUtils.showToast(description);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
				"cancelWorkCircleLikeOrComment",
				"http://ws.example/");
	}

	/**
	 * Sends workCircleComment with the edit text's content; empty text only shows a toast and
	 * sends nothing.
	 */
	private void comment(final WorkCircleCommentBean workCircleCommentBean) {
		final String commentStr = comment_et.getText().toString();
		if (TextUtils.isEmpty(commentStr)) {
			ShowUtils.showToast("评论内容不能为空");
		} else {
			baseFragmentActivity.showWaitingDialog();
			HashMap<String, String> paramMap = new HashMap<String, String>();
			JsonObject object = new JsonObject();
			UserBean userBean = sharedPreferencesManager
					.readUserBean();
			final String from_member_id = userBean.getInt_id();
			final String from_member_name = Utils.getWorkCirleName();
			final String from_nick_name_flag = sharedPreferencesManager.readNickNameFlag();
			final String workcircle_int_id = workCircleItem.getInt_id();

			object.addProperty("from_member_id", from_member_id);
			object.addProperty("from_member_name", from_member_name);
			object.addProperty("workcircle_int_id", workcircle_int_id);
			object.addProperty("content", commentStr);
			object.addProperty("from_nick_name_flag", from_nick_name_flag);
			String type = "";
			String to_member_id = "";
			String to_member_name = "";
			String tip_member_id = "";
			String to_nick_name_flag = "";
			// A null target makes a top-level comment: type "1", to_member_id "0", and the post
			// owner as tip_member_id. Otherwise the request is a reply (type "2") aimed at the
			// tapped comment's author, who is also the tip_member_id.
			if (workCircleCommentBean == null) {
				type = "1"; 
				to_member_id = "0";
				to_member_name = "";
				tip_member_id = workCircleItem.getMember_id();
				to_nick_name_flag = ""; // 回复别人的评论才有
			} else {
				type = "2";
				to_member_id = workCircleCommentBean.getFrom_member_id();
				to_member_name = workCircleCommentBean.getFrom_member_name();
				tip_member_id = to_member_id;
				to_nick_name_flag = workCircleCommentBean.getFrom_nick_name_flag();
			}
			object.addProperty("to_member_id", to_member_id); 
			object.addProperty("to_member_name", to_member_name);
			object.addProperty("to_nick_name_flag", to_nick_name_flag);

			object.addProperty("tip_member_id", tip_member_id);

			object.addProperty("type", type);
			paramMap.put("arg0", object.toString());

			// Final copies are needed because the anonymous handler cannot capture the locals
			// reassigned above.
			final String to_member_id_final = to_member_id;
			final String to_member_name_final = to_member_name;
			final String to_nick_name_flag_final = to_nick_name_flag;

			BaseFragmentActivity.getDataFromServer(0, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					baseFragmentActivity.hideWaitingDialog();
					LogX.getInstance().e("test", (String) msg.obj);
					try {
						String jsonString = (String) msg.obj;
						JSONObject jsonObjectRoot = new JSONObject(jsonString);
						String returnCode = jsonObjectRoot
								.getString("returnCode");
						// int_id comes only with a success; a refusal without it still shows its
						// description.
						String comment_int_id = jsonObjectRoot.optString("int_id");
						String description = jsonObjectRoot
								.getString("description");
						if ("0".equals(returnCode)) { // 成功
							// On success a local comment is built from the values sent plus the
							// server's int_id, which deleteComment later matches on. The draft is
							// then cleared, the keyboard and input bar are hidden, and the footer
							// is rebuilt.
							WorkCircleCommentBean backWorkCircleCommentBean = new WorkCircleCommentBean();
							backWorkCircleCommentBean.setContent(commentStr);
							backWorkCircleCommentBean
									.setFrom_member_id(from_member_id);
							backWorkCircleCommentBean
									.setFrom_member_name(from_member_name);
							backWorkCircleCommentBean.setFrom_nick_name_flag(from_nick_name_flag);
							backWorkCircleCommentBean
									.setWorkcircle_int_id(workcircle_int_id);
							backWorkCircleCommentBean
									.setTo_member_id(to_member_id_final);
							backWorkCircleCommentBean
									.setTo_member_name(to_member_name_final);
							backWorkCircleCommentBean
									.setTo_nick_name_flag(to_nick_name_flag_final);
							backWorkCircleCommentBean
									.setInt_id(comment_int_id);
							
							// 刷新页面
							workCircleItem.getComments().add(
									backWorkCircleCommentBean);
							comment_et.setText("");
							ShowUtils.hideSoftInput(baseFragmentActivity);
							hideCommentLayout();
							initLikeCommentView(); // 重新刷新界面
						}
						ShowUtils.showToast(description);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL1,
					"workCircleComment",
					"http://ws.example/");
		}
	}

}
