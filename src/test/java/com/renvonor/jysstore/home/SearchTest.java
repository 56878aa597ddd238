package com.renvonor.jysstore.home;

import static com.renvonor.jysstore.home.HomeTest.goods;
import static com.renvonor.jysstore.home.HomeTest.loadMore;
import static com.renvonor.jysstore.home.HomeTest.main;
import static com.renvonor.jysstore.home.HomeTest.more;
import static com.renvonor.jysstore.home.HomeTest.names;
import static com.renvonor.jysstore.home.HomeTest.next;
import static com.renvonor.jysstore.home.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.ui.activity.SearchActivity;
import com.renvonor.jysstore.work.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The search screen as Home opens it: keyword search over all goods of the city, paged, hot words,
 * cancel, and the toasts for an empty keyword and for no match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1100dp")
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** Taps the box (Robolectric's activity reports focus only when told), types the keyword, taps "搜索". */
    static void search(Activity screen, String keyword) {
        focus(screen);
        StandIn.type(screen, R.id.search_input, keyword);
        StandIn.click(screen, "搜索");
    }

    private static void focus(Activity screen) {
        View input = screen.findViewById(R.id.search_input);
        input.requestFocus();
        shadowOf(screen).setCurrentFocus(input);
    }

    private static Activity fromHome() {
        MainActivity main = main();
        main.findViewById(R.id.home_bar_search).performClick();
        Intent intent = next(main);
        assertEquals(-1, intent.getIntExtra(SearchActivity.FILTER_NAME, -1));
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void keywordSearchPagesAndOpensAResult() {
        Activity screen = fromHome();
        ListView list = (ListView) screen.findViewById(R.id.search_listview);
        search(screen, "海鲜");
        StandIn.await(() -> goods(list).size() > 0);
        assertEquals(Arrays.asList("海鲜双人套餐", "麻辣火锅四人餐", "午市自助餐", "夜宵海鲜拼盘"), names(list));
        assertFalse(more(list));
        tap(list, "夜宵海鲜拼盘");
        assertEquals(21L, next(screen).getLongExtra("goodsId", 0));

        // Every district's name holds "区": all 15 goods of the city, 10 a page.
        search(screen, "区");
        StandIn.await(() -> goods(list).size() > 0);
        assertEquals(10, goods(list).size());
        loadMore(list);
        assertEquals(15, goods(list).size());
        assertFalse(more(list));
    }

    @Test
    public void hotWordsCancelAndTheRefusals() {
        Activity screen = fromHome();
        EditText input = (EditText) screen.findViewById(R.id.search_input);
        ListView list = (ListView) screen.findViewById(R.id.search_listview);
        View hot = screen.findViewById(R.id.search_hot_ly);

        StandIn.click(screen, "搜索");
        assertEquals("请输入关键字", StandIn.toast());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", StandIn.toast());

        StandIn.click(screen, "火锅");
        assertEquals("火锅", input.getText().toString());
        assertEquals(View.GONE, hot.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        focus(screen);
        StandIn.click(screen, "搜索");
        StandIn.await(() -> goods(list).size() > 0);
        assertEquals(Arrays.asList("麻辣火锅四人餐"), names(list));

        StandIn.click(screen, "取消");
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, goods(list).size());

        search(screen, "榴莲");
        assertEquals("暂无搜索数据！", StandIn.toast());
        assertEquals(0, goods(list).size());
    }
}
