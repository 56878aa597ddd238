/*
 * Static cache of the logged-in user's profile, token and balance, with each value stored in
 * preferences through PrefUtils under its own key constant. Login state is derived solely from the
 * token: any stored value other than TOKEN_NULL counts as logged in. clear wipes every key, the
 * token with remove and the rest with removeTemp. The home area is stored as an int code and
 * exposed only as a display name, and the balance is kept as a decimal string and rebuilt as a
 * BigDecimal on each read.
 */
package com.renvonor.jysstore.config;

import com.renvonor.jysstore.util.PrefUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.math.BigDecimal;

public class UserInfoCache {
    /**
     * Sentinel returned by getToken when no token is stored; a real token must never equal -1, or
     * isLogin would report logged out.
     */
    public static final long TOKEN_NULL = -1;
    private static final String HOME_AREA_CACHE = "home_area_cache";

    private static final String TOKEN_CACHE = "token_cache";
    private static final String PHONE_CACHE = "phone_cache";
    private static final String NICKNAME_CACHE = "nickname_cache";
    private static final String CARDID_CACHE = "cardid_cache";
    private static final String ISSIGNED_CACHE = "issigned_cache";
    private static final String USERNAME_CACHE = "username_cache";
    private static final String LEVEL_CACHE = "level_cache";
    private static final String EMAIL_CACHE = "email_cache";
    private static final String USERID_CACHE = "userId_cache";
    private static final String THIRDDAY_CACHE = "thirdDay_cache";
    private static final String REALNAME_CACHE = "realname_cache";
    private static final String TASKNUM_CACHE = "taskNum_cache";
    private static final String YUANBAO_CACHE = "igots_cache";

    public static boolean isLogin() {
        // Any other value, including 0, counts as a login.
        return getToken() != TOKEN_NULL;
    }

    /**
     * warning: 返回-1表示用户未登录，请调用isLogin()方法来判断是否登录
     * @return token
     */
    public static long getToken() {
        return PrefUtils.getInstance().getLong(TOKEN_CACHE, TOKEN_NULL);
    }
    
    public static void setToken(long token) {
    	PrefUtils.getInstance().saveLong(TOKEN_CACHE, token);
    }

    public static String getPhone() {
        return PrefUtils.getInstance().getString(PHONE_CACHE);
    }
    
    public static void setPhone(String phone) {
    	PrefUtils.getInstance().saveString(PHONE_CACHE, phone);
    }

    public static String getNickName() {
        return PrefUtils.getInstance().getString(NICKNAME_CACHE);
    }
    
    public static void setNickName(String nickName) {
    	PrefUtils.getInstance().saveString(NICKNAME_CACHE, nickName);
    }

    /**
     * Kept private, so outside code reads the home area only as a name via getHomeAreaString.
     */
    private static int getHomeArea() {
        return PrefUtils.getInstance().getInt(HOME_AREA_CACHE);
    }
    
    /**
     * 保存居住地
     * @param homeArea 居住地
     */
    public static void setHomeArea(int homeArea) {
        PrefUtils.getInstance().saveInt(HOME_AREA_CACHE, homeArea);
    }

    public static String getHomeAreaString() {
        return getCityString(getHomeArea());
    }

    /**
     * Maps area codes to names: 200 and 203 have names, and every other code yields the not-set
     * label.
     */
    private static String getCityString(int flag) {
        String str = "";
        if (flag == 200) {
            str = "深圳";
        } else if (flag == 203) {
            str = "佛山";
        } else {
            str = "未设置";
        }
        return str;
    }
    
	public static void clear(){
		PrefUtils.getInstance().removeTemp(PHONE_CACHE);
		PrefUtils.getInstance().removeTemp(NICKNAME_CACHE);
		PrefUtils.getInstance().removeTemp(HOME_AREA_CACHE);
		PrefUtils.getInstance().removeTemp(CARDID_CACHE);
		PrefUtils.getInstance().removeTemp(ISSIGNED_CACHE);
		PrefUtils.getInstance().removeTemp(USERNAME_CACHE);
		PrefUtils.getInstance().removeTemp(LEVEL_CACHE);
		PrefUtils.getInstance().removeTemp(EMAIL_CACHE);
		PrefUtils.getInstance().removeTemp(USERID_CACHE);
		PrefUtils.getInstance().removeTemp(THIRDDAY_CACHE);
		PrefUtils.getInstance().removeTemp(REALNAME_CACHE);
		PrefUtils.getInstance().removeTemp(TASKNUM_CACHE);
		PrefUtils.getInstance().removeTemp(YUANBAO_CACHE);
		// The token alone is removed with remove rather than removeTemp; once it is gone, getToken
		// falls back to TOKEN_NULL and isLogin turns false.
		PrefUtils.getInstance().remove(TOKEN_CACHE);
	}
	public static String getCardId() {
        return PrefUtils.getInstance().getString(CARDID_CACHE);
    }
    
