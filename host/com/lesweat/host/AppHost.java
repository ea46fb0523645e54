package com.lesweat.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lesweat.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host: does what a device does for the app under Robolectric. It starts the stand-in server on
 * this machine, launches the manifest's launcher activity, starts each activity that the app asks
 * for, and keeps the main looper running while the app waits for the server.
 */
public final class AppHost {
    public static final int PORT = Integer.getInteger("stub.port", 18080);
    private AppHost() {
    }

    /**
     * Starts the stand-in server once per JVM. Robolectric loads this class again in each of its
     * sandboxes, so the mark is a system property, which they share.
     */
    public static synchronized void server() throws Exception {
        if (System.getProperty("stub.server.started") == null) {
            StubServer.start(PORT);
            System.setProperty("stub.server.started", "true");
        }
    }

    /** Creates the content providers that the manifest declares, as the system does at start. */
    static void startProviders() throws Exception {
        // As a device's package manager does, the app runs in a process named after its package
        // (WorkManager runs work only in that process).
        ApplicationInfo app = RuntimeEnvironment.getApplication().getApplicationInfo();
        if (app.processName == null) {
            app.processName = app.packageName;
        }
        // A new process starts with FileProvider's folder cache empty; Robolectric keeps it, though
        // each launch has its own files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (ProviderInfo provider : info.providers == null ? new ProviderInfo[0] : info.providers) {
            try {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            } catch (IllegalStateException e) {
                // Robolectric keeps one JVM for every launch: a library set up by an earlier launch stays.
                System.out.println("Provider " + provider.name + ": " + e.getMessage());
            }
        }
    }

    /**
     * The device's media decoders, which Robolectric lacks: pass-through codecs for the kinds of the
     * stand-in server's clip (H.264 video, AAC audio), so a player prepares, plays and ends.
     */
    static void mediaCodecs() {
        ShadowMediaCodecList.reset();
        ShadowMediaCodec.clearCodecs();
        for (String mime : new String[]{MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC}) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, mime);
            List<CodecProfileLevel> levels = new ArrayList<>();
            for (int profile : new int[]{CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileConstrainedBaseline,
                    CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCProfileHigh}) {
                CodecProfileLevel level = new CodecProfileLevel();
                level.profile = profile;
                level.level = CodecProfileLevel.AVCLevel62;
                levels.add(level);
            }
            String name = "host.decoder." + mime;
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format);
            if (mime.startsWith("video")) {
                caps.setProfileLevels(levels.toArray(new CodecProfileLevel[0]))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
            }
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(caps.build()).build());
            ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
        }
    }

    /**
     * The device's media player, which Robolectric only pretends: each source (the stand-in
     * server's audio) plays for a minute, and a new player without a source answers its duration
     * with 0, as a device's does (Robolectric's would throw).
     */
    static void mediaPlayers() {
        DataSource none = DataSource.toDataSource("host:no-source");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.equals(none) ? 0 : 60_000, 100));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(none));
    }

    /** Launches the app from its launcher activity and follows it until {@code done} holds. */
    public static Activity launch(BooleanSupplier done) throws Exception {
        return launch(done, new Intent());
    }

    /** The same, the launch carrying {@code carried}'s data and extras (a tapped message, a link). */
    public static Activity launch(BooleanSupplier done, Intent carried) throws Exception {
        server();
        startProviders();
        mediaCodecs();
        mediaPlayers();
        // The system's media router service, which Robolectric drops between tests.
        RuntimeEnvironment.getApplication().getSystemService(android.content.Context.MEDIA_ROUTER_SERVICE);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .setData(carried.getData()).putExtras(carried);
        Activity current = start(launcher);
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            runLooper(200);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
            } else if (done.getAsBoolean()) {
                break;
            }
        }
        runLooper(500);
        return current;
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper's due tasks, lets the app's threads work, and moves its clock on. */
    public static void runLooper(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The texts a person sees on the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Writes a PNG of the activity's window. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
