import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyvod.MainActivity;
import com.example.diyvodtv.R;

import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.VideoItem;
import unnamed.VodApi;

public class NetworkTest extends AppTest {

    /**
     * Port 1 on loopback is expected to refuse connections, which the UI reports as "无法连接".
     */
    static final String BAD = "http://127.0.0.1:1/";

    /**
     * Both values are newline-separated "name,address" lines; loadInterfaces makes the activity's
     * in-memory lists match them.
     */
    void save(String subscriptions, String apis) {
        activity.interfaceRepository.putString("subscriptions", subscriptions);
        activity.interfaceRepository.putString("apis", apis);
        activity.loadInterfaces();
    }

    void listLoads() throws Exception {
        // Four rows means VodServer's first page arrived, since it serves four items per page; the
        // base check shows the request used the expected API.
        waitFor(() -> activity.binding.videoList.getChildCount() == 4);
        assertEquals(API, activity.currentApi.base);
    }

    @Test
    public void refreshAndCategoryLoadTheList() throws Exception {
        LinearLayout list = activity.binding.videoList;
        activity.currentApi = new VodApi("本机", API);
        click(R.id.btnRefresh);
        listLoads();
        click(R.id.btnCategory);
        waitFor(() -> dialog() != null);
        ((ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("本机 · 动漫", activity.binding.listTitle.getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("小龙历险记", activity.currentVideo.name);
    }

    @Test
    public void listActionsNeedAnApi() {
        click(R.id.btnRefresh);
        assertEquals("请先选择API影视接口", toast());
        click(R.id.btnCategory);
        assertNull(dialog());
    }

    @Test
    public void playAddressesParse() {
        // Line 高清 holds an .m3u8 and an rtsp episode, and line 网页 holds an .html page and "abc",
        // which has no scheme, giving four sources in that order.
        VideoItem v = VideoItem.parse("片", "高清$$$网页", "1$http://h/1.m3u8#2$rtsp://h/2$$$1$http://h/1.html#2$abc");
        assertEquals("网页 · 2 rtsp://h/2", v.playSources.get(3).name + " " + v.playSources.get(1).url);
        // rtsp counts as DIRECT because only the .m3u8 and .html suffixes change the type; "abc"
        // fails the scheme test and so is OTHER.
        assertEquals("[M3U8, DIRECT, OTHER, OTHER]", v.playSources.stream().map(s -> s.type).toList().toString());
    }

    @Test
    public void interfaceBrowserTestsAndSelects() throws Exception {
        // The first subscription's sub.json lists one site, which becomes the single row of the
        // API list; the second subscription points at the dead port.
        save("本机,http://127.0.0.1:8090/sub.json\n坏," + BAD, "");
        click(R.id.btnInterfaces);
        LinearLayout subs = dialog().findViewById(R.id.tvSubscriptionList);
        LinearLayout apis = dialog().findViewById(R.id.tvSubscriptionApiList);
        waitFor(() -> apis.getChildCount() == 1);
        clickIn(dialog(), R.id.btnTvTestSubscriptions);
        // Row 1 is the dead subscription; row 0 shows the live one found one interface.
        waitFor(() -> text(subs, 1).endsWith("✗ 无法连接"));
        assertEquals("● 本机  ✓ 1 个接口", text(subs, 0));
        apis.getChildAt(0).performClick();
        listLoads();
    }

    @Test
    public void interfaceBrowserPicksSavedThenFirstSubscription() {
        // The keys differ only in the trailing a or b. A saved key ending in b selects the second
        // subscription, one ending in c matches none and falls back to the first, and with no
        // subscriptions nothing is selected.
        save("一," + BAD + "a\n二," + BAD + "b", "");
        activity.interfaceRepository.putString("selected_key", BAD + "b");
        click(R.id.btnInterfaces);
        assertSame(activity.subscriptions.get(1), activity.selectedSubscription);
        activity.interfaceRepository.putString("selected_key", BAD + "c");
        click(R.id.btnInterfaces);
        assertSame(activity.subscriptions.get(0), activity.selectedSubscription);
        save("", "");
        click(R.id.btnInterfaces);
        assertNull(activity.selectedSubscription);
    }

    @Test
    public void apiBrowserTestsAndSelects() throws Exception {
        // APIs are saved directly with no subscriptions: one at VodServer and one at the dead
        // port.
        save("", "本机," + API + "\n坏," + BAD);
        click(R.id.btnApis);
        LinearLayout apis = dialog().findViewById(R.id.tvManagedApiList);
        clickIn(dialog(), R.id.btnTvTestManagedApis);
        waitFor(() -> text(apis, 1).equals("坏  ✗ 无法连接"));
        assertEquals("本机  ✓ 可用", text(apis, 0));
        apis.getChildAt(0).performClick();
        listLoads();
    }

    @Test
    public void remoteSettingsSaveListsAndCloseFreesPorts() throws Exception {
        save("旧,http://old/sub.json", "");
        // Opening the remote dialog starts the remote settings server; the shown address carries
        // the token that both ports check.
        click(R.id.btnRemote);
        String shown = ((TextView) dialog().findViewById(R.id.tvRemoteAddress)).getText().toString();
        String local = "http://127.0.0.1:8787/?token=" + shown.substring(shown.indexOf("token=") + 6);
        assertTrue(MainActivity.httpGet(local).contains("旧,http://old/sub.json"));
        String aux = local.replace("8787", "8788");
        // Port 8788 answers a wrong token, here the real one with "x" appended, with status 403,
        // which httpGet raises as an IOException.
        assertTrue(assertThrows(IOException.class, () -> MainActivity.httpGet(aux + "x")).getMessage().contains("403"));
        HttpURLConnection post = (HttpURLConnection) new URL(aux).openConnection();
        post.setDoOutput(true);
        // Form fields are percent-encoded: subs becomes the line "新," + API and apis the line "A,"
        // + API.
        post.getOutputStream().write(("subs=%E6%96%B0%2C" + API + "&apis=A%2C" + API).getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("已保存"));
        // The save is applied to the activity asynchronously, so the test waits until the single
        // posted API shows up.
        waitFor(() -> activity.managedApis.size() == 1);
        assertEquals("新", activity.subscriptions.get(0).name);
        clickIn(dialog(), R.id.btnCloseRemoteSettings);
        // Closing the dialog must stop the server and clear remoteServer; binding both ports again
        // proves the sockets were released, because ServerSocket throws BindException on a port
        // still in use.
        assertNull(activity.remoteServer);
        new ServerSocket(8787).close();
        new ServerSocket(8788).close();
    }
}
