/*
 * Lets the user write a quick record for one project, attach up to nine pictures and one
 * press-to-speak voice clip, then post it to a web service. Picked image URIs come back through
 * onActivityResult, ImageCompress turns them into file paths off the main thread, and addPic grows
 * mPics and picContainer side by side. Sending runs in stages: prepareSend starts a picture upload
 * for each entry lacking a web URL, onFileUploadListeger waits until every entry has an id, and
 * nextStep uploads the audio if there is any. sendProjectProgress then posts one JSON record with
 * the comma-joined image ids.
 */
package com.caldanor.wxhs.activity.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.android.bitmapfun.ImageWorker;
import com.android.bitmapfun.RecyclingImageView;
import com.android.bitmapfun.UriFileUtils;
import com.easemob.util.VoiceRecorder;
import com.google.gson.JsonObject;
import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.activity.chat.VoicePlayClickListener;
import com.caldanor.wxhs.activity.photoalbum.Photo;
import com.caldanor.wxhs.activity.photoalbum.PhotoPreviewActivity;
import com.caldanor.wxhs.activity.workgroup.PicContainer;
import com.caldanor.wxhs.activity.workgroup.SharePicEntry;
import com.caldanor.wxhs.bean.event.ProjectInfoBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.BitmapUtil;
import com.caldanor.wxhs.utils.CommonUtils;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速记录
 */
