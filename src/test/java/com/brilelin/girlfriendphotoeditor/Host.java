package com.brilelin.girlfriendphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stub server, the main looper and the intents that the app sends. */
public final class Host {

    private static HttpServer server;
    private static File data;

    /** Starts the stub server once, on a copy of its data that a test may change; gives that copy. */
    public static File stubData() throws IOException {
        if (server == null) {
            data = Files.createTempDirectory("stub-data").toFile();
            for (File file : new File("stubs/server/data").listFiles()) {
                Files.copy(file.toPath(), new File(data, file.getName()).toPath());
            }
            restartServer(System.getenv("PIXABAY_API_KEY"));
        }
        return data;
    }

    /** Serves the same data with another search key (null: the app's key). */
    public static void restartServer(String key) throws IOException {
        if (server != null) server.stop(0);
        server = StubServer.start(Integer.parseInt(System.getenv("STUB_PORT")), data,
                key != null ? key : System.getenv("PIXABAY_API_KEY"));
    }

    /** Runs the main looper, letting background threads work, until done holds. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(50);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity that the app started, waiting for it. */
    public static Intent started() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the app asked for with this intent. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = buildActivity(type, intent);
        return controller.setup().get();
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A photo of one colour, as a user would pick it. */
    public static File photo(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
