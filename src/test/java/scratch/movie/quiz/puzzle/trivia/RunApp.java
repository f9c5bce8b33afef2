/*
 * Starts the app at its menu under Robolectric, prints the coin balance and whether each level row
 * is open or locked, then draws the window into a PNG file.
 */
package scratch.movie.quiz.puzzle.trivia;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app from its launcher and prints the menu it reaches; see the README. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        MenuActivity menu = AppDriver.startMenu().get();
        System.out.println("Menu: coins " + ((TextView) menu.findViewById(R.id.txt_coins)).getText());
        RecyclerView levels = menu.findViewById(R.id.recyclerView_levels);
        // Only the rows the RecyclerView has laid out are its children, so rows scrolled out of
        // view are not printed.
        for (int i = 0; i < levels.getChildCount(); i++) {
            View row = levels.getChildAt(i);
            // A row counts as locked when its image was inflated from btn_lvl_off; Robolectric's
            // shadow records that resource id.
            boolean locked = shadowOf(((ImageView) row.findViewById(R.id.img_level)).getDrawable())
                    .getCreatedFromResId() == R.drawable.btn_lvl_off;
            System.out.println("Level " + ((TextView) row.findViewById(R.id.text_level)).getText()
                    + (locked ? ": locked" : ": open"));
        }
        View root = menu.getWindow().getDecorView();
        // The native graphics mode set on the class makes this draw real pixels; createBitmap
        // throws if the window has no size yet.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the menu: target/menu.png");
    }
}
