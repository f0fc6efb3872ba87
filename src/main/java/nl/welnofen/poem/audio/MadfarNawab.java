/*
 * Builds a fixed playlist of streamed recordings and shows it in a vertical list; tapping a row
 * plays that entry, and a delete action removes it. The list and the player work on the same
 * playlist object, which `getMyPlaylist` returns. Playback status callbacks from the player become
 * per-row progress values in the adapter. A banner ad loads on start. Leaving by back or up first
 * shows an interstitial ad, and the activity finishes when that ad closes, or at once if the ad
 * has not loaded.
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
 * Registers itself with the player in `onCreate` as both the invalid-path listener and the status
 * listener, so the player calls the callbacks below.
 */
public class MadfarNawab extends AppCompatActivity implements JcPlayerView.OnInvalidPathListener, JcPlayerView.JcPlayerViewStatusListener {

    /**
     * Used only as the log tag in `updateProgress`.
     */
    private static final String TAG = MadfarNawab.class.getSimpleName();
    /**
     * Built and loaded at the end of `onCreate`. It must exist before back or up can be pressed,
     * because `showInterstitial` reads it without a null check.
     */
    InterstitialAd mInterstitialAd;
    AdView mAdview;
    private RecyclerView recyclerView;
    /**
     * Created in `adapterSetup` over the player's own playlist list, so row positions match
     * playlist indices.
     */
    private AudioAdapter audioAdapter;

