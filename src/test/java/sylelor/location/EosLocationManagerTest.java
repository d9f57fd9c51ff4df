/*
 * Tests the location manager's two modes. GPS mode (context constructor, registerLocationListener,
 * start) is fed fixes through the shadowed LocationManager and is expected to pass every fix on
 * but save only some to the file at LOCATION_PATH. Polling mode (no-argument constructor,
 * setEosLocationListener, startLocation) is expected to broadcast start and stop actions and to
 * read that file every two seconds of main-looper time. It hands results to a listener on another
 * thread.
 */
package sylelor.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EosLocationManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<EosLocation> received = new CopyOnWriteArrayList<>();
    private ShadowLocationManager locations;
    /** Where the manager saves fixes: fixed when its class loads. */
    private File saved;

    @Before
    public void setUp() throws Exception {
        locations = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        Field path = EosLocationManager.class.getDeclaredField("LOCATION_PATH");
        path.setAccessible(true);
        saved = new File((String) path.get(null));
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[0]);
    }

    /** One fix from the provider, a scan span after the last one. */
    private void fix(String provider, double lat, double lon, float accuracy) {
        // Advances two seconds before the fix and runs the looper afterwards, so the manager's
        // callbacks have run by the time fix returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String saved() throws Exception {
        return new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).trim();
    }

    private void write(String line) throws Exception {
        Files.write(saved.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private EosLocationManager gps() {
        EosLocationManager manager = new EosLocationManager(app);
        manager.registerLocationListener(received::add);
        manager.start();
        return manager;
    }

    @Test
    public void gpsModeHandsOnEveryFixAndSavesGoodOnes() throws Exception {
        // The fix is expected back with error code 61 and saved as lat,lon. After stop, a further
        // fix reaches no listener, so the count stays at one.
        EosLocationManager manager = gps();
        fix(LocationManager.GPS_PROVIDER, 39.9, 116.4, 40f);
        assertEquals(1, received.size());
        assertEquals(39.9, received.get(0).getLatitude(), 0);
        assertEquals(116.4, received.get(0).getLongitude(), 0);
        assertEquals(61, received.get(0).getErrorCode());
        assertEquals("39.9,116.4", saved());

        manager.stop();
        fix(LocationManager.GPS_PROVIDER, 1, 2, 40f);
        assertEquals(1, received.size());
    }

    @Test
    public void onlyFixesWithAFittingRadiusAndTypeAreSaved() throws Exception {
        EosLocationManager manager = gps();
        fix(LocationManager.GPS_PROVIDER, 10.5, 20.5, 35.5f);
        assertEquals("10.5,20.5", saved());
        // An accuracy of 35.5 is saved, but 30 leaves the file unchanged, though both fixes are
        // passed on.
        fix(LocationManager.GPS_PROVIDER, 11, 21, 30f);
        assertEquals("10.5,20.5", saved());

        Field client = EosLocationManager.class.getDeclaredField("mLocationClient");
        client.setAccessible(true);
        Field listeners = LocationClient.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        // Calls the client's listeners directly through its private list to deliver a fix of type
        // 62. That fix is also passed on but not saved, which makes three received.
        for (Object l : (List<?>) listeners.get(client.get(manager))) {
            ((BDAbstractLocationListener) l).onReceiveLocation(new BDLocation(12, 22, 40f, 62));
        }
        assertEquals("10.5,20.5", saved());
        assertEquals(3, received.size());
    }

    @Test
    public void pollingModeReadsTheSavedLocationEveryTwoSeconds() throws Exception {
        // The file holds one lat,lon line before polling starts, and startLocation is expected to
        // send the start action as the first broadcast.
        write("31.2,121.5");
        LinkedBlockingQueue<EosLocation> polled = new LinkedBlockingQueue<>();
        EosLocationManager manager = new EosLocationManager();
        manager.setEosLocationListener(polled::add);
        manager.startLocation(app);
        assertEquals("com.eostek.START_LOCATION", shadowOf(app).getBroadcastIntents().get(0).getAction());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The test waits on the queue rather than reading it at once, because the listener runs on
        // the poll thread.
        EosLocation first = polled.poll(10, TimeUnit.SECONDS);
        assertEquals(31.2, first.getLatitude(), 0);
        assertEquals(121.5, first.getLongitude(), 0);

        write("31.3,121.6,9");
        // The poll thread queues the next poll only after the listener returns: wait for it
        // before moving the clock, or that poll falls due two seconds after the moved clock.
        Field handlerField = EosLocationManager.class.getDeclaredField("mHandler");
        handlerField.setAccessible(true);
        Handler handler = (Handler) handlerField.get(manager);
        // The wait is bounded at ten seconds; if the message never appears, the test goes on and
        // fails at the poll below.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!handler.hasMessages(1) && System.nanoTime() < deadline) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        EosLocation kept = polled.poll(10, TimeUnit.SECONDS);
        assertEquals("three parts keep the last location", 31.2, kept.getLatitude(), 0);

        manager.stopLocation(app);
        assertEquals("com.eostek.STOP_LOCATION", shadowOf(app).getBroadcastIntents().get(1).getAction());
        // After the stop action is broadcast, four seconds covers two poll periods, and nothing
        // may arrive within a further second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(polled.poll(1, TimeUnit.SECONDS));
    }
}
