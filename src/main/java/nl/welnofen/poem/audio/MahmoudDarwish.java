/*
 * Shows a portrait screen that plays a fixed list of recorded poems streamed from remote
 * addresses, with a banner ad and a full-screen ad. onCreate builds the list of JcAudio items and
 * hands it to the JcPlayerView. It then builds a RecyclerView adapter over the player's own
 * playlist, so a tapped row position maps straight to a track the player holds. The activity
 * registers itself as the player's listener: time and completion statuses become a progress
 * fraction pushed to the adapter on the UI thread, and path errors raise a toast. Leaving by back
 * or the up arrow goes through the interstitial ad, and the activity finishes when that ad closes,
 * or at once if none is loaded.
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

/**
 * Implements both player listener interfaces so onCreate can register the activity itself. Only
 * the time, completion and path-error callbacks do any work.
 */
public class MahmoudDarwish extends AppCompatActivity implements JcPlayerView.OnInvalidPathListener, JcPlayerView.JcPlayerViewStatusListener {

    /**
     * Tag for the debug log line written on every progress update.
     */
    private static final String TAG = MahmoudDarwish.class.getSimpleName();

    private RecyclerView recyclerView;
    private JcPlayerView player;

    /**
     * Set in adapterSetup over the same list object the player returns from getMyPlaylist.
     * updateProgress pushes row progress through it.
     */
    private AudioAdapter audioAdapter;

    AdView mAdview;