    private JcPlayerView player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranat_islamia_dinia);


        // Locks the screen to portrait, so rotation does not recreate the activity and rebuild the
        // playlist.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Initializes the ads SDK before the banner and the interstitial request their ads.
        MobileAds.initialize(this,"ca-app-pub-0000000000000000/0000000000");

        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // These two settings show the up arrow, whose clicks arrive in `onOptionsItemSelected` as
        // `android.R.id.home`.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        recyclerView = findViewById(R.id.recyclerView);
        player = findViewById(R.id.jcplayer);


        // The order of the adds sets both the playback order and the row order. Each entry pairs a
        // display title with a remote URL for the player to stream.
        ArrayList<JcAudio> jcAudios = new ArrayList<>();

        jcAudios.add( JcAudio.createFromURL(" مظفر النواب ",
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/amsyah_soryah/Ya_Ebny_melody4arab.com.mp3"));

        jcAudios.add(JcAudio.createFromURL("السلطة المتوكلية ",
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/arws_al_safan/Al_Soltah_Al_Motwklyah_melody4arab.com.mp3"));
        jcAudios.add(JcAudio.createFromURL("أمسية سوريا",
                "https://mp3.6rbmasr.com/Mothafar%20Alnawab/8316/2KPZhdiz2YrYqSDYs9mI2LHZitinINisIDE=_listen.mp3"));
        jcAudios.add(JcAudio.createFromURL("قراءة في دفتر المطر ",
                "https://mp3.6rbmasr.com/Mothafar%20Alnawab/8316/2KPZhdiz2YrYqSDYs9mI2LHZitinINisIDIgINin2YTYutmI2KfYstmK2YI=_listen.mp3"));
        jcAudios.add(JcAudio.createFromURL("في تلك الساعه",
                "https://mp3.6rbmasr.com/Mothafar%20Alnawab/8278/2YLYsdin2KHYqSDZgdmKINiv2YHYqtixINin2YTZhdi32LEgNA==_listen.mp3"));
        jcAudios.add(JcAudio.createFromURL("في ريح الليل  ",
                "https://mp3.6rbmasr.com/Mothafar%20Alnawab/8277/2YHZiiDYsdmK2K0g2KfZhNmE2YrZhA==_listen.mp3"));
        jcAudios.add(JcAudio.createFromURL(" موت العصافير  ",
                "https://mp3.6rbmasr.com/Mothafar%20Alnawab/8277/2YXZiNiqINin2YTYudi12KfZgdmK2LE=_listen.mp3"));
        jcAudios.add(JcAudio.createFromURL("القيت مفاتيحي في دجله",
                "https://mp3.6rbmasr.com/Mothafar%20Alnawab/8276/2KfZhNmC2YrYqiDZhdmB2KfYqtmK2K3ZiiDZgdmKINiv2KzZhNmH_listen.mp3"));
        jcAudios.add(JcAudio.createFromURL("الغوازيق ",
                "https://mp3.6rbmasr.com/Mothafar%20Alnawab/8316/2KPZhdiz2YrYqSDYs9mI2LHZitinINisIDIgINin2YTYutmI2KfYstmK2YI=_listen.mp3"));
        jcAudios.add(JcAudio.createFromURL("موحزن مع سامي",
                "https://mp3.6rbmasr.com/Mothafar%20Alnawab/8276/2YXZiNit2LLZhiDZhdi5INiz2KfZhdmKINmD2YXYp9mE_listen.mp3"));
        jcAudios.add(JcAudio.createFromURL(" باللون الرمادي",
                "https://mp3.6rbmasr.com/Mothafar%20Alnawab/8277/2KjYp9mE2YTZiNmGINin2YTYsdmF2KfYr9mK_listen.mp3"));

        jcAudios.add(JcAudio.createFromURL(" المساورة امام الباب الثاني",
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/arws_al_safan/Al_Masawrah_Amam_Al_Bab_Al_Thany_melody4arab.com.mp3"));

        jcAudios.add(JcAudio.createFromURL("القدس عروس عروبتكم ",
                "https://dc349.4shared.com/img/ewSox6pJ/2bae8cfe/dlink__2Fdownload_2FewSox6pJ_2F----.mp3_3Fsbsr_3D3b3b395d2a244300b4d194d4719df9289e4_26bip_3DNDYuMTI5LjMuMjA4_26lgfp_3D52_26bip_3DNDYuMTI5LjMuMjA4/preview.mp3"));
        jcAudios.add(JcAudio.createFromURL("بحار البحارين",
                "https://dc429.4shared.com/img/XRbv8frC/85337111/dlink__2Fdownload_2FXRbv8frC_2F---.ram_3Fsbsr_3D18d881b350f17f239fb3e7e47849743a9e4_26bip_3DNDYuMTI5LjMuMjA4_26lgfp_3D52_26bip_3DNDYuMTI5LjMuMjA4/preview.mp3"));
        jcAudios.add(JcAudio.createFromURL("قصيدة في نابلس",
                "https://dc407.4shared.com/img/Lazz_Nc9/8131f429/dlink__2Fdownload_2FLazz_5FNc9_2F----.mp3_3Fsbsr_3D062113e03103ceeb5779d8605a32bbe39e4_26bip_3DNDYuMTI5LjMuMjA4_26lgfp_3D52_26bip_3DNDYuMTI5LjMuMjA4/preview.mp3"));



        jcAudios.add( JcAudio.createFromURL("أمسية لبنان" ,
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/amsyah_lebnan/Amsyah_Lebnan_melody4arab.com.mp3"));

        jcAudios.add( JcAudio.createFromURL("ايها القبطان " ,
                "https://dc431.4shared.com/img/MkurJkaM/88c09802/dlink__2Fdownload_2FMkurJkaM_2F---.ram_3Fsbsr_3D3b219f9cd6467e10e2dee8bf256470a09e4_26bip_3DNDYuMTI5LjMuMjA4_26lgfp_3D52_26bip_3DNDYuMTI5LjMuMjA4/preview.mp3"));

        jcAudios.add( JcAudio.createFromURL("اذا ما الامهات" ,
                "https://dc386.4shared.com/img/Cj0K5FL7/75eaee57/dlink__2Fdownload_2FCj0K5FL7_2F---.mp3_3Fsbsr_3D6e50ea948f1a0ac29c09a353ea38cafc9e4_26bip_3DNDYuMTI5LjMuMjA4_26lgfp_3D52_26bip_3DNDYuMTI5LjMuMjA4/preview.mp3"));
        jcAudios.add( JcAudio.createFromURL("ار بي جي" ,
                "https://dc432.4shared.com/img/NSfh9aUm/87d732e0/dlink__2Fdownload_2FNSfh9aUm_2F----.mp3_3Fsbsr_3De00cbbb6c87c4cbaa41a7115ad89f72f9e4_26bip_3DNDYuMTI5LjMuMjA4_26lgfp_3D52_26bip_3DNDYuMTI5LjMuMjA4/preview.mp3"));
        jcAudios.add( JcAudio.createFromURL("هذا زمن " ,
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/mafatyhy_fi_daglah/Hza_Zamn_melody4arab.com.mp3"));



        jcAudios.add( JcAudio.createFromURL("يا ابني " ,
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/amsyah_soryah/Ya_Ebny_melody4arab.com.mp3"));
        jcAudios.add( JcAudio.createFromURL("أمسية سوريا 1" ,
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/amsyah_soryah/Amsyah_Soryah_1_melody4arab.com.mp3"));
        jcAudios.add( JcAudio.createFromURL("أمسية سوريا 2" ,
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/amsyah_soryah/Amsyah_Soryah_2_melody4arab.com.mp3"));
        jcAudios.add( JcAudio.createFromURL("أمسية سوريا 3" ,
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/amsyah_soryah/Amsyah_Soryah_3_melody4arab.com.mp3"));
        jcAudios.add( JcAudio.createFromURL(" أمسية سوريا 4" ,
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/amsyah_soryah/Amsyah_Soryah_4_melody4arab.com.mp3"));
        jcAudios.add( JcAudio.createFromURL("قراءة في دفتر المطر 1" ,
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/qraah_fi_daftr_al_matr/Qraah_Fi_Daftr_Al_Matr_1_melody4arab.com.mp3"));
        jcAudios.add( JcAudio.createFromURL("قراءة في دفتر المطر 2" ,
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/qraah_fi_daftr_al_matr/Qraah_Fi_Daftr_Al_Matr_2_melody4arab.com.mp3"));

        jcAudios.add( JcAudio.createFromURL("قراءة في دفتر المطر 3" ,
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/qraah_fi_daftr_al_matr/Qraah_Fi_Daftr_Al_Matr_3_melody4arab.com.mp3"));

        jcAudios.add( JcAudio.createFromURL(" أمسية سوريا 4" ,
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/amsyah_soryah/Amsyah_Soryah_4_melody4arab.com.mp3"));
        jcAudios.add( JcAudio.createFromURL(" وتريات ليلية " ,
                "http://melody4arab.com/music/iraq/mothafar_al_nnawab/qraah_fi_daftr_al_matr/Watryat_Lilyah_melody4arab.com.mp3"));
        // Must run before `adapterSetup`, which builds the adapter from `getMyPlaylist`.
        player.initPlaylist(jcAudios);
        // Path failures from the player are reported through `onPathError`.
        player.registerInvalidPathListener(this);

        // Progress and completion events arrive through the status callbacks implemented below.
        player.registerStatusListener(this);
        adapterSetup();
        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is attached after `loadAd`. It finishes the activity on close, so the ad
        // stands in for the normal back navigation.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });


    }


    /**
     * If the ad has loaded, it is shown and `finish` waits for `onAdClosed`. Otherwise the
     * activity ends immediately, so the user is never stuck on this screen.
     */
    public void showInterstitial(){
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }else{
            finish();
        }
    }

    /**
     * Does not call `super`, so the default back handling never runs and every back press goes
     * through the interstitial path.
     */
    @Override
    public void onBackPressed() {
        showInterstitial();
    }


    /**
     * Sends a fixed store link as plain text through a system chooser whose title is the Arabic
     * prompt.
     */
    public void shareText(){
        Intent i=new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=poem.arabic.poemsback");
        i.setType("text/plain");
        startActivity(Intent.createChooser(i,"شكراً لمشاركة التطبيق مع أصدقائك 👍"));
    }
    /**
     * Inflates the menu resource that holds the share item. Returning true makes the menu visible.
     */
    public boolean onCreateOptionsMenu(Menu menu){

        menu.findItem(R.id.action_share);
        getMenuInflater().inflate(R.menu.mnuresource,menu);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item){
        // Up, like back, finishes once the ad closes, or at once when none has loaded.
        if (item.getItemId() ==  android.R.id.home) {
            showInterstitial();

        }
        if (item.getItemId() == R.id.action_share) {
            shareText();
        }
        // Both handled cases still fall through to `super`, so the result comes from the base
        // class.
        return super.onOptionsItemSelected(item);
    }
    /**
     * The click listener indexes into the same list the adapter displays. A position reported by
     * the adapter therefore maps straight to the playlist entry to play or remove.
     */
    protected void adapterSetup() {
        audioAdapter = new AudioAdapter(player.getMyPlaylist());
        audioAdapter.setOnItemClickListener(new AudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Looks the entry up by its current index, so positions stay correct after earlier
                // rows have been deleted.
                player.playAudio(player.getMyPlaylist().get(position));
            }

            @Override
            public void onSongItemDeleteClicked(int position) {
                // Shows a short toast with the index before the entry is removed.
                Toast.makeText(MadfarNawab.this, "Delete song at position " + position, Toast.LENGTH_SHORT).show();
                removeItem(position);
            }
        });

        // Vertical and not reversed, so the first entry added appears at the top.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Change animations are then turned off, so frequent progress updates redraw rows without
        // a cross-fade.
        recyclerView.setAdapter(audioAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls the player's `createNotification` each time the activity pauses, including just
        // before it is destroyed.
        player.createNotification();
    }

    @Override
    protected void onDestroy() {
        // The base class is torn down first, and then the player is killed, ending playback
        // together with the activity.
        super.onDestroy();
        player.kill();
    }

    @Override
    public void onPathError(JcAudio jcAudio) {
        // Shows the failing entry's path in a long toast. The playlist itself is left unchanged.
        Toast.makeText(this, jcAudio.getPath() + " with problems", Toast.LENGTH_LONG).show();
    }

    /**
     * Change animations are turned on only around the removal and then turned off again. The entry
     * is removed from the shared list before the adapter is told, so the adapter's item count
     * already matches when it rebinds.
     */
    private void removeItem(int position) {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        player.getMyPlaylist().remove(position);
        audioAdapter.notifyItemRemoved(position);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {
        // On completion the same progress calculation runs, which yields 1 when the position
        // equals the duration.
        updateProgress(jcStatus);
    }

    /**
     * This and the next three callbacks are required by the listener interface and do nothing.
     */
    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPausedStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPlayingStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onTimeChangedStatus(JcStatus jcStatus) {
        // Called as playback advances, so it drives the moving progress value for the current row.
        updateProgress(jcStatus);
    }

    /**
     * The value handed to the adapter is the fraction of the track already played, from 0 at the
     * start to 1 at the end.
     */
    private void updateProgress(final JcStatus jcStatus) {
        Log.d(TAG, "Song id = " + jcStatus.getJcAudio().getId() + ", song duration = " + jcStatus.getDuration() + "\n" +
                " song position = " + jcStatus.getCurrentPosition());

        // Posts the adapter update to the UI thread, since views may be changed only there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For a duration of 200000 and a position of 50000, the remaining fraction is
                // 150000 / 200000 = 0.75, so the progress is 1 − 0.75 = 0.25.
                float progress = 1f - ((float) (jcStatus.getDuration() - jcStatus.getCurrentPosition()) / jcStatus.getDuration());
                audioAdapter.updateProgress(jcStatus.getJcAudio(), progress);
            }
        });
    }
}
