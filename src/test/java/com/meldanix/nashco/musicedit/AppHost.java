package com.meldanix.nashco.musicedit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.meldanix.nashco.musicedit.http.HttpClientManager;
import com.meldanix.nashco.musicedit.model.DatabaseHolder;
import com.meldanix.nashco.musicedit.tools.WallpaperEntity.DataBean.DataListBean;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/**
 * Does the host's part for the app under Robolectric, as Android would: launches the manifest's
 * launcher activity, runs the main looper in real time, starts each activity of the app that is
 * asked for (the covered one is paused and stopped) and destroys those that finish, bringing the
 * one below back. Intents for other apps (choosers, system settings) are kept in {@link #external}.
 */
public class AppHost {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    public final List<Intent> external = new ArrayList<>();

    /** Each test's app is new: the database singleton an earlier test's app opened is dropped. */
    public AppHost() {
        ReflectionHelpers.setStaticField(DatabaseHolder.class, "instance", null);
    }

    /** Points the app's http traffic at a server on this machine (the JVM's proxy); 0 clears it. */
    public static void proxyTo(int port) {
        if (port == 0) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        } else {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + port);
        }
        // The app's OkHttp client would otherwise go on using connections kept alive to the last
        // one, also one a finishing response still holds: it is closed once let go (1 s at most).
        OkHttpClient client = ReflectionHelpers.getStaticField(HttpClientManager.class, "client");
        for (long end = System.currentTimeMillis() + 1000; client != null && System.currentTimeMillis() < end; LockSupport.parkNanos(10_000_000)) {
            client.connectionPool().evictAll();
            if (client.connectionPool().connectionCount() == 0) break;
        }
    }

    /** A wallpaper as the grid gets it from the stub server: its image is the category's a.png. */
    public static DataListBean wallpaper(int id, int category) {
        DataListBean bean = new DataListBean();
        bean.setId(id);
        bean.category_id = category;
        bean.setImage_small("http://www.wallpaper-api.example/images/" + category + "/a.png");
        bean.setImage_big(bean.getImage_small());
        return bean;
    }

    /** Runs the app until the condition holds, failing after 8 s. */
    public void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean(); run(50)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity start(Intent intent) {
        ActivityController<? extends Activity> covered = stack.peek();
        if (covered != null) covered.pause();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (covered != null) covered.stop();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the main looper for the given real time, handling starts and finishes as they come. */
    public Activity run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            step();
        } while (System.currentTimeMillis() < end);
        return current();
    }

    private void step() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                start(next);
            } else {
                external.add(next);
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing()) continue;
            boolean top = c == stack.peek();
            if (top) c.pause().stop();
            c.destroy();
            stack.remove(c);
            if (top && !stack.isEmpty()) stack.peek().restart().resume();
        }
    }
}
