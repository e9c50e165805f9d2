/*
 * Registers and unregisters this device with one of three push services, chosen by push_way, and
 * turns a received push payload into a saved record, a custom notification and an unread-count
 * broadcast. registerPush and unRegisterPush read the member id and push setting from
 * SharedPreferencesManager and branch on push_way. handleMessage parses the JSON payload, saves it
 * through sendNotifaction, picks the activity intent by message type and hands it to
 * showNotification. showNotification records each id it posts in notifyIds, which the no-argument
 * cancelNotificaton walks to cancel them.
 */
package com.caldanor.wxhs.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.activity.VerifyRegisterActivity;
import com.caldanor.wxhs.activity.event.ProjectDetailActivity;
import com.caldanor.wxhs.bean.PushMessageBean;
import com.caldanor.wxhs.receiver.IMReceiver;
import com.caldanor.wxhs.service.DingDingService;
import com.caldanor.wxhs.utils.JsonUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.UnReadCountManager;
import com.caldanor.wxhs.utils.Utils;
import com.tencent.android.tpush.XGPushManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    public static final int GETWAYDELAYTIME = 600000;

    /**
     * 信鸽推送
     */
    public static final int push_way_xinge = 2;

    /**
     * 极光推送
     */
    public static final int push_way_jiguang = 1;
    /**
     * 华为推送
     */
    public static final int push_way_huawei = 3;

    /**
     * Read on each call of registerPush and unRegisterPush, so it must hold one of the three
     * push_way_ values first. Any other value makes registerPush do nothing and unRegisterPush
     * only cancel notifications.
     */
    public static int push_way = push_way_huawei;

    /**
     * 极光设置别名回调，如果结果为6002表示设置超时，60秒后重新设置 <br>
     */
    private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, final String alias, final Set<String> tags) {
            String logs;
            // Only code 6002 schedules a retry. Code 0 just logs, and any other code is logged
            // through both Log.e and LogX.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;

                // A 6002 result sets the same alias once more 60 s later, with this same
                // callback, so each timed-out call is retried once a minute.
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";

                    // Posting through a main-looper Handler runs the retry on the main thread,
                    // whatever thread delivered the result.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            JPushInterface.setAliasAndTags(DingDingApplication.getInstance(), alias, tags,
                                    mAliasCallback);
                        }
                    }, 60 * 1000);

                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("", logs);
            }
            LogX.getInstance().e("push", "极光设置alias的++" + logs);
        }

    };

    /**
     * 根据用户名进行对应推送
     * <p/>
     */
    public static void registerPush() {

        LogX.getInstance().e("push", "推送方式 为：" + push_way + "--执行注册操作");
        Context context = DingDingApplication.getInstance();
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(
                context);

        // Nothing is registered when readIsPush is false, so no alias, token or tag is set for a
        // user with push turned off.
        if (sharedPreferencesManager.readIsPush()) {
            if (push_way == push_way_xinge) {
                XGPushManager.registerPush(context, sharedPreferencesManager.readMemberId());
            } else if (push_way == push_way_jiguang) {

                // JPush is initialised before the alias is set. If push was stopped, as
                // unRegisterPush does with stopPush, it is resumed and the member id is set as
                // alias again.
                JPushInterface.setDebugMode(true);
                JPushInterface.init(context);

                JPushInterface.setAliasAndTags(context, sharedPreferencesManager.readMemberId(), null, mAliasCallback);
                if (JPushInterface.isPushStopped(context)) {
                    JPushInterface.resumePush(context);
                }

                JPushInterface.setAliasAndTags(context, sharedPreferencesManager.readMemberId(), null, mAliasCallback);

            } else if (push_way == push_way_huawei) {
                // The member id is stored under the tag key "name", and unRegisterPush deletes the
                // tag by that same key.
                com.huawei.android.pushagent.api.PushManager.requestToken(context);
                HashMap<String, String> map = new HashMap<String, String>();
                //此处的 name 只是一个key，代表给这个用户做的tag标签
                map.put("name", sharedPreferencesManager.readMemberId());
                com.huawei.android.pushagent.api.PushManager.setTags(context, map);
            }

        }
    }

    /**
     * 注销推送
     */
    public static void unRegisterPush() {
        // Exceptions are caught and printed, so callers never see them. When a call throws, the
        // later steps, cancelNotificaton included, are skipped.
        try {

            LogX.getInstance().e("push", "推送方式 为：" + push_way + "--执行注销操作");
            Context context = DingDingApplication.getInstance();
            SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(context);

            if (push_way == push_way_xinge) {

                Utils.unRegisterPush();

            } else if (push_way == push_way_jiguang) {
                // An empty alias with a null callback clears the JPush alias with no retry.
                // stopPush then halts delivery until registerPush resumes it.
                JPushInterface.setAliasAndTags(context, "", null, null);
                JPushInterface.stopPush(context);

            } else if (push_way == push_way_huawei) {
                ArrayList<String> tags = new ArrayList<String>();
                tags.add("name");
                com.huawei.android.pushagent.api.PushManager.deleteTags(context, tags);
                DingDingService.sendActionUpdatePushInfo("");
            }
            cancelNotificaton();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 功能：处理获得到的推送消息
     * <p/>
     */
    public static void handleMessage(Context context, String customContent) {

        PushMessageBean pushMessageBean = null;
        // A null or empty payload, or one that fails to parse, leaves pushMessageBean null. In
        // that case nothing is saved or shown, and only show runs.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);

                pushMessageBean = (PushMessageBean) JsonUtil.parseJsonToBean(
                        obj, PushMessageBean.class);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (pushMessageBean != null) {
            String title = pushMessageBean.getTitle();
            String content = pushMessageBean.getContent();
            // The record is saved with the server's title before type 6 replaces the title with
            // "审核", so the saved title and the shown one can differ.
            sendNotifaction(context, System.currentTimeMillis(), title, content,
                    1, "");

            // Types other than 6, 1 and 2 keep this empty Intent as the notification's target.
            Intent notificationIntent = new Intent();
            if (pushMessageBean.getType() == 6) {
                title = "审核";
                notificationIntent = VerifyRegisterActivity.getIntent(context, pushMessageBean.getMsgid());
                //有审核信息接受到，，首页未读个数加1
                UnReadCountManager.getUnReadCountManager().addOneNotice();
            } else if (pushMessageBean.getType() == 1) {
                notificationIntent = ProjectDetailActivity.getIntent(context, pushMessageBean.getMsgid());
            } else if (pushMessageBean.getType() == 2) {
                notificationIntent = ProjectDetailActivity.getIntent(context, pushMessageBean.getMsgid());
            } else if (pushMessageBean.getType() == 10) {
                // 判断是否与本机的imei相同
                String fromMei = pushMessageBean.getFromUserId();
                String toMei = pushMessageBean.getToUserId();
                String myMei = Utils.getImei();
                // Type 10 calls Utils.beforeDestry only when the target id equals this device's
                // Utils.getImei value. It still goes on to the broadcast and notification below.
                if (myMei.equals(toMei)) {
                    Utils.beforeDestry(context);
                }
            }

            //发送广播改变未读消息个数;传入-1告诉调用者需要重新统计个数
            IMReceiver.sendChanged(context, IMReceiver.CHANGETYPE_UNREAD_COUNT, -1);
            // The message id, converted by Utils.parseStringToInt, becomes the notification id. A
            // later push with the same id therefore replaces the earlier notification, and
            // cancelNotificaton(String) can remove it.
            showNotification(context, Utils.parseStringToInt(pushMessageBean.getMsgid()),
                    notificationIntent, title, content,
                    new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime()));
        }

        show(context, customContent);
    }

    private static void show(Context context, String customContent) {
    }

    // 取消所有已显示的通知
    public static void cancelNotificaton() {
        NotificationManager notificationManager = (NotificationManager) DingDingApplication.applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Only ids posted through showNotification are in notifyIds, so notifications posted
        // elsewhere are left alone.
        for (int i = 0; i < notifyIds.size(); i++) {
            notificationManager.cancel(notifyIds.get(i));

        }
    }

    //取消单个消息；
    public static void cancelNotificaton(String msgId) {
        NotificationManager notificationManager = (NotificationManager) DingDingApplication.applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(Utils.parseStringToInt(msgId));
    }

    /**
     * Each showNotification call appends its id, so an id shown twice appears twice.
     */
    private static ArrayList<Integer> notifyIds = new ArrayList<Integer>();

    public static void showNotification(Context context, int id, Intent intent,
                                        String title, String contentStr, String time) {

        Notification notification = new Notification(
                com.caldanor.wxhs.R.drawable.ic_launcher, title,
                System.currentTimeMillis());
        notification.contentView = new RemoteViews(context.getPackageName(),
                com.caldanor.wxhs.R.layout.notifation_layout);

        notification.contentView.setTextViewText(
                com.caldanor.wxhs.R.id.title_tv, title);
        // A null or empty content falls back to "叮叮", so the content line is never blank.
        if (TextUtils.isEmpty(contentStr)) {
            contentStr = "叮叮";
        }
        notification.contentView.setTextViewText(
                com.caldanor.wxhs.R.id.content_tv, contentStr);
        notification.contentView.setTextViewText(
                com.caldanor.wxhs.R.id.time_tv, time);

        SharedPreferencesManager sm = new SharedPreferencesManager(context);
        // With sound on, the sound is a resource URI built from the package name and a fixed
        // resource number; with sound off, only the default lights are used.
        if (sm.readIsPushSound()) {

            notification.sound = Uri.parse("android.resource://"
                    + context.getPackageName() + "/2131034112");
        } else {

            notification.defaults = Notification.DEFAULT_LIGHTS;
        }

        // The notification id doubles as the PendingIntent request code, so different ids keep
        // separate intents. FLAG_ONE_SHOT lets each intent be sent only once.
        notification.contentIntent = PendingIntent.getActivity(context, id,
                intent, PendingIntent.FLAG_ONE_SHOT);

        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(id, notification);
        notifyIds.add(id);
    }

    public static void sendNotifaction(Context context, long mid,
                                       String title, String text, int action_type, String value) {
        // Stores the message through NotificationService rather than displaying it. Its update
        // time is the current time in "yyyy-MM-dd HH:mm:ss" form.
        XGNotification notific = new XGNotification();

        notific.setMsg_id(mid);
        notific.setTitle(title);
        notific.setContent(text);
        notific.setNotificationActionType(action_type);
        notific.setActivity(value);
        notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(Calendar.getInstance().getTime()));
        NotificationService.getInstance(context).save(notific);

    }

}
