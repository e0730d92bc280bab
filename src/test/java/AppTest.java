/*
 * Base class for the Robolectric tests. Before each test it starts VodServer on port 8090 once per
 * JVM, gives every media source a fixed duration and builds a fresh MainActivity. The helpers
 * click views and then flush the main looper, because Robolectric runs posted work only when the
 * looper is idled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyvod.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

// 测试共用：本机的 VodServer 与 MainActivity
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String API = "http://127.0.0.1:8090/api";
    static final String MEDIA = "http://127.0.0.1:8090/media/";
    /**
     * Static, so one server outlives the activities of every test; nothing here stops it, so port
     * 8090 stays bound until the JVM exits.
     */
    private static Object server;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        if (server == null) server = VodServer.start(8090);
        // MediaInfo(60000, 0) gives each source a duration of 60000 ms and a preparation delay of
        // 0, which the seek tests rely on when the position clamps at 60000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times, idling the looper and sleeping 20 ms per round, so background network
     * work has about 5 seconds to post its result before the test fails.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Checks that the media player got exactly MEDIA + file as its data source and has reached
     * STARTED, not just prepared.
     */
    void playing(String file) {
        ShadowMediaPlayer media = shadowOf(activity.player.media);
        assertEquals(DataSource.toDataSource(MEDIA + file), media.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(LinearLayout list, int i) {
        return ((TextView) list.getChildAt(i)).getText().toString();
    }
}
