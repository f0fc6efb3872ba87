/*
 * Shows a fixed playlist of about thirty streamed recordings in a list driven by JcPlayerView,
 * with a banner ad and an interstitial ad shown on the way out. onCreate builds the playlist and
 * gives it to the player. It then registers this activity for path errors and status events, and
 * only after that builds the adapter from the player's playlist. A row tap plays the entry at that
 * index, and a delete tap removes it from the player's playlist and tells the adapter. Completion
 * and time-change events become a played fraction for the adapter. Back and Up both route through
 * showInterstitial, which finishes the activity immediately or after the ad closes.
 */
package nl.welnofen.poem.audio;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import nl.welnofen.audio.poems.R;
import nl.welnofen.poem.poems.JcAudio;
import nl.welnofen.poem.poems.JcPlayerView;
import nl.welnofen.poem.poems.JcStatus;

public class NizarQabbani extends AppCompatActivity implements JcPlayerView.OnInvalidPathListener, JcPlayerView.JcPlayerViewStatusListener {

    private JcPlayerView player;
    private RecyclerView recyclerView;
    private AudioAdapter audioAdapter;

    private static final String TAG = NizarQabbani.class.getSimpleName();
    AdView mAdview;
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nizar_qabbani);
        // Locks the screen to portrait for this activity only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000/3333333333");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        getSupportActionBar().setDisplayShowHomeEnabled(true);getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recyclerView);
        player = findViewById(R.id.jcplayer);

        // Each add appends in display order. Row position N later resolves to the Nth entry here
        // through player.getMyPlaylist().get(N).
        ArrayList<JcAudio> jcAudios = new ArrayList<>();

        // This header row is also a playable entry. Its URL is the same as the third entry's, so
        // both play one recording.
        jcAudios.add(JcAudio.createFromURL("               >> نزار قباني<<", "http://www.adabna.com/MP3/3alamani.mp3"));
        jcAudios.add(JcAudio.createFromURL("قصيدة بلقيس - كاملة", "http://www.adabna.com/MP3/balqes.mp3"));
        jcAudios.add(JcAudio.createFromURL("مدرسة الحزن " +
                " علمني حبك", "http://www.adabna.com/MP3/3alamani.mp3"));
        jcAudios.add(JcAudio.createFromURL("خمس رسائل الى أمي", "http://www.adabna.com/MP3/5ams.mp3"));
        jcAudios.add(JcAudio.createFromURL("كلمات", "http://www.adabna.com/MP3/kalemat.mp3"));
        jcAudios.add(JcAudio.createFromURL("رسالة من تحت الماء", "http://www.adabna.com/MP3/resala.mp3"));
        jcAudios.add(JcAudio.createFromURL("إلى رجل", "http://www.adabna.com/MP3/mata.mp3"));
        jcAudios.add(JcAudio.createFromURL("زيديني عشقا", "http://www.adabna.com/MP3/zedeni.mp3"));
        jcAudios.add(JcAudio.createFromURL("إني عشقتكِ", "http://www.adabna.com/MP3/sasheqtoki.mp3"));
        jcAudios.add(JcAudio.createFromURL("قُلْ لي ولو كذباً ", "http://www.adabna.com/MP3/Qulli.mp3"));
        jcAudios.add(JcAudio.createFromURL("قولي أحبك", "http://www.adabna.com/MP3/quli.mp3"));
        jcAudios.add(JcAudio.createFromURL("سياف عربي", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/sayyaf.mp3"));
        jcAudios.add(JcAudio.createFromURL("مهرولون", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/muharweloune.mp3"));
        jcAudios.add(JcAudio.createFromURL("عيد ميلادي", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/melady.mp3"));
        jcAudios.add(JcAudio.createFromURL("تقرير", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/taqrer.mp3"));
        jcAudios.add(JcAudio.createFromURL("التلميذ ", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/tilmide.mp3"));
        jcAudios.add(JcAudio.createFromURL("عيناكِ", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/3aynak.mp3"  ));
        jcAudios.add(JcAudio.createFromURL(" حوار ", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/7ewar.mp3"));
        jcAudios.add(JcAudio.createFromURL("قولي احبك", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/koliohibboka.mp3"));
        jcAudios.add(JcAudio.createFromURL("أشكوك لي السماء", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/AckoukiLissamaa.mp3"));
        jcAudios.add(JcAudio.createFromURL("بيروت والحب والمطر", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/BayroutHobbMatar.mp3"));
        jcAudios.add(JcAudio.createFromURL("هذه البلاد شقة مفروشة", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/antar.mp3"));
        // This title is written with Unicode escapes rather than literal characters. It is still
        // just a display string passed to createFromURL.
        jcAudios.add(JcAudio.createFromURL(" \u0622\u0633\u067e\u0631\u06cc\u0646 ", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/aspirin.mp3"));
        jcAudios.add(JcAudio.createFromURL("استجوابِ", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/estejwab.mp3"));
        jcAudios.add(JcAudio.createFromURL("القرار", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/algarar.mp3"));
        jcAudios.add(JcAudio.createFromURL("في الحب ", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/filhob.mp3"));
        jcAudios.add(JcAudio.createFromURL(" أنا لست مهتماً ", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/saqat.mp3"));
        jcAudios.add(JcAudio.createFromURL("من يوميات كلب مثقف", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/hawhawlol.mp3"));
        jcAudios.add(JcAudio.createFromURL("اياك ان تتصوري", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/iyyakiantadonni.mp3"));
        jcAudios.add(JcAudio.createFromURL("جريمةِ", "https://archive.org/download/9asaidNizar9abbeni-TessgiletteZemene-/jaremah.mp3"));
        jcAudios.add(JcAudio.createFromURL(" اغنية الخرافة", "http://6arbyatserver.3lbh.com/public/s/qq-/il6dYFgcI6-Im0Qqn9AWiJug4.mp3"));

        // The playlist must be in the player before adapterSetup, because the adapter is built
        // from player.getMyPlaylist().
        player.initPlaylist(jcAudios);
        player.registerInvalidPathListener(this);
        player.registerStatusListener(this);
        adapterSetup();

        // Create an ad request.
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit is set and the load is started before the listener is attached. The listener
        // only matters once the ad is shown and closed, which happens later in showInterstitial.
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });
    }

    /**
     * isLoaded() picks the path. If true, the ad is shown and onAdClosed finishes the activity. If
     * false, finish() runs now, so leaving never waits for a load.
     */
    public void showInterstitial () {

        if (mInterstitialAd.isLoaded()) {

            mInterstitialAd.show();

        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced entirely; no super call is made, so closing
        // depends on showInterstitial.
        showInterstitial();

    }

    public void shareText()
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Shares plain text through a system chooser. Any app that accepts ACTION_SEND with
        // text/plain can receive it.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=poem.arabic.poemsback");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "شكراً لمشاركة التطبيق مع أصدقائك 👍" ));

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu  .findItem(R.id.action_share);
        getMenuInflater().inflate(R.menu.mnuresource, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up and share are checked separately. After either one, the superclass still sees the
        // item and its result is returned.
        if(item.getItemId() == android.R.id.home) { showInterstitial();}
        if(item.getItemId()== R.id.action_share){ shareText();};
        return super.onOptionsItemSelected(item);
    }

    protected void adapterSetup() {
        audioAdapter = new AudioAdapter(player.getMyPlaylist());
        audioAdapter.setOnItemClickListener(new AudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The click position indexes the player's current playlist. After removals the
                // indexes shift, so position 3 then means whatever entry is now fourth.
                player.playAudio(player.getMyPlaylist().get(position));
            }

            @Override
            public void onSongItemDeleteClicked(int position) {
                // Shows the raw adapter position in the toast, then removes the entry.
                Toast.makeText(NizarQabbani.this, "Delete song at position " + position, Toast.LENGTH_SHORT).show();
                removeItem(position);


            }

        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Change animations stay off after attaching, so per-tick progress updates redraw rows
        // without the default crossfade. removeItem turns them on only around a removal.
        recyclerView.setAdapter(audioAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player posts its notification each time the activity is paused, so playback can
        // still be controlled from outside the screen.
        player.createNotification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the player together with the activity, including when finish() comes
        // from the interstitial listener.
        player.kill();
    }

    @Override
    public void onPathError(JcAudio jcAudio) {
        // The toast shows the entry's path followed by a fixed suffix. Nothing is removed from the
        // playlist.
        Toast.makeText(this, jcAudio.getPath() + " with problems", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {
    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {
        // Completion and time-change events share one progress path. The paused, playing and
        // continue events leave the rows unchanged.
        updateProgress(jcStatus);
    }

    @Override
    public void onPausedStatus(JcStatus jcStatus) {

    }

    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPlayingStatus(JcStatus jcStatus) {

    }

    @Override
    public void onTimeChangedStatus(JcStatus jcStatus) {
        updateProgress(jcStatus);
    }

    /**
     * Removes the entry from the player's playlist, then notifies the adapter at the same
     * position. The adapter needs that notice to animate the row out and shift the rows below it
     * up by one. Change animations are enabled only for this step and then switched off again.
     */
    private void removeItem(final int position) {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        // The entry is removed by index from the list the player returns. The following index
        // shifts down, so removing position 0 makes the old entry 1 the new entry 0.
        player.getMyPlaylist().remove(position);
        audioAdapter.notifyItemRemoved(position);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void updateProgress(final JcStatus jcStatus) {

        // Logged on the calling thread. The adapter update below is posted to the UI thread,
        // because status callbacks may come from elsewhere.
        Log.d(TAG, "Song id = " + jcStatus.getJcAudio().getId() + ", song duration = " + jcStatus.getDuration() + "\n song position = " + jcStatus.getCurrentPosition());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The float cast applies before the division. For duration 240000 and current
                // position 60000, the value is 1 - 180000/240000 = 0.25 of the track played.
                float progress = 1 - (float) (jcStatus.getDuration() - jcStatus.getCurrentPosition()) / jcStatus.getDuration();
                audioAdapter.updateProgress(jcStatus.getJcAudio(), progress);
            }
        });
    }
}
