/*
 * Exercises the main screen end to end: the latest-draw panel, grading of stored tickets against
 * it, the navigation drawer and its actions, the notification topic setting, notice dialogs, the
 * share chooser, the web pages and the back-key exit. Every launch goes through launchMain or
 * AppTestSupport.launch with the launcher intent, so the screen's start-up download runs against
 * whatever DrawServer serves at that moment. Tickets are inserted directly with insertDrawNumber
 * and draws with saveWinning, and the checks then read view text, adapter rows, toasts, dialogs,
 * Firebase topics or the myPref preferences.
 */
package com.garrirex.lottoyeon720;

import static com.garrirex.lottoyeon720.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LtprMainTest {
    /**
     * The Firebase messaging topic that the notification setting adds or removes.
     */
    private static final String TOPIC = "lottoyeon720noti";

    private static void ticket(int group, int... n) {
        // group becomes the ticket's lotqrp; n supplies the group ball first and then the six
        // digits, seven values in all.
        db().insertDrawNumber(0, group, 1, 3, n[0], n[1], n[2], n[3], n[4], n[5], n[6], 1, "0", "0");
    }

    private static LtprMain launchMain() throws Exception {
        // Serving no draws lets the start-up download finish without adding a round.
        serve();
        return AppTestSupport.<LtprMain>launch(launcherIntent()).get();
    }

    /** Lets the drawer's slide run to its end, as drawing frames would. */
    private static void settleDrawer(LtprMain a) {
        // One second of looper time lets the slide run, and computeScroll then applies its final
        // position before the pending work is idled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).computeScroll();
        idle();
    }

    /** Taps the toolbar's menu button. */
    static void openDrawer(LtprMain a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The navigation button has no id, so every ImageButton child of the toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
            }
        }
        settleDrawer(a);
    }

    private static boolean drawerOpen(LtprMain a) {
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    /**
     * Runs the drawer item's action through the menu directly, without opening the drawer.
     */
    private static void tapDrawerItem(LtprMain a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static AlertDialog latestDialog() {
        // The app's dialogs here are AndroidX AlertDialogs; the long-press menu is a framework
        // AlertDialog and is cast separately where it is used.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        click(dialog.getButton(which));
    }

    /**
     * Reads each row's grade text in adapter order, which puts the newest ticket first.
     */
    private static String[] results(LtprMain a) {
        ListView lv = a.findViewById(android.R.id.list);
        String[] out = new String[lv.getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = text(lv.getAdapter().getView(i, null, lv), R.id.txtWinResult);
        }
        return out;
    }

    @Test
    public void launchShowsPlaceholdersEmptyListAndOpensDrawer() throws Exception {
        LtprMain main = launchMain();

        // Before any draw exists the panel keeps its placeholder texts.
        assertEquals("000", text(main, R.id.txtLottoSeq));
        assertEquals("0000.00.00", text(main, R.id.txtLottoDate));
        assertEquals("1", text(main, R.id.btnN0));
        assertEquals("7", text(main, R.id.btnN6));
        assertEquals("6", text(main, R.id.btnB6));
        // With no tickets stored the empty layout is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layNotEntered).getVisibility());

        openDrawer(main);
        assertTrue(drawerOpen(main));
    }

    @Test
    public void latestStoredDrawFillsThePanel() throws Exception {
        db().saveWinning(9, 3, 1, 8, 2, 9, 4, 5, 0, 6, 7, 3, 1, 2, "20990307", "209903070001", "190000");
        // Round 8 is saved after round 9, yet the panel shows round 9, so the highest round wins
        // over the most recent save.
        db().saveWinning(8, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, "20990228", "209902280001", "190000");
        LtprMain main = launchMain();
        assertEquals("9", text(main, R.id.txtLottoSeq));
        // The panel date uses dots and drops leading zeros, unlike the list screen's zero-padded
        // form.
        assertEquals("2099.3.7", text(main, R.id.txtLottoDate));
        // btnN0 shows the group, btnN1 to btnN6 the digits and btnB1 to btnB6 the bonus digits.
        assertEquals("3", text(main, R.id.btnN0));
        assertEquals("5", text(main, R.id.btnN6));
        assertEquals("0", text(main, R.id.btnB1));
        assertEquals("2", text(main, R.id.btnB6));
    }

    @Test
    public void ticketsAreGradedByTheirMatchingTailNewestFirst() throws Exception {
        // Draw 9 has group 3, digits 182945 and bonus 067312; the five tickets below are graded
        // against it.
        db().saveWinning(9, 3, 1, 8, 2, 9, 4, 5, 0, 6, 7, 3, 1, 2, "20990307", "209903070001", "190000");
        // Group and first five digits match but the last digit is 0, so no run of places matches
        // from the end and the ticket grades x.
        ticket(1, 3, 1, 8, 2, 9, 4, 0);
        // All seven places match: 1 등.
        ticket(2, 3, 1, 8, 2, 9, 4, 5);
        // All six digits match but the group is 1 instead of 3: 2 등.
        ticket(2, 1, 1, 8, 2, 9, 4, 5);
        // Only the last digit matches: 7 등.
        ticket(2, 3, 0, 0, 0, 0, 0, 5);
        // Its six digits equal the bonus digits, so it grades as 보너스.
        ticket(2, 4, 0, 6, 7, 3, 1, 2);
        serve();
        ActivityController<LtprMain> controller = AppTestSupport.launch(launcherIntent());
        LtprMain main = controller.get();

        // Rows come newest first, so the bonus ticket leads and the x ticket closes the list.
        assertArrayEquals(new String[] {"보너스", "7 등", "2 등", "1 등", "x"}, results(main));
        assertEquals(View.GONE, main.findViewById(R.id.layNotEntered).getVisibility());
        ListView lv = main.findViewById(android.R.id.list);
        // Winning rows use the normal selector background; the losing x row uses the inactive one.
        assertEquals(R.drawable.view_item_selector,
                shadowOf(lv.getAdapter().getView(0, null, lv).findViewById(R.id.layBack).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.view_item_selector_inactive,
                shadowOf(lv.getAdapter().getView(4, null, lv).findViewById(R.id.layBack).getBackground()).getCreatedFromResId());

        // A newer draw that closed before these tickets were made marks them all.
        db().saveWinning(10, 3, 1, 8, 2, 9, 4, 5, 0, 6, 7, 3, 1, 2, "20200507", "202005070001", "190000");
        // Pausing and resuming reloads the list against the new latest draw.
        controller.pause().resume();
        idle();
        assertArrayEquals(new String[] {"☆", "☆", "☆", "☆", "☆"}, results(main));
    }

    @Test
    public void deleteAllAsksFirstAndCancelKeepsTheTickets() throws Exception {
        ticket(1, 1, 2, 3, 4, 5, 6, 7);
        ticket(1, 2, 2, 3, 4, 5, 6, 7);
        LtprMain main = launchMain();

        tapDrawerItem(main, R.id.nav_delete_all);
        // Cancelling only shows a toast and leaves both tickets stored.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("삭제가 취소 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ticketCount());

        tapDrawerItem(main, R.id.nav_delete_all);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("자료가 모두 삭제 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ticketCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layNotEntered).getVisibility());
    }

    @Test
    public void longPressDeletesThatTicketOnly() throws Exception {
        ticket(1, 1, 1, 1, 1, 1, 1, 1);
        ticket(1, 2, 2, 2, 2, 2, 2, 2);
        LtprMain main = launchMain();
        ListView lv = main.findViewById(android.R.id.list);
        // Child 1 is the older ticket, the one with group 1, because rows are newest first.
        lv.getChildAt(1).performLongClick();
        idle();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-press menu leads to a confirmation dialog, answered with the positive
        // button.
        shadowOf(menu).clickOnItem(0);
        idle();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals("자료가 삭제 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lv.getAdapter().getCount());
        // Only the ticket with group 2 is left.
        assertEquals("2", text(lv.getAdapter().getView(0, null, lv), R.id.num0));
    }

    /**
     * choice is the index of the radio button to tap, or a negative number to leave the group as
     * it is.
     */
    private static void chooseNotification(LtprMain main, int choice, int button) {
        tapDrawerItem(main, R.id.nav_alarm);
        AlertDialog dialog = latestDialog();
        RadioGroup group = dialog.findViewById(R.id.radioGroupNew);
        if (choice >= 0) {
            group.getChildAt(choice).performClick();
        }
        press(dialog, button);
    }

    @Test
    public void notificationSettingSubscribesOrUnsubscribesTheTopic() throws Exception {
        LtprMain main = launchMain();
        // A fresh install subscribes to the topic at launch and records 1 under PushEnabledNoti.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains(TOPIC));
        assertEquals(1, prefs().getInt("PushEnabledNoti", 0));

        // The second radio button blocks notifications: the topic is dropped and 2 is stored.
        chooseNotification(main, 1, DialogInterface.BUTTON_POSITIVE);
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains(TOPIC));
        assertEquals(2, prefs().getInt("PushEnabledNoti", 0));
        assertEquals("알림이 차단 되었습니다.", ShadowToast.getTextOfLatestToast());

        chooseNotification(main, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("취소 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, prefs().getInt("PushEnabledNoti", 0));

        // With 2 stored, a new launch does not subscribe again.
        main = AppTestSupport.<LtprMain>launch(launcherIntent()).get();
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains(TOPIC));

        chooseNotification(main, 0, DialogInterface.BUTTON_POSITIVE);
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains(TOPIC));
        assertEquals(1, prefs().getInt("PushEnabledNoti", 0));
        assertEquals("알림이 허용 되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeMessageIsShownAndClosingItDownloads() throws Exception {
        serve();
        // A msg extra on the launch intent is shown in a dialog, in the titledata view.
        ActivityController<LtprMain> controller = AppTestSupport.launch(launcherIntent().putExtra("msg", "이번 주 추첨 안내"));
        assertEquals("이번 주 추첨 안내", text(latestDialog().getWindow().getDecorView(), R.id.titledata));

        // DRAW_1 is served only now and the panel shows round 1 after the dialog closes, so
        // closing the dialog is what starts the download.
        serve(DRAW_1);
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", text(controller.get(), R.id.txtLottoSeq));

        // A msg arriving through onNewIntent on the running screen opens the dialog again.
        controller.newIntent(new Intent(context(), LtprMain.class).putExtra("msg", "새 소식"));
        idle();
        assertEquals("새 소식", text(latestDialog().getWindow().getDecorView(), R.id.titledata));
    }

    @Test
    public void shareOffersEveryTargetButSbrowserPackages() throws Exception {
        // Two plain-text share targets are registered, one of them from the package the chooser is
        // expected to leave out.
        for (String pkg : new String[] {"com.example.chat", "com.sec.android.app.sbrowser"}) {
            ComponentName share = new ComponentName(pkg, pkg + ".Share");
            shadowOf(context().getPackageManager()).addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("text/plain");
            shadowOf(context().getPackageManager()).addIntentFilterForActivity(share, filter);
        }
        LtprMain main = launchMain();
        tapDrawerItem(main, R.id.nav_share);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Sharing goes through a chooser whose wrapped intent carries the app's name in its text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("연금복권720+"));
        Parcelable[] targets = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // Only the other package is offered as an initial target.
        assertEquals(1, targets.length);
        assertEquals("com.example.chat", ((Intent) targets[0]).getPackage());
    }

    @Test
    public void drawerAndButtonOpenEveryScreen() throws Exception {
        LtprMain main = launchMain();
        // Each pair is a drawer item and the activity it must start; follow launches that activity
        // from the main screen's last started intent.
        Object[][] items = {
                {R.id.nav_listwin, LtprListWin.class}, {R.id.nav_create_gen, LtprGen.class},
                {R.id.nav_create_genadv, LtprGenAdv.class}, {R.id.nav_lottoyeon, LtprWebYeon.class},
                {R.id.nav_help, LtprWeb.class}, {R.id.nav_notice, LtprWeb.class}, {R.id.nav_policy, LtprWeb.class}};
        for (Object[] item : items) {
            tapDrawerItem(main, (Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), follow(main).get().getComponentName().getClassName());
        }
        click(main.findViewById(R.id.fab));
        assertEquals(LtprGen.class.getName(), follow(main).get().getComponentName().getClassName());

        // This item starts nothing; it only explains in a toast that tickets are deleted by long
        // press.
        tapDrawerItem(main, R.id.nav_delete_one);
        assertEquals("삭제하려는 생성번호를 꾹 누르면 삭제메뉴가 표시됩니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPagesShowTheTitleAndPageTheMainScreenChose() throws Exception {
        LtprMain main = launchMain();
        tapDrawerItem(main, R.id.nav_notice);
        LtprWeb web = AppTestSupport.<LtprWeb>follow(main).get();
        assertEquals("새소식", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("https://app-host.example/policy/lottoyeon720_notice.php?v=108",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // The up arrow finishes the web screen.
        web.onSupportNavigateUp();
        assertTrue(web.isFinishing());

        tapDrawerItem(main, R.id.nav_lottoyeon);
        // The yeon item goes to LtprWebYeon, which reads its own keys, so it shows a different
        // title and page from the notice item though both come from myPref.
        LtprWeb yeon = AppTestSupport.<LtprWeb>follow(main).get();
        assertEquals("연금복권720+ 당첨번호", ((Toolbar) yeon.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("https://app-host.example/policy/lottoyeon720_yeon.php?v=108",
                shadowOf((WebView) yeon.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    private static void back(LtprMain main) {
        // Both the down and the up event are sent, as a real key press delivers them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void backClosesTheDrawerThenExitsOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        LtprMain main = launchMain();
        openDrawer(main);
        // The first back only closes the open drawer and leaves the screen running.
        back(main);
        settleDrawer(main);
        assertFalse(drawerOpen(main));
        assertFalse(main.isFinishing());

        // With the drawer closed, back shows the exit warning instead of finishing.
        back(main);
        assertEquals("뒤로 버튼을 한번 더\n누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        // 2100 milliseconds is past the two-second window, so the next back counts as a first
        // press again.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        back(main);
        assertFalse(main.isFinishing());
        // This press comes right after the previous one, within the window, so the screen
        // finishes.
        back(main);
        assertTrue(main.isFinishing());
    }
}
