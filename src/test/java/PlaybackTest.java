import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.example.diyvodtv.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.VideoItem;

public class PlaybackTest extends AppTest {

    static final String H = "http://127.0.0.1:8090/media/";

    VideoItem video() {
        return VideoItem.parse("片", "高清$$$网页", "1$" + H + "1.mp4#网$" + H + "x.html#2$" + H + "2.m3u8$$$1$" + H + "1.html");
    }

    ShadowMediaPlayer media() {
        return shadowOf(a.player.media);
    }

    void playing(String file) {
        assertEquals(DataSource.toDataSource(H + file), media().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());
    }

    @Test
    public void playRefusesWithoutPlayableSource() {
        click(R.id.btnPlay);
        assertEquals("当前没有正在播放的影片", toast());
        a.currentVideo = VideoItem.parse("片", "网页", "");
        click(R.id.btnPlay);
        assertEquals("该影片暂无播放地址", toast());
        a.currentVideo = VideoItem.parse("片", "网页", "1$http://h/1.html#2$abc");
        click(R.id.btnPlay);
        assertEquals("该影片暂无播放地址", toast());
        assertEquals(View.VISIBLE, a.binding.menu.getVisibility());
    }

    @Test
    public void playAndSwitchEpisodes() {
        a.currentVideo = video();
        click(R.id.btnPlay);
        assertEquals(View.GONE, a.binding.menu.getVisibility());
        playing("1.mp4");
        click(R.id.btnPrev);
        assertEquals("已经是第一集", toast());
        click(R.id.btnNext);
        playing("2.m3u8");
        click(R.id.btnNext);
        assertEquals("已经是最后一集", toast());
        click(R.id.btnPrev);
        playing("1.mp4");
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
        assertEquals(ShadowMediaPlayer.State.PAUSED, media().getState());
        click(R.id.btnPlayPause);
        assertTrue(a.player.media.isPlaying());
        click(R.id.btnLoop);
        assertTrue(a.player.media.isLooping());
        assertEquals("循环播放 ✓", a.binding.btnLoop.getText().toString());
        click(R.id.btnLoop);
        assertFalse(a.player.media.isLooping());
        click(R.id.btnMute);
        assertEquals(0f, media().getLeftVolume(), 0f);
        assertEquals("声音", a.binding.btnMute.getText().toString());
        click(R.id.btnMute);
        assertEquals(1f, media().getLeftVolume(), 0f);
    }

    @Test
    public void episodePanelPlaysThePickedEpisode() {
        a.currentVideo = video();
        click(R.id.btnPlay);
        click(R.id.btnEpisodes);
        assertEquals(View.VISIBLE, a.binding.sidePanel.getVisibility());
        assertEquals(4, a.binding.episodeList.getChildCount());
        a.binding.episodeList.getChildAt(2).performClick();
        idle();
        playing("2.m3u8");
        assertEquals(View.GONE, a.binding.sidePanel.getVisibility());
    }

    @Test
    public void rotateCyclesAndFitsSideways() {
        for (int angle : new int[]{90, 180, 270, 0}) {
            click(R.id.btnRotate);
            assertEquals(angle, a.binding.videoView.getRotation(), 0f);
        }
        click(R.id.btnRotate);
        View c = a.binding.videoContainer;
        assertEquals((float) Math.min(c.getWidth(), c.getHeight()) / Math.max(c.getWidth(), c.getHeight()),
                a.binding.videoView.getScaleX(), 0.001f);
    }
}
