/*
 * Carries one immutable snapshot of the player to its status listeners; the package-private
 * constructor lets only the player's own package build one.
 */
package nl.welnofen.poem.poems;

/**
 * What the player reports to its status listeners: the entry, its duration and the position
 * reached, both in milliseconds.
 */
public class JcStatus {

    private final JcAudio jcAudio;
    private final int duration;
    private final int currentPosition;

    JcStatus(JcAudio jcAudio, int duration, int currentPosition) {
        this.jcAudio = jcAudio;
        this.duration = duration;
        this.currentPosition = currentPosition;
    }

    public JcAudio getJcAudio() {
        return jcAudio;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
