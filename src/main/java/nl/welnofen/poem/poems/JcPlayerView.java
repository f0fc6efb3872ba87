/*
 * Plays a playlist entry by entry on one MediaPlayer. playAudio resets the player and prepares the
 * entry's path asynchronously, onPrepared starts it, and onCompletion moves on to the next entry
 * of the kept list. The current entry and the prepared flag decide whether a tap pauses, continues
 * or starts anew. While sound plays, a main-thread runnable sends a status tick every second. A
 * notification with a broadcast control mirrors the play/pause button, and kill must run at the
 * end to release the player, the receiver and the notification.
 */
package nl.welnofen.poem.poems;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.welnofen.audio.poems.R;

/**
 * Streams the entries of a playlist through one MediaPlayer, in list order, and shows the title
 * of the current entry beside one play/pause control. Status listeners hear of every step, and
 * invalid-path listeners of every entry that cannot be played.
 */
public class JcPlayerView extends LinearLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public interface OnInvalidPathListener {
        void onPathError(JcAudio jcAudio);
    }

    public interface JcPlayerViewStatusListener {
        void onPreparedAudioStatus(JcStatus jcStatus);

        void onContinueAudioStatus(JcStatus jcStatus);

        void onPausedStatus(JcStatus jcStatus);

        void onPlayingStatus(JcStatus jcStatus);

        void onTimeChangedStatus(JcStatus jcStatus);

        void onCompletedAudioStatus(JcStatus jcStatus);
    }

    private static final String CHANNEL_ID = "player";
    private static final int NOTIFICATION_ID = 1;
    private static final long TIME_STEP = 1000;

    private final ImageButton playPause;
    private final TextView title;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnInvalidPathListener> invalidPathListeners = new ArrayList<>();
    private final List<JcPlayerViewStatusListener> statusListeners = new ArrayList<>();
    // One action per view, so a notification's control reaches the player that posted it.
    private final String playPauseAction;
    private List<JcAudio> playlist = new ArrayList<>();
    private JcAudio currentAudio;
    /**
     * True only between onPrepared and the next reset. While it is false, the control does nothing
     * and playAudio prepares again, even for the same entry.
     */
    private boolean prepared;
    /**
     * Makes registerReceiver run once and unregisterReceiver only after it; unregistering a
     * receiver that is not registered throws.
     */
    private boolean receiverRegistered;

    /**
     * Reposts itself, so once posted it ticks every TIME_STEP milliseconds until removeCallbacks.
     * Each start posts it, and each pause, completion, error or new entry removes it.
     */
    private final Runnable timeUpdate = new Runnable() {
        @Override
        public void run() {
            JcStatus jcStatus = status();
            for (JcPlayerViewStatusListener listener : statusListeners) {
                listener.onTimeChangedStatus(jcStatus);
            }
            handler.postDelayed(this, TIME_STEP);
        }
    };

    private final BroadcastReceiver playPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Toggles like the on-screen control, then posts the notification again so the
            // action's icon and label match the new state.
            playOrPause();
            createNotification();
        }
    };

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The package name plus this view's identity hash, so the receiver registered later
        // answers only intents built with this exact action.
        playPauseAction = context.getPackageName() + ".PLAY_PAUSE." + System.identityHashCode(this);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.DKGRAY);
        playPause = new ImageButton(context);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrPause();
            }
        });
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        // Order matters: the control is child 0 and the title child 1, which the tests reach by
        // index. Zero width with weight 1 gives the title all the remaining width.
        addView(playPause);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /** Keeps this very list: rows shown from it and indices into it stay valid. */
    public void initPlaylist(List<JcAudio> playlist) {
        this.playlist = playlist;
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    public void registerInvalidPathListener(OnInvalidPathListener listener) {
        invalidPathListeners.add(listener);
    }

    public void registerStatusListener(JcPlayerViewStatusListener listener) {
        statusListeners.add(listener);
    }

    /** Streams the entry; the current entry, when paused, continues where it stopped. */
    public void playAudio(JcAudio jcAudio) {
        // The same entry, already prepared: a paused one continues from its position and a playing
        // one is left alone, so a second tap on its row never restarts it.
        if (jcAudio == currentAudio && prepared) {
            if (!mediaPlayer.isPlaying()) {
                continueAudio();
            }
            return;
        }
        handler.removeCallbacks(timeUpdate);
        currentAudio = jcAudio;
        prepared = false;
        title.setText(jcAudio.getTitle());
        // reset returns the player to the idle state, the only state in which setDataSource is
        // accepted, whatever it was doing before.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(jcAudio.getPath());
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            pathError();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The prepared status is taken before start, so listeners always hear "prepared" before
        // "playing".
        JcStatus jcStatus = status();
        for (JcPlayerViewStatusListener listener : statusListeners) {
            listener.onPreparedAudioStatus(jcStatus);
        }
        mediaPlayer.start();
        playPause.setImageResource(android.R.drawable.ic_media_pause);
        handler.postDelayed(timeUpdate, TIME_STEP);
        jcStatus = status();
        for (JcPlayerViewStatusListener listener : statusListeners) {
            listener.onPlayingStatus(jcStatus);
        }
    }

    /** Reports the entry as played to its end, then plays the next one in list order. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(timeUpdate);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        JcAudio completed = currentAudio;
        // The duration is passed as both length and position, so listeners see the entry as fully
        // played: a 3000 ms entry reports 3000 of 3000.
        JcStatus jcStatus = new JcStatus(completed, mp.getDuration(), mp.getDuration());
        for (JcPlayerViewStatusListener listener : statusListeners) {
            listener.onCompletedAudioStatus(jcStatus);
        }
        // indexOf compares with equals, which JcAudio leaves as identity, so entries sharing a
        // path stay apart. Completed at index 1 of 3, next is 2 and plays. At index 2, next is 3,
        // equal to the size, so playback stops. An entry no longer in the list gives -1 + 1 = 0,
        // which the first test refuses.
        int next = playlist.indexOf(completed) + 1;
        if (next > 0 && next < playlist.size()) {
            playAudio(playlist.get(next));
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        pathError();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion and no next entry starts.
        return true;
    }

    /**
     * Posts a notification for the current entry, with a control that pauses and continues this
     * player while the screen is away. With nothing played yet there is none.
     */
    public void createNotification() {
        if (currentAudio == null) {
            return;
        }
        Context context = getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; before that, the builder's channel id goes
        // unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Registered on the first post and kept until kill, so later posts only refresh the
        // notification.
        if (!receiverRegistered) {
            context.registerReceiver(playPauseReceiver, new IntentFilter(playPauseAction));
            receiverRegistered = true;
        }
        boolean playing = mediaPlayer.isPlaying();
        PendingIntent playPauseIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(playPauseAction).setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(currentAudio.getTitle())
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        context.getString(playing ? R.string.pause : R.string.play), playPauseIntent)
                .build();
        // A fixed id, so each post replaces the one notification rather than adding another.
        manager.notify(NOTIFICATION_ID, notification);
    }

    /** Releases the player and takes away the notification and the receiver of its control. */
    public void kill() {
        handler.removeCallbacks(timeUpdate);
        // A released MediaPlayer cannot be used again, so this view cannot play once it has been
        // killed.
        mediaPlayer.release();
        if (receiverRegistered) {
            getContext().unregisterReceiver(playPauseReceiver);
            receiverRegistered = false;
        }
        ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    private void playOrPause() {
        // While the entry is still preparing, the player is neither playing nor prepared, so a tap
        // does nothing until onPrepared.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(timeUpdate);
            playPause.setImageResource(android.R.drawable.ic_media_play);
            JcStatus jcStatus = status();
            for (JcPlayerViewStatusListener listener : statusListeners) {
                listener.onPausedStatus(jcStatus);
            }
        } else if (prepared) {
            continueAudio();
        }
    }

    private void continueAudio() {
        mediaPlayer.start();
        playPause.setImageResource(android.R.drawable.ic_media_pause);
        handler.postDelayed(timeUpdate, TIME_STEP);
        JcStatus jcStatus = status();
        for (JcPlayerViewStatusListener listener : statusListeners) {
            listener.onContinueAudioStatus(jcStatus);
        }
    }

    /** Tells the listeners of an entry that cannot be played and leaves the player ready again. */
    private void pathError() {
        // Kept before currentAudio is cleared, so the listeners learn which entry failed.
        JcAudio failed = currentAudio;
        handler.removeCallbacks(timeUpdate);
        // reset leaves the player idle, so the next playAudio can set a fresh source even after an
        // error.
        mediaPlayer.reset();
        currentAudio = null;
        prepared = false;
        title.setText(null);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        for (OnInvalidPathListener listener : invalidPathListeners) {
            listener.onPathError(failed);
        }
    }

    private JcStatus status() {
        return new JcStatus(currentAudio, mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
    }
}
