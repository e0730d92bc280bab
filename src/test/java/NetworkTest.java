import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyvodtv.R;

import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.SourceType;
import unnamed.VideoItem;
import unnamed.VodApi;

// 影视列表、分类、接口浏览、API影视接口与远程设置
public class NetworkTest extends AppTest {

    static final String BAD = "http://127.0.0.1:1/";

    void save(String subscriptions, String apis) {
        a.interfaceRepository.putString("subscriptions", subscriptions);
        a.interfaceRepository.putString("apis", apis);
        a.loadInterfaces();
    }

    @Test
    public void refreshAndCategoryLoadTheList() throws Exception {
        LinearLayout list = a.binding.videoList;
        a.currentApi = new VodApi("本机", API);
        click(R.id.btnRefresh);
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("山河故人", text(list, 0));
        click(R.id.btnCategory);
        waitFor(() -> dialog() != null);
        LinearLayout categories = (LinearLayout) ((android.view.ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("全部", text(categories, 0));
        categories.getChildAt(3).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("小龙历险记", text(list, 0));
        assertEquals("本机 · 动漫", a.binding.listTitle.getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("小龙历险记", a.currentVideo.name);
    }

    @Test
    public void listActionsNeedAnApi() {
        click(R.id.btnRefresh);
        assertEquals("请先选择API影视接口", toast());
        click(R.id.btnCategory);
        assertEquals("请先选择API影视接口", toast());
        assertNull(dialog());
    }

    @Test
    public void playAddressesParse() {
        VideoItem v = VideoItem.parse("片", "高清$$$网页", "1$http://h/1.m3u8#2$rtsp://h/2$$$1$http://h/1.html#2$abc");
        assertEquals(4, v.playSources.size());
        assertEquals("网页", v.playSources.get(2).line);
        assertEquals("rtsp://h/2", v.playSources.get(1).url);
        assertEquals(SourceType.M3U8, v.playSources.get(0).type);
        assertEquals(SourceType.DIRECT, v.playSources.get(1).type);
        assertEquals(SourceType.OTHER, v.playSources.get(2).type);
        assertEquals(SourceType.OTHER, v.playSources.get(3).type);
    }

    @Test
    public void interfaceBrowserTestsAndSelects() throws Exception {
        save("本机," + "http://127.0.0.1:8090/sub.json\n坏," + BAD, "");
        click(R.id.btnInterfaces);
        LinearLayout subs = dialog().findViewById(R.id.tvSubscriptionList);
        LinearLayout apis = dialog().findViewById(R.id.tvSubscriptionApiList);
        waitFor(() -> apis.getChildCount() == 1);
        clickIn(dialog(), R.id.btnTvTestSubscriptions);
        waitFor(() -> text(subs, 1).endsWith("✗ 无法连接"));
        assertEquals("● 本机  ✓ 1 个接口", text(subs, 0));
        apis.getChildAt(0).performClick();
        assertFalse(dialog().isShowing());
        assertEquals(API, a.currentApi.base);
        waitFor(() -> a.binding.videoList.getChildCount() == 4);
    }

    @Test
    public void interfaceBrowserPicksSavedThenFirstSubscription() {
        save("一,http://127.0.0.1:1/a\n二,http://127.0.0.1:1/b", "");
        a.interfaceRepository.putString("selected_key", "http://127.0.0.1:1/b");
        click(R.id.btnInterfaces);
        assertSame(a.subscriptions.get(1), a.selectedSubscription);
        a.interfaceRepository.putString("selected_key", "http://127.0.0.1:1/c");
        click(R.id.btnInterfaces);
        assertSame(a.subscriptions.get(0), a.selectedSubscription);
        save("", "");
        click(R.id.btnInterfaces);
        assertNull(a.selectedSubscription);
        assertTrue(((TextView) dialog().findViewById(R.id.tvTvInterfaceHint)).getText().toString().contains("远程设置"));
    }

    @Test
    public void apiBrowserTestsAndSelects() throws Exception {
        save("", "本机," + API + "\n坏," + BAD);
        click(R.id.btnApis);
        LinearLayout apis = dialog().findViewById(R.id.tvManagedApiList);
        clickIn(dialog(), R.id.btnTvTestManagedApis);
        waitFor(() -> text(apis, 1).equals("坏  ✗ 无法连接"));
        assertEquals("本机  ✓ 可用", text(apis, 0));
        apis.getChildAt(0).performClick();
        assertEquals(API, a.currentApi.base);
        waitFor(() -> a.binding.videoList.getChildCount() == 4);
    }

    static String send(String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        return code + new String((code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void remoteSettingsSaveListsAndCloseFreesPorts() throws Exception {
        save("旧,http://old/sub.json", "");
        click(R.id.btnRemote);
        String shown = ((TextView) dialog().findViewById(R.id.tvRemoteAddress)).getText().toString();
        String token = shown.substring(shown.indexOf("token=") + 6);
        assertTrue(shown.matches("http://[0-9.]+:8787/\\?token=[a-z2-9]{10}"));
        assertTrue(send("http://127.0.0.1:8787/?token=" + token, null).contains("旧,http://old/sub.json"));
        assertTrue(send("http://127.0.0.1:8788/?token=x" + token, null).startsWith("403"));
        String saved = send("http://127.0.0.1:8788/?token=" + token, "subs=%E6%96%B0%2C" + API + "&apis=A%2C" + API);
        assertTrue(saved.startsWith("200") && saved.contains("已保存"));
        waitFor(() -> a.managedApis.size() == 1);
        assertEquals("新", a.subscriptions.get(0).name);
        clickIn(dialog(), R.id.btnCloseRemoteSettings);
        assertNull(a.remoteServer);
        new ServerSocket(8787).close();
        new ServerSocket(8788).close();
    }
}
