/*
 * Lets the library be driven from a command line inside a Robolectric sandbox. main stores its
 * arguments in a system property and runs this class as a JUnit test, so the runner builds the
 * Android environment before run reads the arguments back. run picks one mode by the first
 * argument. picture loads a manager class by name and calls its methods by reflection through
 * call. gps and poll drive the location manager by moving the shadowed main looper's clock, and
 * m3u8 waits on a queue for the download listener's callback. Each mode prints to standard output,
 * and any exception fails the test, which makes main exit with 1.
 */
package sylelor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sylelor.location.EosLocation;
import sylelor.location.EosLocationManager;
import sylelor.media.m3u8.DownM3u8File;

/**
 * Runs the library under Robolectric, as an app on the projector would, with the values given on
 * the command line, and prints what comes back:
 * <pre>
 * picture MANAGER MODEL [auto=BOOL] [v=N] [h=N] [reset] [zoom=out|in] [corner=CORNER,DIRECTION] [projector=DIRECTION]
 * gps LAT,LON,ACCURACY...
 * poll LINE
 * m3u8 URL
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class Example {
    /**
     * Carries the arguments from main into the test, joined by newlines, so an argument that
     * itself holds a newline comes back as two.
     */
    private static final String ARGS = "sylelor.example.args";
    private final Application app = RuntimeEnvironment.getApplication();

    public static void main(String[] args) {
        // A test method takes no arguments, so they pass through a property. With no arguments at
        // all, join gives an empty string, split gives one empty element, and run throws for it.
        System.setProperty(ARGS, String.join("\n", args));
        Result result = new JUnitCore().run(Example.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed; each failure has already printed its
        // trace to standard error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty(ARGS).split("\n");
        switch (args[0]) {
            case "picture":
                picture(args);
                break;
            case "gps":
                gps(args);
                break;
            case "poll":
                // poll and m3u8 use only the second argument. Further arguments are ignored, and a
                // missing one fails the test with an index error.
                poll(args[1]);
                break;
            case "m3u8":
                m3u8(args[1]);
                break;
            default:
                throw new IllegalArgumentException("the first argument is picture, gps, poll or m3u8");
        }
    }

    private void picture(String[] args) throws Exception {
        // Set before the manager is fetched, so model checks made from its first call on see this
        // value.
        SystemProperties.set("ro.product.model", args[2]);
        // Passing the Class makes call invoke the static getInstance; for example, a second
        // argument of PictureManagerRSD loads sylelor.picturemanager.PictureManagerRSD.
        Object manager = call(Class.forName("sylelor.picturemanager." + args[1]), "getInstance");
        for (int i = 3; i < args.length; i++) {
            // Each later argument is NAME or NAME=VALUE: "v=10" gives v and 10, while "reset" has
            // no '=' and gets an empty value.
            String[] call = args[i].split("=");
            String value = call.length > 1 ? call[1] : "";
            Object result;
            switch (call[0]) {
                case "auto":
                    call(manager, "setAutoKeyStone", Boolean.parseBoolean(value));
                    result = call(manager, "getAutoKeyStone");
                    break;
                case "v":
                    call(manager, "setKeyStoneForV", Integer.parseInt(value));
                    result = call(manager, "getKeyStoneForV");
                    break;
                case "h":
                    call(manager, "setKeyStoneForH", Integer.parseInt(value));
                    result = call(manager, "getKeyStoneForH");
                    break;
                case "reset":
                    result = call(manager, "reset");
                    break;
                case "zoom":
                    // Only "out" passes true; any other value passes false. The setter's result is
                    // printed together with the zoom the getter reports afterwards.
                    result = call(manager, "setProjectorZoom", app, value.equals("out"))
                            + ", zoom " + call(manager, "getProjectorZoom");
                    break;
                case "corner":
                    // "corner=2,1" calls the setter with corner 2 and direction 1, then prints the
                    // getter for that corner with a second argument of 0 and then 1.
                    int corner = Integer.parseInt(value.split(",")[0]);
                    result = call(manager, "setProjectorCornerAdjust", app, corner, Integer.parseInt(value.split(",")[1]))
                            + ", steps " + call(manager, "getProjectorCornerAdjust", corner, 0)
                            + "," + call(manager, "getProjectorCornerAdjust", corner, 1);
                    break;
                case "projector":
                    result = call(manager, "setProjector", app, Integer.parseInt(value));
                    break;
                default:
                    throw new IllegalArgumentException("no call " + call[0]);
            }
            // A void method returns null through invoke, and that is shown as done.
            System.out.println(args[i] + " -> " + (result == null ? "done" : result));
        }
        for (String key : new String[] {"persist.sys.keystone.lt", "persist.sys.keystone.rt",
                "persist.sys.keystone.lb", "persist.sys.keystone.rb", "persist.sys.overscan.main",
                "persist.keystone.four.zoom"}) {
            System.out.println(key + " = " + SystemProperties.get(key));
        }
    }

    /** The three managers share their method names but no type. */
    private static Object call(Object target, String name, Object... args) throws Exception {
        // A Class target means a static call, with null as the receiver. The first public method
        // with the right name and argument count wins, so two overloads with the same count are
        // told apart only by the order getMethods gives, which is unspecified. invoke unboxes the
        // boxed arguments to int or boolean parameters.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(target instanceof Class ? null : target, args);
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + " has no " + name);
    }

    private void gps(String[] args) throws Exception {
        // Same setup as the location test's GPS mode: every fix the manager reports is printed
        // through print.
        EosLocationManager manager = new EosLocationManager(app);
        manager.registerLocationListener(Example::print);
        manager.start();
        for (int i = 1; i < args.length; i++) {
            String[] fix = args[i].split(",");
            // Each fix arrives two seconds of looper time after the previous one, and idle
            // afterwards runs the callbacks the simulated fix posted before the next fix is made.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(fix[0]));
            location.setLongitude(Double.parseDouble(fix[1]));
            location.setAccuracy(Float.parseFloat(fix[2]));
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idle();
        }
        manager.stop();
        // Shows what the run left in the file that poll mode reads.
        System.out.println("location.txt: " + new String(Files.readAllBytes(locationFile().toPath()),
                StandardCharsets.UTF_8).trim());
    }

    private void poll(String line) throws Exception {
        File file = locationFile();
        // mkdirs creates the directory if needed, and write replaces any earlier content with the
        // single line.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8));
        BlockingQueue<EosLocation> polled = new LinkedBlockingQueue<>();
        EosLocationManager manager = new EosLocationManager();
        manager.setEosLocationListener(polled::add);
        manager.startLocation(app);
        // Moves the clock by two seconds so the first poll falls due. The listener is called from
        // another thread, so the queue is waited on for up to ten seconds; on a timeout, print
        // gets null and throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print(polled.poll(10, TimeUnit.SECONDS));
        manager.stopLocation(app);
    }

    private static File locationFile() {
        return new File(Environment.getExternalStorageDirectory(), "log/location.txt");
    }

    private static void print(EosLocation location) {
        System.out.println("location " + location.getLatitude() + "," + location.getLongitude()
                + " radius " + location.getRadius() + " code " + location.getErrorCode());
    }

    /**
     * Only the first callback is printed, after at most thirty seconds, or null if none came. The
     * playlist results are read after that callback.
     */
    private void m3u8(String url) throws Exception {
        BlockingQueue<String> outcome = new LinkedBlockingQueue<>();
        DownM3u8File file = new DownM3u8File(url);
        file.setListener(new DownM3u8File.DownM3u8FileListener() {
            @Override
            public void OnParseSuccess() {
                outcome.add("OnParseSuccess");
            }

            @Override
            public void OnParseError(int errorType) {
                outcome.add("OnParseError(" + errorType + ")");
            }
        });
        file.start();
        System.out.println(outcome.poll(30, TimeUnit.SECONDS));
        System.out.println("isDoubleM3u8: " + file.isDoubleM3u8());
        for (DownM3u8File.BandData band : file.getBandList()) {
            System.out.println(band.band + " " + band.url);
        }
    }
}
