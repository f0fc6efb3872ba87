/*
 * Gathers the lookups the tests share. It opens a screen through its full setup, finds its player
 * and list by id, and reads a row's title and progress. It also registers shadow media for a row's
 * path and runs the main looper for a given time. Rows are fetched by adapter position, so they
 * are counted in playlist order.
 */
package nl.welnofen.poem.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import nl.welnofen.audio.poems.R;
import nl.welnofen.poem.poems.JcPlayerView;

/** Test helpers: open a screen as the launcher does, reach its rows, give a path media info. */
class Screens {

    /**
     * Same order as the expected rows in ScreensTest.
     */
    static final Class<?>[] ALL = {MadfarNawab.class, MahmoudDarwish.class, NazekAlmalaika.class, NizarQabbani.class};

    static ActivityController<? extends Activity> open(Class<?> screen) {
        return Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
    }

    static JcPlayerView player(Activity activity) {
        return activity.findViewById(R.id.jcplayer);
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** The row at that position, scrolled into view and laid out. */
    static View row(Activity activity, int position) {
        list(activity).scrollToPosition(position);
        // A short idle lets the scroll and layout run; before that, no view holder exists for a
        // position off screen.
        idle(20);
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    static int progress(View row) {
        return ((ProgressBar) row.findViewById(R.id.progress)).getProgress();
    }

    static String playerTitle(Activity activity) {
        return ((TextView) player(activity).getChildAt(1)).getText().toString();
    }

    /** Makes the path of that row playable for the given length, prepared at once. */
    static String media(Activity activity, int position, int durationMs) {
        String path = player(activity).getMyPlaylist().get(position).getPath();
        // The second value is the preparation delay, so zero prepares as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return path;
    }

    static void idle(long ms) {
        // Advances the main looper's clock by that amount and runs every posted message due in
        // between, the player's time ticks among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
