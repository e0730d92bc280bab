/*
 * Drives a TV video-on-demand player: it loads saved subscription and API lists, fetches JSON
 * catalogues off the UI thread through fetchJson, and builds clickable rows for videos,
 * categories, episodes and interfaces. Picking an interface sets currentApi and resets paging,
 * loadVideoList queries it, and a clicked video goes to playVideo, which chooses a playable
 * episode and hands its URL to the one shared VideoPlayer. Which of menu, side panel and player
 * bar is visible decides what the back key does, and the player bar hides itself after a delay
 * each time it is shown. Every fetch callback runs on the UI thread, so the lists and maps it
 * fills are changed there.
 */
package com.example.diyvod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.diyvodtv.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import unnamed.ActionClickListener;
import unnamed.AppConfig;
import unnamed.DelayedRunnable;
import unnamed.MainBinding;
import unnamed.PlaySource;
import unnamed.PreferenceRepository;
import unnamed.RemoteSettingsServer;
import unnamed.SourceType;
import unnamed.Subscription;
import unnamed.TvApiBrowserBinding;
import unnamed.TvInterfaceBrowserBinding;
import unnamed.VideoItem;
import unnamed.VideoPlayer;
import unnamed.VodApi;

// 主界面：播放器、菜单、影视列表与各弹窗
public class MainActivity extends Activity {

