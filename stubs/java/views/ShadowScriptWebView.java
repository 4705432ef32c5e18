// Stands in for WebView's javascript: addresses under Robolectric: as on Android, such an address runs
// its script in the page that is showing and leaves the page's address (getUrl) as it was; the
// scripts run are kept in order for the tests. Robolectric's own shadow takes it for a new page.
package views;

import android.webkit.WebView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowScriptWebView extends ShadowWebView {
    private final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && url.startsWith("javascript:")) {
            scripts.add(url);
        } else {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    /** The javascript: addresses loaded into this view, in order. */
    public List<String> getScripts() {
        return scripts;
    }
}
