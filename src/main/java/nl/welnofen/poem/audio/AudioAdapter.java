/*
 * Binds each entry of a list it keeps by reference to a row showing its title and how much of it
 * has played, and passes row and Delete taps to one listener by position. Progress arrives through
 * updateProgress as a fraction. It is kept by entry id and turned into the bar's value only when
 * the row is bound, so a row scrolled away and back shows the same amount. The adapter never
 * changes the list itself, so removing an entry and notifying the adapter fall to whoever handles
 * the Delete tap.
 */
package nl.welnofen.poem.audio;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.welnofen.audio.poems.R;
import nl.welnofen.poem.poems.JcAudio;

/**
 * Shows the player's own playlist, one row an entry: its title, its progress and a Delete
 * button. Row positions are playlist indices, since no copy of the list is made.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onSongItemDeleteClicked(int position);
    }

    private final List<JcAudio> jcAudioList;
    // Keyed by entry id, so entries that repeat a URL keep their own progress.
    private final Map<Long, Float> progressById = new HashMap<>();
    private OnItemClickListener listener;

    public AudioAdapter(List<JcAudio> jcAudioList) {
        this.jcAudioList = jcAudioList;
    }

    /**
     * Must be called before any row is tapped, because the click handlers call the listener
     * directly.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Keeps the fraction (0 to 1) played of the entry and redraws its row alone. */
    public void updateProgress(JcAudio jcAudio, float progress) {
        progressById.put(jcAudio.getId(), progress);
        // A straight scan by id. Every entry has its own id, so at most one row matches. An entry
        // that is not in the list keeps its stored progress but redraws nothing.
        for (int position = 0; position < jcAudioList.size(); position++) {
            if (jcAudioList.get(position).getId() == jcAudio.getId()) {
                notifyItemChanged(position);
                return;
            }
        }
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        JcAudio jcAudio = jcAudioList.get(position);
        Float progress = progressById.get(jcAudio.getId());
        holder.title.setText(jcAudio.getTitle());
        // Scales the fraction to the bar's maximum: with a maximum of 100, 0.5 gives 50 and 0.333
        // rounds to 33. An entry never reported shows 0.
        holder.progress.setProgress(progress == null ? 0 : Math.round(progress * holder.progress.getMax()));
    }

    @Override
    public int getItemCount() {
        return jcAudioList.size();
    }

    /**
     * Inner, not static, so the click handlers reach the adapter's current listener.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ProgressBar progress;

        AudioViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            progress = itemView.findViewById(R.id.progress);
            Button delete = itemView.findViewById(R.id.delete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row on its way out after a delete has no position.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onSongItemDeleteClicked(getAdapterPosition());
                    }
                }
            });
        }
    }
}
