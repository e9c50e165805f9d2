/*
 * Collects a new project's details on a form and sends them to the server's addProject service.
 * Department and people pickers are started for a result. onActivityResult turns their replies
 * into the department id and comma-separated member id strings kept in fields. Saving runs
 * createProject: it checks the required fields and the optional phone, builds a JSON object from
 * the form and those id fields, and posts it as a single parameter. The reply handler finishes the
 * screen with RESULT_OK only on success. A dialog sets the status code that is sent with the
 * project.
 */
package com.caldanor.wxhs.activity.event;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.caldanor.wxhs.R;
import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.activity.DeptInformationActivity;
import com.caldanor.wxhs.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.wxhs.bean.DeptOrMemberBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.LogX;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.ShowUtils;
import com.caldanor.wxhs.utils.TimeCountUtil;
import com.caldanor.wxhs.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewProjectActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView leftImage;
	private TextView rightTxt,middleName;
	private RelativeLayout dept_layout,manager_layout,executor_layout;
	private SharedPreferencesManager sharedPreferencesManager;
	TimeCountUtil timeCountUtil;
	//项目名称
	private EditText project_name;
	//项目状态
	private TextView project_statu;
	//所属部门
	private EditText project_department;
	//责任人
	private EditText manager;
	//项目执行人员
	private EditText executor;
	//项目内容
	private EditText content_pro;
	//客户
	private EditText customer,customer_tel;
	//公司
	private EditText company_name,company_adress;
	
	/**
	 * Filled from the form by createProject; the request body reads the widgets again rather than
	 * these copies.
	 */
	private String projectName="";
	private String projectDepartment="";
	/**
	 * chargePeople holds the manager id(s) returned by the picker; chargePeopleName is the text
	 * shown in the manager field.
	 */
	private String chargePeople="";
	private String chargePeopleName="";
	/**
	 * executPeople holds comma-separated executor ids; executPeopleName is the field's text at
	 * save time.
	 */
	private String executPeople="";
	private String executPeopleName="";
	private String contentPro="";
	private String customerName="";
	private String customerTel="";
	private String companyName="";
	private String companyAdress="";
	
	
	/**
	 * Stays empty until the department picker returns, and is sent as dept_int_id.
	 */
	private String deptId="";
	private DeptOrMemberBean memberBean;
	private String accept_member_ids_string;
	private String manager_ids_string;
	/**
	 * Sent to and returned by the contact picker. The single list is cleared before each manager
	 * pick; the multi list is sent as it stands, so earlier executor choices come back
	 * preselected.
	 */
	private ArrayList<DeptOrMemberBean> memberBeanListSingle = new ArrayList<DeptOrMemberBean>();
	private ArrayList<DeptOrMemberBean> memberBeanListMulti = new ArrayList<DeptOrMemberBean>();
	/**
	 * Status code, "0" by default. The dialog maps it to a position through Utils.getSelectPos and
	 * to a label through Utils.getProjectstatus.
	 */
	String projectStatu = "0";
	
	@Override
	public void initViews(Context context, View view) {
		leftImage=(ImageView) findViewById(R.id.left_image);
		middleName=(TextView) findViewById(R.id.middle_name);
		// TextView.setTextSize(float) takes scaled pixels, so the title is 20 sp.
		middleName.setTextSize(20);
		middleName.setText("新建项目");
		rightTxt=(TextView) findViewById(R.id.right_txt);
		rightTxt.setText("保存");
		
		sharedPreferencesManager = new SharedPreferencesManager(context);
		dept_layout=(RelativeLayout) findViewById(R.id.dept_layout);
		executor_layout=(RelativeLayout) findViewById(R.id.executor_layout);
		
		dept_layout=(RelativeLayout) findViewById(R.id.dept_layout);
		//项目名称
		project_name=(EditText) findViewById(R.id.project_name);
		//项目状态
		project_statu=(TextView) findViewById(R.id.project_statu);
		//所属部门
		project_department=(EditText) findViewById(R.id.project_department);
		//责任人
		manager=(EditText) findViewById(R.id.manager);
		//项目执行人员
		executor=(EditText) findViewById(R.id.executor);
		//项目内容
		content_pro=(EditText) findViewById(R.id.content_pro);
		//客户
		customer=(EditText) findViewById(R.id.customer);
		customer_tel=(EditText) findViewById(R.id.customer_tel);
		//公司
		company_name=(EditText)findViewById(R.id.company_name);
		company_adress=(EditText) findViewById(R.id.company_adress);
		
		// The department field opens DeptInformationActivity for a result; the reply carries
		// deptName and deptId.
		project_department.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DeptInformationActivity.class);
				startActivityForResult(intent, 0x6D);
			}
		});
		
		//负责人
		manager.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent peopleIntent = new Intent();
				peopleIntent.setClass(NewProjectActivity.this, ContactsSelectListActivity.class);
				// Clearing first means the manager picker always opens with nothing selected.
				memberBeanListSingle.clear();
				peopleIntent.putExtra("memberBeanList", memberBeanListSingle);
				// Manager and executor picks share request code 0x65. onActivityResult tells them
				// apart by the isSingleSelection extra that comes back.
				peopleIntent.putExtra("isSingleSelection", true);
				startActivityForResult(peopleIntent, 0x65);// 单个
			}
		});
		
		//执行人
		executor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent peopleIntent = new Intent();
				peopleIntent.setClass(NewProjectActivity.this, ContactsSelectListActivity.class);
				peopleIntent.putExtra("memberBeanList", memberBeanListMulti);
				peopleIntent.putExtra("isSingleSelection", false);
				startActivityForResult(peopleIntent, 0x65);// 多 个
			}
		});
	}

	@Override
	public void bindListener() {
		leftImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		rightTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ShowUtils.hideSoftInput(NewProjectActivity.this);
				createProject();
			}
		});
		findViewById(R.id.project_statu_layout).setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, and data is read without a null check.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0x6D:
				project_department.setText(data.getStringExtra("deptName"));
				deptId = data.getStringExtra("deptId");
				break;
			case 0x65:
				memberBean = (DeptOrMemberBean) data.getSerializableExtra("memberBean");
				/** 是否为单选 */
				boolean isSingleSelection = data.getBooleanExtra("isSingleSelection", true);
				if (isSingleSelection) {
					memberBeanListSingle = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList");
					StringBuffer s = new StringBuffer();
					StringBuffer d = new StringBuffer();
					// Ids are joined with commas, and the manager field ends up with the last
					// member's name. Example: ids 7 and 9 give chargePeople "7,9". An empty list
					// leaves chargePeople and the field unchanged.
					for (int i = 0; i < memberBeanListSingle.size(); i++) {
							if (i == memberBeanListSingle.size() - 1) {
								s.append(memberBeanListSingle.get(i).getId());
								manager.setText(memberBeanListSingle.get(i).getName());
							} else {
								s.append(memberBeanListSingle.get(i).getId())
										.append(",");
								manager.setText(memberBeanListSingle.get(i).getName());
							}

							chargePeople = s.toString();
						
						
					}
					
				} else {
					// Ids and names are both joined with commas. Example: members 3 "A" and 5 "B"
					// give executPeople "3,5" and show "A,B". An empty list sets both to "".
					memberBeanListMulti = (ArrayList<DeptOrMemberBean>) data
							.getSerializableExtra("memberBeanList");
					StringBuffer s = new StringBuffer();
					StringBuffer s_name = new StringBuffer(); 
					for (int i = 0; i < memberBeanListMulti.size(); i++) {
						
						if (i == memberBeanListMulti.size() - 1) {
							s.append(memberBeanListMulti.get(i).getId());
							s_name.append(memberBeanListMulti.get(i).getName());
						} else {
								s.append(memberBeanListMulti.get(i).getId())
										.append(",");
								s_name.append(memberBeanListMulti.get(i).getName())
								.append(",");
							
						}
						
					}
					executPeople = s.toString();
					executor.setText(s_name.toString());
					
				}

				break;

			default:
				break;
			}
		}
	}
	
	private void createProject(){
		// Only the project name, department text and manager text are required; the other fields
		// may be blank.
		projectName = project_name.getText().toString();
		projectDepartment = project_department.getText().toString();
		chargePeopleName= manager.getText().toString();
		executPeopleName= executor.getText().toString();
		contentPro = content_pro.getText().toString();
		customerName =  customer.getText().toString();
		// Only the phone is trimmed, and the trimmed value is what the pattern checks.
		customerTel = customer_tel.getText().toString().trim();
		companyName = company_name.getText().toString();
		companyAdress = company_adress.getText().toString();
		
		//验证前台开始
		if(TextUtils.isEmpty(projectName)){
			ShowUtils.showToast("项目名称不能为空");
			return;
		}
		if(TextUtils.isEmpty(projectDepartment)){
			ShowUtils.showToast("所属部门不能为空");
			return;

		}
		// The check uses the manager field's text, not the chargePeople id string.
		if(TextUtils.isEmpty(chargePeopleName)){
			ShowUtils.showToast("请选择责任人");
			return;
		}
		// A phone, if given, must be 11 digits starting 13x, 15x with x other than 4, 180 or
		// 185–189. Example: "13812345678" passes; "15412345678" and "17012345678" fail.
		if(!TextUtils.isEmpty(customerTel)){
			String str = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
			Pattern p = Pattern.compile(str);
			Matcher matcher = p.matcher(customerTel);
			if (!matcher.matches()) {
				Toast.makeText(this, "电话号码格式不对，请检查后出重新输入", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		//验证前台结束
		
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The fields are gathered into a Gson JsonObject, which is sent as a string under the
		// single key arg0.
		JsonObject object = new JsonObject();
		
		object.addProperty("project_name", project_name.getText().toString());
		object.addProperty("project_des", content_pro.getText().toString());
		object.addProperty("client_company_name",company_name.getText().toString());
		object.addProperty("client_company_address", company_adress.getText().toString());
		object.addProperty("client_person_name", customer.getText().toString());
		object.addProperty("client_person_phone", customer_tel.getText().toString());
		// member_int_id gets the picker's id string; link_member_ids gets the comma-separated
		// executor ids.
		object.addProperty("member_int_id", chargePeople);
		object.addProperty("dept_int_id", deptId);
		object.addProperty("create_memberid", sharedPreferencesManager.readUserId().toString());
		object.addProperty("link_member_ids", executPeople);
		object.addProperty("status", projectStatu);
		
		paramMap.put("arg0", object.toString());
		
		// The Handler is created on the thread running the save click, so handleMessage runs on
		// that thread's looper.
		getDataFromServer(0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The reply is logged before parsing; msg.obj is expected to be a String.
				LogX.getInstance().e("test", (String) msg.obj);
				hideWaitingDialog();
				try {
				String jsonString	= (String) msg.obj;
				JSONObject jsonObjectRoot = new JSONObject(jsonString);
				// getString throws JSONException if either key is missing, which leads to the
				// "创建失败" toast.
				String returnCode = jsonObjectRoot.getString("returnCode");
				String description = jsonObjectRoot.getString("description");
				// Only returnCode "0" counts as success: the result is set to OK and the screen
				// closes. Any other code shows the server's description. A reply that cannot be
				// read says so, and the waiting dialog has already been hidden.
				if(returnCode.equals("0")){//请求成功
					Toast.makeText(mContext, "创建成功", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					// RESULT_OK with an empty intent tells the starting activity that the project
					// was created.
					setResult(RESULT_OK,intent);
					finish();
				}else{
					Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
				}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					ShowUtils.showToast("创建失败");
				}catch (Exception e){
					e.printStackTrace();
					ShowUtils.showToast("创建失败");
				}
			}
		}, paramMap, WebServiceConstantsUtil.BaseConstants.WEBSERVICE_URL0, "addProject", "http://ws.service.example/");
	}
	
	@Override
	public void initData() {	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_add_project;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.project_statu_layout:
			
			new AlertDialog.Builder(this)
			.setTitle("项目状态")
			.setSingleChoiceItems(Utils.projectStatusTxt, Utils.getSelectPos(projectStatu), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					projectStatu = Utils.projectStatus[which];
					project_statu.setText(Utils.getProjectstatus(projectStatu));
					dialog.dismiss();
				}
			})
			.setNegativeButton("取消", null)
			.show();
			break;

		default:
			break;
		}
	}
	
}
