package com.priberen.game;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.priberen.game.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the launcher and the tests: starts the backend stand-in, points the JVM's
 * HTTP proxy at it, grants the storage permission as a user would and binds FileDownloader's service
 * as Android would. It creates no app class that the app creates itself.
 */
public final class AppHost {

    private static StubServer server;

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
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FileDownloadService.SharedMainProcessService service = Robolectric.setupService(FileDownloadService.SharedMainProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SharedMainProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SharedMainProcessService.class)));
    }

    /** Sends the app's requests to a closed port, as when the network fails, or back to the stand-in. */
    public static void serverReachable(boolean reachable) {
        System.setProperty("http.proxyPort", "" + (reachable ? server().port() : 9));
    }

    /** The visible, non-empty texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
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

    /** Walks the main looper until the condition holds; the answers come from other threads. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
