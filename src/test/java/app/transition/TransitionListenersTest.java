/*
 * Checks under Robolectric that a window transition hides the captured view at its start and shows
 * it at its end. It also checks that the finish listener restores the view, clears the static
 * reference and finishes the activity.
 */
package app.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.transition.Fade;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class TransitionListenersTest {
    @Test
    public void windowTransitionHidesTheCapturedViewAndReturnEndRestoresItAndFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View captured = new View(activity);
        SharedElementTransitionHelper helper = new SharedElementTransitionHelper();
        // Set through package access, since the helper reads only this static field.
        SharedElementTransitionHelper.capturedViewRef = new WeakReference<>(captured);

        WindowTransitionListener window = new WindowTransitionListener(helper, activity.getWindow());
        window.onTransitionStart(new Fade());
        assertEquals(0.0f, captured.getAlpha(), 0.0f);
        window.onTransitionEnd(new Fade());
        assertEquals(1.0f, captured.getAlpha(), 0.0f);

        // Hiding the view again shows that the finish listener's own end callback restores alpha,
        // not the earlier window end.
        captured.setAlpha(0.0f);
        new FinishActivityTransitionListener(helper, activity).onTransitionEnd(new Fade());
        assertEquals(1.0f, captured.getAlpha(), 0.0f);
        assertNull(SharedElementTransitionHelper.capturedViewRef);
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }
}
