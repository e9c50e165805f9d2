/*
 * Builds a reminder-time picker and shows it in a dialog. timePickerView inflates the
 * reminderpicker layout and stores a new WheelMain over it; both getters read from that field, so
 * a timePickerView call must come first or they throw NullPointerException. timePickerAlertDialog
 * puts the picker into an IOSAlertDialog and writes the chosen time into the given TextView when
 * the user confirms.
 */
package com.caldanor.wxhs.utils.timePicket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldanor.wxhs.R;

/**
 * 弹框控制类
 *
 */
@SuppressLint("SimpleDateFormat")
public class ReminderPickerShow {

	private Context context;

	/**
	 * Replaced on every timePickerView call; the getters always read the most recently built one.
	 */
	private WheelMain wheelMain;

    public ReminderPickerShow(Context context) {
		super();
		this.context = context;
    }
    /**
     * 返回时间
     * @param strYear
     * @param strMon
     * @param strDay
     * @param strHour
     * @param strMins
     * @param strSecond
     * @return
     */
    public String getTxtTime(String strYear,String strMon,String strDay,String strHour,String strMins,String strSecond){
    	return wheelMain.getTime(strYear,strMon,strDay,strHour,strMins,strSecond);
    }
    /**
     * 返回提醒时间
     * @return strAlertTime
     */
    public String getTxtAlertTime(){
    	return wheelMain.getAlertTime();
    }
    
    /**
     * 弹出滑轮提醒时间选择控件
     * @return
     */
    public View timePickerView(){
    	View timepickerview = View.inflate(context,R.layout.reminderpicker,null);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.initAlertTimePicker();
		return timepickerview;
    }

    
    public View timePickerView(String alertStr){
    	View timepickerview = View.inflate(context,R.layout.reminderpicker,null);
		wheelMain = new WheelMain(timepickerview);
		// Either branch runs the same initialisation, so the wheels start the same whatever text
		// is passed.
		if(alertStr==null||alertStr.equals("")){
			wheelMain.initAlertTimePicker();
		}else{
			wheelMain.initAlertTimePicker();
		}
		return timepickerview;
    }
    
    /**
     * 弹出提醒时间对话框
     * @param textView
     */
    public void timePickerAlertDialog(final TextView textView) {
	   IOSAlertDialog dialog = new IOSAlertDialog(context);
	   dialog.builder();
	   dialog.setTitle("选择提醒时间");
	   // This call creates the WheelMain that the confirm button reads later.
	   dialog.setView(timePickerView(textView.getText().toString()));
	   dialog.setNegativeButton(
			   "取消",
			   new View.OnClickListener() {
				   @Override
				   public void onClick(View v) {
					   // Cancel fills in "无" only when the field is empty, so an earlier choice is
					   // kept.
					   if(TextUtils.isEmpty(textView.getText())){
					   textView.setText("无");
					   }
				   }
			   });
	   dialog.setPositiveButton(
			   "确定",
			   new View.OnClickListener() {
				   @Override
				   public void onClick(View v) {
					   // The time is read at click time, so it reflects where the wheels stopped.
					   textView.setText(getTxtAlertTime());
				   }
			   });
	   dialog.show();
  }
}
