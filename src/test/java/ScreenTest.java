/*
 * Tests the player screen by clicking buttons and reading view state, toasts and ShadowMediaPlayer
 * state. video() mixes playable and html sources, so episode navigation must skip the ones it
 * cannot play. Playback runs synchronously once the looper is idled, because AppTest gives every
 * source a 60-second duration and no preparation delay.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.diyvodtv.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import unnamed.VideoItem;

public class ScreenTest extends AppTest {

    /**
     * Line 高清 gives 1.mp4, x.html and 2.m3u8, and line 网页 gives 1.html, so sources 0 and 2 are
     * playable and sources 1 and 3 are OTHER.
     */
    VideoItem video() {
        return VideoItem.parse("片", "高清$$$网页", "1$" + MEDIA + "1.mp4#网$" + MEDIA + "x.html#2$" + MEDIA + "2.m3u8$$$1$" + MEDIA + "1.html");
    }

    int menu() {
        return activity.binding.menu.getVisibility();
    }

    @Test
    public void menuAndBack() {
        // An open side panel is closed by back before anything else happens.
        activity.binding.sidePanel.setVisibility(View.VISIBLE);
        click(R.id.btnBack);
        assertEquals(View.GONE, activity.binding.sidePanel.getVisibility());
        activity.currentVideo = video();
        click(R.id.btnCloseMenu);
        assertEquals(View.GONE, menu());
        click(R.id.btnMenu);
        assertEquals(View.VISIBLE, menu());
        click(R.id.btnMenuBack);
        assertEquals(View.GONE, menu());
        // With a current video, back from the player reopens the menu; with none, back from the
        // menu finishes the activity.
        click(R.id.btnBack);
        assertEquals(View.VISIBLE, menu());
        activity.currentVideo = null;
        click(R.id.btnMenuBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playRefusesWithoutPlayableSource() {
        // Three refusals: no video at all, a video with no sources, and one whose only source is
        // an html page.
        click(R.id.btnPlay);
        assertEquals("当前没有正在播放的影片", toast());
        activity.currentVideo = VideoItem.parse("片", "", "");
        click(R.id.btnPlay);
        assertEquals("该影片暂无播放地址", toast());
        activity.currentVideo = VideoItem.parse("片", "网页", "1$http://h/1.html");
        click(R.id.btnPlay);
        assertEquals("该影片暂无播放地址", toast());
    }

    @Test
    public void playAndSwitchEpisodes() {
        activity.currentVideo = video();
        click(R.id.btnPlay);
        assertEquals(View.GONE, menu());
        playing("1.mp4");
        // Prev at the first playable source only shows a toast. Next skips x.html and plays
        // 2.m3u8, and next again finds only 1.html after it, which is OTHER, so it reports the
        // last episode.
        click(R.id.btnPrev);
        assertEquals("已经是第一集", toast());
        click(R.id.btnNext);
        playing("2.m3u8");
        click(R.id.btnNext);
        assertEquals("已经是最后一集", toast());
    }

    @Test
    public void seekPauseLoopMute() {
        activity.currentVideo = video();
        click(R.id.btnPlay);
        // Rewinding at the start stays at 0 rather than going negative.
        click(R.id.btnRewind);
        assertEquals(0, activity.player.getCurrentPosition());
        activity.player.seekTo(50000);
        idle();
        // Forward from 50000 is clamped at the 60000 ms duration; rewind then lands at 45000, so
        // one step back is 15 seconds.
        click(R.id.btnForward);
        assertEquals(60000, activity.player.getCurrentPosition());
        click(R.id.btnRewind);
        assertEquals(45000, activity.player.getCurrentPosition());
        click(R.id.btnPlayPause);
        assertFalse(activity.player.media.isPlaying());
        click(R.id.btnPlayPause);
        assertTrue(activity.player.media.isPlaying());
        click(R.id.btnLoop);
        assertTrue(activity.player.media.isLooping());
        click(R.id.btnMute);
        assertEquals(0f, shadowOf(activity.player.media).getLeftVolume(), 0f);
    }

    @Test
    public void episodePanelPlaysThePickedEpisode() {
        activity.currentVideo = video();
        click(R.id.btnPlay);
        click(R.id.btnEpisodes);
        assertEquals(View.VISIBLE, activity.binding.sidePanel.getVisibility());
        // Child 2 plays source 2, 2.m3u8, so the rows follow playSources order, html entries
        // included.
        activity.binding.episodeList.getChildAt(2).performClick();
        idle();
        playing("2.m3u8");
    }

    @Test
    public void rotateCyclesAndFitsSideways() {
        // Each press adds 90 degrees and wraps from 270 back to 0; ending at 90 leaves the video
        // sideways, where it is scaled below 1 to fit.
        for (int angle : new int[]{90, 180, 270, 0, 90}) {
            click(R.id.btnRotate);
            assertEquals(angle, activity.binding.videoView.getRotation(), 0f);
        }
        assertTrue(activity.binding.videoView.getScaleX() < 1f);
    }

    @Test
    public void externalPlayTypedSavedAndPicked() {
        activity.tvSettingsRepository.putString("external_url", MEDIA + "s.mp4");
        click(R.id.btnExternal);
        EditText url = dialog().findViewById(R.id.editExternalUrl);
        assertEquals(MEDIA + "s.mp4", url.getText().toString());
        // Text made only of spaces is trimmed to empty and refused with a toast.
        url.setText(" ");
        clickIn(dialog(), R.id.btnPlayExternal);
        assertEquals("请输入播放地址", toast());
        url.setText(MEDIA + "t.mp4");
        clickIn(dialog(), R.id.btnPlayExternal);
        playing("t.mp4");
        assertEquals(MEDIA + "t.mp4", activity.tvSettingsRepository.prefs.getString("external_url", ""));
        click(R.id.btnExternal);
        clickIn(dialog(), R.id.btnLocalFile);
        // The local file button starts a picker for a result; the test answers that intent with a
        // URI and expects the URI to be played.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(MEDIA + "f.mp4")));
        idle();
        playing("f.mp4");
    }

    @Test
    public void shareShowsQrCodeOnlyWithConfig() throws Exception {
        // The app config loads in the background, and share opens no dialog while its content is
        // empty.
        waitFor(() -> !activity.appConfig.content.isEmpty());
        String content = activity.appConfig.content;
        activity.appConfig.content = "";
        click(R.id.btnShare);
        assertNull(dialog());
        activity.appConfig.content = content;
        click(R.id.btnShare);
        // Decodes the shown QR bitmap with ZXing; getPixels gives the ARGB ints that
        // RGBLuminanceSource takes, and the code reads the bitmap as an n by n square.
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog().findViewById(R.id.imgShareQr)).getDrawable()).getBitmap();
        int n = qr.getWidth();
        int[] px = new int[n * n];
        qr.getPixels(px, 0, n, 0, 0, n, n);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(n, n, px)));
        assertEquals("https://www.videoapp.example/?app=tv", new QRCodeReader().decode(image).getText());
    }
}
