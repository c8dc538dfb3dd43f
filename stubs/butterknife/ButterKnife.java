/*
 * Stand-in for the ButterKnife runtime, which is served only as an AAR. bind builds the target's
 * generated <Class>_ViewBinding, which the project holds for every bound class.
 */
package butterknife;

import android.app.Activity;
import android.view.View;

public class ButterKnife {
    public static Unbinder bind(Activity target) {
        return createBinding(target);
    }

    public static Unbinder bind(View target) {
        return createBinding(target);
    }

    private static Unbinder createBinding(Object target) {
        Class<?> cls = target.getClass();
        try {
            // Only the target's exact class is tried, and a missing binding throws; ButterKnife
            // also searches superclasses, caches the constructor and returns Unbinder.EMPTY when
            // none exists.
            return (Unbinder) Class.forName(cls.getName() + "_ViewBinding")
                    .getConstructor(cls).newInstance(target);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new RuntimeException("Unable to bind " + cls.getName(), cause);
        }
    }
}
