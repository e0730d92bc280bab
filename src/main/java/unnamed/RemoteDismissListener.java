/*
 * Tears down the remote settings session when its dialog closes.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.example.diyvod.MainActivity;

// 远程设置弹窗关闭时停止服务并取消常亮
public final class RemoteDismissListener implements DialogInterface.OnDismissListener {

    public final MainActivity activity;

    public RemoteDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RemoteSettingsServer server = activity.remoteServer;
        if (server != null) server.stop();
        // Cleared so later code sees that no server is running.
        activity.remoteServer = null;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
