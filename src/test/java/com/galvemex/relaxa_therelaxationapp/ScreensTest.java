package com.galvemex.relaxa_therelaxationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Runs each job on both screens, as a user opens and taps them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {Relax_Activity.class, "4:14s", "3:26s"},
                {Sleep_Activity.class, "3:43s", "9:18s"},
        });
    }

    private final Class<? extends AppCompatActivity> screen;
    private final String firstTime;
    private final String lastTime;
    private ActivityController<? extends AppCompatActivity> controller;

    public ScreensTest(Class<? extends AppCompatActivity> screen, String firstTime, String lastTime) {
        this.screen = screen;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
    }

    private AppCompatActivity open() {
        controller = Robolectric.buildActivity(screen).setup();
        return controller.get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithItsSevenTracks() {
        ListView list = open().findViewById(R.id.listview);
        assertEquals(7, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View last = list.getAdapter().getView(6, null, list);
        assertEquals("No 1", text(first, R.id.id));
        assertEquals(firstTime, text(first, R.id.timer));
        assertEquals("No 7", text(last, R.id.id));
        assertEquals(lastTime, text(last, R.id.timer));
        View shown = list.getChildAt(0);
        assertEquals(R.drawable.play, icon(shown, R.id.imgPlay));
        assertEquals(R.drawable.repeat, icon(shown, R.id.imgRepet));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void showsOneBannerAsWideAsTheScreen() {
        AppCompatActivity activity = open();
        LinearLayout ads = activity.findViewById(R.id.adLayout);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, ads.getChildAt(0).getMeasuredWidth());
    }
}
