/*
 * Looks up the activity_main views once; the activity's layout must already be set, because views
 * that are not found are stored as null.
 */
package unnamed;

import android.app.Activity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyvodtv.R;

// activity_main 中用到的控件
public final class MainBinding {

    /**
     * Its measured size drives the rotation scale in DelayedRunnable.
     */
    public final FrameLayout videoContainer;
    public final TextureView videoView;
    /**
     * Takes focus whenever the menu or side panel is hidden.
     */
    public final View defaultFocusView;
    public final LinearLayout playerBar;
    public final View sidePanel;
    public final LinearLayout episodeList;
    public final LinearLayout menu;
    public final TextView listTitle;
    public final LinearLayout videoList;
    public final TextView btnLoop;
    public final TextView btnMute;

    public MainBinding(Activity activity) {
        videoContainer = activity.findViewById(R.id.videoContainer);
        videoView = activity.findViewById(R.id.videoView);
        defaultFocusView = activity.findViewById(R.id.defaultFocusView);
        playerBar = activity.findViewById(R.id.playerBar);
        sidePanel = activity.findViewById(R.id.sidePanel);
        episodeList = activity.findViewById(R.id.episodeList);
        menu = activity.findViewById(R.id.menu);
        listTitle = activity.findViewById(R.id.listTitle);
        videoList = activity.findViewById(R.id.videoList);
        btnLoop = activity.findViewById(R.id.btnLoop);
        btnMute = activity.findViewById(R.id.btnMute);
    }
}
