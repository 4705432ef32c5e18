package app.cache.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cache.adapter.StateHolder;
import com.squareup.moshi.Moshi;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import jp.wellavio.fidata.data.api.response.FidataDeviceApiDeviceInfo;
import jp.wellavio.fidata.data.api.response.TaskIdAdapter;
import jp.wellavio.fidata.data.api.response.UsbInfo;
import okhttp3.OkHttpClient;
import org.junit.Test;
import stubs.StandIns;

/** The device information and power-off job through FidataDeviceApi against the stand-in. */
public class FidataDeviceApiTest {
    @Test
    public void deviceInformationAndPowerOff() throws Exception {
        StandIns.start();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        Moshi moshi = new Moshi.Builder().add(new TaskIdAdapter()).add(StateHolder.Companion.get()).build();
        FidataDeviceApi api = new FidataDeviceApi(client, moshi);
        URL location = new URL("http://127.0.0.1/");

        assertFalse(api.getLocaleInfo(location).blockingGet().getLocale().isEmpty());
        FidataDeviceApiDeviceInfo all = api.getDeviceInfoAll(location).blockingGet();
        // Six two-digit hex pairs joined by five colons give 6 * 2 + 5 = 17 characters.
        assertEquals(17, all.getNetwork().getMac().length());
        assertTrue(all.getDisk().getTotal() >= all.getDisk().getFree());
        assertNotNull(all.getShare());

        // The network-only query returns the same network block as the full query but a null disk
        // block, so each query carries just its own section.
        FidataDeviceApiDeviceInfo network = api.getNetworkInfo(location).blockingGet();
        assertEquals(all.getNetwork(), network.getNetwork());
        assertNull(network.getDisk());
        assertNotNull(api.getDiskInfo(location).blockingGet().getDisk());
        assertNotNull(api.getLanInfo(location).blockingGet().getNwport());
        assertNotNull(api.getUpdateInfo(location).blockingGet().getIosupdate().getVersion());
        UsbInfo usb = api.getUsbInfo(location).blockingGet();
        assertEquals(1, usb.getStorage().getOdd().getActive());

        api.setFidataPowerOff(location).blockingAwait();
        assertTrue(StandIns.said("device_http: power off requested"));
    }
}
