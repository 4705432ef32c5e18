package jp.wellavio.fidata.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitFor;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.preferences.PlayerController;
import java.io.File;
import java.time.Duration;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHLocalPlayer;
import jp.wellavio.fidata.feature.fidatacontrol.TransportState;
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem;
import jp.wellavio.fidata.feature.main.musicstore.NoInternetDialogFragment;
import java.util.List;
import java.util.Map;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.App;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import stubs.Albums;
import stubs.FirstRun;
import stubs.StandIns;
import views.ShadowScriptWebView;

/**
 * The server and renderer selection, the device's status and power, the control panel, help and the
 * store, reached through the main screen as the manifest starts it, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectScreensTest {
    private static final String SERVER = "Music Server";

    private App app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        StandIns.start();
        app = (App) RuntimeEnvironment.getApplication();
        FirstRun.startProcess();
    }

    @After
    public void stop() {
        FirstRun.close(controller);
    }

    /** Starts the app and gets past the first run as a user does. */
    private void launch() {
        controller = FirstRun.launch();
        activity = controller.get();
        idle();
    }

    /** Runs the main looper for 300 ms of its clock (the other screens' tests call it too). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    /** The visible row of that text in a list, or null. */
    public static View row(ViewGroup list, int textId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = text(list.getChildAt(i), textId);
            if (title != null && name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the server list from the header and chooses the music server; returns the list's screen. */
    static View chooseServer(MainActivity activity) {
        TextView header = activity.findViewById(R.id.currentServer);
        assertEquals("Select server", header.getText().toString());
        header.performClick();
        View detail = activity.findViewById(R.id.center_base);
        waitFor("the server list", () -> row(activity.findViewById(R.id.serverList), R.id.serverName, SERVER) != null);
        assertEquals(View.VISIBLE, detail.getVisibility());
        row(activity.findViewById(R.id.serverList), R.id.serverName, SERVER).performClick();
        waitFor("the chosen server in the header", () -> SERVER.equals(header.getText().toString()));
        // The choice is kept as the default (and the last device of the app's own kind) meanwhile.
        waitFor("the server kept", () -> defaults("KEY_LAST_FIDATA_DEVICE_UDN") != null);
        return detail;
    }

    private static String defaults(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DefaultDeviceRepository", Context.MODE_PRIVATE).getString(key, null);
    }

    /** Opens the renderer list from the header and chooses the renderer of that name. */
    private void chooseRenderer(String name) {
        TextView header = activity.findViewById(R.id.currentRenderer);
        header.performClick();
        // The list inside the renderer list's view has the view's id too.
        ViewGroup list = ((ViewGroup) activity.findViewById(R.id.rendererList)).getChildAt(0).findViewById(R.id.rendererList);
        waitFor("the renderer list", () -> row(list, R.id.rendererName, name) != null);
        row(list, R.id.rendererName, name).performClick();
        waitFor("the chosen renderer in the header", () -> name.equals(header.getText().toString()));
    }

    @Test
    public void theServerHeaderListsTheServersAndTheChosenOneBecomesTheDefault() {
        launch();
        chooseServer(activity);
        String udn = app.fidataController.getCurrentServer().getUdn();
        waitFor("the default server", () -> udn.equals(defaults("KEY_DEFAULT_SERVER_DEVICE_UDN")));
    }

    /** Chooses the music server and opens its status panel again, once its network is shown. */
    public static View status(MainActivity activity) {
        chooseServer(activity);
        waitFor("the list closed", () -> activity.findViewById(R.id.center_base).getVisibility() == View.GONE);
        activity.findViewById(R.id.currentServer).performClick();
        waitFor("the device's network", () -> !"-".equals(text(activity, R.id.networkNameText).getText().toString()));
        return activity.findViewById(R.id.fidata_status);
    }

    private static TextView text(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void theStatusPanelShowsTheDevicesNetworkDiskPortsAndDrive() throws Exception {
        launch();
        View status = status(activity);
        assertEquals(SERVER, text(status, R.id.friendlyNameText).getText().toString());
        assertEquals(java.net.InetAddress.getLocalHost().getHostName(), text(status, R.id.networkNameText).getText().toString());
        waitFor("the disk usage", () -> text(status, R.id.storageUsageText).getText().toString().startsWith("Storage used"));
        waitFor("the CD drive", () -> status.findViewById(R.id.usbOddIndicator).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, status.findViewById(R.id.usbDacIndicator).getVisibility());
        assertEquals(View.VISIBLE, status.findViewById(R.id.fidataControlPane).getVisibility());
    }

    /** The HTTP status of the device's own API (dev_api) on this machine. */
    private static int deviceAnswers() throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1/dev_api/devinfo.cgi?param=network").openConnection();
        return http.getResponseCode();
    }

    /** Taps the status panel's power button and confirms. */
    private void powerOff() {
        activity.findViewById(R.id.powerButton).performClick();
        idle();
        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SERVER_SELECT_DETAIL");
        DialogFragment confirm = (DialogFragment) detail.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_CONFIRM_POWER_OFF_DIALOG");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the list closed", () -> activity.findViewById(R.id.center_base).getVisibility() == View.GONE);
    }

    @Test
    public void thePanelPowersTheDeviceOffAfterItsConfirmAndOnByWakeOnLan() throws Exception {
        launch();
        View status = status(activity);
        powerOff();
        waitFor("the device off", () -> {
            try {
                return deviceAnswers() == 503;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Still listed, the device is shown but can't be reached: its network stays unknown.
        activity.findViewById(R.id.currentServer).performClick();
        Thread.sleep(1000);
        idle();
        assertEquals("-", text(status, R.id.networkNameText).getText().toString());
        assertEquals(View.VISIBLE, status.findViewById(R.id.loadingProgress).getVisibility());
        // A second power-off is refused by the device that is off.
        powerOff();
        assertEquals(503, deviceAnswers());

        // Looked for again, the device is gone: the panel offers to power it on.
        app.fidataController.resetController();
        // Gone from the list as the app's screens read it (the repository's, which follows the controller's on another thread).
        waitFor("the device gone", () -> app.fidataControllerRepository.getServerDevices().blockingFirst().stream().noneMatch(d -> SERVER.equals(d.getFriendlyName())));
        activity.findViewById(R.id.currentServer).performClick();
        waitFor("the not-found pane", () -> status.findViewById(R.id.notFoundPane).getVisibility() == View.VISIBLE);
        assertEquals("Power on", text(status, R.id.powerButtonText).getText().toString());
        status.findViewById(R.id.powerButton).performClick();
        waitFor("the device woken", () -> {
            try {
                return deviceAnswers() == 200;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text of its real height: the rows below the first need the list's own room
    public void theControlPanelShowsTheDeviceAndOpensItsPages() throws Exception {
        // A device of the Japanese region, which offers a newer firmware; the phone in Japan.
        File offer = new File(StandIns.start().getPath() + ".firmware");
        java.nio.file.Files.writeString(offer.toPath(), "99.0");
        File region = new File(StandIns.start().getPath() + ".locale");
        java.nio.file.Files.writeString(region.toPath(), "jp");
        launch();
        status(activity).findViewById(R.id.fidataControlPane).performClick();
        waitFor("the control panel", () -> text(activity, R.id.powerStatusText) != null
                && "Power on".equals(text(activity, R.id.powerStatusText).getText().toString()));
        assertEquals(SERVER, text(activity, R.id.deviceNameText).getText().toString());
        assertEquals("127.0.0.1", text(activity, R.id.hostText).getText().toString());
        waitFor("the firmware", () -> !"-".equals(text(activity, R.id.firmwareVersionText).getText().toString())
                && text(activity, R.id.firmwareVersionText).getText().length() > 0);
        assertTrue(text(activity, R.id.diskUsageText).getText().toString().contains("%"));
        ViewGroup operations = activity.findViewById(R.id.operationListView);
        row(operations, R.id.operationTitle, "Device settings").performClick();
        assertEquals("http://127.0.0.1", shadowOf(app).getNextStartedActivity().getDataString());
        waitFor("the firmware update offered", () -> row(operations, R.id.operationTitle, "Firmware update") != null);
        row(operations, R.id.operationTitle, "Firmware update").performClick();
        assertEquals("http://127.0.0.1/cgi/fwupdate.cgi", shadowOf(app).getNextStartedActivity().getDataString());
        offer.delete();
        row(operations, R.id.operationTitle, "Downloads").performClick();
        assertEquals("http://127.0.0.1/downloaderlist.html", shadowOf(app).getNextStartedActivity().getDataString());
        region.delete();
        View menu = activity.findViewById(R.id.menuButton);
        row(operations, R.id.operationTitle, "Rip CD").performClick();
        waitFor("the CD ripping screen", () -> activity.getSupportFragmentManager().findFragmentByTag("CDRippingFragment") != null);
        activity.onBackPressed();
        waitFor("the CD ripping screen closed", () -> activity.getSupportFragmentManager().findFragmentByTag("CDRippingFragment") == null);
        menu.performClick();
        waitFor("the panel closed", () -> !menu.isAttachedToWindow());
    }

    @Test
    public void theHelpPageOfTheDevicesModelOpensAndCloses() {
        launch();
        activity.findViewById(R.id.helpButton).performClick();
        idle();
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) activity.findViewById(R.id.webViewPosition)).getChildAt(0);
        assertEquals(app.getString(R.string.online_help_url_for_fidata), shadowOf(web).getLastLoadedUrl());
        ((View) web.getParent().getParent()).findViewById(R.id.closeButton).performClick();
        waitFor("the help closed", () -> activity.findViewById(R.id.webViewPosition) == null);
    }

    /** Opens the store's search for the jazz ranking's "Slow Tide" (by Blue Harbor Quartet) from its menu in the rankings; returns its WebView. */
    private WebView openStore() {
        View pane = LeftPaneTest.openRankings(activity.findViewById(R.id.leftPane));
        RecyclerView categories = pane.findViewById(R.id.ranking_category_list);
        RecyclerView items = pane.findViewById(R.id.ranking_item_list);
        waitFor("the categories", () -> categories.getChildCount() > 2);
        LeftPaneTest.tapCategory(categories, R.string.ranking_category_jazz);
        waitFor("the song in the rankings", () -> row(items, R.id.titleView, "Slow Tide") != null);
        row(items, R.id.titleView, "Slow Tide").findViewById(R.id.menuLayout).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.searchMenuAlbumSearch).performClick();
        idle();
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webViewPosition)).getChildAt(0);
    }

    /** The page at that address loaded in the store's WebView; returns the scripts the screen ran in it. */
    private static List<String> loadPage(WebView web, String url) {
        ShadowScriptWebView shadow = Shadow.extract(web);
        int before = shadow.getScripts().size();
        shadow.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(url);
        idle();
        return shadow.getScripts().subList(before, shadow.getScripts().size());
    }

    @Test
    public void theStoreSearchesARankedSongPreviewsTheAlbumsTracksOnTheRendererAndTellsOfNoNetwork() throws Exception {
        launch();
        chooseRenderer("OpenHome Renderer");
        WebView web = openStore();
        Fragment store = activity.getSupportFragmentManager().findFragmentById(R.id.selectDetailPlace);
        String page = "http://www.e-onkyo.com/search/search.aspx?q=Slow Tide%20Blue Harbor Quartet";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // With a renderer chosen, the page is told that its previews may play in the app.
        assertTrue(((ShadowScriptWebView) Shadow.extract(web)).getScripts().contains("javascript:isInAppPreviewAvailable = true"));
        // Once the page has loaded (here loaded again), the asset fidata.js goes into it, as one javascript: address.
        StringBuilder asset = new StringBuilder();
        try (java.io.BufferedReader lines = new java.io.BufferedReader(new java.io.InputStreamReader(app.getAssets().open("fidata.js")))) {
            lines.lines().forEach(line -> asset.append(line).append(' '));
        }
        assertEquals(List.of(asset.toString(), "javascript:isInAppPreviewAvailable=true;", "javascript:auditionSetup();"), loadPage(web, page));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // A plain alert of the page is taken, not read as a message.
        assertTrue(chrome.onJsAlert(web, page, "Please sign in", null));

        // The page's preview button of the album's second track.
        chrome.onJsAlert(web, page, "{\"type\":\"eonkyo_playback\",\"album_id\":\"K1001\",\"track_no\":2}", null);
        List<String> titles = new java.util.concurrent.CopyOnWriteArrayList<>();
        app.fidataControllerRepository.getPlaylist().subscribe(list -> {
            titles.clear();
            list.forEach(track -> titles.add(track.getMetadata().getTitle()));
        });
        waitFor("the album's tracks on the renderer", () -> titles.contains("Morning Pier") && titles.contains("Slow Tide"));
        waitFor("the second track playing", () -> app.fidataControllerRepository.getPlaybackState() == TransportState.playing);

        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(page); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_INTERNET_DISCONNECTED"; }
        });
        idle();
        assertTrue(store.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_ERROR_DIALOG") instanceof NoInternetDialogFragment);

        // Closed, the store takes its previews off the renderer's playlist.
        store.requireView().findViewById(R.id.refreshButton).performClick();
        waitFor("the previews cleared", () -> !titles.contains("Morning Pier") && !titles.contains("Slow Tide"));
    }

    @Test
    public void theStoreSavesTheLoginAndFillsItInAgain() {
        launch();
        WebView web = openStore();
        String login = "https://www.e-onkyo.com/sp/login.aspx";
        loadPage(web, login);
        // The user signs in: fidata.js sends the form's login, and the store goes on to its next page.
        shadowOf(web).getWebChromeClient().onJsAlert(web, login,
                "{\"type\":\"autocomplete\",\"location\":\"www.e-onkyo.com/sp/login.aspx\",\"username\":\"ann\",\"password\":\"p4ss\"}", null);
        loadPage(web, "https://www.e-onkyo.com/sp/mypage.aspx");
        Fragment store = activity.getSupportFragmentManager().findFragmentById(R.id.selectDetailPlace);
        DialogFragment save = (DialogFragment) store.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_CONFIRM_SAVE_USER_INFO_DIALOG");
        ((AlertDialog) save.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Kept encrypted with the key store's key (Base64, which has no quotes, so a plain value would show quoted).
        String kept = app.getSharedPreferences("MusicStore", Context.MODE_PRIVATE).getString("www.e-onkyo.com/sp/login.aspx/", null);
        assertTrue(kept, kept != null && !kept.contains("\"ann\"") && !kept.contains("\"p4ss\""));

        // Back on the login page, the login is filled in.
        List<String> scripts = loadPage(web, login);
        assertEquals("javascript:autocomplete(\"ann\", \"p4ss\");", scripts.get(scripts.size() - 1));
    }

    @Test
    public void aDefaultRendererNoLongerFoundLeavesNoneChosen() {
        app.getSharedPreferences("DefaultDeviceRepository", Context.MODE_PRIVATE).edit()
                .putString("KEY_DEFAULT_RENDERER_DEVICE_UDN", "uuid:gone").apply();
        launch();
        activity.findViewById(R.id.currentRenderer).performClick();
        ViewGroup list = ((ViewGroup) activity.findViewById(R.id.rendererList)).getChildAt(0).findViewById(R.id.rendererList);
        waitFor("the renderer list", () -> row(list, R.id.rendererName, "OpenHome Renderer") != null);
        idle();
        assertEquals("Select renderer", text(activity, R.id.currentRenderer).getText().toString());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.INVISIBLE, list.getChildAt(i).findViewById(R.id.checkMark).getVisibility());
        }
        assertEquals(null, app.fidataController.getCurrentRenderer());
    }

    @Test
    public void theRendererHeaderChoosesARendererKeptAsTheDefaultAndThePhonePlays() throws Exception {
        launch();
        chooseRenderer("AV Renderer");
        String udn = app.fidataController.getCurrentRenderer().getUdn();
        waitFor("the default renderer", () -> udn.equals(defaults("KEY_DEFAULT_RENDERER_DEVICE_UDN")));

        chooseRenderer(android.os.Build.MODEL);
        Albums.silent(new File(StandIns.start(), "Painter/Colours"), 8000 * 20, "01 Red.wav");
        chooseServer(activity);
        PlayerController player = app.fidataControllerRepository;
        List<OHItem> items = Albums.tracks(player, app.fidataController.getCurrentServer(), "Painter", "Colours");
        player.playItemAt(items, items.get(0), null).blockingAwait();
        waitFor("the phone playing", () -> player.getPlaybackState() == TransportState.playing);
        assertTrue(app.fidataController.getCurrentRenderer() instanceof OHLocalPlayer);
    }
}
