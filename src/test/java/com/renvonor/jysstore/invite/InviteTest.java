/*
 * Follows an invite from MainActivity's Home row to InviteActivity, whose 邀请好友 button opens a
 * share dialog. Each entry of that dialog either sends an ACTION_SEND intent addressed to one
 * package or sends nothing. share() taps an entry and returns the dialog. assertSentTo() then
 * takes the next started intent off the shadow activity and checks its action, target package and
 * the link its text ends with.
 */
package com.renvonor.jysstore.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.ui.activity.InviteActivity;
import com.renvonor.jysstore.work.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Inviting friends from Home: the share dialog hands the invite to the chosen platform's app.
 */
@RunWith(StoreTestRunner.class)
public class InviteTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** Opens the share dialog and taps one of its entries; returns the dialog. */
    private static Dialog share(Activity invite, int entry) {
        StandIn.click(invite, "邀请好友");
        // The latest dialog is the share dialog just opened by the click above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(entry).performClick();
        return dialog;
    }

    private static void assertSentTo(Activity invite, String app) {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // send.
        Intent sent = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(app, sent.getPackage());
        // Only the registration link at the end of the text is fixed; any wording before it may
        // change.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("http://www.store.example/account/wap/registrationByTel.do"));
    }

    @Test
    public void inviteGoesToTheChosenPlatformAndCancelSendsNothing() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_invite_ly).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InviteActivity.class.getName(), next.getComponent().getClassName());
        Activity invite = Robolectric.buildActivity(InviteActivity.class, next).setup().get();

        Dialog dialog = share(invite, R.id.share_wechat);
        // Choosing a platform closes the dialog.
        assertFalse(dialog.isShowing());
        assertSentTo(invite, "com.tencent.mm");
        // The same InviteActivity opens a fresh dialog for each share.
        share(invite, R.id.share_qq);
        assertSentTo(invite, "com.tencent.mobileqq");

        dialog = share(invite, R.id.share_cancel);
        assertFalse(dialog.isShowing());
        // Cancel leaves the started-activity queue empty, so null comes back.
        assertNull(shadowOf(invite).getNextStartedActivity());
    }
}
