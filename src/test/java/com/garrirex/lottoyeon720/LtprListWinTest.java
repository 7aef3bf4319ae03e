/*
 * Checks the draw history list: rows built from stored draws with the highest round first, an
 * empty layout when none is stored, highlighting of places that equal those of a chosen draw, and
 * clearing the cache when the screen pauses. saveDraws stores rounds 1 and 2, both of group 3,
 * which also share digit 8 in place 2 and digit 4 in place 5; the highlighting checks rest on that
 * overlap.
 */
package com.garrirex.lottoyeon720;

import static com.garrirex.lottoyeon720.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LtprListWinTest {

    private static ActivityController<LtprListWin> open() throws Exception {
        // launch already runs create, resume and becoming visible; the controller is returned so a
        // test can drive later steps such as pause.
        return AppTestSupport.launch(new Intent(context(), LtprListWin.class));
    }

    private static void saveDraws() {
        LottoDatabase db = db();
        db.saveWinning(1, 3, 1, 8, 2, 9, 4, 5, 0, 6, 7, 3, 1, 2, "20200507", "202005070001", "190000");
        db.saveWinning(2, 3, 6, 8, 7, 0, 4, 1, 9, 4, 8, 5, 2, 6, "20200514", "202005140001", "190000");
    }

    private static View row(LtprListWin list, int position) {
        ListView lv = list.findViewById(android.R.id.list);
        // The row is built straight from the adapter, so it does not depend on which rows the
        // ListView has laid out.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static int ball(View row, int id) {
        // Returns the drawable resource the ball's background came from, which tells a highlighted
        // ball from a blanked one.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listsEveryDrawHighestFirstOrTheEmptyLayout() throws Exception {
        LtprListWin empty = open().get();
        // Launched before any draw is saved, so the empty layout shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layNotEntered).getVisibility());

        saveDraws();
        LtprListWin list = open().get();
        assertEquals(View.GONE, list.findViewById(R.id.layNotEntered).getVisibility());
        View first = row(list, 0);
        assertEquals("2회", text(first, R.id.txtLotSeq));
        assertEquals("2020.05.14", text(first, R.id.txtLotDate));
        // num0 holds the group and num1 to num6 the digits, while bon1 to bon6 show round 2's
        // bonus digits 948526.
        assertEquals("3", text(first, R.id.num0));
        assertEquals("1", text(first, R.id.num6));
        assertEquals("9", text(first, R.id.bon1));
        assertEquals("6", text(first, R.id.bon6));
        assertEquals("1회", text(row(list, 1), R.id.txtLotSeq));
    }

    @Test
    public void selectedDrawHighlightsEqualDigitsAndComesBack() throws Exception {
        saveDraws();
        LtprListWin list = open().get();
        click(row(list, 0).findViewById(R.id.btnSelect));
        // The selected text names the round on its first line, then the group and its six digits.
        assertEquals("제 2 회\n3조   6ㆍ8ㆍ7ㆍ0ㆍ4ㆍ1", text(list, R.id.txtSelectNumber));
        View older = row(list, 1);
        // In round 1, places equal to round 2 keep their numbered ball (group 3, digit 8 in place
        // 2, digit 4 in place 5), while places 1 and 6 (1 against 6, 5 against 1) are blanked.
        assertEquals(R.drawable.circle_button_lottoball0, ball(older, R.id.num0));
        assertEquals(R.drawable.result_lottoball_blank, ball(older, R.id.num1));
        assertEquals(R.drawable.circle_button_lottoball2, ball(older, R.id.num2));
        assertEquals(R.drawable.circle_button_lottoball5, ball(older, R.id.num5));
        assertEquals(R.drawable.result_lottoball_blank, ball(older, R.id.num6));

        LtprListWin reopened = open().get();
        // After a new launch the selection is restored, without the round line.
        assertEquals("3조   6ㆍ8ㆍ7ㆍ0ㆍ4ㆍ1", text(reopened, R.id.txtSelectNumber));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(reopened.findViewById(R.id.btnQueryAll));
        assertEquals("", text(reopened, R.id.txtSelectNumber));
        assertEquals(R.drawable.circle_button_lottoball1, ball(row(reopened, 1), R.id.num1));
        // Querying all clears the selection and stores -1 under iSelVal0.
        assertEquals(-1, prefs().getInt("iSelVal0", 0));
    }

    @Test
    public void leavingTheScreenClearsTheCache() throws Exception {
        ActivityController<LtprListWin> controller = open();
        File cached = new File(controller.get().getCacheDir(), "page/cached.html");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // Pausing empties the cache directory, nested folders included, while the directory itself
        // stays.
        controller.pause();
        assertFalse(cached.exists());
        assertEquals(0, controller.get().getCacheDir().list().length);
    }
}
