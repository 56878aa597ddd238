/*
 * Checks UserInfoCache on its own, with no server: login state follows whether a token is set,
 * clear() drops the profile but leaves CityCache's area, and the yuanbao balance reads back as a
 * whole number.
 */
package com.renvonor.jysstore.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvonor.jysstore.StoreTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.math.BigDecimal;

/**
 * The logged-in user's profile kept over PrefUtils.
 */
@RunWith(StoreTestRunner.class)
public class UserInfoCacheTest {

    @Test
    public void loginStateFollowsTheTokenAndClearForgetsTheUser() {
        assertFalse(UserInfoCache.isLogin());
        UserInfoCache.setToken(42);
        UserInfoCache.setNickName("小明");
        UserInfoCache.setHomeArea(203);
        CityCache.setAreaId(203);
        assertTrue(UserInfoCache.isLogin());
        assertEquals("佛山", UserInfoCache.getHomeAreaString());

        // clear() wipes the token, nickname and home area but not CityCache, whose area stays 203.
        UserInfoCache.clear();
        assertFalse(UserInfoCache.isLogin());
        assertNull(UserInfoCache.getNickName());
        assertEquals("未设置", UserInfoCache.getHomeAreaString());
        assertEquals(203, CityCache.getAreaId());
    }

    @Test
    public void yuanbaoReadsBackAsANumber() {
        assertEquals(0, UserInfoCache.getYuanbao().signum());
        UserInfoCache.setYuanbao(new BigDecimal("12.9"));
        // The int view truncates: 12.9 gives 12, 1E+3 gives 1000, and a null balance reads as 0.
        assertEquals(12, UserInfoCache.getYuanBaoInt());
        UserInfoCache.setYuanbao(new BigDecimal("1E+3"));
        assertEquals(1000, UserInfoCache.getYuanBaoInt());
        UserInfoCache.setYuanbao(null);
        assertEquals(0, UserInfoCache.getYuanBaoInt());
    }
}
