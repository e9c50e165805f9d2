/*
 * Holds one work-circle post: text fields for the author, content, visibility lists and image
 * paths, plus lists of comment and like beans. The comma-separated image strings become lists on
 * demand. The liked flag comes from scanning the likes for the signed-in user's id, which is read
 * from shared preferences. An empty avatar URL is filled from the contacts lookup in
 * DingDingApplication and cached. Equality and hashing use int_id alone, so collections treat two
 * beans with the same non-empty id as one post.
 */
package com.caldanor.wxhs.bean.workgroup;

import android.text.TextUtils;

import com.caldanor.wxhs.DingDingApplication;
import com.caldanor.wxhs.bean.BaseBean;
import com.caldanor.wxhs.httpservice.WebServiceConstantsUtil;
import com.caldanor.wxhs.utils.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ClassName WorkCircleBean
 * @Decription 工作圈的Bean
 */
public class WorkCircleBean extends BaseBean {
    private String create_time = "";//	日期 	创建时间
    private String member_name = "";//	文本 	成员姓名
    private String stateflag = "";//	文本 	状态
    private String can_see_member_names = "";//	文本 	可以查看人员
    private String int_id = "";//	文本 	唯一标识
    private String no_see_member_names = "";//	文本 	谁不可以看
    private String no_see_member_ids = "";//	文本 	不可见范围用户Id集合
    private String imgs_paths = ""; //文本 上传的图片列表，以逗号分隔   原图路径
    private String img_zip_paths = ""; //文本 上传的图片列表，以逗号分隔
    private String member_id = ""; //文本 成员Id
    private String head_url = "";
    private String time_stamp = "";//文本 时间戳
    private String imgs_num = "";//文本 图片个数
    private String content = "";//文本 工作内容
    private String can_see_member_ids = "";//文本 可见范围用户Id集合
    /**
     * Local flag, read and written only through isExpand and setExpand, and it starts false.
     */
    private boolean isExpand = false;
    private int mState = 2;
    private String nick_name_flag = ""; //消息发起人名称修饰
    /**
     * Cache for isLiked(): once it is true, it is returned without another scan. It is
     * package-private, so classes in this package can read it directly.
     */
    boolean isLiked = false;
    /**
     * Both lists start empty rather than null, so isLiked() can iterate likes before setLikes is
     * called. The setters replace the list object, not its contents.
     */
    private ArrayList<WorkCircleCommentBean> comments = new ArrayList<WorkCircleCommentBean>();
    private ArrayList<WorkCircleLikeBean> likes = new ArrayList<WorkCircleLikeBean>();

    public String getNick_name_flag() {
        return nick_name_flag;
    }

    public void setNick_name_flag(String nick_name_flag) {
        this.nick_name_flag = nick_name_flag;
    }

    /**
     * 获取图片list
     * @return
     */
    public List<String> getImgPaths(){
        List<String> imgPathList;
        if (!TextUtils.isEmpty(imgs_paths) && !"(null)".equals(imgs_paths)){
            String[] split = imgs_paths.split(",");
            imgPathList = new ArrayList<>();
            imgPathList = Arrays.asList(split);
        } else {
            imgPathList = new ArrayList<>();
        }
        return imgPathList;
    }

    /**
     * 获取缩略图的路径
     * @return
     */
    public List<String> getImgZipPaths(){
        List<String> imgZipPaths;
        if (TextUtils.isEmpty(img_zip_paths)){
            imgZipPaths = new ArrayList<>();
        } else {
            String[] split = img_zip_paths.split(",");
            imgZipPaths = new ArrayList<>();
            imgZipPaths = Arrays.asList(split);
        }
        return imgZipPaths;
    }

    /**
     * 是否已点赞
     * @return
     */
    public boolean isLiked() {
        if (!isLiked){
            SharedPreferencesManager sp = new SharedPreferencesManager(DingDingApplication.getInstance());
            String ownerId = sp.readUserId();
            for (WorkCircleLikeBean likeBean : likes){
                if (ownerId.equals(likeBean.getMember_id())){
                    isLiked = true;
                    break;
                }
            }
            return isLiked;
        }else {
            return isLiked;
        }

    }

