package com.caldanor.wxhs.activity.event;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.config.Constants;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.FileUtil;
import com.caldanor.wxhs.utils.ShowUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Shows a recorded voice clip with its length and toggles playback on tap. A remote clip is first
 * downloaded to the audio cache and then played from the local file.
 */
public class VoiceView extends FrameLayout {

    // Written by the download thread and read on the UI thread.
    private volatile String webUrl;
    private volatile String audioPath;                    //文件路径
    private View recording_layout;                //显示视图
    private TextView recording_size;            //录音时长
    private ImageView delete_record;            //是否显示删除键
    private ImageView image_record;
    private AnimationDrawable anim;
    private MediaPlayer player;
    private Context mContext;

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public VoiceView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * 传入本地的音频地址
     */
    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * 传入音频时长
     */
    public void setVoiceLength(String voiceLength) {
        // The length is hidden when it is empty but keeps its space, because INVISIBLE still takes
        // part in layout.
        if (recording_size != null) {
            if (TextUtils.isEmpty(voiceLength)) {
                recording_size.setVisibility(View.INVISIBLE);
            } else {
                // Appends a double quote after the length, so "5" shows as 5".
                recording_size.setText(voiceLength + '\"');
            }
        }
    }

    /**
     * 是否可以删除
     */
    public void setIsCanDelete(boolean isCanDelete) {
        if (delete_record != null) {
            if (isCanDelete) {
                delete_record.setVisibility(View.VISIBLE);
            } else {
                delete_record.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Once set, playback is refused until audioPath is filled. With an empty URL no download
     * starts, so playback stays refused.
     */
    boolean isWebFile = false;

    /**
     * Starts a background download on every call. The earlier clip's path is dropped, and
     * audioPath is only set when the download of this URL finishes.
     */
    public void setWebUrl(String webUrl) {
        isWebFile = true;
        this.webUrl = webUrl;
        audioPath = null;
        if (TextUtils.isEmpty(webUrl)) return;
        new DownloadThread().start();
    }

    private void init() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.voice_view_layout, this);
        recording_layout = root.findViewById(R.id.recording_layout);
        recording_size = (TextView) root.findViewById(R.id.recording_size);
        delete_record = (ImageView) root.findViewById(R.id.delete_record);
        image_record = (ImageView) root.findViewById(R.id.image_record);

        // Tapping either the row or the icon toggles playback.
        recording_layout.setOnClickListener(playClickListener);
        image_record.setOnClickListener(playClickListener);
        delete_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteVoiceListener != null) {
                    deleteVoiceListener.delete();
                }
            }
        });
    }

    OnClickListener playClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player != null) {
                if (player.isPlaying()) {
                    stopPlay();
                } else {
                    startPlay();
                }
            } else {
                startPlay();
            }
        }
    };


    /**
     * Does nothing unless the clip is currently playing.
     */
    public void stopPlay() {
        if (player != null && player.isPlaying()) {
            player.stop();
            anim.stop();
            image_record.setBackgroundResource(R.drawable.project_voice_player_icon);
        }
    }

    private void startPlay() {
        // A remote clip whose download has not completed, or has failed, leaves audioPath empty.
        if (isWebFile && TextUtils.isEmpty(audioPath)) {
            ShowUtils.showToast("正在下载，请稍后再尝试播放");
            return;
        }
        if (TextUtils.isEmpty(audioPath)) {
            ShowUtils.showToast("文件路径不对");
            return;
        }
        // The first tap creates the player. Later taps reset and reuse it, since setDataSource
        // needs the idle state.
        if (player == null) {
            try {
                player = new MediaPlayer();
                player.setDataSource(audioPath);
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            try {
                player.reset();
                player.setDataSource(audioPath);
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        image_record.setBackgroundResource(R.drawable.animation_record);
        anim = (AnimationDrawable) image_record.getBackground();
        // Stopping first makes the animation restart from its first frame even if it was still
        // running.
        anim.stop();
        anim.start();

        // When playback ends on its own, the static icon comes back so the next tap starts playing
        // again.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                anim.stop();
                image_record.setBackgroundResource(R.drawable.project_voice_player_icon);
            }
        });
    }

    /**
     * The player is let go with the view, at the latest when its screen is destroyed. A later tap
     * makes a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            stopPlay();
            player.release();
            player = null;
        }
    }

    //处理开启线程
    class DownloadThread extends Thread {
        // The URL this download was started for: a later setWebUrl does not change it, and the
        // clip is only shown while the view still has that URL.
        private final String clipUrl = webUrl;

        @Override
        public void run() {
            FileUtil.ensureAppPath(Constants.AUDIO_CACHE_DIR);
            String audioName = FileUtil.convertUrlToFileName(clipUrl, ".amr");
            String checkAudioPath = Constants.AUDIO_CACHE_DIR + "/" + audioName;
            File file = new File(checkAudioPath);
            // Files are cached under a name derived from the URL with ".amr", so a clip is only
            // downloaded once. Each download writes its own part file, which becomes the cached
            // file only when the whole clip has arrived, so a cut download is fetched again.
            if (file.exists()) {
                if (clipUrl.equals(webUrl)) audioPath = checkAudioPath;
            } else {
                File part = new File(checkAudioPath + "." + getId());
                try {
                    URL url = new URL(WebServiceConstantsUtil.BaseConstants.IMG_RUL + clipUrl);
                    URLConnection con = url.openConnection();
                    int total = con.getContentLength();// 总共的字节
                    InputStream is = con.getInputStream();// 流，;用来读取文件的流
                    // Copies the stream in 1024-byte chunks until read returns -1.
                    byte buf[] = new byte[1024];
                    int n;
                    int size = 0;
                    OutputStream os = new FileOutputStream(part);
                    while ((n = is.read(buf)) != -1) {// 将流输出到buf这个byte数组中
                        os.write(buf, 0, n);
                        size += n;
                    }
                    os.close();
                    is.close();// 对流进行关闭
                    // The path is only published after the whole file is written, both streams
                    // are closed, and as many bytes came as the server announced.
                    if ((total < 0 || size == total) && part.renameTo(file) && clipUrl.equals(webUrl)) {
                        audioPath = checkAudioPath;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    part.delete();
                }
            }
        }
    }

    DeleteVoiceListener deleteVoiceListener = null;

    public void setDeleteVoiceListener(DeleteVoiceListener listener) {
        deleteVoiceListener = listener;
    }

    public interface DeleteVoiceListener {
        public void delete();
    }
}
