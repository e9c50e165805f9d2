/*
 * Holds the SOAP namespace, the server base address, the endpoint and upload URLs built from it,
 * and the operation names that callers pass as methodName to WebServiceClient.invokeWebService.
 * The namespace and a service URL go with each call. The operation name becomes the request
 * element of the SOAP body. All values are static, so they are read without creating any object.
 */
package com.caldanor.wxhs.httpservice;

/**
 * WebService常量类  
 */
public final class WebServiceConstantsUtil {

	/**
	 * Private constructor, so the class cannot be instantiated; members are reached only through
	 * the nested class.
	 */
	private WebServiceConstantsUtil() {
	}

	/**
	 * Static nested holder for the namespace, the base_url-derived URLs and the operation names.
	 */
	public static class BaseConstants {

		//命名空间
		public static final String NAME_SPACE = "http://ws.service.example/";

		//服务器地址
		public static  String base_url = System.getProperty("wxhs.base_url", "http://203.0.113.50:8081/haishi");

		/**
		 * base_url is read from the system property wxhs.base_url when BaseConstants initialises,
		 * and the built-in default is used if the property is absent. base_url is not final, so
		 * this URL and the others below are not compile-time constants. Each is concatenated once
		 * at class initialisation. Assigning base_url afterwards therefore leaves them all
		 * unchanged. Each value is base_url followed by the literal suffix, for example base_url +
		 * "/webservice/UserWSService?wsdl".
		 */
		public static final String WEBSERVICE_URL = base_url+ "/webservice/UserWSService?wsdl";
		/**
		 * Same value as base_url and as IMG_RUL, with no suffix appended.
		 */
		public static final String WEB_URL_FU_JIAN = base_url;

		/**
		 * WEBSERVICE_URL0 and WEBSERVICE_URL1 hold exactly the same string as WEBSERVICE_URL.
		 */
		public static final String WEBSERVICE_URL0 = base_url+ "/webservice/UserWSService?wsdl";
		public static final String WEBSERVICE_URL1 = base_url+ "/webservice/UserWSService?wsdl";

		/**
		 * Each service URL is meant for the serviceUrl argument of invokeWebService. The operation
		 * name must belong to the service that URL points at.
		 */
		public static final String WEBSERVICE_URL_APP = base_url+ "/webservice/AppWSService?wsdl";

		/**
		 * Same pattern as above: base_url plus a fixed WSDL path, one per service.
		 */
		public static final String WEBSERVICE_URL_TODO = base_url+ "/webservice/TodoWSService?wsdl";
		public static final String WEBSERVICE_URL_MaritimeRescue  = base_url+ "/webservice/MaritimeRescueWSService?wsdl";
		//图片地址
		public static final String IMG_RUL = base_url;
		//上传图片地址
		public static final String UPDATE_IMG_RUL = base_url + "/uploadservlet";
		//上传项目日志 报告等相关图片地址
		public static final String UPDATE_IMG_RUL_PROJECT = base_url + "/uploadImgServlet";
		//上传项目日志 报告等相关语音文件地址
		public static final String UPDATE_VOICE_RUL_PROJECT = base_url + "/uploadAttachServlet";
		
		//*************************************************************************
		//登录模块
		//*************************************************************************
		//登录接口
		public static final String LOGIN = "login";

		//更新token接口
		public static final String UPDATETOKEN = "updateToken";

		//设置任务是否上班的状态
		public static final String SETWORKSTATUS = "setWorkStatus";
		//得到是否使用推送结果
		public static final String GETUSEDPUSH = "getUsedPush";
		//设置欢迎图片
		public static final String GETWELCOMEIMGS = "getWelcomeImgs";
		//*************************************************************************
		//公告通告模块
		//*************************************************************************
		//获取公告
		public static final String GET_BULLETIN = "getBulletin";

		//获取长工作圈的所有消息列表
		public static final String GET_WORKCIRCLEMSGLIST = "getWorkCircleMsgList";

		
		
