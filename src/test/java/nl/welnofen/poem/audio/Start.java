/*
 * Builds the screen class from the package prefix and a simple name, and binds every adapter
 * position into a fresh holder to read its title. It then draws the window's decor view into a
 * bitmap and writes it out.
 */
package nl.welnofen.poem.audio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import nl.welnofen.audio.poems.R;

/**
 * The start, not a test: mvn -q test -Dtest=Start -Dscreen=NizarQabbani opens that screen under
 * Robolectric, prints the titles its list shows, in order, and writes target/NizarQabbani.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "NizarQabbani");
        Activity activity = Robolectric.buildActivity(
                Class.forName("nl.welnofen.poem.audio." + screen).asSubclass(Activity.class)).setup().get();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // A new holder per position, bound directly, so the titles of rows off the screen
            // print too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, 0);
            adapter.bindViewHolder(holder, position);
            System.out.println(position + ": [" + ((TextView) holder.itemView.findViewById(R.id.title)).getText() + "]");
        }
        View screenView = activity.getWindow().getDecorView();
        // Native graphics mode makes the draw produce real pixels, and the size comes from the
        // laid-out decor view.
        Bitmap bitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
        screenView.draw(new Canvas(bitmap));
        // The target directory must already exist, as it does under Maven.
        try (OutputStream out = new FileOutputStream("target/" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/" + screen + ".png");
    }
}
