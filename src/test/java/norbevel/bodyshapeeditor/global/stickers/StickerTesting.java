package norbevel.bodyshapeeditor.global.stickers;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import norbevel.bodyshapeeditor.photoeditor.Home;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the sticker tests share: the stand-in server, the network going away, the system running
 * the services the app started, and a finger on a list.
 */
public class StickerTesting {
    private static final String SERVER_URL = AppUtils.SERVER_URL;

    /** Points the app at the stand-in server (again, after goOffline) and starts the server. */
    public static void startServer() throws IOException {
        AppUtils.SERVER_URL = SERVER_URL;
        StandInServer.start(SERVER_URL);
    }

    /**
     * The server answering every request with an HTTP error status (404) and no body: the app
     * pointed at a folder the stand-in server doesn't have. startServer points it back.
     */
    public static void serverAnswersErrors() throws IOException {
        startServer();
        AppUtils.SERVER_URL = SERVER_URL + "missing/";
    }

    /** No network for the app's check, and no server answering. */
    public static void goOffline() {
        Home.goOffline();
        AppUtils.SERVER_URL = "http://127.0.0.1:1/";
    }

    /** Handles each intent the app sent to a service, in order, as the system does. */
    @SuppressWarnings("unchecked")
    public static int runStartedServices() throws ClassNotFoundException {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<IntentService> service = (Class<IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
            count++;
        }
        return count;
    }

    /** The list's item at the position, scrolled into view and laid out. */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger down and up on the middle of the list's item at the position. */
    public static void tap(RecyclerView list, int position) {
        View child = item(list, position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