		//*************************************************************************
		//工作流模块
		//*************************************************************************
		//根据代办ID获取代办明细
		public static final String GET_TASK_DETAIL = "getTaskDetail";
		
		
		/**
		 * From here on, each constant's value is sent as the SOAP method name under NAME_SPACE.
		 * Only the value matters on the wire, and it must match the server's operation name
		 * exactly, including case.
		 */
		public static final String GET_NEWS = "getNews";

		public static final String CHECKCODE = "checkCode";

		/**
		 * The operation name differs from the constant name: GET_VERSION sends
		 * "getAppLatestVersion".
		 */
		public static final String GET_VERSION = "getAppLatestVersion";
		
		
		//获取组织架构机构树
		public static final String GET_DEPT_BYPARENT = "getDeptByParent";
		//根据组织架构ID获取组织架构人员列表
		public static final String GET_MEMBER_LIST = "getDeptMemListTree";
		
		//根据人员ID获取人员详细信息
		public static final String GET_MEMBERDETAIL = "getMemberDetail";
		
		// 获取工作圈列表
		public static final String GET_WORKCIRCLE = "getWorkCircle";

		// 发表声音说说
		public static final String SEND_WORK_CIRCLE = "addWorkCircle";

		// 工作圈点赞
		public static final String LIKE_WORKCIRCLE = "workCircleLike";

		// 工作圈取消点赞和评论
		public static final String CANCEL_LIKEORCOMMENT_WORKCIRCLE = "cancelWorkCircleLikeOrComment";

		// 工作圈删除
		public static final String DEL_WORKCIRCLE = "delWorkCircle";
		// 工作圈评论
		public static final String COMMENT_WORKCIRCLE = "workCircleComment";
		/**
		 * Detail lookup for a single work circle entry, next to the list, like and comment
		 * operations above.
		 */
		public static final String GET_WORKCIRCLE_DETAIL = "getWorkCircleDetail";

		// 工作圈提醒
		public static final String GET_WORKCIRCLETIP = "getWorkCircleTip";

		// 反馈
		public static final String SEND_FEEDBACK = "addFeedback";
		//修改人员详细信息
		public static final String MODIFY_MEMBERDETAIL = "editUserInfo";
		//修改密码
		public static final String EDITPASSWORD = "editPassword";
		
		//根据组织架构ID获取组织架构人员列表树
		public static final String GETALLDEPTMEMBERBYDEPT ="getDeptMemListTreeByDept";
		/**
		 * The constants below have no descriptions. Their values are the operation names as the
		 * server expects them.
		 */
		public static final String GETALLNAMEANDACCOUNT = "getAllNameAndAccount";
		/**
		 * GETPROJECTLIST and GETPROJDETAIL send event operations ("getEventList",
		 * "getEventDetail"), not project ones.
		 */
		public static final String GETPROJECTLIST = "getEventList";
		public static final String GETPROJDETAIL = "getEventDetail";
		public static final String ADDPROJECT = "addProject";
		public static final String EDITPROJECT = "editProject";
		public static final String DELPROJECT = "delProject";

		/**
		 * ADDPROGRESS sends "replyToEvent", so searching for an operation by its constant name
		 * will not find it.
		 */
		public static final String ADDPROGRESS = "replyToEvent";
		public static final String GETPROGRESSDETAIL = "getProgressDetail";
		public static final String DELTODOEVENT ="delToDoEvent";
		public static final String RESPONSETOBESPEAK = "responseToBespeak";
		public static final String ADDCOMMENT = "addComment";
		public static final String EDITMEETING = "editMeeting";
		public static final String EDITBESPEAK = "editBespeak";
		/**
		 * Same value as GET_MEMOSBY_DAY_MEMBERID, so either constant sends the same call.
		 */
		public static final String GETMEMOSBYDAYANDMEMBERID = "getMemosByDayAndMemberId";
		public static final String ADDMEMO ="addMemo";
		public static final String CHANGEMEMOFLAG = "changeMemoFlag";
		public static final String GETNOREADMEMOSSIZE = "getNoReadMemosSize";
		/**
		 * Same value as GETODOBYDAYANDMEMBERID.
		 */
		public static final String GETTODOBYDAYANDMEMBERID = "getTodoByDayAndMemberId";
		public static final String GETTODOBYGROUPANDMEMBERID = "getTodoByGroupAndMemberId";
		/**
		 * Unlike most names here, this constant uses underscores, but its value keeps the server's
		 * camel case.
		 */
		public static final String DELETE_TODOBYID = "deleteTodoById";
		
