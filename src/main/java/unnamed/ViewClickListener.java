/*
 * One OnClickListener class serves several dialog buttons by id. binding is untyped and is cast to
 * the binding class that the id expects, so a mismatched pair throws ClassCastException on click.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.example.diyvod.MainActivity;

// 弹窗按钮：5 测试 API影视接口，6 播放外部地址
public final class ViewClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final Object binding;
    public final Dialog dialog;
    public final int id;

    public ViewClickListener(MainActivity activity, Object binding, Dialog dialog, int id) {
        this.activity = activity;
        this.binding = binding;
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        switch (id) {
            case 5:
                // Tests every managed API and passes a callback that re-renders the browser list
                // in this same dialog.
                activity.testApis(activity.managedApis,
                        () -> activity.renderApiBrowser((TvApiBrowserBinding) binding, dialog));
                break;
            case 6:
                String url = ((ExternalBinding) binding).editExternalUrl.getText().toString().trim();
                // The address was trimmed first, so input made only of spaces counts as blank; a
                // toast is shown and the dialog stays open.
                if (url.isEmpty()) {
                    activity.showToast(1400L, "请输入播放地址");
                    break;
                }
                // The address goes into the field and into tvSettingsRepository before the dialog
                // is dismissed and playback starts, which is what fills in the address field the
                // next time the dialog opens.
                activity.externalUrl = url;
                activity.tvSettingsRepository.putString("external_url", url);
                dialog.dismiss();
                activity.playExternal(url);
                break;
            default:
                break;
        }
    }
}
