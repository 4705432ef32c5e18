package stubs;

import android.content.Context;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHControlPoint;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHControlPointDelegate;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice;

/** A started control point and the devices it finds, by friendly name and by UDN; keep it referenced while in use. */
public final class FoundDevices implements OHControlPointDelegate {
    public final OHControlPoint controlPoint;
    private final Map<String, OHDevice> byKey = new ConcurrentHashMap<>();

    public FoundDevices(Context context) {
        controlPoint = new OHControlPoint(context);
        controlPoint.setDelegate(new WeakReference<>(this));
        if (!controlPoint.start()) {
            throw new AssertionError("the control point did not start");
        }
    }

    /** The device of that name or UDN, waiting up to five seconds for it to be found. */
    public OHDevice await(String key) throws InterruptedException {
        for (int i = 0; i < 50 && !byKey.containsKey(key); i++) {
            Thread.sleep(100);
        }
        return byKey.get(key);
    }

    @Override
    public boolean shouldAllowToJoin(OHControlPoint cp, OHDevice device) {
        return true;
    }

    @Override
    public void didFindDevice(OHControlPoint cp, OHDevice device) {
        byKey.put(device.getFriendlyName(), device);
        byKey.put(device.getUdn(), device);
    }

    @Override
    public void didLoseDevice(OHControlPoint cp, OHDevice device) {
    }
}
