/*
 * Checks that ThemeColorSwitchableSelectableTextView reads its four text colours from attributes,
 * and that each setter picks the matching one. The white theme takes whiteTextColor and the black
 * theme blackTextColor, while the selected setters take the selected colours.
 */
package jp.wellavio.fidata.feature.theme;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.util.AttributeSet;
import jp.wellavio.fidata.R;
import jp.wellavio.fidata.feature.main.AppTheme;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeColorSwitchableSelectableTextViewTest {
    @Test
    public void setThemeColorAppliesTheColoursFromItsAttrs() {
        // Each attribute gets a distinct colour, so the asserted constant shows which one was
        // used: #ffff00 is YELLOW, #ff0000 RED, #0000ff BLUE, #00ff00 GREEN.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.blackTextColor, "#ff0000")
                .addAttribute(R.attr.selectedBlackTextColor, "#00ff00")
                .addAttribute(R.attr.selectedWhiteTextColor, "#0000ff")
                .addAttribute(R.attr.whiteTextColor, "#ffff00")
                .build();
        ThemeColorSwitchableSelectableTextView view =
                new ThemeColorSwitchableSelectableTextView(RuntimeEnvironment.getApplication(), attrs);

        view.setThemeColor(AppTheme.THEME_WHITE);
        assertEquals(Color.YELLOW, view.getCurrentTextColor());
        // Switching theme again changes the colour, so the setter applies the new theme rather
        // than keeping the first.
        view.setThemeColor(AppTheme.THEME_BLACK);
        assertEquals(Color.RED, view.getCurrentTextColor());
        // The selected setter with THEME_WHITE takes selectedWhiteTextColor (blue), replacing the
        // plain black colour just set.
        view.setSelectedThemeColor(AppTheme.THEME_WHITE);
        assertEquals(Color.BLUE, view.getCurrentTextColor());
        view.setSelectedThemeColor(AppTheme.THEME_BLACK);
        assertEquals(Color.GREEN, view.getCurrentTextColor());
    }
}
