/*
 * Covers bookings on SubscribeActivity and BookActivity for a logged-in account; setUp initialises
 * ImageUtils' loader before any screen is built. subscribe() builds a new SubscribeActivity on
 * every call, so each instance reloads its lists, and later instances show what the server kept
 * after each booking or cancellation. Screens helpers pick a list by its adapter class.
 * BookCanLvAdapter backs the list of bookable orders with 预订 buttons, BookCanConfLvAdapter the
 * bookings that can still be cancelled, and BookConfLvAdapter the 已确认 tab.
 */
package com.renvonor.jysstore.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.home.HomeTest;
import com.renvonor.jysstore.adapter.BookCanConfLvAdapter;
import com.renvonor.jysstore.adapter.BookCanLvAdapter;
import com.renvonor.jysstore.adapter.BookConfLvAdapter;
import com.renvonor.jysstore.ui.activity.BookActivity;
import com.renvonor.jysstore.ui.activity.SubscribeActivity;
import com.renvonor.jysstore.util.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Bookings: SubscribeActivity (nothing starts it, so it is built by intent) with its three tabs, and
 * BookActivity reached from the 预订 button of a bookable order.
 */
@RunWith(StoreTestRunner.class)
@Config(qualifiers = "w360dp-h1100dp")
public class BookingsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        ImageUtils.initImageLoader(RuntimeEnvironment.getApplication());
        // Login follows StandIn.start() so the session belongs to the freshly started state.
        StandIn.login();
    }

    private static Activity subscribe() {
        // The intent names the component explicitly, with the app's package and the activity's
        // class name.
        return Robolectric.buildActivity(SubscribeActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName("com.renvonor.jysstore", SubscribeActivity.class.getName()))
                .setup().get();
    }

    @Test
    public void bookAnOrderCancelABookingAndSeeTheConfirmedOnes() {
        Activity subs = subscribe();
        Screens.awaitRows(subs, BookCanLvAdapter.class, 2);
        assertEquals(Arrays.asList("证件照拍摄", "IMAX电影票"), Screens.texts(subs, BookCanLvAdapter.class, R.id.notpay_content_title));
        assertEquals(Arrays.asList("￥1.0", "￥1.0"), Screens.texts(subs, BookCanLvAdapter.class, R.id.notpay_total_price));
        // The last argument picks which matching 预订 button, here the first row's.
        Screens.clickIn(Screens.list(subs, BookCanLvAdapter.class), "预订", 0);
        Intent next = shadowOf(subs).getNextStartedActivity();
        // The first bookable order is order 8.
        assertEquals(8L, next.getLongExtra("orderId", 0));

        Activity book = Robolectric.buildActivity(BookActivity.class, next).setup().get();
        StandIn.click(book, "提交预约");
        // The phone is checked before the name, so each missing field is reported on its own.
        assertEquals("请输入手机号", StandIn.toast());
        StandIn.type(book, R.id.book_phone, "13800000000");
        StandIn.click(book, "提交预约");
        assertEquals("请输入姓名", StandIn.toast());

        // The three 选择 buttons are told apart by index: 0 is people, 1 the date, 2 the time.
        Screens.clickIn(book.getWindow().getDecorView(), "选择", 0);
        AlertDialog num = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) num.findViewById(R.id.show_num_picker)).setValue(3);
        num.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.clickIn(book.getWindow().getDecorView(), "选择", 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 5 is shown as 6; the label omits the year
        // and reads "6-8".
        date.updateDate(2030, 5, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.clickIn(book.getWindow().getDecorView(), "选择", 2);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minute is shown unpadded, giving 19:5 rather than 19:05.
        time.updateTime(19, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("3 6-8 19:5", ((TextView) book.findViewById(R.id.book_num)).getText() + " "
                + ((TextView) book.findViewById(R.id.book_date)).getText() + " "
                + ((TextView) book.findViewById(R.id.book_time)).getText());
        StandIn.type(book, R.id.book_familyname, "张");
        // 女士 with the family name 张 is what shows later as the booker 张女士.
        StandIn.click(book, "女士");
        StandIn.click(book, "提交预约");
        assertEquals("预约成功！", StandIn.toast());
        StandIn.click(book, "提交预约");
        // A second submit for the same order is refused once it is booked.
        assertEquals("该订单已预约", StandIn.toast());

        Activity again = subscribe();
        Screens.awaitRows(again, BookCanLvAdapter.class, 1);
        // The bookable list shrinks by one and the new booking heads the cancellable list.
        Screens.awaitRows(again, BookCanConfLvAdapter.class, 2);
        assertEquals(Arrays.asList("张女士", "李女士"), Screens.texts(again, BookCanConfLvAdapter.class, R.id.bookcanconf_who));
        assertEquals(Arrays.asList("3", "4"), Screens.texts(again, BookCanConfLvAdapter.class, R.id.bookcanconf_peoplenum));
        assertEquals(Arrays.asList("6-8 19:5", "6-2 18:00"), Screens.texts(again, BookCanConfLvAdapter.class, R.id.bookcanconf_time));
        // Cancels the second booking, the one made for 李女士.
        Screens.clickIn(Screens.list(again, BookCanConfLvAdapter.class), "取消", 1);
        assertEquals("取消成功！", StandIn.toast());

        Activity third = subscribe();
        Screens.awaitRows(third, BookCanConfLvAdapter.class, 1);
        // Only the booking made above for 证件照拍摄 remains to cancel.
        assertEquals(Arrays.asList("证件照拍摄"), Screens.texts(third, BookCanConfLvAdapter.class, R.id.bookcanconf_title));
        StandIn.click(third, "已确认");
        Screens.awaitRows(third, BookConfLvAdapter.class, 2);
        assertEquals(Arrays.asList("祖庙门票", "2D电影票"), Screens.texts(third, BookConfLvAdapter.class, R.id.bookcanconf_title));
        assertEquals(Arrays.asList("预约成功", "预约成功"), Screens.texts(third, BookConfLvAdapter.class, R.id.bookcanconf_status));
    }

    @Test
    public void tenBookingsOfferAnotherPageWhichComesEmpty() {
        // This account has enough paid orders to make ten bookings.
        StandIn.login("13900000002", StandIn.PASSWORD);
        // that account's paid orders are 13 to 23
        for (long order = 13; order <= 22; order++) {
            Activity book = Robolectric.buildActivity(BookActivity.class,
                    new Intent().putExtra(BookActivity.ORDERID_NAME, order)).setup().get();
            StandIn.type(book, R.id.book_phone, "13900000002");
            StandIn.type(book, R.id.book_familyname, "周");
            // what the three pickers set
            ((TextView) book.findViewById(R.id.book_num)).setText("2");
            ((TextView) book.findViewById(R.id.book_date)).setText("7-1");
            ((TextView) book.findViewById(R.id.book_time)).setText("18:0");
            StandIn.click(book, "提交预约");
            assertEquals("预约成功！", StandIn.toast());
        }
        Activity subs = subscribe();
        // Ten rows make a full page.
        Screens.awaitRows(subs, BookCanConfLvAdapter.class, 10);
        // a full page of ten offers the next one, which comes empty and ends paging
        ListView list = Screens.list(subs, BookCanConfLvAdapter.class);
        // The load-more footer is taken from the list through HomeTest's helper.
        View more = HomeTest.footer(list);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        StandIn.await(StandIn::settled);
        // An empty next page hides the footer and adds no rows, leaving the ten.
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(10, Screens.rows(subs, BookCanConfLvAdapter.class));
    }

    @Test
    public void thePeoplePickerKeepsItsRangeWhenTheScreenIsRecreated() {
        ActivityController<BookActivity> controller = Robolectric.buildActivity(BookActivity.class,
                new Intent().putExtra(BookActivity.ORDERID_NAME, 8L)).setup();
        // Opens the people picker, then recreates the screen while the dialog is showing.
        Screens.clickIn(controller.get().getWindow().getDecorView(), "选择", 0);
        controller.recreate();
        // Runs the tasks queued by recreation before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog num = (AlertDialog) ShadowDialog.getLatestDialog();
        // The recreated screen's picker still allows up to 15 people.
        assertEquals(15, ((NumberPicker) num.findViewById(R.id.show_num_picker)).getMaxValue());
    }
}