    public static void setCardId(String cardId) {
    	PrefUtils.getInstance().saveString(CARDID_CACHE, cardId);
    }
    public static boolean isSign() {
        return PrefUtils.getInstance().getBoolean(ISSIGNED_CACHE);
    }
    
    public static void setSign(boolean isSign) {
    	PrefUtils.getInstance().saveBoolean(ISSIGNED_CACHE, isSign);
    }
    public static String getUsername() {
        return PrefUtils.getInstance().getString(USERNAME_CACHE);
    }
    
    public static void setUsername(String username) {
    	PrefUtils.getInstance().saveString(USERNAME_CACHE, username);
    }
    public static int getLevel() {
        return PrefUtils.getInstance().getInt(LEVEL_CACHE);
    }
    
    public static void setLevel(int level) {
    	PrefUtils.getInstance().saveInt(LEVEL_CACHE, level);
    }
    public static String getEmail() {
        return PrefUtils.getInstance().getString(EMAIL_CACHE);
    }
    
    public static void setEmail(String email) {
    	PrefUtils.getInstance().saveString(EMAIL_CACHE, email);
    }
    public static long getUserId() {
        return PrefUtils.getInstance().getLong(USERID_CACHE);
    }
    
    public static void setUserId(long userId) {
    	PrefUtils.getInstance().saveLong(USERID_CACHE, userId);
    }
    public static int getThirdDay() {
        return PrefUtils.getInstance().getInt(THIRDDAY_CACHE);
    }
    
    public static void setThirdDay(int thirdDay) {
    	PrefUtils.getInstance().saveInt(THIRDDAY_CACHE, thirdDay);
    }
    public static String getRealname() {
        return PrefUtils.getInstance().getString(REALNAME_CACHE);
    }
    
    public static void setRealname(String realname) {
    	PrefUtils.getInstance().saveString(REALNAME_CACHE, realname);
    }
    
    public static int getTaskNum(){
    	return PrefUtils.getInstance().getInt(TASKNUM_CACHE);
    }
    public static void setTaskNum(int taskNum){
    	PrefUtils.getInstance().saveInt(TASKNUM_CACHE, taskNum);
    }
    
    /**
     * A missing or empty string reads as zero; any other stored text is parsed as is, so text that
     * is not a decimal number makes the BigDecimal constructor throw NumberFormatException.
     */
    public static BigDecimal getYuanbao(){
    	String igots = PrefUtils.getInstance().getString(YUANBAO_CACHE);
    	if (StringUtils.isEmpty(igots))
    		return new BigDecimal(0);
    	return new BigDecimal(igots);
    }
    
    public static int getYuanBaoInt(){
    	BigDecimal yuanb = getYuanbao();
    	// intValue drops the fraction, so a balance of 12.75 returns 12.
    	return yuanb.intValue();
    }
    
    public static void setYuanbao(BigDecimal yuanbao){
    	// A null balance is stored as "0" so getYuanbao reads it back as zero.
    	if (yuanbao == null)
    		PrefUtils.getInstance().saveString(YUANBAO_CACHE, "0");
    	else {
    		// String.valueOf uses BigDecimal.toString, which may give scientific notation such as
    		// 1E+3; the constructor in getYuanbao parses that form back.
    		String myuanbao = String.valueOf(yuanbao);
    		if (StringUtils.isEmpty(myuanbao))
    			PrefUtils.getInstance().saveString(YUANBAO_CACHE, "0");
    		else
    			PrefUtils.getInstance().saveString(YUANBAO_CACHE, myuanbao);
    	}
    	
    }
}