    /**
     * Created in onCreate after the layout is set; null before that.
     */
    public MainBinding binding;
    /**
     * One player is reused for every video; playVideo attaches the current surface before each
     * play call.
     */
    public VideoPlayer player;
    /**
     * Last item that reached playback; the back key may only hide the menu while this is non-null.
     */
    public VideoItem currentVideo;
    /**
     * Null until selectApi; loadVideoList silently does nothing while it is null, but
     * showCategoryDialog reads it directly.
     */
    public VodApi currentApi;
    /**
     * Zero-based: the request sends currentPage + 1, so 0 asks the server for page 1.
     */
    public int currentPage;
    public String currentQuery = "";
    /**
     * When true, loadVideoList adds a wd parameter built from currentQuery.
     */
    public boolean searchMode;
    /**
     * Null means all categories, and no t parameter is sent.
     */
    public String categoryId;
    public String categoryName;
    public final AppConfig appConfig = new AppConfig();
    public final ArrayList<Subscription> subscriptions = new ArrayList<>();
    public final ArrayList<VodApi> managedApis = new ArrayList<>();
    /**
     * Keyed by subscription key (its address); a missing key means not loaded yet, while an empty
     * list means loaded with no sites or a failed fetch.
     */
    public final Map<String, List<VodApi>> subscriptionApis = new HashMap<>();
    /**
     * Keyed by subscription key or API base; status appends the text after row names.
     */
    public final Map<String, String> testResults = new HashMap<>();
    public Subscription selectedSubscription;
    public PreferenceRepository interfaceRepository;
    public PreferenceRepository tvSettingsRepository;
    public String externalUrl = "";
    public RemoteSettingsServer remoteServer;
    public boolean loopEnabled;
    public boolean muted;
    public float videoRotation;
    /**
     * Cached pool, so concurrent fetchJson calls each get a thread and run in parallel.
     */
    public final ExecutorService io = Executors.newCachedThreadPool();
    /**
     * One shared instance so showPlayerControls can cancel a pending hide with removeCallbacks
     * before posting a new one.
     */
    private final DelayedRunnable hideControls = new DelayedRunnable(this, 1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before MainBinding, which looks its views up by id in this layout.
        setContentView(R.layout.activity_main);
        binding = new MainBinding(this);
        player = new VideoPlayer();
        player.listeners.add((event, data) -> {
            // Event 10 is treated as a playback failure and only shows a toast.
            if (event == 10) showToast(1500L, "播放失败，请换一个播放地址");
        });
        interfaceRepository = new PreferenceRepository(this, "interfaces");
        tvSettingsRepository = new PreferenceRepository(this, "tv_settings");
        loadInterfaces();
        // 下标即 ActionClickListener 的 actionId
        int[] buttons = {R.id.btnMenu, R.id.btnPrev, R.id.btnBack, R.id.btnMenuBack, R.id.btnPlay,
                R.id.btnRefresh, R.id.btnCategory, R.id.listTitle, R.id.btnShare, R.id.btnInterfaces,
                R.id.btnApis, R.id.btnExternal, R.id.btnRewind, R.id.btnRemote, R.id.btnForward,
                R.id.btnNext, R.id.btnPlayPause, R.id.btnLoop, R.id.btnMute, R.id.btnEpisodes,
                R.id.btnRotate, R.id.btnCloseMenu};
        // The array index becomes the actionId, so reordering the ids changes what each button
        // does.
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new ActionClickListener(this, i));
        }
        // Loaded asynchronously; if the fetch fails the callback gets null and content stays an
        // empty string.
        fetchJson(getString(R.string.app_config_url), json -> {
            if (json != null) appConfig.content = json.optString("content");
        });
        // Gives the d-pad a starting focus on the play button.
        findViewById(R.id.btnPlay).requestFocus();
    }

    // 从 interfaceRepository 读取订阅与 API影视接口
    public void loadInterfaces() {
        // Cleared first so a reload after a remote save replaces the lists instead of appending to
        // them.
        subscriptions.clear();
        for (String[] line : interfaceRepository.getLines("subscriptions")) {
            // getLines has already dropped blank lines; index 0 is the name and index 1 the
            // address.
            subscriptions.add(new Subscription(line[0], line[1]));
        }
        managedApis.clear();
        for (String[] line : interfaceRepository.getLines("apis")) {
            managedApis.add(new VodApi(line[0], line[1]));
        }
    }

    @Override
    public void onBackPressed() {
        handleBackNavigation(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any successful pick carrying a URI is played as an
        // external video.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) playExternal(data.getDataString());
    }

    public void showToast(long ms, String text) {
        // Anything over 2000 ms uses the long toast; for example 1500 gives a short one.
        Toast.makeText(this, text, ms > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showMenu(boolean animate, boolean focus) {
        binding.menu.setVisibility(View.VISIBLE);
        // With animate the menu starts transparent and fades in; without it alpha is already 1, so
        // the fade does nothing.
        binding.menu.setAlpha(animate ? 0f : 1f);
        binding.menu.animate().alpha(1f);
        if (focus) findViewById(R.id.btnPlay).requestFocus();
    }

    public void hideMenu(boolean keepFocus) {
        binding.menu.setVisibility(View.GONE);
        // Moves focus off the hidden menu unless the caller wants to keep it where it is.
        if (!keepFocus) binding.defaultFocusView.requestFocus();
    }

    /**
     * Checked in order: close the side panel, else show the menu, else hide the menu if a video
     * exists, else exit. For example, the menu visible with nothing played yet means back finishes
     * the activity.
     */
    public static void handleBackNavigation(MainActivity activity) {
        MainBinding b = activity.binding;
        if (b.sidePanel.getVisibility() != View.GONE) {
            activity.hideSidePanel();
        } else if (b.menu.getVisibility() != View.VISIBLE) {
            activity.showMenu(true, true);
        } else if (activity.currentVideo != null) {
            activity.hideMenu(false);
        } else {
            activity.finish();
        }
    }

    public void hideSidePanel() {
        binding.sidePanel.setVisibility(View.GONE);
        binding.defaultFocusView.requestFocus();
        // Re-shows the player bar with its normal auto-hide.
        onSidePanelHidden();
    }

    public void onSidePanelHidden() {
        showPlayerControls(this, false, 1);
    }

    public void prepareSidePanel() {
        LinearLayout list = binding.episodeList;
        // Rows are rebuilt so that child index equals playSources index, which the delayed focus
        // step relies on when it picks the current episode row.
        list.removeAllViews();
        VideoItem item = currentVideo;
        if (item == null) return;
        for (int i = 0; i < item.playSources.size(); i++) {
            PlaySource source = item.playSources.get(i);
            int index = i;
            TextView row = addRow(list, source.name, v -> {
                item.current = index;
                hideSidePanel();
                playVideo(item, false);
            });
            // Sources of type OTHER are listed but cannot be clicked, matching what playableIndex
            // skips.
            row.setEnabled(source.type != SourceType.OTHER);
        }
    }

    // 从 from 起按 step 找可播放的剧集，没有则为 -1
    public static int playableIndex(VideoItem item, int from, int step) {
        // Walks from from by step until it leaves the list at either end; a negative from returns
        // -1 at once. For sources [OTHER, playable, OTHER], from 2 with step -1 returns 1, and
        // with step 1 returns -1.
        for (int i = from; i >= 0 && i < item.playSources.size(); i += step) {
            if (item.playSources.get(i).type != SourceType.OTHER) return i;
        }
        return -1;
    }

    public void playVideo(VideoItem item, boolean hideMenu) {
        // Keeps current only if that source itself is playable; otherwise it falls back to the
        // first playable one, for example when current is -1 or points at an OTHER source.
        if (item.current < 0 || playableIndex(item, item.current, 1) != item.current) {
            item.current = playableIndex(item, 0, 1);
        }
        if (item.current < 0) {
            showToast(1000L, "该影片暂无播放地址");
            return;
        }
        // Set before the play attempt, so it stays set even when opening the URL fails.
        currentVideo = item;
        if (hideMenu) hideMenu(false);
        String url = item.playSources.get(item.current).url;
        SurfaceTexture texture = binding.videoView.getSurfaceTexture();
        // The texture is null until the TextureView is ready; in that case no surface is attached
        // here.
        if (texture != null) player.setSurface(new Surface(texture));
        try {
            // On failure it returns early, so the player bar is not shown for a video that did not
            // open.
            player.play(this, url);
        } catch (Exception e) {
            showToast(1500L, "无法打开播放地址：" + url);
            return;
        }
        showPlayerControls(this, false, 1);
    }

    public void switchEpisode(int step, boolean quiet) {
        VideoItem item = currentVideo;
        if (item == null) return;
        // The search starts one step past the current episode; quiet suppresses the first and last
        // episode toasts.
        int index = playableIndex(item, item.current + step, step);
        if (index < 0) {
            if (!quiet) showToast(1000L, step < 0 ? "已经是第一集" : "已经是最后一集");
            return;
        }
        item.current = index;
        playVideo(item, false);
    }

    public void playExternal(String url) {
        // Wraps the single URL as a one-source item and hides the menu.
        playVideo(new VideoItem(url, List.of(new PlaySource("外部播放", url))), true);
    }

    public long clampSeekPosition(long position) {
        long duration = player.getDuration();
        // With duration 60000, 75000 becomes 60000 and -500 becomes 0; a duration of 0 or less
        // only applies the lower bound.
        return Math.max(0L, duration > 0 ? Math.min(position, duration) : position);
    }

    // Kotlin 默认参数形式：mask 第 1 位表示 keepWhilePaused 取默认值 false
    public static void showPlayerControls(MainActivity activity, boolean keepWhilePaused, int mask) {
        // Every caller here passes mask 1, so keepWhilePaused is always forced to false and a hide
        // is always scheduled.
        if ((mask & 1) != 0) keepWhilePaused = false;
        View bar = activity.binding.playerBar;
        bar.setVisibility(View.VISIBLE);
        // Cancels any pending hide so the 5-second timer restarts from now.
        bar.removeCallbacks(activity.hideControls);
        // The bar stays up only when keepWhilePaused is set and the player is paused.
        if (!keepWhilePaused || activity.player.getPlayWhenReady()) {
            bar.postDelayed(activity.hideControls, 5000L);
        }
    }

    public void setSearchMode(boolean on) {
        searchMode = on;
    }

    // 加载当前接口的第 currentPage + 1 页，replace 时替换列表
    public void loadVideoList(boolean replace) {
        VodApi api = currentApi;
        if (api == null) return;
        // Shows "api · category", or just the API name when no category is chosen.
        binding.listTitle.setText(categoryName == null ? api.name : api.name + " · " + categoryName);
        // For example currentPage 0 and categoryId "5", not searching, gives "ac=detail&pg=1&t=5".
        String query = "ac=detail&pg=" + (currentPage + 1)
                + (categoryId == null ? "" : "&t=" + categoryId)
                + (searchMode ? "&wd=" + android.net.Uri.encode(currentQuery) : "");
        fetchJson(api.url(query), json -> {
            // A failed fetch or a missing list array only shows a toast; rows already listed are
            // kept.
            JSONArray list = json == null ? null : json.optJSONArray("list");
            if (list == null) {
                showToast(1400L, "影视列表加载失败");
                return;
            }
            // Without replace, new rows are appended under the previous page's rows.
            if (replace) binding.videoList.removeAllViews();
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                VideoItem item = VideoItem.parse(o.optString("vod_name"), o.optString("vod_play_from"),
                        o.optString("vod_play_url"));
                // Each row captures its own parsed item, so clicking plays that exact video.
                addRow(binding.videoList, item.name, v -> playVideo(item, true));
            }
        });
    }

    public void showCategoryDialog() {
        fetchJson(currentApi.url("ac=list"), json -> {
            JSONArray classes = json == null ? null : json.optJSONArray("class");
            if (classes == null) {
                showToast(1400L, "分类加载失败");
                return;
            }
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            Dialog dialog = createDialog(root);
            // -1 为 全部
            for (int i = -1; i < classes.length(); i++) {
                // The -1 row reads index 0 but never uses it, and with an empty array the null
                // result is never read because i < 0 takes the constant branches.
                JSONObject c = classes.optJSONObject(Math.max(i, 0));
                String id = i < 0 ? null : c.optString("type_id");
                String name = i < 0 ? "全部" : c.optString("type_name");
                addRow(root, name, v -> {
                    dialog.dismiss();
                    categoryId = id;
                    // The name stays null for the all row so the title shows only the API name.
                    categoryName = id == null ? null : name;
                    currentPage = 0;
                    loadVideoList(true);
                });
            }
            dialog.show();
            // Sized after show, to half the screen width with wrapped height.
            resizeDialogWidth(dialog, 0.5f);
        });
    }

    /**
     * Resets category and page before loading, so a new interface starts at page 1 of all
     * categories.
     */
    public void selectApi(VodApi api) {
        currentApi = api;
        categoryId = null;
        categoryName = null;
        currentPage = 0;
        loadVideoList(true);
    }

    public static boolean isSameKey(String a, String b) {
        // Null on either side is never equal; surrounding spaces are ignored, so " a " matches
        // "a".
        return a != null && b != null && a.trim().equals(b.trim());
    }

    private String status(String key) {
        String result = testResults.get(key);
        // Two spaces separate the result from the row name; no result gives an empty suffix.
        return result == null ? "" : "  " + result;
    }

    /**
     * Rebuilds both lists from scratch; a subscription click selects it, saves selected_key and
     * re-renders.
     */
    public void renderInterfaceBrowser(TvInterfaceBrowserBinding b, Dialog dialog) {
        b.tvSubscriptionList.removeAllViews();
        b.tvSubscriptionApiList.removeAllViews();
        b.tvTvInterfaceHint.setText(subscriptions.isEmpty()
                ? "暂无订阅，请在 远程设置 中添加订阅地址" : "选择订阅，再选择接口加载影视列表");
        for (Subscription s : subscriptions) {
            addRow(b.tvSubscriptionList, (s == selectedSubscription ? "● " : "") + s.name + status(s.key), v -> {
                selectedSubscription = s;
                interfaceRepository.putString("selected_key", s.key);
                renderInterfaceBrowser(b, dialog);
            });
        }
        Subscription selected = selectedSubscription;
        // With no selection only the subscription list is shown.
        if (selected == null) return;
        List<VodApi> apis = subscriptionApis.get(selected.key);
        if (apis == null) {
            // Loads the missing list and then re-renders; the second pass finds a list, even an
            // empty one, so it does not load again.
            loadSubscription(selected, () -> renderInterfaceBrowser(b, dialog));
            return;
        }
        addApiRows(b.tvSubscriptionApiList, apis, dialog);
    }

    public void renderApiBrowser(TvApiBrowserBinding b, Dialog dialog) {
        b.tvManagedApiList.removeAllViews();
        addApiRows(b.tvManagedApiList, managedApis, dialog);
    }

    // 点击接口即选用它、关闭弹窗并加载影视列表
    private void addApiRows(LinearLayout list, List<VodApi> apis, Dialog dialog) {
        for (VodApi api : apis) {
            // Status is looked up by api.base, the same key testApis stores under.
            addRow(list, api.name + status(api.base), v -> {
                dialog.dismiss();
                selectApi(api);
            });
        }
    }

    public void loadSubscription(Subscription s, Runnable done) {
        // The subscription key itself is fetched as the address.
        fetchJson(s.key, json -> {
            List<VodApi> apis = new ArrayList<>();
            JSONArray sites = json == null ? null : json.optJSONArray("sites");
            // A null sites array simply leaves the list empty.
            for (int i = 0; sites != null && i < sites.length(); i++) {
                JSONObject site = sites.optJSONObject(i);
                apis.add(new VodApi(site.optString("name"), site.optString("api")));
            }
            subscriptionApis.put(s.key, apis);
            // For example three sites gives "✓ 3 个接口"; a failed fetch or no sites array marks the
            // subscription unreachable.
            testResults.put(s.key, sites == null ? "✗ 无法连接" : "✓ " + apis.size() + " 个接口");
            // Runs on the UI thread after every load, failed ones included.
            done.run();
        });
    }

    public void testApis(List<VodApi> apis, Runnable done) {
        // One request per API and done runs once per finished request, so the caller redraws as
        // many times as there are APIs, in completion order.
        for (VodApi api : apis) {
            fetchJson(api.url("ac=list"), json -> {
                testResults.put(api.base, json != null && json.has("class") ? "✓ 可用" : "✗ 无法连接");
                done.run();
            });
        }
    }

    public TextView addRow(LinearLayout parent, String text, View.OnClickListener listener) {
        // Row look comes from the R.style.Btn default style given to the four-argument
        // constructor.
        TextView row = new TextView(this, null, 0, R.style.Btn);
        row.setText(text);
        row.setOnClickListener(listener);
        parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Focused rows grow by 3% so the d-pad position is visible.
        applyFocusScale(row, 1.03f);
        return row;
    }

    public void applyFocusScale(View view, float scale) {
        // Replaces any focus listener the view already had.
        view.setOnFocusChangeListener((v, focused) -> {
            v.setScaleX(focused ? scale : 1f);
            v.setScaleY(focused ? scale : 1f);
        });
    }

    public Dialog createDialog(LinearLayout root) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Material_Dialog_NoActionBar);
        dialog.setContentView(root);
        return dialog;
    }

    public void resizeDialog(Dialog dialog, float width, float height) {
        DisplayMetrics m = getResources().getDisplayMetrics();
        // Sizes are fractions of the screen; for example 0.5 of a 1920-pixel width is 960.
        dialog.getWindow().setLayout((int) (m.widthPixels * width), (int) (m.heightPixels * height));
    }

    public void resizeDialogWidth(Dialog dialog, float width) {
        int w = (int) (getResources().getDisplayMetrics().widthPixels * width);
        dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static Bitmap createQrBitmap(int size, String text) {
        BitMatrix matrix;
        try {
            // A WriterException is rethrown as an unchecked IllegalArgumentException.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major fill: dark modules become black, all others white.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    public static String httpGet(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Connect and read each time out after 8 seconds with an IOException.
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        try (InputStream in = connection.getInputStream()) {
            // The body is always decoded as UTF-8; HttpURLConnection throws on error status codes
            // when the stream is opened.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // 在后台读取 JSON，结果交回 UI 线程；失败时为 null
    public void fetchJson(String address, Consumer<JSONObject> done) {
        io.execute(() -> {
            JSONObject json = null;
            try {
                // Any failure, including a body that is not a JSON object, leaves json null.
                json = new JSONObject(httpGet(address));
            } catch (Exception ignored) {
                // 交回 null
            }
            // Copied to a final local so the UI-thread lambda can capture it.
            JSONObject result = json;
            runOnUiThread(() -> done.accept(result));
        });
    }
}
