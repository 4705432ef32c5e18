/*
 * Runs DeviceAuthenticator against the two devices that answer the finder after StandIns.start(),
 * which runs once for the whole class. The main test finds both devices, signs in to one with
 * updateDevice and then writes changed network settings with deleteDevice. Signing in has to come
 * first: the failure test shows deleteDevice ending in "unknown error" on a device that has not
 * signed in. The other tests check that a stopped DeviceListener no longer holds port 51065, and
 * the error messages for a wrong password and for no answer.
 */
package app.preferences;

import static org.junit.Assert.assertEquals;

import app.cache.net.DeviceListener;
import java.net.DatagramSocket;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.StandIns;

/** The finder as the device settings screen drives it, against the two devices of stubs/magical_finder.py. */
public class DeviceAuthenticatorTest {
    private static final String PHONE_MAC = "02:00:00:00:00:00";

    @BeforeClass
    public static void startDevices() throws Exception {
        StandIns.start();
    }

    private static NasDevice find(List<NasDevice> devices, String mac) {
        // get() throws NoSuchElementException when no device has the MAC, which fails the test at
        // that point.
        return devices.stream().filter(d -> d.getMacAddress().equals(mac)).findFirst().get();
    }

    @Test
    public void findsAuthenticatesAndChangesNetworkSettings() throws Exception {
        DeviceAuthenticator finder = new DeviceAuthenticator();
        List<NasDevice> found = finder.getDevices().blockingGet();
        assertEquals(2, found.size());
        NasDevice device = find(found, "00:A0:B0:00:00:01");
        assertEquals("nas_01@home 127.0.0.1 255.0.0.0 0", device.getDisplayName() + " " + device.getIpAddress()
                + " " + device.getMask() + " " + device.getFlags());

        NasDevice signedIn = finder.updateDevice(device, "secret1", PHONE_MAC).blockingGet();
        assertEquals(0, signedIn.getAuth());
        assertEquals(32, signedIn.getPassword().length());

        NasDevice changed = device.copyWith("nas_10", "studio", false, "127.0.0.3", "255.255.0.0", "127.0.0.254");
        finder.deleteDevice(changed).blockingAwait();

        // Finding the device again by the same MAC returns exactly the changed copy, so every
        // changed field was written.
        NasDevice after = find(finder.getDevices().blockingGet(), "00:A0:B0:00:00:01");
        assertEquals(changed, after);
    }

    @Test
    public void aStoppedListenerHasLetGoOfThePortThatTheNextOperationListensOn() throws Exception {
        for (int round = 0; round < 5; round++) {
            DeviceListener listener = new DeviceListener();
            listener.startListening();
            Thread.sleep(100);
            listener.stopListening();
            // Binding 51065 throws BindException if the stopped listener still holds the port; the
            // five rounds show it is freed every time.
            new DatagramSocket(51065).close();
        }
    }

    @Test
    public void failsOnWrongPasswordNoAnswerAndSettingsWithoutSignIn() throws Exception {
        DeviceAuthenticator finder = new DeviceAuthenticator();
        NasDevice device = new NasDevice("00:A0:B0:00:00:02", "127.0.0.2", "nas_02", "office", "0.0.0.0",
                "255.0.0.0", 7, "Base64-encorded-password", 0, 1);
        finder.updateDevice(device, "wrong", PHONE_MAC).test().await().assertErrorMessage("authentication error");
        finder.deleteDevice(device).test().await().assertErrorMessage("unknown error");

        String broadcast = System.setProperty("magicalfinder.broadcast.address", "127.0.0.2");
        try {
            finder.getDevices().test().await().assertErrorMessage("NO Result");
        } finally {
            System.setProperty("magicalfinder.broadcast.address", broadcast);
        }
    }
}
