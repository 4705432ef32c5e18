/*
 * Checks that a file-list reply missing its result key is refused by a Moshi instance that carries
 * the adapter StateHolder.Companion.get() returns. The refusal is expected as a
 * NullPointerException whose message names the key.
 */
package jp.wellavio.fidata.data.api.response;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.cache.adapter.StateHolder;
import com.squareup.moshi.Moshi;
import org.junit.Test;

/** Device replies read through the adapters, as the API clients get them from Moshi. */
public class DeviceResponseAdaptersTest {
    private final Moshi moshi = new Moshi.Builder().add(StateHolder.Companion.get()).build();

    @Test
    public void replyWithoutARequiredKeyIsRejected() throws Exception {
        try {
            moshi.adapter(FidataFileApiFileList.class).fromJson("{\"host_name\":\"h\",\"storage_name\":\"s\","
                    + "\"path\":\"/a\",\"starting_index\":0,\"number_returned\":0,\"total_matches\":0}");
            // fail throws an AssertionError, which the NullPointerException catch does not take,
            // so a parse that succeeds still fails the test.
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("result"));
        }
    }
}
