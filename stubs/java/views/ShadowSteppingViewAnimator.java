// Stands in for ViewAnimator's steps under Robolectric: as on Android, showNext and showPrevious go
// through setDisplayedChild, so that a subclass's override (FlipView's, which tells its flip
// listener) sees each step, and setDisplayedChild wraps past either end. Robolectric's own shadow
// sets the child directly, past the override.
package views;

import android.view.ViewGroup;
import android.widget.ViewAnimator;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

@Implements(ViewAnimator.class)
public class ShadowSteppingViewAnimator extends ShadowViewAnimator {

    @Implementation
    @Override
    protected void setDisplayedChild(int whichChild) {
        int count = ((ViewGroup) realView).getChildCount();
        super.setDisplayedChild(whichChild >= count ? 0 : whichChild < 0 ? count - 1 : whichChild);
    }

    @Implementation
    @Override
    protected void showNext() {
        ((ViewAnimator) realView).setDisplayedChild(getDisplayedChild() + 1);
    }

    @Implementation
    @Override
    protected void showPrevious() {
        ((ViewAnimator) realView).setDisplayedChild(getDisplayedChild() - 1);
    }
}
