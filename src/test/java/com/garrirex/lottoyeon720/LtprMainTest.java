package com.garrirex.lottoyeon720;

import static com.garrirex.lottoyeon720.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LtprMainTest {

    private static String text(LtprMain a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the toolbar's menu button and lets the drawer's slide run to its end. */
    static void openDrawer(LtprMain a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).computeScroll();
        idle();
    }

    @Test
    public void launchShowsPlaceholdersEmptyListAndOpensDrawer() throws Exception {
        serve();
        LtprMain main = AppTestSupport.<LtprMain>launch(launcherIntent()).get();

        assertEquals("000", text(main, R.id.txtLottoSeq));
        assertEquals("0000.00.00", text(main, R.id.txtLottoDate));
        assertEquals("1", text(main, R.id.btnN0));
        assertEquals("7", text(main, R.id.btnN6));
        assertEquals("6", text(main, R.id.btnB6));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layNotEntered).getVisibility());

        openDrawer(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }
}
