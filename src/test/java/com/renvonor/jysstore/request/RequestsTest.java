/*
 * Sends ContentRequest, ListRequest and SimpleRequest through the queue from
 * HttpUtils.getRequestQueue and checks both the value handed to the success listener and the
 * ParseError message handed to the error listener. Both listeners write into the single answer
 * slot; send clears it, adds the request, waits until it is filled and returns it, so each test
 * casts the result to the type its case expects. Because the slot is shared, requests are sent one
 * at a time.
 */
package com.renvonor.jysstore.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.error.ParseError;
import com.renvonor.jysstore.model.UserGoodsAddr;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.response.UserInfoRes;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The three request kinds through the app's one queue against the stand-in server.
 */
@RunWith(StoreTestRunner.class)
public class RequestsTest {

    /**
     * Base of the user endpoints; the terms page is reached by removing "appUser/" from it.
     */
    private static final String HOST = "http://www.store.example/appUser/";
    /**
     * A one-element array so the listener lambdas can assign to it; it holds either the response
     * or the error.
     */
    private final Object[] answer = new Object[1];
    /**
     * Stores the error object itself; tests cast it to ParseError to read its message.
     */
    private final Response.ErrorListener failed = e -> answer[0] = e;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private <T> Response.Listener<T> done() {
        // Generic so one helper gives a listener of the right type for each response class.
        return r -> answer[0] = r;
    }

    private Object send(Request<?> request) {
        // Cleared first, otherwise the wait below would see the previous request's answer and
        // return at once.
        answer[0] = null;
        Context context = RuntimeEnvironment.getApplication();
        HttpUtils.getRequestQueue(context).add(request);
        // The listeners run later, so the call waits until one of them has filled the slot.
        StandIn.await(() -> answer[0] != null);
        return answer[0];
    }

    private static Map<String, String> form(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // Takes arguments in key-value pairs: form("a", "1", "b", "2") gives {a=1, b=2}; a
        // repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private String login() {
        // The password goes out as its MD5 hash; if the login fails, the cast to UserInfoRes
        // throws.
        UserInfoRes user = (UserInfoRes) send(new ContentRequest<>(HOST + "login.do",
                form("username", "13800000000", "password", MD5Util.MD5("123456")), UserInfoRes.class, done(), failed));
        return String.valueOf(user.getToken());
    }

    @Test
    public void contentRequestBindsDataOrGivesTheReason() {
        assertTrue(Long.parseLong(login()) > 0);
        Object wrong = send(new ContentRequest<>(HOST + "login.do",
                form("username", "13800000000", "password", MD5Util.MD5("654321")), UserInfoRes.class, done(), failed));
        assertEquals("密码错误", ((ParseError) wrong).getMessage());
    }

    @Test
    public void contentRequestRefusesMissingDataAndPages() {
        // This endpoint answers without data, so a ContentRequest, which binds data to
        // UserInfoRes, reports empty data.
        Object noData = send(new ContentRequest<>(HOST + "modifyUserInfo.do",
                form("nickname", "小明", "token", login()), UserInfoRes.class, done(), failed));
        assertEquals("数据返回为空", ((ParseError) noData).getMessage());
        // An HTML page is not a parsable response, so the parse error message comes back.
        Object page = send(new ContentRequest<>(HOST.replace("appUser/", "") + "html/app/term.html",
                UserInfoRes.class, done(), failed));
        assertEquals("数据解析异常", ((ParseError) page).getMessage());
    }

    @Test
    public void listRequestTakesAnEmptyArrayAndGivesTheReason() {
        // An empty array is a valid answer: the listener gets a list of size 0, not an error.
        Object list = send(new ListRequest<>(HOST + "queryDeliveryAddr.do", form("token", login()),
                UserGoodsAddr.class, done(), failed));
        assertEquals(0, ((List<?>) list).size());
        Object loggedOut = send(new ListRequest<>(HOST + "queryDeliveryAddr.do", form("token", "-1"),
                UserGoodsAddr.class, done(), failed));
        assertEquals("请先登录", ((ParseError) loggedOut).getMessage());
        // login.do answers with an object, not an array, so a ListRequest cannot parse it.
        Object object = send(new ListRequest<>(HOST + "login.do",
                form("username", "13800000000", "password", MD5Util.MD5("123456")), UserGoodsAddr.class, done(), failed));
        assertEquals("数据解析异常", ((ParseError) object).getMessage());
    }

    @Test
    public void simpleRequestNeedsOnlyTheFlag() {
        // SimpleRequest only needs the flag, which is 0 on success.
        Object ok = send(new SimpleRequest(HOST + "modifyUserInfo.do", form("sex", "2", "token", login()),
                done(), failed));
        assertEquals(0, ((BaseResponse) ok).getFlag());
        Object loggedOut = send(new SimpleRequest(HOST + "modifyUserInfo.do", form("sex", "2", "token", "-1"),
                done(), failed));
        assertEquals("请先登录", ((ParseError) loggedOut).getMessage());
    }
}
