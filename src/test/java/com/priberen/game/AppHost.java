/*
 * Prepares a Robolectric JVM so that each test behaves like a new app process. server() starts
 * StubServer once and points the http.proxyHost and http.proxyPort system properties at it, so the
 * app's plain HTTP requests reach it. setUp resets the state a previous test could leave behind,
 * ending the old FileDownloader service before creating and binding a new one. idleUntil and
 * settle then drive the main looper and deliver service starts. setUp must run before them because
 * they use the service field. whileFilterWaits holds the DataSupport class monitor to pause a
 * background thread mid-run.
 */
package com.priberen.game;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.ILostServiceConnectedHandler;
import com.liulishuo.filedownloader.services.FDServiceSharedHandler;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.priberen.game.entity.DownLoadRecord;
import com.priberen.game.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import org.litepal.crud.DataSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the launcher and the tests: starts the backend stand-in, points the JVM's
 * HTTP proxy at it, grants the storage permission as a user would and binds and starts FileDownloader's
 * service as Android would (one instance a test); each test starts with the statics of a new process. It
 * creates no app class that the app creates itself.
 */
public final class AppHost {

    /** For {@link #setActiveNetwork}: no network at all. */
    public static final int NO_NETWORK = -1;

    /**
     * Started once per JVM and kept across tests; its port is what serverReachable restores.
     */
    private static StubServer server;
    /**
     * The current test's service; null before the first setUp and briefly while
     * endDownloaderProcess replaces it.
     */
    private static ServiceController<FileDownloadService.SharedMainProcessService> service;
    /**
     * Reset by each setUp, so start ids begin at 1 for every service instance.
     */
    private static int startId;

    private AppHost() {
    }

