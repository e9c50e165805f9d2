/*
 * Map screen for choosing a project location: skipToProjectSelectLocationActivity starts it with a
 * project bean and a record type, and sendLocation, inherited from BaiduMapActivity, forwards
 * those two values to NewProjectRecordActivity, then closes this screen with a slide animation.
 */
package com.caldanor.wxhs.activity.event;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.chat.BaiduMapActivity;
import com.caldanor.wxhs.bean.event.ProjectInfoBean;

/**
 * @Description 发布项目，选择地图位置界面
 *
 */
public class ProjectSelectLocationActivity extends BaiduMapActivity {

    @Override
    public void sendLocation(View view) {
        Intent intent = getIntent();
        // Latitude, longitude and address of lastLocation are written into the intent that
        // launched this screen.
        intent.putExtra("latitude", lastLocation.getLatitude());
        intent.putExtra("longitude", lastLocation.getLongitude());
        intent.putExtra("address", lastLocation.getAddrStr());
        NewProjectRecordActivity.skipTONewProjectRecordActivity(this, getIntent().getStringExtra("recordType"), (ProjectInfoBean) getIntent().getSerializableExtra("data"));
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Both extras read back in sendLocation are set here, so callers should start this screen
     * through this method.
     */
    public static void skipToProjectSelectLocationActivity(Context mContext, String recordType, ProjectInfoBean dto) {
        Intent intent = new Intent(mContext, ProjectSelectLocationActivity.class);
        intent.putExtra("data", dto);
        intent.putExtra("recordType", recordType);
        mContext.startActivity(intent);
    }
}