		/**
		 * Appointment create, list and detail operations, grouped with RESPONSETOBESPEAK and
		 * EDITBESPEAK above.
		 */
		public static final String ADDBESPEAK="addBespeak";
		
		public static final String GETBESPEAKLIST="getBespeakList";
		
		public static final String GETBESPEAKDETAIL="getBespeakDetail";
		public static final String EXTRACTREDENVELOPE="extractRedEnvelope";
		public static final String GETREDENVELOPELIST="getRedEnvelopeList";
		public static final String GETREDENVELOPEINFO="getRedEnvelopeInfo";
		/**
		 * Duplicate value of GETMEMOSBYDAYANDMEMBERID.
		 */
		public static final String GET_MEMOSBY_DAY_MEMBERID="getMemosByDayAndMemberId";
		public static final String DELETE_MEMO_BY_ID="deleteMemoById";
		/**
		 * Single-bulletin lookup, paired with DELETE_BULLETIN_BY_ID and SET_BULLETIN_READED below.
		 */
		public static final String GET_BULLETIN_BY_ID="getBulletinById";
		
		public static final String CANCELMEETING ="cancelMeeting";
		
		public static final String GET_MEMOBY_ID="getMemoById";
		public static final String ALTER_MEMO_BY_ID="alterMemoById";
		
		
		/**
		 * Duplicate value of GETTODOBYDAYANDMEMBERID.
		 */
		public static final String GETODOBYDAYANDMEMBERID="getTodoByDayAndMemberId";
		public static final String NEW_MEETING = "addMeeting";
		public static final String SIGN = "sign";
		/**
		 * Monthly counterpart of the SIGN operation above.
		 */
		public static final String SIGNSTATISTICSBYMONTH = "signStatisticsByMonth";
		
		public static final String REGISTERVERIFY = "registerVerify";
		
		/**
		 * Registration operations: sendCode, register and registerDetail, alongside REGISTERVERIFY
		 * above.
		 */
		public static final String SENDCODE="sendCode";
		public static final String REGISTER="register";
		public static final String REGISTERDETAIL="registerDetail";
		/**
		 * This is an operation name, separate from the upload servlet URLs built from base_url.
		 */
		public static final String UPLOADIMG = "uploadImg";
		public static final String SEARCHRESCUEINFO ="searchRescueInfo";
		public static final String HEARTBEAT="heartBeat";
		
		public static final String GETLEADERDETAIL="getLeaderDetail";
		
		/**
		 * The value is "delBulletinById", which is shorter than the constant name suggests.
		 */
		public static final String DELETE_BULLETIN_BY_ID="delBulletinById";	
		public static final String SET_BULLETIN_READED = "setBulletinReaded";
		public static final String GET_RESPONSE = "getResponse";
		
		/**
		 * The constant name and its value are the same lower camel case string.
		 */
		public static final String operatorCreate = "operatorCreate";
		
		public static final String GET_NATURE = "getNature";
		public static final String GET_ONE_TYPE_LIST = "getOneTypeList";
		
		/**
		 * Meeting list, detail and receipt operations, alongside NEW_MEETING, EDITMEETING and
		 * CANCELMEETING above.
		 */
		public static final String GET_MEETING_LIST = "getMeetingList";
		public static final String GET_MEETING_DETAIL = "getMeetingDetail";
		public static final String MEETINGRECEIPT = "meetingReceipt";
		public static final String GET_ATTACHMENT = "getAttachment";
		public static final String NEW_BULLETIN = "newBulletin";

		
		public static final String GET_ATTENDUSERLIST = "getAttendUserList";
		
		/**
		 * Last operation name. Any new one added here is just another string passed as methodName.
		 */
		public static final String GET_ATTENDUSERNUMTJINFO = "getAttendUserNumTJInfo";
	}
}
