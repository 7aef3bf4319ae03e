/*
 * Covers the basic generator screen: the round named in its title, the ticket-count spinner that
 * opens a custom dialog instead of a dropdown, how many tickets one tap stores and with which
 * values, and whether the screen closes after generating. Launches go through open, which lets two
 * seconds of clock time pass, and each test calls serve first so that any download the screen
 * makes finds DrawServer running.
 */
package com.garrirex.lottoyeon720;

import static com.garrirex.lottoyeon720.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LtprGenTest {

    private static LtprGen open() throws Exception {
        LtprGen gen = AppTestSupport.<LtprGen>launch(new Intent(context(), LtprGen.class)).get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        return gen;
    }

    private static void generate(LtprGen gen) {
        click(gen.findViewById(R.id.btnGenLottoNumber));
    }

    private static AlertDialog countDialog(Spinner spinner) {
        // A single touch-down on the spinner is enough to open the count dialog, which is then
        // fetched as the latest dialog shown.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void titleNamesTheRoundAfterTheNewestDraw() throws Exception {
        serve();
        // With no draw stored the title names round 1; once round 5 is saved it names round 6.
        assertEquals("제 1 회 당첨예상번호", text(open(), R.id.txtTopText));
        db().saveWinning(5, 2, 7, 3, 9, 4, 1, 8, 6, 1, 2, 0, 7, 3, "20200604", "202006040001", "190000");
        assertEquals("제 6 회 당첨예상번호", text(open(), R.id.txtTopText));
    }

    @Test
    public void countChosenInTheDialogIsGeneratedAndComesBack() throws Exception {
        serve();
        LtprGen gen = open();
        Spinner spinner = gen.findViewById(R.id.spnCnt);
        assertEquals("5", spinner.getSelectedItem().toString());
        AlertDialog dialog = countDialog(spinner);
        // The button for the current count of 5 is marked by tag 1.
        assertEquals(1, dialog.findViewById(R.id.btnMark5).getTag());
        click(dialog.findViewById(R.id.btnMark3));
        // The positive button confirms the tapped count; the negative button used below leaves the
        // earlier choice of 3 in place.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("3", spinner.getSelectedItem().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        dialog = countDialog(spinner);
        click(dialog.findViewById(R.id.btnMark7));
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("3", spinner.getSelectedItem().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        generate(gen);
        Cursor c = db().getNumberCursor();
        // The three stored tickets all share lotqrp 1, each has a group from 1 to 5 and six digits
        // from 0 to 9.
        assertEquals(3, c.getCount());
        Set<Integer> groups = new HashSet<>();
        do {
            groups.add(c.getInt(c.getColumnIndex("lotqrp")));
            assertTrue(c.getInt(c.getColumnIndex("n0")) >= 1 && c.getInt(c.getColumnIndex("n0")) <= 5);
            for (int i = 1; i <= 6; i++) {
                int digit = c.getInt(c.getColumnIndex("n" + i));
                assertTrue(digit >= 0 && digit <= 9);
            }
        } while (c.moveToNext());
        c.close();
        assertEquals(Set.of(1), groups);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(gen.isFinishing());
        // The chosen count outlives the screen: a new launch starts at 3.
        assertEquals("3", ((Spinner) open().findViewById(R.id.spnCnt)).getSelectedItem().toString());
    }

    @Test
    public void everySecondGenerationStaysForTheAdInsteadOfClosing() throws Exception {
        serve();
        LtprGen gen = open();
        generate(gen);
        assertEquals("번호 자동 생성이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The first generation finishes the screen one second later.
        assertTrue(gen.isFinishing());

        gen = open();
        generate(gen);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The second generation leaves the screen open, and its tickets carry lotqrp 2, one past
        // the first run.
        assertFalse(gen.isFinishing());
        assertEquals(2, db().getMaxLotQrp().intValue());
    }

    @Test
    public void advancedModeOpensOnceTheAdLoadHasEnded() throws Exception {
        serve();
        LtprGen gen = AppTestSupport.<LtprGen>launch(new Intent(context(), LtprGen.class)).get();
        // The advanced-mode link is enabled at once; it is tapped only after two seconds of clock
        // time.
        assertTrue(gen.findViewById(R.id.txtAdvMode).isEnabled());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(gen.findViewById(R.id.txtAdvMode));
        assertEquals(LtprGenAdv.class.getName(), shadowOf(gen).getNextStartedActivity().getComponent().getClassName());
        // Opening the advanced screen also finishes this one.
        assertTrue(gen.isFinishing());
    }
}
