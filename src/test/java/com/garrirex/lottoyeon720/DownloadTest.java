/*
 * Checks the three download paths against DrawServer: the main screen's latest-draw download, the
 * list screen's full-list download and the update the generator screen makes when it generates.
 * Each test serves a set of draw lines, triggers the download through a launch, a menu item or a
 * button, and then reads the views, the database and the myPref preferences. The last test calls
 * LottoDatabase directly to pin down how saves of the same round are merged and which version is
 * reported.
 */
package com.garrirex.lottoyeon720;

import static com.garrirex.lottoyeon720.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The three downloads from the app's servers, here the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Round 3 with group 2, digits 739418 and bonus 612073. It has the highest round and version
     * of all served lines, even where it is not the last line served.
     */
    private static final String FUTURE_DRAW = "3 20991230 2 7 3 9 4 1 8 6 1 2 0 7 3 209912300001 190000";

    @Test
    public void mainDownloadFillsPanelGradesTicketsAndRefusesASecondRequest() throws Exception {
        serve(DRAW_1);
        LtprMain main = AppTestSupport.<LtprMain>launch(launcherIntent()).get();
        assertEquals("1", text(main, R.id.txtLottoSeq)); // the first resume downloaded by itself
        // A ticket of group 2 with digits 739418 equals FUTURE_DRAW in all seven places, so it
        // should grade as 1 등 once that draw arrives.
        db().insertDrawNumber(0, 1, 1, 3, 2, 7, 3, 9, 4, 1, 8, 1, "0", "0");

        // FUTURE_DRAW sits between the other two lines, so seeing round 3 on the panel shows that
        // the highest round is picked, not the last line received.
        serve(DRAW_1, FUTURE_DRAW, DRAW_2);
        shadowOf(main).clickMenuItem(R.id.action_downwin);
        idle();
        assertEquals("3", text(main, R.id.txtLottoSeq));
        assertEquals("2099.12.30", text(main, R.id.txtLottoDate));
        assertEquals("8", text(main, R.id.btnN6));
        assertEquals("3", text(main, R.id.btnB6));
        ListView list = main.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1 등", text(row, R.id.txtWinResult));
        assertEquals(View.GONE, main.findViewById(R.id.txtTransWinMsg).getVisibility());
        // The closing-time field of the draw line is what ends up stored under lotclosetime.
        assertEquals("190000", prefs().getString("lotclosetime", ""));

        List<Runnable> running = new ArrayList<>();
        // Tasks are now collected but never run, so the download started next stays in progress
        // for the rest of the test.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        shadowOf(main).clickMenuItem(R.id.action_downwin);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtTransWinMsg).getVisibility());
        shadowOf(main).clickMenuItem(R.id.action_downwin);
        assertEquals("최근 당첨번호를 받고 있는 중입니다.", ShadowToast.getTextOfLatestToast());
        // The second tap was refused with a toast while the first download was still running, so
        // only one task was ever queued.
        assertEquals(1, running.size());
    }

    @Test
    public void listDownloadAsksFromTheStartWhenRoundOneIsMissing() throws Exception {
        // Only round 2 is stored, so round 1 is missing and the screen's message offers to start
        // from round 1.
        db()
                .saveWinning(2, 4, 6, 2, 7, 0, 3, 1, 9, 4, 8, 5, 2, 6, "20200514", "202005140001", "190000");
        LtprListWin list = AppTestSupport.<LtprListWin>launch(
                new android.content.Intent(context(), LtprListWin.class)).get();
        assertEquals(1, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtTransWinMsg).getVisibility());
        assertTrue(text(list, R.id.txtTransWinMsg).contains("1회차 부터"));

        // Round 1 is older than every stored version: only a request from the start brings it.
        serve(DRAW_1, DRAW_2, FUTURE_DRAW);
        shadowOf(list).clickMenuItem(R.id.action_listwin);
        idle();
        ListView lv = list.findViewById(android.R.id.list);
        // All three rounds arrive, and the rows are ordered by round from the highest down,
        // whatever order the lines were served in.
        assertEquals(3, lv.getAdapter().getCount());
        String[] rounds = new String[3];
        for (int i = 0; i < 3; i++) {
            rounds[i] = text(lv.getAdapter().getView(i, null, lv), R.id.txtLotSeq);
        }
        assertArrayEquals(new String[] {"3회", "2회", "1회"}, rounds);
        assertEquals(View.GONE, list.findViewById(R.id.txtTransWinMsg).getVisibility());
        assertEquals("190000", prefs().getString("lotclosetime", ""));
    }

    @Test
    public void downloadsThatFailSayTheyFailed() throws Exception {
        // A row the server sends with a value that is not a number: the rows before it stay.
        serve(DRAW_1, "3 20200521 x 2 7 3 9 4 1 8 6 1 2 0 7 202005210001 190000");
        LtprListWin list = AppTestSupport.<LtprListWin>launch(
                new android.content.Intent(context(), LtprListWin.class)).get();
        shadowOf(list).clickMenuItem(R.id.action_listwin);
        idle();
        // The failure is reported in a Snackbar, so its text is read from the Material library's
        // snackbar_text view.
        assertEquals("당첨번호 받기에 실패했습니다.", text(list, com.google.android.material.R.id.snackbar_text));

        // No answer at all, as from an unreachable server.
        System.setProperty("stub.draws", "/nonexistent/draws.txt");
        // Launching the main screen starts a download by itself, so no menu tap is needed to see
        // this failure.
        LtprMain main = AppTestSupport.<LtprMain>launch(launcherIntent()).get();
        assertEquals("최근 당첨번호 받기에 실패했습니다.", text(main, com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void generatingStoresTheServersMessageAndWorksWithoutTheServer() throws Exception {
        serve(DRAW_1, DRAW_2);
        LtprGen gen = AppTestSupport.<LtprGen>launch(new android.content.Intent(context(), LtprGen.class)).get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(gen.findViewById(R.id.btnGenLottoNumber));
        assertEquals("예상번호 업데이트, 번호생성이 완료 되었습니다.", ShadowToast.getTextOfLatestToast());
        gen = AppTestSupport.<LtprGen>launch(new android.content.Intent(context(), LtprGen.class)).get();
        // The message names round 3, one past the newest round that the generation downloaded.
        assertEquals("제 3 회 (2020.5.21) 추첨의 예상번호를 생성합니다.", text(gen, R.id.txtGenMsg));

        // The stand-in now fails every request, as an unreachable server would.
        System.setProperty("stub.draws", "/nonexistent/draws.txt");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        int before = ticketCount();
        click(gen.findViewById(R.id.btnGenLottoNumber));
        // Generation still stores the default five tickets when the update cannot reach the
        // server; only the toast text differs.
        assertEquals(before + 5, ticketCount());
        assertEquals("번호생성이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void databaseKeepsOneRowPerRoundAndFallsBackToTheFirstVersion() {
        LottoDatabase db = db();
        // An empty database reports this built-in first version.
        assertEquals("200101010001", db.getLatestVersion());
        db.saveWinning(7, 1, 2, 3, 4, 5, 6, 7, 1, 2, 3, 4, 5, 6, "20200618", "202006180001", "190000");
        // Saving round 7 again replaces the earlier row instead of adding one, and the call
        // returns 1.
        assertEquals(1, db.saveWinning(7, 5, 0, 0, 0, 0, 0, 9, 1, 2, 3, 4, 5, 6, "20200618", "202006190002", "190000"));
        Cursor cursor = db.getWinningCursor();
        assertEquals(1, cursor.getCount());
        cursor.close();
        // The latest record joins round, date, group, six digits and six bonus digits with m, and
        // carries the values of the second save.
        assertEquals("7m20200618m5m0m0m0m0m0m9m1m2m3m4m5m6", db.getLatestWinningRecord());
        // The stored version follows the replacing save too.
        assertEquals("202006190002", db.getLatestVersion());
    }
}
