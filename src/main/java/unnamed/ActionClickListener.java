/*
 * Turns clicks from the main TV screen's buttons into actions on one MainActivity, with the branch
 * chosen by the integer id fixed at construction. The listener keeps no state of its own: every
 * branch reads and writes fields of the activity (player, binding, currentVideo, subscriptions,
 * remoteServer and others) and calls its helpers. Dialog branches share one order of steps:
 * inflate a layout, look up each required child, throw if any is absent, build the dialog through
 * createDialog, wire its buttons, then show it and resize it. The remote-settings branch also
 * finds the device's IPv4 address, starts a two-socket server and shows a QR code for its URL.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.example.diyvod.MainActivity;
import com.example.diyvodtv.R;

import java.net.Inet4Address;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.TransformingSequence;
import kotlin.text.StringsKt;

// 主界面各按钮的点击处理，按 actionId 分发
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; values 0 to 20 have cases of their own, and any other value
     * falls to the default branch, which only hides the menu.
     */
    public final int actionId;
    /**
     * The activity whose fields and helpers every branch uses; the same instance is handed on to
     * the nested listeners that the dialog branches create.
     */
    public final MainActivity activity;

    /**
     * Only stores both values, so a single listener class can serve many buttons by giving each
     * one a different actionId.
     */
    public ActionClickListener(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    /**
     * Runs on the UI thread for each click; the clicked view is not read, so the branch depends
     * only on actionId.
     */
    @Override
    public final void onClick(final View view) {
        switch (actionId) {
            case 0:
                // Shows the menu, passing true for both of showMenu's flags.
                this.activity.showMenu(true, true);
                break;

            case 1:
                MainActivity ctx = this.activity;
                // Steps the episode by -1 and then refreshes the player controls; case 15 is the
                // same except that it passes +1.
                ctx.switchEpisode(-1, false);
                MainActivity.showPlayerControls(ctx, false, 3);
                break;

            case 2:
                // Cases 2 and 3 make the same call, so two different buttons can lead to the same
                // back navigation.
                MainActivity.handleBackNavigation(this.activity);
                break;

            case 3:
                MainActivity.handleBackNavigation(this.activity);
                break;

            // 播放当前影片
            case 4:
                // With no current video there is nothing to play, so a short toast is shown and
                // the switch is left.
                VideoItem currentItem = this.activity.currentVideo;
                if (currentItem == null) {
                    this.activity.showToast(1000L, "当前没有正在播放的影片");
                    break;
                }

                List<PlaySource> validSources = currentItem.playSources;
                // An empty source list and a list that holds only OTHER sources both end in the
                // same toast, but the empty list is caught here before the loop runs.
                if (validSources.isEmpty()) {
                    this.activity.showToast(1000L, "该影片暂无播放地址");
                    break;
                }

                // Stops at the first source whose type is not OTHER; for example [OTHER, OTHER]
                // leaves the flag false, while [OTHER, X] sets it on the second element.
                Iterator<PlaySource> it = validSources.iterator();
                boolean hasPlayableSource = false;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    // 存在非 OTHER 类型的播放源即可播放
                    if (it.next().type != SourceType.OTHER) {
                        hasPlayableSource = true;
                        break;
                    }
                }

                // Reached when every source is OTHER, so none of them can be handed to the player.
                if (!hasPlayableSource) {
                    this.activity.showToast(1000L, "该影片暂无播放地址");
                    break;
                }

                // The menu is hidden before playback starts, so the player is not left under the
                // menu.
                this.activity.hideMenu(false);
                this.activity.playVideo(currentItem, true);
                break;

            // 重新加载影视列表
            case 5:
                // Cases 5, 6 and 7 all require a chosen API first; without one they show the same
                // toast.
                if (this.activity.currentApi == null) {
                    this.activity.showToast(1400L, "请先选择API影视接口");
                } else {
                    // Page and query are reset and search mode is turned off before
                    // loadVideoList(true), so a reload always starts from page 0 of the unfiltered
                    // list and not from an earlier search.
                    this.activity.currentPage = 0;
                    this.activity.currentQuery = "";
                    this.activity.setSearchMode(false);
                    this.activity.loadVideoList(true);
                }
                break;

            case 6:
                // Cases 6 and 7 run the same code: both open the category dialog once an API is
                // set.
                if (this.activity.currentApi == null) {
                    this.activity.showToast(1400L, "请先选择API影视接口");
                } else {
                    this.activity.showCategoryDialog();
                }
                break;

            case 7:
                if (this.activity.currentApi == null) {
                    this.activity.showToast(1400L, "请先选择API影视接口");
                } else {
                    this.activity.showCategoryDialog();
                }
                break;

            // 分享应用二维码
            case 8:
                MainActivity activity9 = this.activity;
                // When appConfig.content is empty the click does nothing at all: no dialog and no
                // toast.
                if (activity9.appConfig.content.isEmpty()) break;

                View contentView9 = this.activity.getLayoutInflater().inflate(R.layout.dialog_share_app, null, false);
                // The QR image is the only required view in this layout; if it is absent, the else
                // branch throws and names the resource.
                ImageView img9 = ViewBindings.findChildViewById(contentView9, R.id.imgShareQr);
                if (img9 != null) {
                    String contentStr9 = "https://www.videoapp.example/?app=tv";
                    LinearLayout root9 = (LinearLayout) contentView9;
                    // The inflated root is cast to LinearLayout, so the layout's top element has
                    // to be a LinearLayout or this cast throws ClassCastException.
                    Dialog d9 = activity9.createDialog(root9);

                    // The QR bitmap is built at 360 dp converted to pixels, so on a denser screen
                    // it gets more pixels but keeps the same physical size.
                    int px9 = UiUtils.dpToPx(this.activity, 360);
                    Bitmap bmp9 = MainActivity.createQrBitmap(px9, contentStr9);

                    img9.setImageBitmap(bmp9);
                    d9.show();
                    // Resizing comes after show, as it does in every dialog branch in this method;
                    // here the dialog gets 0.58 of the width and 0.82 of the height.
                    activity9.resizeDialog(d9, 0.58f, 0.82f);
                } else {
                    // getResourceName turns the numeric ID into its full resource name, so the
                    // exception tells which view the layout is missing.
                    String resName9 = contentView9.getResources().getResourceName(R.id.imgShareQr);
                    throw new NullPointerException("Missing required view with ID: ".concat(resName9));
                }
                break;

            // 接口浏览
            case 9: {

                // The list is read once, before the dialog is built, and the code below picks the
                // selected subscription from this same list.
                ArrayList<Subscription> subscriptions = this.activity.subscriptions;
                View contentView = this.activity.getLayoutInflater().inflate(R.layout.dialog_tv_interface_browser, null, false);

                // 查找控件，记录当前查找的控件 ID 以便报错
                int missingId = R.id.btnCloseTvInterfaceBrowser;
                // missingId is updated before each lookup, so when any lookup returns null, the
                // single throw after the nested blocks names exactly the view that failed.
                ImageButton btnClose = ViewBindings.findChildViewById(contentView, R.id.btnCloseTvInterfaceBrowser);
                if (btnClose != null) {
                    missingId = R.id.btnTvTestSubscriptionApis;
                    TextView btnApis = ViewBindings.findChildViewById(contentView, R.id.btnTvTestSubscriptionApis);
                    if (btnApis != null) {
                        missingId = R.id.btnTvTestSubscriptions;
                        TextView btnSubs = ViewBindings.findChildViewById(contentView, R.id.btnTvTestSubscriptions);
                        if (btnSubs != null) {
                            LinearLayout rootLayout = (LinearLayout) contentView;
                            missingId = R.id.tvSubscriptionApiList;
                            LinearLayout layoutApiList = ViewBindings.findChildViewById(contentView, R.id.tvSubscriptionApiList);
                            if (layoutApiList != null) {
                                missingId = R.id.tvSubscriptionList;
                                LinearLayout layoutSubList = ViewBindings.findChildViewById(contentView, R.id.tvSubscriptionList);
                                if (layoutSubList != null) {
                                    missingId = R.id.tvTvInterfaceHint;
                                    TextView tvHint = ViewBindings.findChildViewById(contentView, R.id.tvTvInterfaceHint);
                                    if (tvHint != null) {
                                        // 构建 Binding 对象
                                        TvInterfaceBrowserBinding dialogBinding1 = new TvInterfaceBrowserBinding(rootLayout, btnClose, btnApis, btnSubs, layoutApiList, layoutSubList, tvHint);

                                        // 创建 Dialog
                                        final MainActivity activity1 = this.activity;
                                        // The dialog is created before the selection is resolved
                                        // and the listeners are attached, because the listeners
                                        // below take the dialog as an argument.
                                        Dialog dialog = activity1.createDialog(rootLayout);

                                        // 确定当前选中的订阅
                                        PreferenceRepository selectedInterface = activity1.interfaceRepository;
                                        // interfaceRepository is a property that is assigned late;
                                        // if it is still null, the Kotlin intrinsic throws
                                        // UninitializedPropertyAccessException naming it, so the
                                        // throw null after it is never reached.
                                        if (selectedInterface == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("interfaceRepository");
                                            throw null;
                                        }
                                        String selectedKey = selectedInterface.getSelectedKey();

                                        Subscription sub;
                                        // The subscription is chosen in three steps: first the
                                        // item whose key matches the saved key, then the first
                                        // item, then null. For example, with [A, B] and a key that
                                        // matches B the result is B; with a key that matches
                                        // nothing it is A; with an empty list it is null.
                                        if (selectedKey != null) {
                                            // 遍历查找匹配项
                                            int size = subscriptions.size();
                                            Subscription foundItem = null;
                                            for (int i = 0; i < size; i++) {
                                                Subscription item = subscriptions.get(i);
                                                // Keys are compared through isSameKey and not with
                                                // equals, and the loop stops at the first match, so
                                                // with duplicate keys the earlier item wins.
                                                if (MainActivity.isSameKey(item.key, selectedKey)) {
                                                    foundItem = item;
                                                    break;
                                                }
                                            }
                                            sub = foundItem;

                                            // 如果找不到，取第一项
                                            if (sub == null) {
                                                if (subscriptions.isEmpty()) {
                                                    sub = null;
                                                } else {
                                                    sub = subscriptions.get(0);
                                                }
                                            }
                                        } else {
                                            // 如果没有选中项，取第一项
                                            if (subscriptions.isEmpty()) {
                                                sub = null;
                                            } else {
                                                sub = subscriptions.get(0);
                                            }
                                        }

                                        // The choice is stored on the activity before
                                        // renderInterfaceBrowser runs, so the rendering and the
                                        // two browser buttons all work from the same subscription.
                                        activity1.selectedSubscription = sub;

                                        // 设置点击事件
                                        btnClose.setOnClickListener(new DialogClickListener(dialog, 5));
                                        // Both buttons share one BrowserClickListener class and
                                        // differ only in the mode argument (0 for the
                                        // subscriptions button, 1 for the APIs button); each gets
                                        // the binding and the dialog so it can redraw or close
                                        // them.
                                        btnSubs.setOnClickListener(new BrowserClickListener(activity1, dialogBinding1, dialog, 0));
                                        btnApis.setOnClickListener(new BrowserClickListener(activity1, dialogBinding1, dialog, 1));

                                        // Each focusable button is given the same 1.06 scale, so
                                        // remote-control focus looks the same across the dialog.
                                        activity1.applyFocusScale(btnClose, 1.06f);
                                        activity1.applyFocusScale(btnSubs, 1.06f);
                                        activity1.applyFocusScale(btnApis, 1.06f);

                                        // The lists are rendered before show, so the dialog opens
                                        // already filled and not empty.
                                        activity1.renderInterfaceBrowser(dialogBinding1, dialog);
                                        dialog.show();
                                        activity1.resizeDialog(dialog, 0.96f, 0.9f);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when one of the lookups above returned null, because a complete set
                // of views leaves the switch through the break inside the innermost block.
                String resName10 = contentView.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resName10));
            }

            // API影视接口
            case 10:
                MainActivity activity10 = this.activity;
                View contentView10 = this.activity.getLayoutInflater().inflate(R.layout.dialog_tv_api_browser, null, false);
                // Each of the three views is checked in turn, and each else branch throws with the
                // name of the view it checked.
                ImageButton btnClose10 = ViewBindings.findChildViewById(contentView10, R.id.btnCloseTvApiBrowser);
                if (btnClose10 != null) {
                    TextView btnTest10 = ViewBindings.findChildViewById(contentView10, R.id.btnTvTestManagedApis);
                    if (btnTest10 != null) {
                        LinearLayout layoutList10 = ViewBindings.findChildViewById(contentView10, R.id.tvManagedApiList);
                        if (layoutList10 != null) {
                            LinearLayout root10 = (LinearLayout) contentView10;
                            TvApiBrowserBinding source10 = new TvApiBrowserBinding(root10, btnClose10, btnTest10, layoutList10);
                            // The binding object is built before the listeners because the test
                            // button's listener takes it together with the dialog.
                            Dialog d10 = activity10.createDialog(root10);

                            btnClose10.setOnClickListener(new DialogClickListener(d10, 6));
                            // The test button's listener gets the activity, binding and dialog
                            // with mode 5, while the close button only needs the dialog.
                            btnTest10.setOnClickListener(new ViewClickListener(activity10, source10, d10, 5));

                            activity10.applyFocusScale(btnClose10, 1.06f);
                            activity10.applyFocusScale(btnTest10, 1.06f);
                            // The managed API list is filled before the dialog is shown, so it
                            // does not open empty.
                            activity10.renderApiBrowser(source10, d10);
                            d10.show();
                            activity10.resizeDialog(d10, 0.96f, 0.9f);
                        } else {
                            String resName10_1 = contentView10.getResources().getResourceName(R.id.tvManagedApiList);
                            throw new NullPointerException("Missing required view with ID: ".concat(resName10_1));
                        }
                    } else {
                        String resName10_2 = contentView10.getResources().getResourceName(R.id.btnTvTestManagedApis);
                        throw new NullPointerException("Missing required view with ID: ".concat(resName10_2));
                    }
                } else {
                    String resName10_3 = contentView10.getResources().getResourceName(R.id.btnCloseTvApiBrowser);
                    throw new NullPointerException("Missing required view with ID: ".concat(resName10_3));
                }
                break;

            // 外部播放
            case 11:
                MainActivity activity11 = this.activity;
                // Five views are required here; if any lookup returns null, the matching else
                // branch throws and names that view.
                View contentView11 = this.activity.getLayoutInflater().inflate(R.layout.dialog_external, null, false);
                TextView btnExit11 = ViewBindings.findChildViewById(contentView11, R.id.btnExitExternal);
                if (btnExit11 != null) {
                    LinearLayout btnLocal11 = ViewBindings.findChildViewById(contentView11, R.id.btnLocalFile);
                    if (btnLocal11 != null) {
                        TextView btnMedia11 = ViewBindings.findChildViewById(contentView11, R.id.btnMediaLibrary);
                        if (btnMedia11 != null) {
                            TextView btnPlay11 = ViewBindings.findChildViewById(contentView11, R.id.btnPlayExternal);
                            if (btnPlay11 != null) {
                                EditText editUrl11 = ViewBindings.findChildViewById(contentView11, R.id.editExternalUrl);
                                if (editUrl11 != null) {
                                    LinearLayout root11 = (LinearLayout) contentView11;
                                    ExternalBinding binding11 = new ExternalBinding(root11, btnExit11, btnLocal11, btnMedia11, btnPlay11, editUrl11);
                                    Dialog d11 = activity11.createDialog(root11);
                                    // The URL field is filled from the URL kept in memory and,
                                    // when that is blank, from the saved "external_url"
                                    // preference; if both are blank, the field keeps its layout
                                    // default.
                                    String url11 = activity11.externalUrl;
                                    if (StringsKt.isBlank(url11)) {
                                        PreferenceRepository tvSettings = activity11.tvSettingsRepository;
                                        if (tvSettings == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("tvSettingsRepository");
                                            throw null;
                                        }
                                        String prefUrl = tvSettings.prefs.getString("external_url", "");
                                        // getString can return null even when a default is given
                                        // (for example, when the key holds a null value), so null
                                        // is turned into "" before the blank check.
                                        if (prefUrl == null) prefUrl = "";
                                        url11 = prefUrl;
                                    }
                                    if (!StringsKt.isBlank(url11)) {
                                        editUrl11.setText(url11);
                                        // The cursor is moved to the end of the restored URL, so
                                        // remote input adds to it instead of typing before it.
                                        editUrl11.setSelection(url11.length());
                                    }
                                    // The local-file and media-library buttons share one listener
                                    // class, told apart by modes 1 and 2; the play button uses the
                                    // binding so it can read the edited URL.
                                    btnLocal11.setOnClickListener(new ExternalClickListener(d11, activity11, 1));
                                    btnMedia11.setOnClickListener(new ExternalClickListener(d11, activity11, 2));
                                    btnPlay11.setOnClickListener(new ViewClickListener(activity11, binding11, d11, 6));
                                    btnExit11.setOnClickListener(new DialogClickListener(d11, 7));
                                    d11.show();
                                    // Only the width is set here, to 92% of the window; the height
                                    // is left to the dialog's content.
                                    activity11.resizeDialogWidth(d11, 0.92f);
                                } else {
                                    String resName = contentView11.getResources().getResourceName(R.id.editExternalUrl);
                                    throw new NullPointerException("Missing required view with ID: ".concat(resName));
                                }
                            } else {
                                String resName = contentView11.getResources().getResourceName(R.id.btnPlayExternal);
                                throw new NullPointerException("Missing required view with ID: ".concat(resName));
                            }
                        } else {
                            String resName = contentView11.getResources().getResourceName(R.id.btnMediaLibrary);
                            throw new NullPointerException("Missing required view with ID: ".concat(resName));
                        }
                    } else {
                        String resName = contentView11.getResources().getResourceName(R.id.btnLocalFile);
                        throw new NullPointerException("Missing required view with ID: ".concat(resName));
                    }
                } else {
                    String resName = contentView11.getResources().getResourceName(R.id.btnExitExternal);
                    throw new NullPointerException("Missing required view with ID: ".concat(resName));
                }
                break;

            // 快退 15 秒
            case 12:
                VideoPlayer movie12 = this.activity.player;
                if (movie12 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("player");
                    throw null;
                }
                // The raw target can be negative near the start (a position of 10 000 ms gives
                // -5000 ms), so it goes through clampSeekPosition before being passed to seekTo.
                movie12.seekTo(this.activity.clampSeekPosition(movie12.getCurrentPosition() - 15000L));
                MainActivity.showPlayerControls(this.activity, false, 3);
                break;

            // 远程设置
            case 13:
                MainActivity activity14 = this.activity;

                // 链式操作提取第一个 IPv4 地址
                Object result = null;
                try {
                    // If getNetworkInterfaces returns null, Collections.list throws; like any
                    // other error during the lookup, this ends in the catch block and later counts
                    // as having no address.
                    List<NetworkInterface> list14 = Collections.list(NetworkInterface.getNetworkInterfaces());

                    // 转成 Sequence
                    Sequence seq = CollectionsKt.asSequence(list14);

                    // The lazy chain maps each interface through function 21, keeps the items that
                    // pass function 22, casts them to Inet4Address and maps them through function
                    // 23. Only the first item is pulled, so later interfaces are never looked at.
                    SequenceFunction getOnlyIp = new SequenceFunction(21);
                    TransformingSequence seq2 = new TransformingSequence(seq, getOnlyIp);

                    SequenceFunction isInet4 = new SequenceFunction(22);
                    FilteringSequence seq3 = new FilteringSequence(seq2, true, isInet4);

                    // The cast step runs after the filter, so it only sees items that passed
                    // function 22.
                    AddressCast castToInet4 = AddressCast.INSTANCE;
                    TransformingSequence seq4 = new TransformingSequence(seq3, castToInet4);

                    SequenceFunction getHostName = new SequenceFunction(23);
                    TransformingSequence seq5 = new TransformingSequence(seq4, getHostName);

                    // 取第一个
                    Iterator<Inet4Address> iterator = seq5.iterator();
                    // An empty sequence means no interface gave an IPv4 address; result stays
                    // null, and the blank check below shows the toast.
                    if (!iterator.hasNext()){
                        result = null;
                    } else {
                        Inet4Address firstInet = iterator.next();
                        result = firstInet.getHostAddress();
                    }
                } catch (Throwable e) {
                    // The throwable is wrapped in Result.Failure instead of being rethrown, so a
                    // failed lookup reaches the same toast as a missing address and does not crash
                    // the click.
                    result = new Result.Failure(e);
                }
                // 获取失败时 hostAddress 视为 null，此时提示未检测到局域网 IP
                String hostAddress = (String) (result instanceof Result.Failure ? null : result);
                // 检查有效性
                if (hostAddress == null || StringsKt.isBlank(hostAddress)) {
                    // This covers three cases: no network interfaces, no IPv4 address, or
                    // enumeration threw (a Result.Failure, treated as null). No server is started
                    // in any of them.
                    activity14.showToast(2000L, "未检测到局域网IP，请先连接Wi-Fi或有线网络");
                } else {
                    // 停止旧服务
                    RemoteSettingsServer oldServer = this.activity.remoteServer;
                    // The previous server is stopped, and the field cleared, before the new one
                    // binds the fixed ports 8787 and 8788. If the start fails below, remoteServer
                    // therefore stays null.
                    if (oldServer != null) {
                        oldServer.stop();
                    }
                    this.activity.remoteServer = null;

                    // 生成 Token
                    String chars = "abcdefghijkmnpqrstuvwxyz23456789";
                    // The 32-letter alphabet leaves out l, o, 0 and 1; ten SecureRandom picks from
                    // 32 symbols give 32^10, about 1.1e15 possible tokens, that is 50 bits.
                    StringBuilder sb = new StringBuilder();
                    SecureRandom secureRandom = new SecureRandom();
                    // nextInt(chars.length()) returns 0 to 31, so every index is valid and each
                    // symbol is equally likely.
                    for (int i = 0; i < 10; i++) {
                        int idx = secureRandom.nextInt(chars.length());
                        sb.append(chars.charAt(idx));
                    }
                    String token = sb.toString();

                    // 初始化服务器
                    RemoteSettingsServer newServer = new RemoteSettingsServer(
                            java.util.Objects.requireNonNull(activity14.getApplicationContext()),
                            token,
                            new RemoteSettingsCallback(0, activity14),
                            new ActivityAction(activity14, 3)
                    );

                    Executor executor = newServer.executor;
                    // compareAndSet switches the started flag only from false to true, so the
                    // sockets are bound and the loops queued at most once for each server object.
                    if (newServer.started.compareAndSet(false, true)) {
                        try {
                            // 绑定 8787 端口
                            ServerSocket socket1 = newServer.httpSocket = new ServerSocket();
                            // SO_REUSEADDR has to be set before bind to have an effect; it lets
                            // the port be bound again while an earlier connection on it is still
                            // in TIME_WAIT.
                            socket1.setReuseAddress(true);
                            // Binding to InetSocketAddress(8787) with no host listens on all local
                            // addresses, so other devices on the network can reach the port
                            // through the IPv4 address found above.
                            socket1.bind(new InetSocketAddress(8787));

                            // 绑定 8788 端口
                            ServerSocket socket2 = newServer.auxSocket = new ServerSocket();
                            socket2.setReuseAddress(true);
                            // The second socket is bound only after the first one succeeds; a
                            // failure on either port goes to the same catch block.
                            socket2.bind(new InetSocketAddress(8788));

                            // 启动线程
                            executor.execute(new ServerLoop(newServer, 0));
                            // Loops 0 and 1 are queued only after both sockets are bound, so
                            // neither loop starts with a socket that is not yet set.
                            executor.execute(new ServerLoop(newServer, 1));
                        } catch (Throwable th) {
                            // Stopping the half-started server releases whatever socket was
                            // already bound, and the return skips the dialog, so a failed start
                            // never shows a URL.
                            newServer.stop();
                            activity14.showToast(1800L, "远程设置服务启动失败，请稍后重试");
                            return;
                        }
                    }

                    // 更新 Activity 状态
                    activity14.remoteServer = newServer;
                    // The URL combines the detected host address, the fixed port 8787 and the
                    // token, and it is both shown as text and encoded into the QR code below.
                    String url = "http://" + hostAddress + ":8787/?token=" + token;

                    // 加载弹窗
                    View contentView14 = activity14.getLayoutInflater().inflate(R.layout.dialog_remote_settings, null, false);
                    // The server is already running when these lookups happen, so a missing view
                    // throws here with the new server still stored in remoteServer.
                    View btnClose = ViewBindings.findChildViewById(contentView14, R.id.btnCloseRemoteSettings);
                    if (btnClose != null) {
                        ImageView imgRemoteQr = ViewBindings.findChildViewById(contentView14, R.id.imgRemoteQr);
                        if (imgRemoteQr != null) {
                            TextView tvRemoteAddress = ViewBindings.findChildViewById(contentView14, R.id.tvRemoteAddress);
                            if (tvRemoteAddress != null) {
                                TextView tvRemoteHint = ViewBindings.findChildViewById(contentView14, R.id.tvRemoteHint);
                                if (tvRemoteHint != null) {
                                    TextView tvStatus = ViewBindings.findChildViewById(contentView14, R.id.tvRemoteStatus);
                                    if (tvStatus != null) {
                                        LinearLayout dialogRoot = (LinearLayout) contentView14;
                                        Dialog remoteDialog = activity14.createDialog(dialogRoot);
                                        // Touches outside the dialog do not close it, but the back
                                        // key does, so an accidental touch outside does not shut
                                        // the window.
                                        remoteDialog.setCanceledOnTouchOutside(false);
                                        remoteDialog.setCancelable(true);

                                        // 填充 UI
                                        tvRemoteAddress.setText(url);
                                        // The status line is in Chinese. It says that remote
                                        // settings are on with no time limit and turn off when the
                                        // window is left, and it suggests scanning the code with a
                                        // camera or WeChat or typing the address into a browser.
                                        tvStatus.setText("远程设置已开启 · 无时间限制，退出此窗口后关闭\n建议照相机或微信扫描，可浏览器直接输入上方地址登入。");

                                        // 生成二维码
                                        // 540 dp, larger than the share QR code, because this
                                        // dialog is sized to 96% × 90% of the window.
                                        int qrSize = UiUtils.dpToPx(activity14, 540);
                                        imgRemoteQr.setImageBitmap(MainActivity.createQrBitmap(qrSize, url));
                                        // The close button's DialogClickListener uses mode 1 with
                                        // this dialog; other branches pass other modes for their
                                        // own close buttons.
                                        btnClose.setOnClickListener(new DialogClickListener(remoteDialog, 1));
                                        activity14.applyFocusScale(btnClose, 1.06f);
                                        // The dismiss listener is attached to the dialog, so it
                                        // runs however the dialog closes: the close button, the
                                        // back key or the dialog being dismissed in code.
                                        RemoteDismissListener dismissListener = new RemoteDismissListener(activity14);
                                        remoteDialog.setOnDismissListener(dismissListener);
                                        // Keeps the screen on, so the
                                        // TV does not sleep while the remote settings dialog is
                                        // open.
                                        activity14.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                        // The keep-screen-on flag is added to the activity's
                                        // window, not the dialog's, and this branch never clears
                                        // it.
                                        remoteDialog.show();
                                        activity14.resizeDialog(remoteDialog, 0.96f, 0.9f);
                                    } else {
                                        String resName14 = contentView14.getResources().getResourceName(R.id.tvRemoteStatus);
                                        throw new NullPointerException("Missing required view with ID: ".concat(resName14));
                                    }
                                } else {
                                    String resName14 = contentView14.getResources().getResourceName(R.id.tvRemoteHint);
                                    throw new NullPointerException("Missing required view with ID: ".concat(resName14));
                                }
                            } else {
                                String resName14 = contentView14.getResources().getResourceName(R.id.tvRemoteAddress);
                                throw new NullPointerException("Missing required view with ID: ".concat(resName14));
                            }
                        } else {
                            String resName14 = contentView14.getResources().getResourceName(R.id.imgRemoteQr);
                            throw new NullPointerException("Missing required view with ID: ".concat(resName14));
                        }
                    } else {
                        String resName14 = contentView14.getResources().getResourceName(R.id.btnCloseRemoteSettings);
                        throw new NullPointerException("Missing required view with ID: ".concat(resName14));
                    }
                }
                break;

            // 快进 15 秒
            case 14:
                VideoPlayer movie14 = this.activity.player;
                if (movie14 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("player");
                    throw null;
                }
                // Same as the rewind case but with +15 000 ms, and clampSeekPosition gets the
                // target when it would pass the end of the media.
                long targetTime14 = this.activity.clampSeekPosition(movie14.getCurrentPosition() + 15000L);
                movie14.seekTo(targetTime14);
                MainActivity.showPlayerControls(this.activity, false, 3);
                break;

            case 15:
                MainActivity activity16 = this.activity;
                // Steps the episode by +1; case 1 is the same with -1.
                activity16.switchEpisode(1, false);
                MainActivity.showPlayerControls(activity16, false, 3);
                break;

            // 播放/暂停
            case 16: {
                VideoPlayer movie16 = this.activity.player;
                if (movie16 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("player");
                    throw null;
                }
                // playWhenReady is flipped from its current value; the player field is read again
                // in each branch, and each read has its own late-init check.
                if (movie16.getPlayWhenReady()) {
                    // 正在播放时暂停
                    VideoPlayer player16 = this.activity.player;
                    if (player16 != null) {
                        player16.setPlayWhenReady(false);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }
                } else {
                    // 已暂停时恢复播放
                    VideoPlayer player16 = this.activity.player;
                    if (player16 != null) {
                        player16.setPlayWhenReady(true);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }
                }
                // Unlike most branches, this one calls showPlayerControls with true and 2, not
                // false and 3.
                MainActivity.showPlayerControls(this.activity, true, 2);
                break;
            }

            // 切换循环播放
            case 17:
                MainActivity activity17 = this.activity;
                // The flag is flipped first, so the repeat mode, label and colour below all show
                // the new value.
                activity17.loopEnabled = !activity17.loopEnabled;
                VideoPlayer movie17 = activity17.player;
                if (movie17 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("player");
                    throw null;
                }
                // Repeat mode 1 is set when looping is on and 0 when it is off.
                int repeatMode17 = activity17.loopEnabled ? 1 : 0;
                movie17.setRepeatMode(repeatMode17);

                // 更新 UI
                MainBinding b17 = activity17.binding;
                if (b17 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // 更新文字
                String text17 = activity17.loopEnabled ? "循环播放 ✓" : "循环播放";
                // A check mark is added to the label while looping is on; the text is white when
                // on and light grey when off.
                b17.btnLoop.setText(text17);

                // 更新颜色
                int color17 = activity17.loopEnabled ? Color.WHITE : Color.LTGRAY;
                b17.btnLoop.setTextColor(color17);
                MainActivity.showPlayerControls(activity17, false, 3);
                break;

            // 静音
            case 18:
                MainActivity activity18 = this.activity;
                // The old value is kept in isMuted18 before the flip, so the target volume comes
                // from the old state: when it was unmuted, the target is 0.0f.
                boolean isMuted18 = activity18.muted;
                activity18.muted = !isMuted18;
                VideoPlayer movie18 = activity18.player;
                if (movie18 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("player");
                    throw null;
                }
                // 如果已静音则取消静音 (1.0f)，如果未静音则静音 (0.0f)
                float targetVol18 = isMuted18 ? 1.0f : 0.0f;
                // The volume is set directly here, not through a setter, after verifyThread checks
                // which thread is calling.
                movie18.verifyThread();
                // Clamping keeps the volume in [0, 1]; the two targets used here are already at
                // the ends of that range.
                float newVol18 = NumberUtils.clamp(targetVol18, 0.0f, 1.0f);
                // When the new volume equals the current one, no handler message and no listener
                // event are sent.
                if (movie18.volume != newVol18) {
                    movie18.volume = newVol18;
                    movie18.internalPlayer.handler.obtainMessage(32, newVol18).sendToTarget();
                    movie18.listeners.sendEvent(22, new VolumeChangedEvent(newVol18));
                }

                // 更新 UI
                MainBinding b18 = activity18.binding;
                if (b18 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // 更新文字
                String text18 = activity18.muted ? "声音" : "静音";
                // The label names the action the next press will take: "声音" (sound) while muted,
                // "静音" (mute) while sound is on; grey shows the muted state.
                b18.btnMute.setText(text18);

                // 更新颜色
                int color18 = activity18.muted ? Color.LTGRAY : Color.WHITE;
                b18.btnMute.setTextColor(color18);
                MainActivity.showPlayerControls(activity18, false, 3);
                break;

            // 切换面板显示
            case 19:
                // Controls are refreshed first, and then the side panel is toggled according to
                // its visibility at this moment.
                MainActivity.showPlayerControls(this.activity, false, 2);
                MainBinding b19 = this.activity.binding;
                if (b19 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // 读取当前可见性状态
                if (b19.sidePanel.getVisibility() == View.VISIBLE) {
                    // 当前显示，执行隐藏
                    MainBinding b19_hide = this.activity.binding;
                    if (b19_hide == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // GONE takes the panel out of layout, and focus moves to defaultFocusView so
                    // D-pad focus is not left on a hidden view.
                    b19_hide.sidePanel.setVisibility(View.GONE);
                    // 找回焦点
                    MainBinding b19_focus = this.activity.binding;
                    if (b19_focus == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // onSidePanelHidden runs after the panel is hidden and focus has moved.
                    b19_focus.defaultFocusView.requestFocus();
                    this.activity.onSidePanelHidden();

                } else {
                    // 当前隐藏，执行显示
                    this.activity.prepareSidePanel();

                    MainBinding b19_show = this.activity.binding;
                    if (b19_show == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // INVISIBLE, not VISIBLE, lets the panel be measured and laid out while
                    // hidden; the posted runnable runs later on the UI thread, after the current
                    // work is done.
                    b19_show.sidePanel.setVisibility(View.INVISIBLE);
                    // Runnable mode 6 gets the activity and finishes the reveal that
                    // prepareSidePanel began.
                    b19_show.sidePanel.post(new DelayedRunnable(this.activity, 6));
                }
                break;

            // 旋转视频
            case 20:
                MainActivity activity21 = this.activity;
                // Rotation goes up in 90-degree steps and wraps: 270 + 90 = 360, and 360 % 360
                // gives 0.
                activity21.videoRotation = (activity21.videoRotation + 90.0f) % 360.0f;

                MainBinding b21 = this.activity.binding;
                if (b21 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                b21.videoContainer.post(new DelayedRunnable(this.activity, 11));
                // The toast shows the new angle cut to an int, so each press shows 90°, 180°, 270°
                // or 0°.
                String msg21 = "视频旋转 " + ((int) this.activity.videoRotation) + "°";
                this.activity.showToast(900L, msg21);
                MainActivity.showPlayerControls(this.activity, false, 3);
                break;

            default:
                // Any actionId without a case of its own only hides the menu.
                this.activity.hideMenu(false);
                break;
        }
    }
}
