/*
 * Drives each of the two track-list screens through Robolectric as a user would. Each test builds
 * the activity, clicks the play and repeat icons in list rows, and drains the main looper so
 * posted work runs. It then checks the screen's media player and the row icons. Every test runs
 * twice, once for each row that screens() returns, and reads the player reflectively from the
 * screen's own mediaPlayer field. giveTracksADuration runs before each test so every track reports
 * a length and its end can be reached.
 */
package com.galvemex.relaxa_therelaxationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

/** Runs each job on both screens, as a user opens and taps them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The name pattern {0} labels each run with its screen class, so a failure shows which screen
     * it came from.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each row's five values go, in order, to the constructor: the screen class, the timer
        // texts of the first and last rows, and the raw tracks of rows 0 and 1.
        return Arrays.asList(new Object[][] {
                {Relax_Activity.class, "4:14s", "3:26s", R.raw.relaxone, R.raw.relaxtwo},
                {Sleep_Activity.class, "3:43s", "9:18s", R.raw.sleepone, R.raw.sleeptwo},
        });
    }

    private final Class<? extends AppCompatActivity> screen;
    private final String firstTime;
    private final String lastTime;
    private final int firstTrack;
    private final int secondTrack;
    /**
     * Set only by open(); row, tap and player all read it, so each test must call open() before
     * using them.
     */
    private ActivityController<? extends AppCompatActivity> controller;

    public ScreensTest(Class<? extends AppCompatActivity> screen, String firstTime, String lastTime,
                       int firstTrack, int secondTrack) {
        this.screen = screen;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
        this.firstTrack = firstTrack;
        this.secondTrack = secondTrack;
    }

    /** Every bundled track is known to the host's player as one second long. */
    @Before
    public void giveTracksADuration() {
        // Every data source is reported with a 1000 ms duration and a 0 ms preparation delay, so a
        // track can finish within the looper time a test advances.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(1000, 0));
    }

    private AppCompatActivity open() {
        // setup() takes the activity through create, start, resume and visible, so the list is
        // laid out and has child rows to click.
        controller = Robolectric.buildActivity(screen).setup();
        return controller.get();
    }

    private View row(int position) {
        // getChildAt counts only rows that are laid out, so a position past the visible rows gives
        // null.
        return ((ListView) controller.get().findViewById(R.id.listview)).getChildAt(position);
    }

    private void tap(int position, int id) {
        row(position).findViewById(id).performClick();
        // Idling after the click runs everything the click posted to the main thread before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MediaPlayer player() throws ReflectiveOperationException {
        // Reads the field declared on the screen class itself; a null here means the screen holds
        // no player, which tappingThePlayingRowStopsIt expects after a stop.
        return (MediaPlayer) screen.getDeclaredField("mediaPlayer").get(controller.get());
    }

    private void assertPlaying(int track) throws ReflectiveOperationException {
        // getSourceResId is the raw resource the player was created from, which identifies the
        // row's track.
        assertEquals(track, shadowOf(player()).getSourceResId());
        assertEquals(State.STARTED, shadowOf(player()).getState());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row, int id) {
        // Icons are compared by the drawable resource they were created from, not by their pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithItsSevenTracks() {
        ListView list = open().findViewById(R.id.listview);
        assertEquals(7, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter build a fresh row, so row 6 can be checked
        // even when it is not laid out.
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
        // Under xxhdpi the density is 3, so AdView.onMeasure turns a width of 360 dp into 1080 px;
        // matching widthPixels shows the banner was sized to the full screen width in dp.
        AppCompatActivity activity = open();
        LinearLayout ads = activity.findViewById(R.id.adLayout);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, ads.getChildAt(0).getMeasuredWidth());
    }

    @Test
    public void playStartsTheRowsTrackAndAnotherRowTakesOver() throws Exception {
        open();
        tap(0, R.id.imgPlay);
        MediaPlayer first = player();
        assertPlaying(firstTrack);
        assertEquals(R.drawable.pause, icon(row(0), R.id.imgPlay));

        tap(1, R.id.imgPlay);
        // The first player is released and reaches END before the second row's track is found
        // playing.
        assertEquals(State.END, shadowOf(first).getState());
        assertPlaying(secondTrack);
        assertEquals(R.drawable.play, icon(row(0), R.id.imgPlay));
        assertEquals(R.drawable.pause, icon(row(1), R.id.imgPlay));
    }

    @Test
    public void tappingThePlayingRowStopsIt() throws Exception {
        open();
        tap(0, R.id.imgPlay);
        MediaPlayer playing = player();
        tap(0, R.id.imgPlay);
        assertEquals(State.END, shadowOf(playing).getState());
        assertNull(player());
        assertEquals(R.drawable.play, icon(row(0), R.id.imgPlay));
    }

    @Test
    public void aFinishedTrackShowsPlayAndStartsAgain() throws Exception {
        open();
        tap(0, R.id.imgPlay);
        // Two seconds of looper time exceed the one-second track, so the completion callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(State.PLAYBACK_COMPLETED, shadowOf(player()).getState());
        assertEquals(R.drawable.play, icon(row(0), R.id.imgPlay));

        tap(0, R.id.imgPlay);
        assertPlaying(firstTrack);
        assertEquals(R.drawable.pause, icon(row(0), R.id.imgPlay));
    }

    @Test
    public void repeatTogglesLoopingOnlyWhileATrackPlays() throws Exception {
        open();
        tap(0, R.id.imgRepet);
        // With no track playing, repeat only shows this toast and leaves its icon unchanged.
        assertEquals("Start the Audio to repeat", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.repeat, icon(row(0), R.id.imgRepet));

        tap(0, R.id.imgPlay);
        tap(0, R.id.imgRepet);
        assertTrue(player().isLooping());
        assertEquals(R.drawable.auto_repeat, icon(row(0), R.id.imgRepet));
        tap(0, R.id.imgRepet);
        assertFalse(player().isLooping());
        assertEquals(R.drawable.repeat, icon(row(0), R.id.imgRepet));

        // This tap stops the track, so the next repeat tap shows a second toast and the icon stays
        // plain.
        tap(0, R.id.imgPlay);
        tap(0, R.id.imgRepet);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(R.drawable.repeat, icon(row(0), R.id.imgRepet));
    }

    @Test
    public void leavingTheScreenReleasesThePlayer() throws Exception {
        open();
        tap(0, R.id.imgPlay);
        MediaPlayer playing = player();
        // destroy takes the activity through pause, stop and destroy, and the player it held must
        // end released.
        controller.destroy();
        assertEquals(State.END, shadowOf(playing).getState());
    }

    @Test
    public void aRowResetByAnotherStartsItsTrackWhenTapped() throws Exception {
        open();
        tap(0, R.id.imgPlay);
        tap(1, R.id.imgPlay);
        // Row 0 was turned back to play when row 1 started, so this tap starts its track again
        // instead of stopping.
        tap(0, R.id.imgPlay);
        assertPlaying(firstTrack);
        assertEquals(R.drawable.pause, icon(row(0), R.id.imgPlay));
        assertEquals(R.drawable.play, icon(row(1), R.id.imgPlay));
    }

    @Test
    public void repeatTurnsOnForATrackStartedAfterALoopingOne() throws Exception {
        open();
        tap(0, R.id.imgPlay);
        tap(0, R.id.imgRepet);
        tap(1, R.id.imgPlay);
        // Looping set on row 0's player does not carry over to the new player started by row 1.
        assertFalse(player().isLooping());
        tap(1, R.id.imgRepet);
        assertTrue(player().isLooping());
        assertEquals(R.drawable.auto_repeat, icon(row(1), R.id.imgRepet));
    }
}