    /**
     * Loaded once in onCreate. Its listener ends the activity when the shown ad is closed.
     */
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mahmoud_darwish);
        // Locks the screen to portrait whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");

        //Banner add
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // Shows the up arrow. Presses on it reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        player = findViewById(R.id.jcplayer);


        // The order of the adds below is both the row order and the playlist order. Row positions
        // index this sequence once it is handed to the player.
        ArrayList<JcAudio> jcAudios = new ArrayList<>();

        jcAudios.add(JcAudio.createFromURL("                >> محمود درويش <<  ", "http://www.adabna.com/MP3/3ala.mp3"));
        jcAudios.add(JcAudio.createFromURL("اغنيتان الى القدس ",   "https://srv88.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013143131286Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" انا يوسف يا ابي",  "https://srv62.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013142553201Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL("أقول كلاماً كتيراً ",   "https://srv88.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013141432354Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" يا طيرالحمام",  "https://maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__21042015185243801Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL("احمد الزعتر ",   "http://6arbyatserver.3lbh.com/public/s/1Ix/fu17kKXOXf67hJuosAS9UTC-k.mp3"));
        jcAudios.add(JcAudio.createFromURL(" أُطِلُ على ما أريد ",  "https://srv62.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013142636528Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" الآن في المنفى",  "https://srv62.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013142338303Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" ابدُ الصبار",  "https://srv88.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013142644164Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" السروة انكسرت ",  "https://srv88.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013142513551Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" في رثاء إدوارد سعيدً",  "https://srv62.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013143142660Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" قال المسافر للمسافر",  "https://srv88.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013142646568Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" لا انام لأحلم ",  "https://srv72.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013141455460Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL("مقهىً وأنت مع الجريدةً",  "https://srv72.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013143110475Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL("  من دروس كاماسوترا بفن الانتظار",  "https://srv88.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013143813255Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" هو لا غيره ", "https://srv88.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013142743627Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" هي هوً", "https://srv62.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013142536280Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" و نحن نحب الحياة",  "https://srv62.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013141306764Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL("  يوم الأحد ",  "https://srv88.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013142229861Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL("شكراً",  "https://maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__21042015185354844Mahmoud%20darwich.mp3"));

        jcAudios.add(JcAudio.createFromURL("شهداؤنا",  "https://srv88.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013141224136Mahmoud%20darwich.mp3"));

        jcAudios.add(JcAudio.createFromURL(" فرحا بشيء ما ",  "https://srv88.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013142551543Mahmoud%20darwich.mp3"));


        jcAudios.add(JcAudio.createFromURL("على هذه الأرض", "http://www.adabna.com/MP3/3ala.mp3"));
        jcAudios.add(JcAudio.createFromURL(" طباق  عن إدوارد سعيد ", "http://www.adabna.com/MP3/6ebaq.mp3.mp3"));
        jcAudios.add(JcAudio.createFromURL("تنسى كأنك لم تكن ", "http://www.adabna.com/MP3/tonsa.mp3"));



        jcAudios.add(JcAudio.createFromURL("الكمنجاتُ",  "https://srv62.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013141537398Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL("  ان مشيتَ على شارع",  "https://srv62.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013141040287Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" حالة حصارً ",  "https://srv88.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013143754946Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" رجل وخشف في الحديقة ",  "https://srv62.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013142624905Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" الآن في المنفى",  "https://srv62.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013142338303Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" ابدُ الصبار",  "https://srv88.maghreb.space/62234/fa772a25a8683e40f9e853d4203592e4/___www_maghrebspace_net__14122013142644164Mahmoud%20darwich.mp3"));
        jcAudios.add(JcAudio.createFromURL(" أيها المارون ",  "https://ia801201.us.archive.org/13/items/Mahmoud_Darwish/01%20-%20Mahmoud%20Darwish%20-%20Aaberun.mp3"));




        // Must run before adapterSetup, because the adapter is built from the player's playlist,
        // not from this local list.
        player.initPlaylist(jcAudios);

        // Routes unplayable paths to onPathError and player status changes to the callbacks
        // further down.
        player.registerInvalidPathListener(this);
        player.registerStatusListener(this);

        adapterSetup();


        //Full screen Interstitial add
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The load starts now, so the ad may be ready by the time the user leaves.
        // showInterstitial checks isLoaded rather than assuming it.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        // The listener only acts once a shown ad is dismissed. Because it finishes the activity,
        // the ad stands between the user and leaving the screen.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });


    }

    //Full screen intersitial add
    public void showInterstitial(){
        // If the ad is not loaded, because it is still loading or failed, the activity finishes at
        // once. This way back never leaves the user stuck on the screen.
        if (mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }else{
            finish();
        }
    }

    /**
     * super is not called, so the default finish does not happen here. Leaving depends entirely on
     * showInterstitial, either through the ad's close callback or its direct finish.
     */
    @Override
    public void onBackPressed() {
        showInterstitial();
    }


    public void shareText() {

        /********** Sending only text ***********/
        Intent sendIntent = new Intent();
        // A plain-text send intent carrying a store link, wrapped in a chooser so the user always
        // picks the target app.
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=poem.arabic.poemsback");

        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent,
                "شكراً لمشاركة التطبيق مع أصدقائك \uD83D\uDC4D"));

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_share);

        getMenuInflater().inflate(R.menu.mnuresource, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow takes the same ad-then-finish path as back. The method still falls through
        // to super afterwards.
        if (item.getItemId() == android.R.id.home)
        {
            //Call intersitial add here
            showInterstitial();

        }

        // The share item only builds and launches the chooser. Nothing here tracks whether
        // anything was shared.
        if(item.getItemId() == R.id.action_share){
            shareText();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Empty callbacks exist only to satisfy the status listener interface.
     */
    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPlayingStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPausedStatus(JcStatus jcStatus) {

    }

    @Override
    public void onTimeChangedStatus(JcStatus jcStatus) {
        // Each time tick from the player refreshes the progress of the playing track's row.
        updateProgress(jcStatus);
    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {
        // On completion the final position is pushed too, so the row shows the finished state.
        updateProgress(jcStatus);
    }

    @Override
    public void onPathError(JcAudio jcAudio) {
        // Shows the failing path in a long toast. The track stays in the list.
        Toast.makeText(this, jcAudio.getPath() + " with problems", Toast.LENGTH_LONG).show();
    }

    protected void adapterSetup() {
        // Passing the player's list keeps adapter positions and player entries the same objects,
        // in the same order.
        audioAdapter = new AudioAdapter(player.getMyPlaylist());
        audioAdapter.setOnItemClickListener(new AudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked position indexes the same list the rows are drawn from, so the row
                // and the track played always agree.
                player.playAudio(player.getMyPlaylist().get(position));
            }

            @Override
            public void onSongItemDeleteClicked(int position) {
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(audioAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause, such as leaving for the home screen, asks the player for its notification
        // so playback can still be controlled outside the activity.
        player.createNotification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player when the activity is destroyed.
        player.kill();
    }

    private void updateProgress(JcStatus jcStatus) {
        // Logs the track id, duration and position for every update, which gives a line per time
        // tick.
        Log.d(TAG, "Song id = " + jcStatus.getJcAudio().getId() + ", song duration = " + jcStatus.getDuration() + "\n song position = " + jcStatus.getCurrentPosition());

        // The adapter update is posted to the UI thread, whatever thread delivered the status. The
        // runnable captures jcStatus, which is why that parameter must stay effectively final.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This reduces to position divided by duration. For example, duration 200000 and
                // position 50000 give 1 - 150000/200000 = 0.25. With a zero duration the float
                // division yields a non-finite value, which is passed on unchanged.
                float progress = 1 - ((float) (jcStatus.getDuration() - jcStatus.getCurrentPosition()) / jcStatus.getDuration());
                audioAdapter.updateProgress(jcStatus.getJcAudio(), progress);
            }
        });
    }
}
