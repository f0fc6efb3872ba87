/*
 * Drives the four screens under Robolectric with a shadow media player. Each test opens a screen,
 * gives chosen playlist paths media info, taps rows or the control, advances the main looper's
 * clock, and then checks the reported statuses, the rows' progress and the toasts. A create
 * listener captures each MediaPlayer the player makes, so tests can read its position and state
 * directly. Statuses are recorded in order as "status title" strings, so one equality check covers
 * a whole sequence of callbacks.
 */
package nl.welnofen.poem.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.welnofen.audio.poems.R;
import nl.welnofen.poem.poems.JcAudio;
import nl.welnofen.poem.poems.JcPlayerView;
import nl.welnofen.poem.poems.JcStatus;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private final List<String> statuses = new ArrayList<>();
    private MediaPlayer mediaPlayer;

    @Before
    public void setUp() {
        // Each new MediaPlayer replaces the stored one, so mediaPlayer belongs to the screen
        // opened last.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mediaPlayer = player;
            }
        });
    }

    /** Opens the screen and records what its player reports, as "status title". */
    private Activity open(Class<?> screen) {
        return record(Screens.open(screen).get());
    }

    private Activity record(Activity activity) {
        // Cleared on every record, so a loop over screens compares only the current screen's
        // statuses.
        statuses.clear();
        Screens.player(activity).registerStatusListener(new JcPlayerView.JcPlayerViewStatusListener() {
            @Override
            public void onPreparedAudioStatus(JcStatus jcStatus) {
                add("prepared", jcStatus);
            }

            @Override
            public void onContinueAudioStatus(JcStatus jcStatus) {
                add("continue", jcStatus);
            }

            @Override
            public void onPausedStatus(JcStatus jcStatus) {
                add("paused", jcStatus);
            }

            @Override
            public void onPlayingStatus(JcStatus jcStatus) {
                add("playing", jcStatus);
            }

            // Time ticks are left out: one arrives every second of playback and would make the
            // recorded sequence depend on how long a test idles.
            @Override
            public void onTimeChangedStatus(JcStatus jcStatus) {
            }

            @Override
            public void onCompletedAudioStatus(JcStatus jcStatus) {
                add("completed", jcStatus);
            }
        });
        return activity;
    }

    private void add(String status, JcStatus jcStatus) {
        statuses.add(status + " " + jcStatus.getJcAudio().getTitle());
    }

    private String titleAt(Activity activity, int position) {
        return Screens.player(activity).getMyPlaylist().get(position).getTitle();
    }

    @Test
    public void tapPlaysThatRowAndTimeFillsItsProgressAlone() {
        // Row 2 shares its URL with row 0 in NazekAlmalaika and NizarQabbani.
        for (Class<?> screen : Screens.ALL) {
            Activity activity = open(screen);
            // 10000 ms of media. After 5500 ms the last tick has reported about 5000 ms, half the
            // entry, so the bar stands near the middle. Row 0, with the same URL but another id,
            // stays at 0.
            Screens.media(activity, 2, 10000);
            Screens.row(activity, 2).performClick();
            // Preparation takes no time, so idling zero ms runs onPrepared and the start.
            Screens.idle(0);
            String title = titleAt(activity, 2);
            assertEquals(Arrays.asList("prepared " + title, "playing " + title), statuses);
            assertEquals(title, Screens.playerTitle(activity));
            Screens.idle(5500);
            int progress = Screens.progress(Screens.row(activity, 2));
            assertTrue(progress >= 40 && progress <= 60);
            assertEquals(0, Screens.progress(Screens.row(activity, 0)));
        }
    }

    @Test
    public void completionFillsTheRowThenTheNextPlays_afterTheLastItStops() {
        Activity activity = open(MahmoudDarwish.class);
        Screens.media(activity, 1, 3000);
        // Row 2 needs media too, because the completion of row 1 moves on to it.
        Screens.media(activity, 2, 3000);
        Screens.row(activity, 1).performClick();
        Screens.idle(3500);
        // Completion reports a position equal to the duration, so the row is full.
        assertEquals(100, Screens.progress(Screens.row(activity, 1)));
        assertEquals(Arrays.asList("prepared " + titleAt(activity, 1), "playing " + titleAt(activity, 1),
                "completed " + titleAt(activity, 1), "prepared " + titleAt(activity, 2),
                "playing " + titleAt(activity, 2)), statuses);
        assertEquals(titleAt(activity, 2), Screens.playerTitle(activity));

        int last = Screens.player(activity).getMyPlaylist().size() - 1;
        Screens.media(activity, last, 3000);
        Screens.row(activity, last).performClick();
        statuses.clear();
        // The last entry ends after 3000 ms and has no next entry, so no further statuses follow
        // in the rest of the idle time.
        Screens.idle(10000);
        assertEquals(Arrays.asList("prepared " + titleAt(activity, last), "playing " + titleAt(activity, last),
                "completed " + titleAt(activity, last)), statuses);
    }

    @Test
    public void theControlPausesAndContinues_tappingThePausedRowContinuesIt() {
        Activity activity = open(NazekAlmalaika.class);
        Screens.media(activity, 1, 60000);
        Screens.row(activity, 1).performClick();
        Screens.idle(2000);
        // Child 0 is the play/pause control, which the player adds first.
        View control = Screens.player(activity).getChildAt(0);
        control.performClick();
        // The paused position must not move while the clock runs on.
        int position = mediaPlayer.getCurrentPosition();
        Screens.idle(3000);
        assertEquals(position, mediaPlayer.getCurrentPosition());
        control.performClick();
        control.performClick();
        // The control pauses again. The row tap then reaches the same prepared entry, which
        // continues instead of preparing anew, giving the last "continue".
        Screens.row(activity, 1).performClick();
        assertTrue(mediaPlayer.isPlaying());
        String title = titleAt(activity, 1);
        assertEquals(Arrays.asList("prepared " + title, "playing " + title, "paused " + title, "continue " + title,
                "paused " + title, "continue " + title), statuses);
    }

    @Test
    public void aPathThatCannotBePlayedShowsAToastAndTheRowStays() {
        for (Class<?> screen : Screens.ALL) {
            Activity activity = open(screen);
            int count = Screens.player(activity).getMyPlaylist().size();
            // No media info has been given for this path yet, so the shadow player cannot play it
            // and the player reports an invalid path. The test expects the screen's toast and an
            // unchanged row count.
            Screens.row(activity, 1).performClick();
            String path = Screens.player(activity).getMyPlaylist().get(1).getPath();
            assertEquals(path + " with problems", ShadowToast.getTextOfLatestToast());
            assertEquals(count, Screens.list(activity).getAdapter().getItemCount());
            // The player is ready for the next tap.
            Screens.media(activity, 1, 10000);
            Screens.row(activity, 1).performClick();
            Screens.idle(0);
            // Index 1, because index 0 is "prepared". The failed attempt added nothing, since path
            // errors go only to invalid-path listeners.
            assertEquals("playing " + titleAt(activity, 1), statuses.get(1));
        }
        // An error that the player reports while it plays ends the same way.
        Activity activity = open(NizarQabbani.class);
        String path = Screens.player(activity).getMyPlaylist().get(4).getPath();
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // The error comes 1000 ms into playback, after preparation has succeeded, so it reaches
        // the player through onError.
        info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        Screens.row(activity, 4).performClick();
        Screens.idle(2000);
        assertEquals(path + " with problems", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingPostsANotificationWhoseActionPauses_destroyReleasesAndRemovesIt() throws Exception {
        ActivityController<? extends Activity> controller = Screens.open(MadfarNawab.class);
        Activity activity = record(controller.get());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        controller.pause();
        // Nothing has played yet, so no notification is expected, matching createNotification's
        // early return without a current entry.
        assertEquals(0, shadowOf(manager).size());
        controller.resume();

        Screens.media(activity, 3, 60000);
        Screens.row(activity, 3).performClick();
        Screens.idle(1000);
        controller.pause();
        Screens.idle(2000);
        // Leaving the screen does not pause the sound.
        assertTrue(mediaPlayer.isPlaying());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(titleAt(activity, 3), notification.extras.getString(Notification.EXTRA_TITLE));
        // Sending the action broadcasts the player's own play/pause intent, which pauses the entry
        // and posts the notification again.
        notification.actions[0].actionIntent.send();
        Screens.idle(0);
        assertEquals("paused " + titleAt(activity, 3), statuses.get(statuses.size() - 1));

        controller.stop().destroy();
        // The test expects the player released and the notification cancelled once the screen is
        // destroyed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void deleteTakesTheRowOutAndTheNextMovesUpInMadfarNawabAndNizarQabbani() {
        Class<?>[] screens = {MadfarNawab.class, NizarQabbani.class};
        for (Class<?> screen : screens) {
            Activity activity = open(screen);
            int count = Screens.player(activity).getMyPlaylist().size();
            // Kept before the delete, to check that this entry moves up into position 1.
            JcAudio next = Screens.player(activity).getMyPlaylist().get(2);
            View row = Screens.row(activity, 1);
            row.findViewById(R.id.delete).performClick();
            assertEquals("Delete song at position 1", ShadowToast.getTextOfLatestToast());
            // Taps on the row on its way out do nothing.
            row.findViewById(R.id.delete).performClick();
            row.performClick();
            Screens.idle(1000);
            assertEquals(count - 1, Screens.list(activity).getAdapter().getItemCount());
            assertEquals(next.getTitle(), Screens.title(Screens.row(activity, 1)));
            Screens.media(activity, 1, 10000);
            Screens.row(activity, 1).performClick();
            Screens.idle(0);
            // Row 1 now plays the entry that was at position 2, so the rows' positions follow the
            // playlist's indices.
            assertEquals("playing " + next.getTitle(), statuses.get(1));
        }
    }
}
