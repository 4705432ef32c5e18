package app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cache.provider.CDRecoApi;
import app.cache.provider.GenreRankApi;
import app.di.NetworkModule;
import java.util.Arrays;
import java.util.List;
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponse;
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult;
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2;
import okhttp3.OkHttpClient;
import org.junit.BeforeClass;
import org.junit.Test;
import retrofit2.HttpException;
import stubs.StandIns;

/** CD information search and genre rankings, against the web services' stand-in (stubs/web_services.py). */
public class WebServicesTest {
    private static CDRecoApi cdReco;
    private static GenreRankApi genreRank;

    /** The two Retrofit clients, built by NetworkModule from its address settings. */
    @BeforeClass
    public static void startServices() throws Exception {
        StandIns.start();
        OkHttpClient client = new OkHttpClient.Builder().build();
        cdReco = new NetworkModule().createCdRecoApi$fidata(client);
        genreRank = new NetworkModule().createGenreRankApi$fidata(client);
    }

    @Test
    public void albumArtistAndNewsReachTheJournal() {
        RecoApiImpl reco = new RecoApiImpl(cdReco);
        CDJournalRepositoryImpl journal = new CDJournalRepositoryImpl();

        // The bracketed part and the article are dropped before the search.
        CDRecoApiAlbumResponse found = reco.searchAlbum("Harbor Lights [Remastered]", "The Blue Harbor").blockingGet();
        assertEquals(200, found.getStatus());
        List<CDRecoApiAlbumResponseResult> results = found.getData().get(0).getResults();
        journal.searchAlbums("Harbor Lights", "Blue Harbor", results).blockingAwait();
        assertEquals(BrowseRepository.BrowseState.searched, journal.getStatus());
        assertEquals(Arrays.asList("K1001", "K1002"), Arrays.asList(
                journal.getSelectedItems().get(0).getKcd(), journal.getSelectedItems().get(1).getKcd()));
        assertEquals("Blue Harbor Quartet", results.get(0).getArtists().get(0).getNamenm());
        assertEquals("Slow Tide", results.get(0).getSongs().get(1).getSongnm());

        // The decided album's artwork leads the artist's albums that have one.
        journal.setAlbumInfo(results.get(0)).blockingAwait();
        String namecd = journal.getDevice().getArtists().get(0).getNamecd();
        CDRecoApiArtistResponseType2 albums = reco.fetchAlbumByCode(namecd).blockingGet();
        journal.setArtwork(albums).blockingAwait();
        assertEquals(albums.getPath() + "cdjkt_K1001.jpg", journal.getSelectedUdn());
        assertEquals(Arrays.asList(albums.getPath() + "cdjkt_K1001.jpg", albums.getPath() + "cdjkt_K1003.jpg"),
                journal.getArtworkUrls());

        // News comes in pages: the second page is appended, the last one is short.
        for (int offset = 0; offset < 30; offset += 10) {
            journal.addNews(reco.fetchTracks(namecd, offset, 10).blockingGet().getData()).blockingAwait();
        }
        assertEquals(25, journal.getContainers().size());
        assertEquals("N025", journal.getContainers().get(24).getNewscd());
    }

    @Test
    public void emptyResultsAndServiceErrors() {
        RecoApiImpl reco = new RecoApiImpl(cdReco);
        CDJournalRepositoryImpl journal = new CDJournalRepositoryImpl();

        // Nothing found: the journal reports no_result.
        List<CDRecoApiAlbumResponseResult> none =
                reco.searchAlbum("Harbor Lights", "Nobody").blockingGet().getData().get(0).getResults();
        journal.searchAlbums("Harbor Lights", "Nobody", none).blockingAwait();
        assertEquals(BrowseRepository.BrowseState.no_result, journal.getStatus());
        assertTrue(genreRank.getRanking("easylistening.json").blockingGet().getRank().isEmpty());

        // The code goes into the query unescaped, so a quote makes the request one the service refuses.
        assertEquals(400, httpStatus(() -> reco.fetchAlbumByCode("A\"001").blockingGet()));
        // A backslash in a title is escaped in the search's JSON, so the service takes it.
        assertTrue(reco.searchAlbum("Harbor\\Lights", "Nobody").blockingGet().getData().get(0).getResults().isEmpty());
        assertEquals(404, httpStatus(() -> genreRank.getRanking("unknown.json").blockingGet()));
        journal.setStatus(BrowseRepository.BrowseState.error).blockingAwait();
        assertNull(journal.getSelectedItems());
    }

    private static int httpStatus(Runnable call) {
        try {
            call.run();
        } catch (HttpException e) {
            return e.code();
        }
        return 200;
    }
}