public class NewProjectRecordActivity extends BaseActivity implements
		View.OnClickListener, ImageUploadManager.OnFileUploadResponseListeger {

	private EditText													content_et;
	private View															recordingContainer;
	private VoiceRecorder												voiceRecorder;
	private TextView													recordingHint;
	/**
	 * Created in initViews. Acquired on ACTION_DOWN of the speak button and released on ACTION_UP,
	 * on any other action, or when starting the recording throws, so the screen stays on only
	 * while recording.
	 */
	private PowerManager.WakeLock										wakeLock;
	private ImageView													micImage;
	/**
	 * Filled in initData. Each entry is one microphone level picture, chosen by the what value of
	 * a message from VoiceRecorder.
	 */
	private Drawable[]													micImages;
	private View														buttonPressToSpeak;

	/**
	 * Stays "" until initViews reads the bean. It is used in the voice file name and as
	 * project_int_id in the request.
	 */
	private String														projectId	= "";
	
	// 图片
	public static int													Add_GoodsPicture			= 0x00000102;
	/**
	 * The picker result and the preview result are both handled the same way in onActivityResult:
	 * the selection is replaced and the pictures are rebuilt.
	 */
	public static int													Remove_GoodsPicture			= 0x00000103;
	/**
	 * Passed to the picker as max_count, and also caps how many returned URIs ImageCompress
	 * processes.
	 */
	private static final int											PIC_MAX_COUNT				= 9;

	private View														back, submit;

	private PicContainer												picContainer;

	private LayoutInflater												mInflator;
	
	// 录音时按音量切换麦克风图片
	private Handler														micImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what must lie inside micImages, or this throws ArrayIndexOutOfBoundsException on
			// the main thread.
			micImage.setImageDrawable(micImages[msg.what]);
		}
	};

	private ImageUploadManager											mImageUploadManager;

	/**
	 * The photos last returned by the picker or the preview. They are sent back as "select", so a
	 * new pick starts from the current choice.
	 */
	private ArrayList<Photo>											mCheckList					= new ArrayList<Photo>();

	/**
	 * Created in initData. Its order matches the child order of picContainer, so a container
	 * position indexes straight into this list.
	 */
	private ArrayList<SharePicEntry>									mPics;

	/**
	 * Replaced by the edit text at send time. The handlers read it later when building the
	 * request.
	 */
	private String content = "快速记录";

	SharedPreferencesManager sharedPreferenceManager=null;
	
	@Override
	public void initViews(Context context, View root) {
		// When the extra is missing, a toast shows and the screen finishes, and none of the views,
		// recorder or wake lock below are assigned.
		ProjectInfoBean bean = (ProjectInfoBean) getIntent().getSerializableExtra("data");
		if (bean == null) {
			ShowUtils.showToast("数据不正确");
			finish();
		}else {
			projectId = bean.getInt_id();
			wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
					
			// The recorder gets micImageHandler so it can post level messages that swap the
			// microphone picture while recording.
			voiceRecorder = new VoiceRecorder(micImageHandler); 

			sharedPreferenceManager=new SharedPreferencesManager(
					DingDingApplication.applicationContext);
			
			mInflator = LayoutInflater.from(context);
			
			picContainer = (PicContainer) findViewById(R.id.goodspic_container);
			
			back = findViewById(R.id.left_image);
			submit = findViewById(R.id.right_image);
			
			content_et = (EditText) findViewById(R.id.content_et);
			recordingContainer = findViewById(R.id.recording_container);
			micImage = (ImageView) findViewById(R.id.mic_image);
			recordingHint = (TextView) findViewById(R.id.recording_hint);
			buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
		}
	}

	@Override
	public void bindListener() {

		back.setOnClickListener(this);
		submit.setOnClickListener(this);

		// getView draws the picture at a position, and getDefautView draws the add tile that opens
		// the picker.
		picContainer.setViewAdapter(new PicContainer.ViewAdapter() {

			@Override
			public View getView(PicContainer root, int position, View view) {
				if (view == null) {
					view = mInflator.inflate(R.layout.goods_add_pic, null);
				}
				RecyclingImageView imageView = (RecyclingImageView) view
						.findViewById(R.id.goods_pic);
				imageView.setOnClickListener(mOnPicClickListener);
				// The position stored as tag is read back by mOnPicClickListener as the preview
				// index.
				imageView.setTag(position);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				final TextView coverText = (TextView) view.findViewById(R.id.cover);

				coverText.setVisibility(View.GONE);
				if (mPics != null) {
					SharePicEntry entry = mPics.get(position);
					// Keeps the entry's position in step with the slot it is drawn in.
					entry.position = position;
					Object imageSource = null;
					// A thumbnail that exists as a local file is loaded through ContentUriParam.
					// Any other thumbnail string, including an empty one, is passed to the fetcher
					// as it is.
					if (!TextUtils.isEmpty(entry.thumbnail)) {
						File file = new File(entry.thumbnail);
						if (file.exists()) {
							imageSource = new ImageWorker.ContentUriParam(
									null, entry.thumbnail, 1);
						}
					}
					if (imageSource == null) {
						imageSource = entry.thumbnail;
					}
					mImageFetcher.loadImage(imageSource, imageView,
							BitmapUtil.getDefaultBitmap());
				}
				return view;
			}

			@Override
			public View getDefautView(PicContainer root, View view) {
				if (view == null) {
					view = mInflator.inflate(R.layout.goods_add_pic, null);
				}
				final TextView coverText = (TextView) view.findViewById(R.id.cover);
				coverText.setVisibility(View.INVISIBLE);
				final RecyclingImageView imageView = (RecyclingImageView) view
						.findViewById(R.id.goods_pic);
				imageView.setImageResource(R.drawable.icon_shop_add_pic);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent("com.caldanor.wxhs.picture.ACTION_MULTIPLE_PICK");
						i.putExtra("max_count", PIC_MAX_COUNT);
						i.putParcelableArrayListExtra("select", mCheckList);
						startActivityForResult(i, Add_GoodsPicture);
					}
				});
				return view;
			}
		});

		buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
	}

	@Override
	public void initData() {
		// Sets up the image fetcher with its cache, which getView uses for every thumbnail.
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);

		micImages = PublicData.getVoiceRecorderImg(mContext);

		mPics = new ArrayList<SharePicEntry>();
		mImageUploadManager = new ImageUploadManager();
		mImageUploadManager.setOnFileUploadResponseListeger(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.new_project_record;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each accepted result throws away the old selection, clears mPics and the container, then
		// adds back only the URIs in EXTRA_STREAM. A result with no URIs leaves the container
		// empty.
		if (requestCode == Add_GoodsPicture && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				mCheckList = data.getParcelableArrayListExtra("photo_data");
				mPics.clear();
				picContainer.removeViews();
				picContainer.refresh();
				handleShareMultipleImages(data);
			}
		} else if (requestCode == Remove_GoodsPicture && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				mCheckList = data.getParcelableArrayListExtra("photo_data");
				mPics.clear();
				picContainer.removeViews();
				picContainer.refresh();
				handleShareMultipleImages(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleShareMultipleImages(Intent data) {
		ArrayList<Uri> imageUris = data
				.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// A missing or empty EXTRA_STREAM list adds nothing.
		if (imageUris != null && imageUris.size() != 0) {
			handleImage(imageUris);
		}
	}

	private void handleImage(ArrayList<Uri> uris) {
		// Path lookup and media scanning run in ImageCompress so they stay off the main thread.
		new ImageCompress().execute(uris.toArray(new Uri[0]));
	}

	private void addPic(String picPath, String thumbPath) {
		// The entry and its child view are appended together, so that mPics index and container
		// index stay equal.
		SharePicEntry entry = new SharePicEntry(picPath, thumbPath, null);
		mPics.add(entry);
		View view = mInflator.inflate(R.layout.goods_add_pic, null);
		picContainer.addChildView(view);
		picContainer.setVisibility(View.VISIBLE);
	}

	public static void skipTONewProjectRecordActivity(Activity mContext,
			String recordType, ProjectInfoBean item) {
		// The new screen is started for result with CREATE_PROJECT_RECORD, and gets back RESULT_OK
		// with isSucess true once the server accepts the record.
		Intent intent = new Intent(mContext, NewProjectRecordActivity.class);
		// The caller's own extras go along (the location screen puts latitude, longitude, address in).
		intent.putExtras(mContext.getIntent());
		intent.putExtra("recordType", recordType);
		intent.putExtra("data", item);
		mContext.startActivityForResult(intent, ProjectDetailActivity.CREATE_PROJECT_RECORD); 
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.left_image:

			ShowUtils.hideSoftInput(this);

			finish();
			break;

		case R.id.right_image:
			prepareSend();
			break;

		default:
			break;
		}
	}

	/**
	 * listener
	 * 
	 * @param view
	 */
	public void newRecordClick(View view) {
		// The voice button only reveals the press-to-speak button. The touch listener hides it
		// again after each release.
		switch (view.getId()) {
		// 笔记开始录制语音
		case R.id.btn_set_mode_voice:
			ShowUtils.hideSoftInput(this);
			buttonPressToSpeak.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_set_mode_img:
			Intent i = new Intent("com.caldanor.wxhs.picture.ACTION_MULTIPLE_PICK");
			i.putExtra("max_count", PIC_MAX_COUNT);
			i.putParcelableArrayListExtra("select", mCheckList);
			startActivityForResult(i, Add_GoodsPicture);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送
	 */
	private void prepareSend(){
		// Empty text stops the send with a toast, before any upload starts. Example: with three
		// pictures and no web URLs, three uploads start and nextStep waits for the third id. With
		// no pictures, nextStep runs at once.
		content=content_et.getText().toString();
		if(!TextUtils.isEmpty(content)){
			ShowUtils.hideSoftInput(this);
			showWaitingDialog();
			boolean bNeedUploadPic=false;
			int size=mPics.size();
			for(int i=0;i<size;i++){
				SharePicEntry entry=mPics.get(i);
				if(entry!=null&&TextUtils.isEmpty(entry.picWebUrl)){
					mImageUploadManager.asyncUploadFile(entry);
					bNeedUploadPic=true;
				}
			}
			if (!bNeedUploadPic) {
				nextStep();//进行下一步骤
			}
		}else{
			ShowUtils.showToast("请输入你要记录的内容");
		}
	}
	
	@Override
	public void onFileUploadListeger(final SharePicEntry entry, final String id,
			final boolean bUploaded) {
		// Switches to the main thread because the callback changes mPics and the waiting dialog.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mPics!=null&&mPics.size()!=0) {
					// An empty id means the upload failed. The dialog is hidden and nothing is
					// sent; pressing send again restarts uploads for every entry whose picWebUrl
					// is still empty.
					if(TextUtils.isEmpty(id)){
						ShowUtils.showToast("文件上传失败");
						hideWaitingDialog();
					}else{
						entry.id=id;
						entry.uploaded=bUploaded;
						// An entry no longer in mPics, for example after the selection was
						// rebuilt, ends the callback without sending.
						int index=mPics.indexOf(entry);
						if(index>=0){
							mPics.set(index,entry);
						}else{
							return;
						}
					
						// An entry counts as uploaded once its id is non-empty, and null entries
						// are skipped. Only the callback that completes the last id calls
						// nextStep.
						boolean bHasALLUploaded=true;
						//判断所有的照片是否上传完毕
						for(int i=0;i<mPics.size();i++){
							SharePicEntry tPicEntry=mPics.get(i);
							if(tPicEntry!=null&&TextUtils.isEmpty(tPicEntry.id)){
								bHasALLUploaded=false;
								break;
							}
						}
						//判断所有的照片是否上传完毕
						if(bHasALLUploaded){
							nextStep();//进行下一步骤
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onFileUploadProgress(SharePicEntry entry, Boolean bCancel) {
	}
	
	private String getImageIds(){
		// Joins ids in list order. For example, ids 11, 12 and 13 give "11,12,13", and an empty
		// list gives "".
		StringBuffer imageIds=new StringBuffer("");
		int size=mPics.size();
		for(int i=0;i<size;i++){
			SharePicEntry entry=mPics.get(i);
			if(entry!=null){
					imageIds.append(entry.id);
					if(i<size-1){
						imageIds.append(",");
					}	
			}
		}	
		return imageIds.toString();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Set by sendVoice and cleared by the delete callback. nextStep reads it, and
	 * TextUtils.isEmpty treats its initial null as no audio.
	 */
	private String audioPath;
	private int voiceLength;
	
	/**
	 * 按住说话listener
	 * 
	 */
	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true on ACTION_DOWN makes the view keep delivering the move and up events
			// of the same gesture.
			boolean result=false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Without an SD card, recording never starts and the gesture is not consumed.
				if (!CommonUtils.isExitsSdcard()) {
					ShowUtils.showToast(getResources().getString(
							R.string.Send_voice_need_sdcard_support));
					return false;
				}

				try {
					v.setPressed(true);
					wakeLock.acquire();
					// Stops any chat voice that is playing, so playback and recording do not
					// overlap.
					if (VoicePlayClickListener.isPlaying){
						VoicePlayClickListener.currentPlayListener
								.stopPlayVoice();
					}
					recordingContainer.setVisibility(View.VISIBLE);
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
					voiceRecorder.startRecording(null, projectId,
							getApplicationContext());
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld()){
						wakeLock.release();
					}
					if (voiceRecorder != null){
						voiceRecorder.discardRecording();
					}
					recordingContainer.setVisibility(View.INVISIBLE);
					ShowUtils.showToast(R.string.recoding_fail);
					return false;
				}

				break;
			case MotionEvent.ACTION_MOVE: {
				// A negative y means the finger has moved above the top edge of the button. The
				// hint turns into release-to-cancel, and releasing there discards the clip.
				if (event.getY() < 0) {
					recordingHint
							.setText(getString(R.string.release_to_cancel));
					recordingHint
							.setBackgroundResource(R.drawable.recording_text_hint_bg);
				} else {
					recordingHint
							.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
				}
				result = true;
				break;
			}
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				recordingContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld()){
					wakeLock.release();
				}
				if (event.getY() < 0) {
					// discard the recorded audio.
					voiceRecorder.discardRecording();

				} else {
					// stop recording and send voice file
					String withoutPermission = getResources().getString(
							R.string.Recording_without_permission);
					String tooShort = getResources().getString(
							R.string.The_recording_time_is_too_short);
					String sendFailure = getResources().getString(
							R.string.send_failure_please);
					try {
						// A positive length keeps the clip. The value -1011 selects the permission
						// message, and any other value shows the too-short message.
						int length = voiceRecorder.stopRecoding();
						if (length > 0) {
							sendVoice(
									voiceRecorder.getVoiceFilePath(),
									voiceRecorder
											.getVoiceFileName(projectId),
									length, false);
						} else if (length == -1011) {
							Toast.makeText(getApplicationContext(), withoutPermission,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), tooShort,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ShowUtils.showToast(sendFailure);
					}
				}
				// Hidden after every release, whether the clip was kept or dropped.
				buttonPressToSpeak.setVisibility(View.GONE);
				result = true;
				break;

			default:
				// Any other action, such as ACTION_CANCEL, hides the overlay, lets the wake lock
				// go and drops the recording.
				recordingContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld()){
					wakeLock.release();
				}
				if (voiceRecorder != null){
					voiceRecorder.discardRecording();
				}
				
				result = false;
				break;
			}
			
			return result;
		}
	}
	
	private void sendVoice(String filePath, String fileName, int length,
			boolean isResend) {
		// A missing file leaves any earlier clip in place. Otherwise the new clip replaces the
		// earlier one in audioPath and voiceLength.
		if (!(new File(filePath).exists())) {
			return;
		}

		audioPath = filePath;
		voiceLength = length;
		
		final VoiceView voiceView = (VoiceView) findViewById(R.id.recording_view);
		voiceView.setVisibility(View.VISIBLE);
		voiceView.setAudioPath(filePath);
		voiceView.setVoiceLength(voiceLength+"");
		voiceView.setDeleteVoiceListener(new VoiceView.DeleteVoiceListener() {
			@Override
			public void delete() {
				// Clearing these makes nextStep send the record without audio.
				audioPath = "";
				voiceLength = 0;
				
				voiceView.setVisibility(View.GONE);
			}
		});
	}
	
	private void nextStep(){
		
		// Without audio the record is sent at once with type "3", an empty audio_url and
		// audio_time "0".
		if (TextUtils.isEmpty(audioPath)) {
			LogX.getInstance().e("test","没有声音");
			sendProjectProgress("3", content, "", "0");
		}else {
			final File file = new File(audioPath);
			
			if (voiceLength != 0 && file.exists()) {
				showWaitingDialog();
				// The upload blocks, so it runs on a worker thread and reports through
				// audioHandler. what 1 carries the URL in obj and the length in arg1, and what 2
				// means failure.
				new Thread() {
					public void run() {
						Message	msg = audioHandler.obtainMessage();
						String audioUrl = UploadUtil.uploadFile(file,
								WebServiceConstantsUtil.BaseConstants.UPDATE_VOICE_RUL_PROJECT);
						if (TextUtils.isEmpty(audioUrl)) {
							msg.what = 2;
						}else {
							msg.what = 1;
							msg.obj = audioUrl;
							msg.arg1 = voiceLength;
						}
						audioHandler.sendMessage(msg);
					}
				}.start();
			}else {
				LogX.getInstance().e("test","没有声音");
				sendProjectProgress("3", content, "", "0");
			}
		}
	}
	
	/**
	 * Created on the main thread, so its messages are handled there, where views and the dialog
	 * may be touched.
	 */
	Handler audioHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 1:
				String audio = (String) msg.obj;
				sendProjectProgress("3", content, audio , msg.arg1+"");
				hideWaitingDialog();
				break;
			case 2:
				// On failure nothing is sent. The screen stays open, so the user can press send
				// again.
				ShowUtils.showToast("音频文件上传失败,请重试");
				hideWaitingDialog();
				break;

			default:
				break;
			}
		}
	};
	
	private void sendProjectProgress(String type,String content,String audio_url,String audio_time){
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// All fields travel as one JSON string in the single parameter arg0 of the replyToEvent
		// call. The member id comes from the user bean stored in shared preferences.
		JsonObject object = new JsonObject();
		object.addProperty("member_int_id", new SharedPreferencesManager(
				DingDingApplication.applicationContext).readUserBean().getInt_id());
		object.addProperty("project_int_id", projectId);
		object.addProperty("type", type);
		object.addProperty("content", content);
		object.addProperty("img_ids", getImageIds());
		object.addProperty("audio_url", audio_url);
		object.addProperty("audio_time", audio_time);
		paramMap.put("arg0", object.toString());
		getDataFromServer(0, 
				new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				// The response handler hides the dialog before parsing. A JSON or other parse
				// exception is only printed, which leaves the screen open.
				LogX.getInstance().e("test", (String)msg.obj);
				hideWaitingDialog();
				try {
					String jsonString = (String) msg.obj; 
					JSONObject jsonObjectRoot = new JSONObject(jsonString);
					// The description is always shown. Only returnCode "0" closes the screen with
					// RESULT_OK; any other code keeps it open with the record still filled in.
					String returnCode = jsonObjectRoot.getString("returnCode");
					String description = jsonObjectRoot.getString("description");
					ShowUtils.showToast(description);
					if (!"0".equals(returnCode)) {
						return;
					}

					Intent intent = new Intent();
					intent.putExtra("isSucess", true);
					setResult(RESULT_OK, intent);
					
					finish();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}catch (JSONException e){
					e.printStackTrace();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
				, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL0,
				"replyToEvent",
				"http://ws.sbq.com/");
	}
	
	/**
	 * Resolves each picked URI to a file path on a background thread, then hands each path pair to
	 * the main thread through publishProgress.
	 */
	class ImageCompress extends AsyncTask<Uri, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Uri... params) {
			// At most PIC_MAX_COUNT URIs are processed; any extra URIs in the result are ignored.
			final int length = Math.min(params.length, PIC_MAX_COUNT);
			for (int i = 0; i < length; i++) {
				Uri imageUri = params[i];
				if (imageUri != null) {
					final int index=i;//i的临时值
					final String currentImagePath = UriFileUtils.getPath(mContext,imageUri);
					// A media URI is published at once, with its path used as both picture and
					// thumbnail. Any other URI is scanned first, and the scanned path becomes the
					// thumbnail.
					if (UriFileUtils.isMediaUri(imageUri)) {
						publishProgress(currentImagePath, currentImagePath,Integer.toString(index));
					} else {
						final String[] paths = { imageUri.getPath() };
						// Scan callbacks arrive on another thread whenever each scan ends. So
						// those pictures are appended in completion order, which need not match
						// selection order.
						MediaScannerConnection.scanFile(mContext,
								paths, null, new MediaScannerConnection.OnScanCompletedListener() {
									@Override
									public void onScanCompleted(String path,
											Uri uri) {
										publishProgress(currentImagePath, path,Integer.toString(index));
									}
								});
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Runs on the main thread, where addPic may change the container. The third value, the
			// index, is not read here.
			addPic(values[0], values[1]);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 查看大图预览
	 */
	private View.OnClickListener mOnPicClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the preview at the tapped position with the whole selection. Its result comes
			// back as Remove_GoodsPicture and rebuilds the pictures.
			final int tag = (Integer) v.getTag();
			Intent in = new Intent(mContext, PhotoPreviewActivity.class);
			in.putExtra("max_count", mCheckList.size());
			in.putExtra("index", tag);
			in.putParcelableArrayListExtra("select", mCheckList);
			in.putParcelableArrayListExtra("data", mCheckList);
			startActivityForResult(in, Remove_GoodsPicture);
		}
	};
}
