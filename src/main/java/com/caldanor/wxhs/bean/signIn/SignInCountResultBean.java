/*
 * Holds a member's sign-in summary as five strings, all starting empty. The totals and the
 * isSignedToday flag stay as text, so callers must parse them before comparing or adding.
 */
package com.caldanor.wxhs.bean.signIn;

import com.caldanor.wxhs.bean.BaseBean;

/**
 * It extends BaseBean but, unlike the memo and order beans, does not itself declare Serializable.
 */
public class SignInCountResultBean extends BaseBean {
    private String allTotal, memberId, member_name, monthtotal, isSignedToday;//累计签到天数 会员id 会员姓名 本月签到次数 今日是否已签到

    {
        // This initializer runs before any constructor body, so each getter returns an empty
        // string until a setter changes it.
        allTotal = "";
        memberId = "";
        member_name = "";
        monthtotal = "";
        isSignedToday = "";
    }

    public String getAllTotal() {
        return allTotal;
    }

    public void setAllTotal(String allTotal) {
        this.allTotal = allTotal;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMonthtotal() {
        return monthtotal;
    }

    public void setMonthtotal(String monthtotal) {
        this.monthtotal = monthtotal;
    }

    /**
     * isSignedToday is a string, not a boolean; this class does not define which text means yes.
     */
    public String getIsSignedToday() {
        return isSignedToday;
    }

    public void setIsSignedToday(String isSignedToday) {
        this.isSignedToday = isSignedToday;
    }
}
