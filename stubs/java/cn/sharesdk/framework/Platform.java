// Stand-in for ShareSDK's Platform: a sharing target named by its NAME. There is no social
// service here, so share() logs the content and reports success to the listener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.Logger;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_SHARE = 9;

    public abstract String getName();

    public void share(final HashMap<String, Object> params, final PlatformActionListener listener) {
        Logger.i("share to " + getName() + ": " + params);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this, ACTION_SHARE, params));
    }
}
