/*
 * Checks what each of the four screens shows and how it answers the menu and navigation. It checks
 * the row count, the first and last titles, the action bar with up enabled, the banner and the
 * player view. It also checks the share chooser and that back and up finish the screen. Each check
 * loops over Screens.ALL and opens a fresh screen where the previous one has finished.
 */
package nl.welnofen.poem.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import nl.welnofen.audio.poems.R;
import nl.welnofen.poem.poems.JcPlayerView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void eachScreenOpensWithItsRowsInOrderTheActionBarTheBannerAndThePlayer() {
        // Each row holds the expected item count and the exact first and last titles, spaces
        // included, because the adapter shows titles as written.
        Object[][] expected = {
                {30, " مظفر النواب ", " وتريات ليلية "},
                {32, "                >> محمود درويش <<  ", " أيها المارون "},
                {3, "  >> نازك الملائكة <<", "الرسم بالكلمات"},
                {31, "               >> نزار قباني<<", " اغنية الخرافة"}};
        for (int i = 0; i < Screens.ALL.length; i++) {
            AppCompatActivity activity = (AppCompatActivity) Screens.open(Screens.ALL[i]).get();
            int count = (Integer) expected[i][0];
            assertEquals(count, Screens.list(activity).getAdapter().getItemCount());
            assertEquals(expected[i][1], Screens.title(Screens.row(activity, 0)));
            // count - 1 is the last row, which Screens.row scrolls into view.
            assertEquals(expected[i][2], Screens.title(Screens.row(activity, count - 1)));
            ActionBar actionBar = activity.getSupportActionBar();
            assertTrue(actionBar.isShowing());
            // Up must be among the display options, so the home button shows as a back arrow.
            assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
            assertTrue(activity.findViewById(R.id.adView).isShown());
            assertTrue(activity.findViewById(R.id.jcplayer) instanceof JcPlayerView);
        }
    }

    @Test
    public void shareSendsAChooserForThePlainTextStoreLink() {
        for (Class<?> screen : Screens.ALL) {
            Activity activity = Screens.open(screen).get();
            shadowOf(activity).clickMenuItem(R.id.action_share);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the actual send intent as its EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals("https://play.google.com/store/apps/details?id=poem.arabic.poemsback",
                    send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void backFinishesThroughTheInterstitialOrAtOnceWithoutOne_upFinishes() throws Exception {
        for (Class<?> screen : Screens.ALL) {
            // The ad field is read and replaced by name through reflection.
            Field field = screen.getDeclaredField("mInterstitialAd");
            Activity activity = Screens.open(screen).get();
            InterstitialAd loaded = (InterstitialAd) field.get(activity);
            // A freshly opened screen is expected to have its interstitial loaded. Back is
            // expected to use it up, so it no longer counts as loaded, and to finish the screen.
            assertTrue(loaded.isLoaded());
            activity.onBackPressed();
            assertFalse(loaded.isLoaded());
            assertTrue(activity.isFinishing());

            activity = Screens.open(screen).get();
            // With a new ad that never loaded, back must finish the screen at once.
            field.set(activity, new InterstitialAd(activity));
            activity.onBackPressed();
            assertTrue(activity.isFinishing());

            activity = Screens.open(screen).get();
            // android.R.id.home is the menu id of the up button.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(activity.isFinishing());
        }
    }
}
