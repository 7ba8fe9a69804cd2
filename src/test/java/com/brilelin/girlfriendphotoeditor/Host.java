package com.brilelin.girlfriendphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brilelin.girlfriendphotoeditor.ui.activity.EditorActivity;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stub server, the main looper and the intents that the app sends. */
public final class Host {

    private static HttpServer server;
    private static File data;

    static {
        // As on a device, an error that nothing handles ends the app; here it fails the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            throw new AssertionError("app crashed", error);
        });
    }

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

    /** Runs the step while the stub server's port takes connections and answers none. */
    public static void silence(Runnable step) throws IOException {
        server.stop(0);
        try (ServerSocket silent = new ServerSocket(Integer.parseInt(System.getenv("STUB_PORT")))) {
            step.run();
        } finally {
            restartServer(null);
        }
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
        // FileProvider caches its roots in a static map, but each test has its own storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(
                FileProvider.class, "sCache")).clear();
        ActivityController<T> controller = buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Connects the device to Wi-Fi, or leaves it with no network. */
    public static void online(boolean connected) {
        ConnectivityManager manager = app().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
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

    /** The editor opened on a photo of one colour, once the photo shows. */
    public static EditorActivity editor(int color) throws IOException {
        File file = photo(new File(app().getCacheDir(), "picked.png"), color);
        EditorActivity editor = open(
                EditorActivity.class, new Intent().putExtra("data", file.getPath()));
        ImageView image = editor.findViewById(R.id.viewImageView);
        idleUntil(() -> image.getDrawable() != null);
        return editor;
    }

    /** Lays the view out at this size, as its window would. */
    public static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Lays the list out at a phone's size and taps its item at position; gives that item. */
    public static View tap(RecyclerView list, int position) {
        layOut(list, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
        return item;
    }

    /** The bitmap that the activity's ImageView shows, or null. */
    public static Bitmap shown(Activity activity, int id) {
        Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Taps the done item of the activity's toolbar. */
    public static void done(Activity activity) {
        ((Toolbar) activity.findViewById(R.id.viewToolBarView)).getMenu()
                .performIdentifierAction(R.id.viewDoneItem, 0);
    }

    /** Lays the activity's window out at the screen's size (a drawing cache may be no larger). */
    public static void layout(Activity activity) {
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        layOut(activity.getWindow().getDecorView(), screen.widthPixels, screen.heightPixels);
    }

    /** The view drawn into a bitmap of its size. */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether some pixel is within 40 of color in each channel (JPEG-safe). */
    public static boolean has(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            if (Math.abs(((pixel >> 16) & 0xFF) - ((color >> 16) & 0xFF)) < 40 && Math.abs(((pixel >> 8) & 0xFF)
                    - ((color >> 8) & 0xFF)) < 40 && Math.abs((pixel & 0xFF) - (color & 0xFF)) < 40 && pixel >>> 24 > 200) {
                return true;
            }
        }
        return false;
    }

    /** A sticker in edit mode shows its red delete handle. */
    public static boolean inEdit(View sticker) {
        return has(draw(sticker), 0xFFFF0000);
    }
}
