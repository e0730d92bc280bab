// Stand-in for media3 ExoPlayer and its internals: hands playback on to android.media.MediaPlayer.
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public final class VideoPlayer {

    public final MediaPlayer media = new MediaPlayer();
    public final InternalPlayer internalPlayer = new InternalPlayer();
    public final Listeners listeners = new Listeners();
    public float volume = 1.0f;
    private boolean playWhenReady;
    private boolean prepared;

    public VideoPlayer() {
        media.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) mp.start();
        });
        media.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            listeners.sendEvent(10, new IllegalStateException("MediaPlayer error " + what));
            return true;
        });
    }

    public void play(Context context, String address) throws Exception {
        verifyThread();
        prepared = false;
        playWhenReady = true;
        media.reset();
        media.setDataSource(context, Uri.parse(address));
        media.prepareAsync();
    }

    public void setSurface(Surface surface) {
        media.setSurface(surface);
    }

    public long getCurrentPosition() {
        return prepared ? media.getCurrentPosition() : 0L;
    }

    public long getDuration() {
        // Returns 0 before preparation, where ExoPlayer's getDuration returns C.TIME_UNSET.
        return prepared ? media.getDuration() : 0L;
    }

    public void seekTo(long position) {
        // A seek before preparation is dropped, while ExoPlayer keeps the position and applies it
        // once ready.
        if (prepared) media.seekTo((int) position);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean play) {
        verifyThread();
        playWhenReady = play;
        if (!prepared) return;
        if (play) media.start();
        else media.pause();
    }

    public void setRepeatMode(int mode) {
        verifyThread();
        // Only mode 1 loops; ExoPlayer's REPEAT_MODE_ALL (2) would also repeat a single item.
        media.setLooping(mode == 1);
    }

    public void verifyThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    public final class InternalPlayer {
        public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what != 32) return false;
            float v = (Float) msg.obj;
            media.setVolume(v, v);
            return true;
        });
    }

    public static final class Listeners {
        private final List<BiConsumer<Integer, Object>> all = new ArrayList<>();

        public void add(BiConsumer<Integer, Object> listener) {
            all.add(listener);
        }

        public void sendEvent(int event, Object data) {
            for (BiConsumer<Integer, Object> l : all) l.accept(event, data);
        }
    }
}
