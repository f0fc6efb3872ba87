/*
 * Shows a fixed playlist of three streamed recordings in a list driven by JcPlayerView, with a
 * banner ad and an interstitial ad shown on the way out. onCreate builds the playlist and hands it
 * to the player. It then registers this activity for path errors and playback status events, and
 * only after that builds the list adapter from the player's playlist. Tapping a row plays the
 * matching entry, and completion and time-change events feed updateProgress, which passes the
 * adapter a played fraction. Both the back button and the Up button go through showInterstitial,
 * so the activity finishes either at once or when the ad is closed.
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

public class NazekAlmalaika extends AppCompatActivity implements JcPlayerView.OnInvalidPathListener, JcPlayerView.JcPlayerViewStatusListener {

    private JcPlayerView player;
    private RecyclerView recyclerView;
    private AudioAdapter audioAdapter;

    private static final String TAG = NazekAlmalaika.class.getSimpleName();
    AdView mAdview;
    /**
     * Loaded once in onCreate; its listener calls finish() on close, so leaving the screen waits
     * for the ad whenever one is ready.
     */
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nazek_almalaika);
        // Forces portrait regardless of how the device is held.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000/1111111111");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        getSupportActionBar().setDisplayShowHomeEnabled(true);getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recyclerView);
        player = findViewById(R.id.jcplayer);

        // Entries are played by list index, so the order of these adds is the order of the rows
        // and of playback.
        ArrayList<JcAudio> jcAudios = new ArrayList<>();

        jcAudios.add(JcAudio.createFromURL("  >> نازك الملائكة <<", "https://ia801903.us.archive.org/22/items/1122016_20161201/%D8%A7%D9%84%D8%B1%D8%B3%D9%85%20%D8%A8%D8%A7%D9%84%D9%83%D9%84%D9%85%D8%A7%D8%AA-%20%D8%B9%D9%88%D8%AF%D8%A9%20%D8%A7%D9%84%D8%BA%D8%A7%D8%A6%D8%A8%20%20%201-12-2016.mp3"));
        jcAudios.add(JcAudio.createFromURL("               <<>> إيليا أبو ماضي <<>>  ", "https://archive.org/download/Monawat_Feb_27_2009/Monawat_Feb_27_2009.mp3"));
        jcAudios.add(JcAudio.createFromURL("الرسم بالكلمات", "https://ia801903.us.archive.org/22/items/1122016_20161201/%D8%A7%D9%84%D8%B1%D8%B3%D9%85%20%D8%A8%D8%A7%D9%84%D9%83%D9%84%D9%85%D8%A7%D8%AA-%20%D8%B9%D9%88%D8%AF%D8%A9%20%D8%A7%D9%84%D8%BA%D8%A7%D8%A6%D8%A8%20%20%201-12-2016.mp3"));


        // Must come before adapterSetup, which reads the player's playlist to build the adapter.
        player.initPlaylist(jcAudios);
        player.registerInvalidPathListener(this);
        player.registerStatusListener(this);
        adapterSetup();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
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
     * If the ad has not finished loading, the activity finishes right away. Otherwise it stays
     * open until the ad listener's onAdClosed calls finish().
     */
    public void showInterstitial() {

        if (mInterstitialAd.isLoaded()) {

            mInterstitialAd.show();

        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        showInterstitial();

    }

    public void shareText()
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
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

        // The two checks are independent ifs. Whichever matches runs, and the superclass result is
        // still returned.
        if(item.getItemId() == android.R.id.home) { showInterstitial();}
        if(item.getItemId()== R.id.action_share){ shareText();};
        return super.onOptionsItemSelected(item);
    }

    /**
     * Row positions map straight to playlist indexes. A click at position 2 plays the third
     * JcAudio in player.getMyPlaylist().
     */
    protected void adapterSetup() {
        audioAdapter = new AudioAdapter(player.getMyPlaylist());
        audioAdapter.setOnItemClickListener(new AudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                player.playAudio(player.getMyPlaylist().get(position));
            }

            @Override
            public void onSongItemDeleteClicked(int position) {

            }

        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Change animations are switched off after the adapter is attached, so rows refreshed by
        // frequent progress updates redraw without the default crossfade.
        recyclerView.setAdapter(audioAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the player to post its notification when the activity leaves the foreground, so
        // playback stays controllable from outside the screen.
        player.createNotification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after an interstitial's finish(), so playback is torn
        // down with the screen.
        player.kill();
    }

    @Override
    public void onPathError(JcAudio jcAudio) {
        Toast.makeText(this, jcAudio.getPath() + " with problems", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {
    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {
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
     * Status callbacks may arrive off the main thread. The adapter update is therefore posted with
     * runOnUiThread, while the log line runs on the caller's thread.
     */
    private void updateProgress(final JcStatus jcStatus) {

        Log.d(TAG, "Song id = " + jcStatus.getJcAudio().getId() + ", song duration = " + jcStatus.getDuration() + "\n song position = " + jcStatus.getCurrentPosition());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast makes this a float division. For duration 200000 and position 50000,
                // the result is 1 - 150000/200000 = 0.25, the share already played.
                float progress = 1 - (float) (jcStatus.getDuration() - jcStatus.getCurrentPosition()) / jcStatus.getDuration();
                audioAdapter.updateProgress(jcStatus.getJcAudio(), progress);
            }
        });
    }

}
