/*
 * Once the app config has loaded, renders the whole window of a 960 by 540 dp landscape device to
 * a bitmap and writes it as target/screen.png. NATIVE graphics mode makes Canvas drawing produce
 * real pixels.
 */
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// 启动：截图写到 target/screen.png
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class Launch extends AppTest {

    @Test
    public void launch() throws Exception {
        waitFor(() -> !activity.appConfig.content.isEmpty());
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, since a zero width or height makes createBitmap
        // throw; the target directory must already exist for FileOutputStream.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
