package jp.wellavio.fidata.data.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.cache.adapter.StateHolder;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import org.junit.Test;

/** Device replies read and written through the adapters, as the API clients get them from Moshi. */
public class DeviceResponseAdaptersTest {
    private final Moshi moshi = new Moshi.Builder().add(StateHolder.Companion.get()).build();

    @Test
    public void fileListReadsAndWritesBack() throws Exception {
        JsonAdapter<FidataFileApiFileList> adapter = moshi.adapter(FidataFileApiFileList.class);
        FidataFileApiFileList list = adapter.fromJson("{\"host_name\":\"h\",\"storage_name\":\"s\",\"path\":\"/a\","
                + "\"starting_index\":0,\"number_returned\":2,\"total_matches\":2,\"extra\":1,\"result\":["
                + "{\"name\":\"x.flac\",\"type\":\"file\",\"date\":\"d\",\"size\":12,\"url\":\"http://u\"},"
                + "{\"name\":\"sub\",\"type\":\"dir\",\"date\":\"d\",\"size\":null}]}");
        assertEquals("s", list.getStoragename());
        assertEquals(2, list.getResult().size());
        assertEquals(Long.valueOf(12), list.getResult().get(0).getSize());
        assertNull(list.getResult().get(1).getUrl());
        assertEquals(list, adapter.fromJson(adapter.toJson(list)));
    }

    @Test
    public void rippingProcessStatusReadsAndWritesBack() throws Exception {
        JsonAdapter<FidataRippingProcessStatus> adapter = moshi.adapter(FidataRippingProcessStatus.class);
        FidataRippingProcessStatus status = adapter.fromJson("{\"result\":{\"currentspeed\":\"8x\",\"taskId\":3,"
                + "\"tracks\":\"2\",\"status\":[{\"tracknumber\":1,\"done\":50,\"status\":\"ripping\","
                + "\"AccurateRip\":\"ok\",\"trycounts\":1,\"total\":100}]}}");
        RippingProcessStatusResult result = status.getResultStatus();
        assertEquals("8x", result.getCurrentSpeed());
        assertEquals("ok", result.getStatus().get(0).getAccurateRip());
        assertNull(result.getStatus().get(0).getCrc());
        assertEquals(status, adapter.fromJson(adapter.toJson(status)));
    }

    @Test
    public void replyWithoutARequiredKeyIsRejected() throws Exception {
        try {
            moshi.adapter(FidataFileApiFileList.class).fromJson("{\"host_name\":\"h\",\"storage_name\":\"s\","
                    + "\"path\":\"/a\",\"starting_index\":0,\"number_returned\":0,\"total_matches\":0}");
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("result"));
        }
    }
}
