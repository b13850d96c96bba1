/*
 * Drives MainActivity under Robolectric against the test server and checks the home tab at
 * R.id.tb: the texts of its sections, the failure panel and retry, the banner pages and the
 * intents their taps start, and the like list growing. Each test starts a fresh activity through
 * start(), and most wait in loadedHome() until the lists are filled, because loading ends later on
 * the looper. Server reachability and the active network are switched through AppHost and shared
 * by all tests. One test sends traffic through a local proxy that drops only the home data
 * request, so the banner loads while the sections fail.
 */
package com.priberen.game.fragment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberen.game.AppHost;
import com.priberen.game.R;
import com.priberen.game.activity.GameDetailActivity;
import com.priberen.game.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (IndexFragment): its sections from the server, failure and retry, banner and like list. */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    /**
     * The whole like list in server order, eight names; before tv_more is tapped the tab shows
     * only the first six, so tests compare against subList(0, 6).
     */
    private static final List<String> LIKE = Arrays.asList("星河远征录", "喵喵连连看", "文件快传助手", "王城守卫战", "山海奇缘", "声波音乐", "钢铁突击", "口袋题库");

    @Before
    public void setUp() {
        AppHost.setUp();
    }

    @After
    public void tearDown() {
        // Puts the server back after tests that switch it off, including one that fails before
        // switching it on again, so later tests do not start with it off.
        AppHost.serverReachable(true);
    }

    /** The home tab shows the menu, banner and every section as the server sent them. */
    @Test
    public void homeFillsSectionsFromServer() {
        View home = loadedHome();
        assertEquals(Arrays.asList("新游", "榜单", "合集", "单机", "网游"), AppHost.texts(home.findViewById(R.id.gv_index_menu)));
        assertEquals(Arrays.asList("极简清理大师", "文件快传助手", "电量管家", "随手记账本", "天气小站", "小鹿视频播放器"), AppHost.texts(home.findViewById(R.id.lv_h_list1)));
        assertEquals(Arrays.asList("国风仙侠合集", "休闲益智精选", "装机必备", "热血动作"), AppHost.texts(home.findViewById(R.id.lv_h_list2)));
        assertEquals(Arrays.asList("星河远征录", "糖果消消乐园", "月影骑士团", "灵羽传说", "三国烽烟", "龙晶幻想", "钢铁突击", "剑影江湖行"), AppHost.texts(home.findViewById(R.id.lv_h_new)));
        assertEquals(Arrays.asList("龙晶幻想", "糖果消消乐园", "小鹿视频播放器", "月影骑士团", "三国烽烟", "极简清理大师", "疾风忍者道", "每日单词"), AppHost.texts(home.findViewById(R.id.lv_h_recommend)));
        assertEquals(Arrays.asList("小鹿视频播放器", "声波音乐", "极简清理大师", "邻里聊", "每日单词", "柔光相机", "随手记账本", "天气小站"), AppHost.texts(home.findViewById(R.id.lv_h_tese)));
        // Each download row gives its texts in order: rank, name, category, size. So the first six
        // texts are all of row one plus the rank and name of row two.
        assertEquals(Arrays.asList("1", "星河远征录", "角色扮演", "512.4M", "2", "极简清理大师"), AppHost.texts(home.findViewById(R.id.lv_download)).subList(0, 6));
        // 32 texts in all; at four per row, as the first row shows, that is eight rows.
        assertEquals(32, AppHost.texts(home.findViewById(R.id.lv_download)).size());
        assertEquals(LIKE.subList(0, 6), names(home.findViewById(R.id.lv_walcome)));
        assertEquals(View.GONE, home.findViewById(R.id.ll_failed).getVisibility());

        ViewPager pager = pager(home);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        // The page change reaches the banner's listener on the main looper, so it is run before
        // tv_banner is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("暑期活动火热进行中", ((TextView) home.findViewById(R.id.tv_banner)).getText().toString());
    }

    /** A failed load shows ll_failed; btn_retry needs a network, then reloads. */
    @Test
    public void failurePanelAndRetry() {
        // Switched off before start() so that the very first load fails.
        AppHost.serverReachable(false);
        MainActivity activity = start();
        View home = activity.findViewById(R.id.tb);
        View failed = home.findViewById(R.id.ll_failed);
        // The failure comes back later, so the looper is run until the panel shows.
        assertTrue(AppHost.idleUntil(() -> failed.getVisibility() == View.VISIBLE));
        // The menu is still filled after the failed load, while the download list stays empty.
        assertEquals(Arrays.asList("新游", "榜单", "合集", "单机", "网游"), AppHost.texts(home.findViewById(R.id.gv_index_menu)));
        assertTrue(AppHost.texts(home.findViewById(R.id.lv_download)).isEmpty());

        // With no like items loaded, tv_more only shows the network toast and stays visible.
        AppHost.tapAndIdle(home.findViewById(R.id.tv_more));
        assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_more).getVisibility());

        // With no active network, retry shows a second toast and does not reload, so the panel
        // stays.
        AppHost.setActiveNetwork(AppHost.NO_NETWORK);
        AppHost.tapAndIdle(home.findViewById(R.id.btn_retry));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, failed.getVisibility());

        AppHost.setActiveNetwork(ConnectivityManager.TYPE_MOBILE);
        AppHost.serverReachable(true);
        AppHost.tapAndIdle(home.findViewById(R.id.btn_retry));
        // Read right after the tap, before the reload has finished: retry hides the panel as soon
        // as it starts.
        assertEquals(View.GONE, failed.getVisibility());
        assertTrue(AppHost.idleUntil(() -> names(home.findViewById(R.id.lv_walcome)).equals(LIKE.subList(0, 6))));
        assertEquals(8, AppHost.texts(home.findViewById(R.id.lv_h_new)).size());
        assertEquals(3, pager(home).getAdapter().getCount());
        // Checked again after the reload has finished, so a late failure would show here.
        assertEquals(View.GONE, failed.getVisibility());
    }

    /** The banner answered but the data failed; retry fills the sections, and the banner keeps one page per entry. */
    @Test
    public void retryAfterOnlyTheDataFailed() throws IOException {
        View home;
        // The proxy is closed when this block ends, which also ends its accept thread.
        try (ServerSocket proxy = dropDataRequests()) {
            home = start().findViewById(R.id.tb);
            View failed = home.findViewById(R.id.ll_failed);
            // Waits for both: the banner request went through the proxy and got pages, while the
            // dropped data request failed.
            assertTrue(AppHost.idleUntil(() -> failed.getVisibility() == View.VISIBLE && pager(home).getAdapter() != null));
        }
        AppHost.serverReachable(true);
        AppHost.tapAndIdle(home.findViewById(R.id.btn_retry));
        assertTrue(AppHost.idleUntil(() -> names(home.findViewById(R.id.lv_walcome)).equals(LIKE.subList(0, 6))));
        // Still three pages after a second load of the same entries, so the pages are replaced
        // rather than added.
        assertEquals(3, pager(home).getAdapter().getCount());
    }

    /** An adtype 2 banner opens that app's detail page. */
    @Test
    public void bannerOpensAppDetail() {
        View home = loadedHome();
        MainActivity activity = (MainActivity) home.getContext();
        // Page 0 is the adtype 2 entry, for app 101.
        page(pager(home), 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the intent, so the detail page is built from it here to show
        // that it loads the right app.
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        assertTrue(AppHost.idleUntil(() -> "星河远征录".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString())));
        assertTrue(AppHost.texts(detail.findViewById(android.R.id.content)).contains("游戏详情"));
    }

    /** The extras per banner kind: adtype 1 a web link, terrace local adds isLocal. */
    @Test
    public void bannerKinds() {
        View home = loadedHome();
        MainActivity activity = (MainActivity) home.getContext();
        ViewPager pager = pager(home);

        page(pager, 1).performClick();
        // getNextStartedActivity takes the intent off the queue, so each click below reads its
        // own.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.appbox.example/event/summer", link.getDataString());

        page(pager, 0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The web entry carries no isLocal extra at all, so hasExtra gives false.
        assertEquals(Arrays.asList("101", "game", false), Arrays.asList(web.getStringExtra("id"), web.getStringExtra("type"), web.hasExtra("isLocal")));

        page(pager, 2).performClick();
        Intent local = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList("204", "software", true), Arrays.asList(local.getStringExtra("id"), local.getStringExtra("type"), local.getBooleanExtra("isLocal", false)));
    }

    /** tv_more shows every like item and hides itself. */
    @Test
    public void likeListExpands() {
        View home = loadedHome();
        View more = home.findViewById(R.id.tv_more);
        AppHost.tapAndIdle(more);
        assertEquals(LIKE, names(home.findViewById(R.id.lv_walcome)));
        assertEquals(View.GONE, more.getVisibility());
    }

    private static MainActivity start() {
        // setup() carries the activity through create, start, resume and visible, which starts the
        // home tab's loads.
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    private static View loadedHome() {
        View home = start().findViewById(R.id.tb);
        // Both must be filled, so the callers see the like rows and the sections.
        assertTrue(AppHost.idleUntil(() -> names(home.findViewById(R.id.lv_walcome)).size() == 6
                && AppHost.texts(home.findViewById(R.id.lv_h_list1)).size() > 0));
        return home;
    }

    /** Sends the app's requests through a proxy that drops the home data request (AppIndex) and passes the others on, one a connection. */
    private static ServerSocket dropDataRequests() throws IOException {
        // Port 0 lets the system pick a free port, and the socket listens on loopback only.
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                // Serves each connection on its own thread; accept() throws once the test closes
                // the socket, which ends the loop.
                while (true) {
                    Socket app = proxy.accept();
                    new Thread(() -> pass(app)).start();
                }
            } catch (IOException closed) {
                // the test ended
            }
        }).start();
        // Only the port is set here, to the one the system picked above.
        System.setProperty("http.proxyPort", "" + proxy.getLocalPort());
        return proxy;
    }

    private static void pass(Socket app) {
        // The app's socket is a resource too, so the early return below closes both sides.
        try (Socket server = new Socket(InetAddress.getLoopbackAddress(), AppHost.server().port()); Socket client = app) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            // Reads the request line byte by byte up to '\n'; the '\r' before it stays in line.
            for (int b; (b = in.read()) >= 0 && b != '\n'; ) {
                line.write(b);
            }
            // A request naming AppIndex is never forwarded: returning closes both sockets, and the
            // app sees its request fail.
            if (line.toString(StandardCharsets.ISO_8859_1).contains("AppIndex")) {
                return;
            }
            // ISO-8859-1 maps each byte to one char, so the line goes out unchanged. The kept '\r'
            // plus "\n" ends it, and the added "Connection: close" header makes the server close
            // after one response, which lets the copy below end.
            server.getOutputStream().write((line.toString(StandardCharsets.ISO_8859_1) + "\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            // The rest of the request is copied on its own thread, because this thread blocks
            // copying the response back.
            new Thread(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                } catch (IOException closed) {
                    // answered
                }
            }).start();
            server.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException closed) {
            // the app gave up
        }
    }

    /** The names in a like-list: the first text of each row. */
    private static List<String> names(View list) {
        // Rows with no text are skipped. For a row with the texts [name, size] the name is taken.
        return Arrays.stream(children(list)).map(row -> AppHost.texts(row)).filter(t -> !t.isEmpty()).map(t -> t.get(0)).collect(Collectors.toList());
    }

    private static View[] children(View view) {
        ViewGroup group = (ViewGroup) view;
        View[] out = new View[group.getChildCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = group.getChildAt(i);
        }
        return out;
    }

    private static ViewPager pager(View home) {
        // The pager is the banner's first child: ConvenientBanner adds its ViewPager before the
        // indicator dots.
        return (ViewPager) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
    }

    /** The banner page at this position, made current as a swipe would. */
    private static View page(ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        shadowOf(getMainLooper()).idle();
        // The pager keeps the neighbouring pages laid out too, and its children need not be in
        // position order. The current page is the one whose left edge equals the scroll, e.g.
        // width 1080 at position 2 means scrollX 2160.
        for (View child : children(pager)) {
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        // Reached when no child lines up, e.g. when the pager has not been laid out.
        throw new AssertionError("no page at " + position);
    }
}