    public static StubServer server() {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + server.port());
        }
        return server;
    }

    public static void setUp() {
        server();
        // A previous test may have left the proxy on the closed port.
        serverReachable(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Must run before the next line overwrites the field, because it destroys the service held
        // there.
        endDownloaderProcess();
        // One service instance for this process: bound to, and started (idleUntil) as often as the app asks.
        service = Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create();
        startId = 0;
        // Binding hands back this instance's own binder, so the app's bindService connects to this
        // test's service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SharedMainProcessService.class),
                service.get().onBind(new Intent(app, FileDownloadService.SharedMainProcessService.class)));
        // A device with free space (Robolectric reports none); a test may register another figure after this.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // A new process: FileProvider has not yet read its roots (an earlier test's storage folder is gone),
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // ButterKnife takes taps (an earlier test may have ended before the looper ran its re-enabling post),
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // and FileDownloader's message station waits for no batch (Robolectric drops pending messages when a test ends).
        for (String queue : new String[]{"disposingList", "waitingQueue"}) {
            ((Collection<?>) ReflectionHelpers.getField(FileDownloadMessageStation.getImpl(), queue)).clear();
        }
    }

    /**
     * Ends the previous test's process as far as FileDownloader goes (its statics live on in this JVM): stops its
     * downloads, forgets its tasks and its service, so the app connects to this test's service when it downloads.
     */
    private static void endDownloaderProcess() {
        // The first setUp in the JVM has no earlier service to end.
        if (service == null) {
            return;
        }
        ((List<?>) ReflectionHelpers.getField(FileDownloadList.getImpl(), "mList")).clear();
        // The task launcher is reached by class name and reflection; expireAll drops launches
        // still queued from the previous test.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(AppHost.class.getClassLoader(),
                "com.liulishuo.filedownloader.FileDownloadTaskLauncher", "getImpl"), "expireAll");
        // Clears tasks that were waiting for a service connection, so they do not start once this
        // test's service connects.
        ILostServiceConnectedHandler lost = ReflectionHelpers.callInstanceMethod(FileDownloader.getImpl(), "getLostConnectedHandler");
        ((List<?>) ReflectionHelpers.getField(lost, "mWaitingList")).clear();
        // The proxy's handler field holds a transmit object; its own handler field is the
        // connected FDServiceSharedHandler, or null if the app never connected.
        Object transmit = ReflectionHelpers.getField(FileDownloadServiceProxy.getImpl(), "handler");
        FDServiceSharedHandler connected = ReflectionHelpers.getField(transmit, "handler");
        if (connected != null) {
            connected.pauseAllTasks();
            // Polls every 10 ms (10,000,000 ns) for at most 5 s, so download threads have stopped
            // before the next test writes files; once the deadline passes the code carries on even
            // if they are still busy.
            for (long end = System.currentTimeMillis() + 5000; !connected.isIdle() && System.currentTimeMillis() < end; ) {
                LockSupport.parkNanos(10_000_000);
            }
        }
        // With no handler the proxy counts as disconnected, so the next download binds again and
        // reaches the new service.
        ReflectionHelpers.setField(transmit, "handler", null);
        ((List<?>) ReflectionHelpers.getField(transmit, "connectedRunnableList")).clear();
        service.destroy();
        // Clearing the field makes a second call return early.
        service = null;
    }

    /** Makes the device's active network Wi-Fi or mobile data (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE) or {@link #NO_NETWORK}. */
    public static void setActiveNetwork(int type) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Null active network info makes CommonUtil.isNetWorkConnected and isWifi return false;
        // TYPE_WIFI makes both return true.
        shadowOf(manager).setActiveNetworkInfo(type == NO_NETWORK ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A user's tap; the main looper then comes round, as between two taps (ButterKnife re-enables taps in a post). */
    public static boolean tapAndIdle(View view) {
        // performClick returns true only when a click listener ran.
        boolean handled = view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** Sends the app's requests to a closed port, as when the network fails, or back to the stand-in. */
    public static void serverReachable(boolean reachable) {
        System.setProperty("http.proxyPort", "" + (reachable ? server().port() : 9));
    }

    /** The visible, non-empty texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, even children marked visible.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // TextView is tested before ViewGroup, so Buttons count as text. A layout holding "A", an
        // invisible "B" and a Button "C" gives ["A", "C"].
        if (view instanceof TextView) {
            if (((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Walks the main looper until the condition holds; the answers come from other threads. Each round also
     * starts the test's service instance when the app asked, as Android would (FileDownloader connects in
     * onStartCommand), and, while the condition does not hold, moves the looper's clock on a little
     * (FileDownloader posts delayed).
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        Application app = RuntimeEnvironment.getApplication();
        // The 15 s limit is in wall-clock time, because the answers come from real threads and not
        // from the looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every queued start; within a test the first one gets id 1, the next id 2, and
            // so on.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                service.withIntent(started).startCommand(0, ++startId);
            }
            // Checked after the services start, so the condition sees what those starts caused.
            if (condition.getAsBoolean()) {
                return true;
            }
            // Runs delayed messages falling due within the next 50 ms of looper time; the 20 ms
            // sleep then gives other threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with false, the same result as a timeout.
                return false;
            }
        }
        return false;
    }

    /** Walks the main looper (as idleUntil does) for this many milliseconds, long enough for the app's requests to be answered. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The deadline is fixed once, so the condition only turns true after real time passes.
        // Because idleUntil caps at 15 s, settle(20000) returns after about 15 s.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Leaves one download record, a finished one for the app with this id (the list's first row), and returns to the
     * screen, whose return starts its record filter (a thread that walks a list and looks up each app's record); makes
     * the change on the main thread while that thread waits at its first lookup, then lets it go on. Returns what a
     * background thread threw meanwhile, which would end the app on a device, or null.
     */
    public static Throwable whileFilterWaits(String finishedId, ActivityController<?> screen, Runnable change) throws InterruptedException {
        // Deleting every record first guarantees the filter finds exactly one record.
        DataSupport.deleteAll(DownLoadRecord.class);
        DownLoadRecord record = new DownLoadRecord();
        record.setGameId(finishedId);
        record.setStatus(3);
        record.save();
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Replaced for the duration of the call; the array keeps only the last throwable, and the
        // finally block restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try {
            // The filter thread's lookup needs this monitor, so it blocks while the lifecycle runs
            // and the change is made.
            synchronized (DataSupport.class) {
                // Going through pause, stop, restart, start and resume triggers the screen's
                // return, which starts the filter thread.
                screen.pause().stop().restart().start().resume();
                // Gives the filter thread 300 ms to reach its first lookup before the change is
                // made.
                Thread.sleep(300);
                change.run();
            }
            // Leaving the block releases the monitor; 500 ms of looper walking then lets the
            // thread finish and post its results.
            settle(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown[0];
    }
}
