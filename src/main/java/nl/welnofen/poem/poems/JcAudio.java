/*
 * Holds an immutable title and path for one playlist entry, built only through createFromURL, with
 * a numeric id drawn from a counter that all entries share.
 */
package nl.welnofen.poem.poems;

/**
 * One recording in a playlist: its title, shown as written, and the path it streams from. Every
 * entry gets an id of its own, so entries that share a title and a path stay apart.
 */
public class JcAudio {

    private static long nextId;

    private final long id;
    private final String title;
    private final String path;

    private JcAudio(String title, String path) {
        // Pre-increment, so the first entry gets 1 and each later entry the next number.
        this.id = ++nextId;
        this.title = title;
        this.path = path;
    }

    public static JcAudio createFromURL(String title, String url) {
        return new JcAudio(title, url);
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
