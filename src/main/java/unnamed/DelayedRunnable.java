/*
 * Each id picks a view change that MainActivity posts to run later, such as hiding the player bar,
 * opening the episode panel or applying the rotation.
 */
package unnamed;

import android.view.View;

import com.example.diyvod.MainActivity;

// 延后到界面布局之后执行：1 隐藏播放控制栏，6 显示选集面板，11 应用视频旋转
public final class DelayedRunnable implements Runnable {

    public final MainActivity activity;
    public final int id;

    public DelayedRunnable(MainActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        MainBinding b = activity.binding;
        switch (id) {
            case 1:
                b.playerBar.setVisibility(View.GONE);
                break;
            case 6:
                b.sidePanel.setVisibility(View.VISIBLE);
                VideoItem item = activity.currentVideo;
                // Row index equals the source index from prepareSidePanel; focus falls back to the
                // panel when there is no such row.
                View row = item == null ? null : b.episodeList.getChildAt(item.current);
                (row != null ? row : b.sidePanel).requestFocus();
                break;
            case 11:
                float angle = activity.videoRotation;
                int w = b.videoContainer.getWidth();
                int h = b.videoContainer.getHeight();
                // For 90° in a 1920×1080 container the scale is 1080/1920 = 0.5625, so the turned
                // video fits; multiples of 180° or an unmeasured container keep 1.
                float scale = angle % 180f != 0f && w > 0 && h > 0 ? (float) Math.min(w, h) / Math.max(w, h) : 1f;
                b.videoView.setRotation(angle);
                b.videoView.setScaleX(scale);
                b.videoView.setScaleY(scale);
                break;
            default:
                break;
        }
    }
}
