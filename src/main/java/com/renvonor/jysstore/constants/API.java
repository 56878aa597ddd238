/*
 * Builds the server endpoint addresses the app requests, as string constants and as helper methods
 * that add query parameters. Most constants append a path to BASEURL, which is BASE_PORT plus
 * "/appUser", so a change to either moves every endpoint derived from it. Each helper method makes
 * a fresh private Builder, adds name and value pairs with put, and calls url() to get the final
 * string, so no state is shared between calls. The paging helpers send pageNum and pageSize, and
 * the one-argument forms fill in a default page size.
 */
package com.renvonor.jysstore.constants;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class API {
    /**
     * Host root for the whole class; BASEURL, IMAGE_URL, INVITE_URL and INVITE_IMAGE_URL are all
     * built from it.
     */
    public static final String BASE_PORT = "https://www.store.example";
    /**
     * Private, so callers reach it only through the public constants and helper methods built on
     * it.
     */
    private static final String BASEURL = BASE_PORT + "/appUser";
    public static final String USERINFO=BASEURL+"/getUserInfo.do";
    public static final String USERINFO_MODIFY=BASEURL+"/modifyUserInfo.do";
    public static final String GOODSDETAIL=BASEURL+"/product/getProductDetail.do";
    /**
     * These three page addresses are complete literals rather than built from BASE_PORT, so
     * changing the host above does not change them.
     */
    public static final String POINTS_RULE="http://www.store.example/html/app/pointrule.html";
    public static final String TERM_HTML="http://www.store.example/html/app/term.html";
    public static final String ABOUT_US="http://www.store.example/html/app/about.html";
    public static final String GETINTEGRAL=BASEURL+"/integral/getintegral.do";
    public static final String PURSE=BASEURL+"/getUserPurse.do";

    public static final String INTEGRAL_DETAIL=BASEURL+"/integral/detail.do";
    public static final String INTEGRAL_WINANDLOSS=BASEURL+"/getPointsList.do";
    public static final String NEARBY=BASEURL+"/product/nearbyProduct.do";
    public static final String FAVOURITE=BASEURL+"/product/getCollect.do";
    public static final String FAVOURITE_ADD=BASEURL+"/product/addCollect.do";
    public static final String FAVOURITE_DEL=BASEURL+"/product/deleteCollect.do";
    public static final String RECENT=BASEURL+"/product/visitedProduct.do";
    public static final String ORDER_DEL=BASEURL+"/order/deleteOrder.do";
    public static final String GET_IDENTITY=BASEURL+"/getUserIdentity.do";
    /**
     * Query parameter names written by every paging helper; they are private, so callers pass page
     * numbers and never these names.
     */
    private static final String PAGE="pageNum";
    private static final String PAGE_SIZE="pageSize";
    public static final String ORDER=BASEURL+"/order/orderList.do";
    public static final String ORDER_DETAIL=BASEURL+"/order/detaiList.do";
    public static final String ORDERDETAIL_DETAIL=BASEURL+"/order/getOdDetail.do";
    public static final String BOOK_NOTCONFIRM=BASEURL+"/book/notconfirm.do";
    public static final String BOOK_ALREADYCONFIRM=BASEURL+"/book/alreadyconfirm.do";
    public static final String BOOK_CANBOOK=BASEURL+"/book/canbook.do";
    public static final String BOOK_CANCEL=BASEURL+"/book/notconfirm/cancel.do";
    public static final String BOOK_DOBOOK=BASEURL+"/book/dobook.do";
    public static final String SHARE_GOODS_URL=BASEURL+"/product/toProdDetailHtml.do";
    /**
     * Identical to BASE_PORT.
     */
    public static final String IMAGE_URL=BASE_PORT;
    public static final String INVITE_URL=BASE_PORT+"/account/wap/registrationByTel.do";
    public static final String INVITE_IMAGE_URL=BASE_PORT+"/appimg/invite_share_ic.jpg";
    public static final String MATCH_ACCOUNT=BASEURL+"/beLinked.do";
    public static final String MATCH_QQ=BASEURL+"/qqOpenId.do";
    public static final String MATCH_TOKEN=BASEURL+"/gettoken.do";
    public static final String ISACCOUNT_MATCH=BASEURL+"/myThirdAccount.do";
    public static final String SEARCH=BASEURL+"/product/searchProduct.do";
    public static final String FILTER_CONTENT=BASEURL+"/product/getFilterContent.do";
    /**
     * Page size used by the one-argument paging helpers, and by getExperience(int) and
     * getStoreCombo(int) through their two-argument forms; getRecommendGoods(int) and
     * getNearByHot(int) use 8 instead.
     */
    public static final int DEFAULT_ITEM_NUM=10;
    /**
     * A parameter value, not an address, unlike most constants here.
     */
    public static final String FILTER_SORT="recent";//最新
    public static final String PIC_DETAIL=BASEURL+"/product/getProdImgContext.do";
    public static final String REVIEW_DETAIL=BASEURL+"/product/getReviewList.do";
    public static final String VOUCHER=BASEURL+"/getCoupons.do";
    public static final String SELECT_VOUCHER=BASEURL+"/getSellerCoupons.do";
    public static final String SUBMIT_ORDER=BASEURL+"/order/createOrder.do";
    public static final String PAY_INFO=BASEURL+"/order/toPayOrder.do";
    public static final String PASSWORD_PHONE=BASEURL+"/findPwdByPhone.do";
    public static final String STORE_DETAIL=BASEURL+"/store/getStroeDetail.do";
    public static final String REFUND_APPLY=BASEURL+"/order/doOrderRefund.do";
    public static final String REFUND_DETAIL=BASEURL+"/order/getRefundDatail.do";
    public static final String VERIFY_PHONE=BASEURL+"/verifyPhone.do";
    public static final String PAY_DOPAY=BASEURL+"/pay/dopay.do";
    public static final String PHONE_CHANGE=BASEURL+"/modifyUserPhone.do";
    public static final String PASSWORD_MODIFY=BASEURL+"/modifyPassWord.do";
    public static final String SUBMIT_PAY_RESULT=BASEURL+"/order/doPayment.do";
    public static final String BEAUTY=BASEURL+"/beautyList/index";
    public static final String ENTERTAINMENT=BASEURL+"/entertainmentList/index";
    public static final String FOOD =BASEURL+"/foodList/index";
    public static final String LIFE_SERVICE =BASEURL+"/lifeserviceList/index";
    public static final String MOVIE =BASEURL+"/movieList/index";
    public static final String SHOPPING =BASEURL+"/shoppingList/index";
    public static final String TRAVEL =BASEURL+"/travelList/index";
    public static final String HOME_ADVERTISE =BASEURL+"/home/advertise.do";
    public static final String HOME_RECOM =BASEURL+"/product/homeProduct.do";
    //发现附近最热 HOME_HOT
    public static final String HOME_STORE_ADVERTISE =BASEURL+"/store/getHomeStore.do" ;
    public static final String HOME_HOT = BASEURL+"/product/hoteProduct.do";
    //营销广告
    public static final String STORE_ADVERTISE = BASEURL+"/storeadvertise/index";
    public static final String FEEDBACK = BASEURL+"/feedback.do";
    public static final String APP_UPDATE =BASEURL+"/checkUpdate.do";
    public static final String STORE_COMBO = BASEURL+"/product/getStoreProduct.do";
    public static final String EXPERIENCE = BASEURL+"/product/getExperience.do";
    public static final String DO_REVIEW = BASEURL+"/product/addProductReview.do";
    public static final String SIGN = BASEURL+"/signIn.do";
    public static final String USER_INFO = BASEURL+"/loginById.do";
    public static final String GOODS_ADDR_LIST = BASEURL+"/queryDeliveryAddr.do";
    public static final String GOODS_ADDR_ADD = BASEURL+"/addDeliveryAddr.do";
    public static final String INTEGRAL_LOSS=BASEURL+"/integral/lossintegral.do";
    public static final String SUBMIT_TRADEID = BASEURL+"/order/addCashSaveWithdraw.do";
    public static final String NOTIFY_URL = BASEURL+"/order/updateCashSaveWithdraw.do";
    //首页  积分任务TASK
    public static final String FINANCE = "http://wap.finance.example/";
    /**
     * Private, so task list addresses come only from the getTaskList helpers.
     */
    private static final String TASK_LIST = BASEURL + "/task/getHomeTask.do";
    public static final String VERIFY_IDENTITY = BASEURL + "/verifyIdentity.do";
    public static final String MATCH_VERIFY_ACCOUNT = BASEURL + "/verifyAccount.do";
    public static final String REGISTER = BASEURL + "/register.do";
    public static final String LOGIN = BASEURL + "/login.do";
    public static final String GETCODE = BASEURL + "/sendAppCaptcha.do";

    /**
     * For page 2 the result is TASK_LIST followed by "?" and the pairs pageNum=2 and pageSize=10
     * joined by "&"; the order of the two pairs follows map iteration, not the order of the put
     * calls.
     */
    public static String getTaskList(int page) {
        return new Builder(TASK_LIST).put(PAGE, String.valueOf(page))
                .put(PAGE_SIZE, String.valueOf(DEFAULT_ITEM_NUM)).url();
    }
    public static String getTaskList(int page,int size) {
        return new Builder(TASK_LIST).put(PAGE, String.valueOf(page))
                .put(PAGE_SIZE, String.valueOf(size)).url();
    }
    /**
     * tradeId is sent under the name "token" and bankId under "bankNo"; a null bankId drops that
     * pair, because Builder.put ignores null values.
     */
    public static String getNotifyUrl(long tradeId,String bankId) {
        return new Builder(NOTIFY_URL).put("token", String.valueOf(tradeId)).put("bankNo",bankId).url();
    }
    public static String getShareGoodsUrl(long goodsId) {
        return new Builder(SHARE_GOODS_URL).put("prodId", String.valueOf(goodsId)).url();
    }
    public static String getNearby(int page) {
        return new Builder(NEARBY).put(PAGE, String.valueOf(page))
                .put(PAGE_SIZE, String.valueOf(DEFAULT_ITEM_NUM)).url();
    }
    public static String getNearby(int page,int size) {
        return new Builder(NEARBY).put(PAGE, String.valueOf(page))
                .put(PAGE_SIZE, String.valueOf(size)).url();
    }
    public static String getFavourite(int page) {
        return new Builder(FAVOURITE).put(PAGE, String.valueOf(page))
                .put(PAGE_SIZE, String.valueOf(DEFAULT_ITEM_NUM)).url();
    }
    public static String getSearchResult(int page) {
        return new Builder(SEARCH).put(PAGE, String.valueOf(page))
                .put(PAGE_SIZE, String.valueOf(DEFAULT_ITEM_NUM)).url();
    }
    public static String getRecent(int page) {
        return new Builder(RECENT).put(PAGE, String.valueOf(page))
                .put(PAGE_SIZE, String.valueOf(DEFAULT_ITEM_NUM)).url();
    }
    public static String getIntegralWinLoss(int page) {
        return new Builder(INTEGRAL_WINANDLOSS).put(PAGE, String.valueOf(page))
                .put(PAGE_SIZE, String.valueOf(DEFAULT_ITEM_NUM)).url();
    }
    /**
     * Always queries the BOOK_NOTCONFIRM endpoint; the other booking addresses have no paging
     * helper here.
     */
    public static String getBookList(int page) {
        return new Builder(BOOK_NOTCONFIRM).put(PAGE, String.valueOf(page))
                .put(PAGE_SIZE, String.valueOf(DEFAULT_ITEM_NUM)).url();
    }
    /**
     * The long id is turned into text with String.valueOf and sent as prodId, for example 42
     * becomes prodId=42.
     */
    public static String getPicDetail(long goodsId) {
        return new Builder(PIC_DETAIL).put("prodId", String.valueOf(goodsId)).url();
    }
    public static String getReviewDetail(long goodsId) {
        return new Builder(REVIEW_DETAIL).put("prodId", String.valueOf(goodsId)).url();
    }
    public static String getOrder(int page,int size) {
        return new Builder(ORDER).put(PAGE, String.valueOf(page))
                .put(PAGE_SIZE, String.valueOf(size)).url();}
    public static String getOrder(int page) {
        return new Builder(ORDER).put(PAGE, String.valueOf(page))
                .put(PAGE_SIZE, String.valueOf(DEFAULT_ITEM_NUM)).url();}
    public static String getOrderDetail(int page) {
        return new Builder(ORDER_DETAIL).put(PAGE, String.valueOf(page))
                .put(PAGE_SIZE, String.valueOf(DEFAULT_ITEM_NUM)).url();
    }
    public static String getVoucher(int page) {
        return new Builder(VOUCHER).put(PAGE, String.valueOf(page))
                .put(PAGE_SIZE, String.valueOf(DEFAULT_ITEM_NUM)).url();
    }
    public static String getSelectVoucher(int page) {
        return new Builder(SELECT_VOUCHER).put(PAGE, String.valueOf(page))
                .put(PAGE_SIZE, String.valueOf(DEFAULT_ITEM_NUM)).url();
    }
    public static String getExperience(int page,int size) {
        return new Builder(EXPERIENCE).put(PAGE, String.valueOf(page)).put(PAGE_SIZE, String.valueOf(size)).url();
    }
    /**
     * Delegates to the two-argument form so the default page size is set in one place.
     */
    public static String getExperience(int page) {
        return getExperience(page,DEFAULT_ITEM_NUM) ;
    }
    public static String getStoreCombo(int page,int size) {
        return new Builder(STORE_COMBO).put(PAGE, String.valueOf(page)).put(PAGE_SIZE, String.valueOf(size)).url();
    }
    public static String getStoreCombo(int page) {
        return getStoreCombo(page,DEFAULT_ITEM_NUM) ;
    }
    /**
     * Coordinates are written with String.valueOf(double), so 31.2 is sent as "31.2"; a null city
     * drops only the city pair and keeps the others.
     */
    public static String getRecommendGoods(String city,double latitude,double longitude,int page,int size)
    {
        return new Builder(HOME_RECOM).put("city",city).put("latitude",String.valueOf(latitude)).put("longitude",String.valueOf(longitude)).put(PAGE, String.valueOf(page)).put(PAGE_SIZE, String.valueOf(size)).url();
    }
    public static String getRecommendGoods(int page,int size)
    {return new Builder(HOME_RECOM).put(PAGE, String.valueOf(page)).put(PAGE_SIZE, String.valueOf(size)).url();
    }
    /**
     * Default page size here is 8, not DEFAULT_ITEM_NUM.
     */
    public static String getRecommendGoods(int page) {return getRecommendGoods(page,8) ;}
    public static String getNearByHot(int page,int size)
{
    return new Builder(HOME_HOT).put(PAGE, String.valueOf(page)).put(PAGE_SIZE, String.valueOf(size)).url();
}
    public static String getNearByHot(int page) {return getNearByHot(page,8) ;}
    /**
     * Adds exactly one pair to any base address; if the name or the value is null, put skips it
     * and the base address comes back unchanged, with no "?".
     */
    public static String makeUrl(String Url,String paramsName,String params){
        return new Builder(Url).put(paramsName,params).url();
    }
    /**
     * Short-lived helper that collects query pairs and joins them onto one base address; callers
     * in this class always chain put calls and end with url().
     */
    private static class Builder {

        private String url;
        /**
         * ConcurrentHashMap refuses null keys and values, which is why put filters them first; a
         * repeated key replaces the earlier value, and iteration order is not insertion order.
         */
        protected ConcurrentHashMap<String, String> urlParams;

        private Builder(String url) {
            this.url = url;
            urlParams = new ConcurrentHashMap<>();
        }

        /**
         * Returns the same instance so calls can be chained; a pair with a null key or a null
         * value is silently left out instead of raising an error.
         */
        public Builder put(String key, String value) {
            if (key != null && value != null) {
                urlParams.put(key, value);
            }
            return this;
        }

        /**
         * Builds "key=value" pairs joined by "&", prefixes them with "?" and then the base
         * address; with no pairs the base address is returned as it is.
         */
        private String url() {
            StringBuilder result = new StringBuilder();
            if (urlParams.size() != 0) {
                for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                    // Adds "&" only before the second and later pairs, so the query never begins
                    // or ends with a separator.
                    if (result.length() > 0) {
                        result.append("&");
                    }
                    // Only the value passes through Uri.encode, so a space in a city name is
                    // escaped, while the key is appended as given.
                    result.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
                }
                // Both inserts go at position 0, so "?" goes in first and the base address is then
                // put in front of it, giving base, "?" and then the pairs.
                result.insert(0, "?");
                result.insert(0, url);
                return result.toString();
            }

            // Reached only when no pair was added, so the address has no trailing "?".
            return url;
        }
    }
}