    public void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public int getmState() {
        return mState;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    public String getImg_zip_paths() {
        return img_zip_paths;
    }


    public void setImg_zip_paths(String img_zip_paths) {
        this.img_zip_paths = img_zip_paths;
    }

    public boolean isExpand() {
        return isExpand;
    }
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }
    public ArrayList<WorkCircleCommentBean> getComments() {
        return comments;
    }
    public void setComments(ArrayList<WorkCircleCommentBean> comments) {
        this.comments = comments;
    }
    public ArrayList<WorkCircleLikeBean> getLikes() {
        return likes;
    }
    public void setLikes(ArrayList<WorkCircleLikeBean> likes) {
        this.likes = likes;
    }
    public String getCreate_time() {
        return create_time;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public String getMember_name() {
        return member_name;
    }
    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }
    public String getStateflag() {
        return stateflag;
    }
    public void setStateflag(String stateflag) {
        this.stateflag = stateflag;
    }
    public String getCan_see_member_names() {
        return can_see_member_names;
    }
    public void setCan_see_member_names(String can_see_member_names) {
        this.can_see_member_names = can_see_member_names;
    }
    public String getInt_id() {
        return int_id;
    }
    public void setInt_id(String int_id) {
        this.int_id = int_id;
    }
    public String getNo_see_member_names() {
        return no_see_member_names;
    }
    public void setNo_see_member_names(String no_see_member_names) {
        this.no_see_member_names = no_see_member_names;
    }
    public String getNo_see_member_ids() {
        return no_see_member_ids;
    }
    public void setNo_see_member_ids(String no_see_member_ids) {
        this.no_see_member_ids = no_see_member_ids;
    }
    public String getImgs_paths() {
        return imgs_paths;
    }
    public void setImgs_paths(String imgs_paths) {
        this.imgs_paths = imgs_paths;
    }
    public String getMember_id() {
        return member_id;
    }
    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }
    public String getHead_url() {
        //头像为空时，从通讯录获取头像地址
        if (TextUtils.isEmpty(head_url)){
            // Looks up the author in the contacts by member_id. A blank or literal "null" avatar
            // there returns "" and leaves head_url empty, so the next call looks up again.
            String urlTemp = DingDingApplication.searchUserByAccount(this.member_id).getHead_url();
            if (TextUtils.isEmpty(urlTemp) || "null".equals(urlTemp)){
                return "";
            }
            // Prefixes the image base URL and caches the full address, so later calls skip the
            // lookup. For example, a stored "u/1.png" becomes IMG_RUL followed by "u/1.png".
            this.head_url = WebServiceConstantsUtil.BaseConstants.IMG_RUL + urlTemp;
        }
        return head_url;
    }
    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }
    public String getTime_stamp() {
        return time_stamp;
    }
    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }
    public String getImgs_num() {
        return imgs_num;
    }
    public void setImgs_num(String imgs_num) {
        this.imgs_num = imgs_num;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getCan_see_member_ids() {
        return can_see_member_ids;
    }
    public void setCan_see_member_ids(String can_see_member_ids) {
        this.can_see_member_ids = can_see_member_ids;
    }
    /*
     * 重写此方法的意义：此方法影响了集合中各个bean的比较
     */
    @Override
    public boolean equals(Object o) {
        if (null==o||!(o instanceof WorkCircleBean)) {
            return false;
        } else {
            String idTemp = ((WorkCircleBean) o).getInt_id();
            return TextUtils.isEmpty(idTemp)||TextUtils.isEmpty(this.int_id)?false:idTemp.equals(this.int_id);
        }
    }

    // Equal beans have equal int_id values, so the hash follows int_id.
    @Override
    public int hashCode() {
        return int_id == null ? 0 : int_id.hashCode();
    }

}
