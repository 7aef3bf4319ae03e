/*
 * Drives the advanced generator screen, a grid of buttons named btnMark followed by a row and a
 * digit, each holding its state in the first character of its tag. Row 0 holds the group choices
 * and rows 1 to 6 the digit positions, matching columns n0 to n6 of the stored tickets. The tests
 * tap balls to set states, generate, and then check the stored tickets, the per-row fix and
 * exclude lists kept in myPref, and how those lists come back on the next launch. Every screen is
 * opened through open, so two seconds of clock time have passed before the first tap.
 */
package com.garrirex.lottoyeon720;

import static com.garrirex.lottoyeon720.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LtprGenAdvTest {

    private static LtprGenAdv open() throws Exception {
        LtprGenAdv adv = AppTestSupport.<LtprGenAdv>launch(new Intent(context(), LtprGenAdv.class)).get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        return adv;
    }

    private static Button ball(LtprGenAdv adv, int row, int digit) {
        // The id is looked up by name, so row 1 and digit 3 resolve to btnMark13.
        return adv.findViewById(adv.getResources().getIdentifier("btnMark" + row + digit, "id", adv.getPackageName()));
    }

    private static int state(Button ball) {
        // State 1 is normal, 2 is fixed and 3 is excluded, the cycle the first test walks through.
        return Integer.parseInt(String.valueOf(ball.getTag()).substring(0, 1));
    }

    @Test
    public void tapCyclesNormalFixedExcludedNormal() throws Exception {
        LtprGenAdv adv = open();
        Button ball = ball(adv, 1, 3);
        assertEquals(1, state(ball));
        click(ball);
        assertEquals(2, state(ball));
        assertEquals(R.drawable.round_button_dlg_lottoball_fix, shadowOf(ball.getBackground()).getCreatedFromResId());
        click(ball);
        assertEquals(3, state(ball));
        assertEquals(R.drawable.round_button_dlg_lottoball_out, shadowOf(ball.getBackground()).getCreatedFromResId());
        click(ball);
        assertEquals(1, state(ball));
    }

    @Test
    public void generatesWithinTheConditionsAndKeepsThem() throws Exception {
        LtprGenAdv adv = open();
        // One tap fixes group balls 3 and 4, so every generated ticket must take its group from
        // those two.
        click(ball(adv, 0, 3));
        click(ball(adv, 0, 4));
        for (int digit = 0; digit <= 9; digit++) {
            if (digit != 7) {
                // Two taps exclude a digit; leaving only 7 allowed in row 6 forces the last digit
                // of every ticket to 7.
                click(ball(adv, 6, digit));
                click(ball(adv, 6, digit));
            }
        }
        click(adv.findViewById(R.id.btnGenLottoNumber));

        Cursor c = db().getNumberCursor();
        // Five tickets, the default count, all carrying lotqrp 1 because they come from the first
        // generation.
        assertEquals(5, c.getCount());
        do {
            int group = c.getInt(c.getColumnIndex("n0"));
            assertTrue(group == 3 || group == 4);
            assertEquals(7, c.getInt(c.getColumnIndex("n6")));
            assertEquals(1, c.getInt(c.getColumnIndex("lotqrp")));
        } while (c.moveToNext());
        c.close();
        // Each row keeps one string of digits in ascending order: row 0 stores the fixed 3 and 4,
        // and row 6 lists all nine excluded digits.
        assertEquals("34", prefs().getString("sAdvFixList0", null));
        assertEquals("012345689", prefs().getString("sAdvOutList6", null));

        // The toast and the finish come one second after generating, so the looper is run forward
        // by that much.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("예상번호가 생성 되었습니다", ShadowToast.getTextOfLatestToast());
        assertTrue(adv.isFinishing());

        // A new launch reads the saved lists back into the ball states: fixed, excluded and
        // untouched balls all keep their states.
        LtprGenAdv again = open();
        assertEquals(2, state(ball(again, 0, 3)));
        assertEquals(3, state(ball(again, 6, 0)));
        assertEquals(1, state(ball(again, 6, 7)));
    }

    @Test
    public void aRowWithEveryDigitExcludedSavesNothingAndSaysWhy() throws Exception {
        LtprGenAdv adv = open();
        // Excludes all five group balls, which leaves row 0 with nothing to choose.
        for (int digit = 1; digit <= 5; digit++) {
            click(ball(adv, 0, digit));
            click(ball(adv, 0, digit));
        }
        click(adv.findViewById(R.id.btnGenLottoNumber));
        assertEquals(0, ticketCount());
        assertEquals("한 자리의 번호를 모두 제외할 수는 없습니다.", ShadowToast.getTextOfLatestToast());
        // The button is enabled again, so the conditions can be changed and generation retried.
        assertTrue(adv.findViewById(R.id.btnGenLottoNumber).isEnabled());
    }

    @Test
    public void clearMenuSetsEveryBallBackToNormal() throws Exception {
        LtprGenAdv adv = open();
        click(ball(adv, 2, 5));
        click(ball(adv, 4, 1));
        click(ball(adv, 4, 1));
        // Clearing resets the ball states and writes empty strings for both the fix and the
        // exclude lists.
        shadowOf(adv).clickMenuItem(R.id.action_genadv_clear);
        assertEquals(1, state(ball(adv, 2, 5)));
        assertEquals(1, state(ball(adv, 4, 1)));
        assertEquals("", prefs().getString("sAdvFixList2", null));
        assertEquals("", prefs().getString("sAdvOutList4", null));
    }

    @Test
    public void helpTextOpensTheHelpDialog() throws Exception {
        LtprGenAdv adv = open();
        click(adv.findViewById(R.id.txtAdvHelp));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
