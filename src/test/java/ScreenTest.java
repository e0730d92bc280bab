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

    VideoItem video() {
        return VideoItem.parse("片", "高清$$$网页", "1$" + H + "1.mp4#网$" + H + "x.html#2$" + H + "2.m3u8$$$1$" + H + "1.html");
    }

    int menu() {
        return a.binding.menu.getVisibility();
    }

    @Test
    public void menuAndBack() {
        a.binding.sidePanel.setVisibility(View.VISIBLE);
        click(R.id.btnBack);
        assertEquals(View.GONE, a.binding.sidePanel.getVisibility());
        a.currentVideo = video();
        click(R.id.btnCloseMenu);
        assertEquals(View.GONE, menu());
        click(R.id.btnMenu);
        assertEquals(View.VISIBLE, menu());
        click(R.id.btnMenuBack);
        assertEquals(View.GONE, menu());
        click(R.id.btnBack);
        assertEquals(View.VISIBLE, menu());
        a.currentVideo = null;
        click(R.id.btnMenuBack);
        assertTrue(a.isFinishing());
    }

    @Test
    public void playRefusesWithoutPlayableSource() {
        click(R.id.btnPlay);
        assertEquals("当前没有正在播放的影片", toast());
        a.currentVideo = VideoItem.parse("片", "", "");
        click(R.id.btnPlay);
        assertEquals("该影片暂无播放地址", toast());
        a.currentVideo = VideoItem.parse("片", "网页", "1$http://h/1.html");
        click(R.id.btnPlay);
        assertEquals("该影片暂无播放地址", toast());
    }

    @Test
    public void playAndSwitchEpisodes() {
        a.currentVideo = video();
        click(R.id.btnPlay);
        assertEquals(View.GONE, menu());
        playing("1.mp4");
        click(R.id.btnPrev);
        assertEquals("已经是第一集", toast());
        click(R.id.btnNext);
        playing("2.m3u8");
        click(R.id.btnNext);
        assertEquals("已经是最后一集", toast());
    }

    @Test
    public void seekPauseLoopMute() {
        a.currentVideo = video();
        click(R.id.btnPlay);
        click(R.id.btnRewind);
        assertEquals(0, a.player.getCurrentPosition());
        a.player.seekTo(50000);
        idle();
        click(R.id.btnForward);
        assertEquals(60000, a.player.getCurrentPosition());
        click(R.id.btnRewind);
        assertEquals(45000, a.player.getCurrentPosition());
        click(R.id.btnPlayPause);
        assertFalse(a.player.media.isPlaying());
        click(R.id.btnPlayPause);
        assertTrue(a.player.media.isPlaying());
        click(R.id.btnLoop);
        assertTrue(a.player.media.isLooping());
        click(R.id.btnMute);
        assertEquals(0f, shadowOf(a.player.media).getLeftVolume(), 0f);
    }

    @Test
    public void episodePanelPlaysThePickedEpisode() {
        a.currentVideo = video();
        click(R.id.btnPlay);
        click(R.id.btnEpisodes);
        assertEquals(View.VISIBLE, a.binding.sidePanel.getVisibility());
        a.binding.episodeList.getChildAt(2).performClick();
        idle();
        playing("2.m3u8");
    }

    @Test
    public void rotateCyclesAndFitsSideways() {
        for (int angle : new int[]{90, 180, 270, 0, 90}) {
            click(R.id.btnRotate);
            assertEquals(angle, a.binding.videoView.getRotation(), 0f);
        }
        assertTrue(a.binding.videoView.getScaleX() < 1f);
    }

    @Test
    public void externalPlayTypedSavedAndPicked() {
        a.tvSettingsRepository.putString("external_url", H + "s.mp4");
        click(R.id.btnExternal);
        EditText url = dialog().findViewById(R.id.editExternalUrl);
        assertEquals(H + "s.mp4", url.getText().toString());
        url.setText(" ");
        clickIn(dialog(), R.id.btnPlayExternal);
        assertEquals("请输入播放地址", toast());
        url.setText(H + "t.mp4");
        clickIn(dialog(), R.id.btnPlayExternal);
        playing("t.mp4");
        assertEquals(H + "t.mp4", a.tvSettingsRepository.prefs.getString("external_url", ""));
        click(R.id.btnExternal);
        clickIn(dialog(), R.id.btnLocalFile);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(H + "f.mp4")));
        idle();
        playing("f.mp4");
    }

    @Test
    public void shareShowsQrCodeOnlyWithConfig() throws Exception {
        waitFor(() -> !a.appConfig.content.isEmpty());
        String content = a.appConfig.content;
        a.appConfig.content = "";
        click(R.id.btnShare);
        assertNull(dialog());
        a.appConfig.content = content;
        click(R.id.btnShare);
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog().findViewById(R.id.imgShareQr)).getDrawable()).getBitmap();
        int n = qr.getWidth();
        int[] px = new int[n * n];
        qr.getPixels(px, 0, n, 0, 0, n, n);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(n, n, px)));
        assertEquals("https://www.videoapp.example/?app=tv", new QRCodeReader().decode(image).getText());
    }
}
