/*
 * Launches a system picker for a video and lets onActivityResult play the chosen URI.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.example.diyvod.MainActivity;

// 外部播放：1 选择本地视频文件，2 从媒体库选择；结果由 onActivityResult 播放
public final class ExternalClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final MainActivity activity;
    public final int id;

    public ExternalClickListener(Dialog dialog, MainActivity activity, int id) {
        this.dialog = dialog;
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        // Id 1 opens a generic openable-video picker; any other id picks from the media store's
        // video collection.
        Intent intent = id == 1
                ? new Intent(Intent.ACTION_GET_CONTENT).setType("video/*").addCategory(Intent.CATEGORY_OPENABLE)
                : new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        dialog.dismiss();
        // The dialog is closed first, and the id doubles as the request code.
        activity.startActivityForResult(intent, id);
    }
}
