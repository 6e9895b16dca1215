/*
 * Tests ResourceImageGetter.getDrawable, which looks a name up among the app's drawables first and
 * then the platform's. It sets the drawable's bounds to its intrinsic size from 0,0, and returns
 * null for an unknown name.
 */
package my.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Images named in HTML text: the app's drawable first, then the system's, else none. */
@RunWith(RobolectricTestRunner.class)
public class ResourceImageGetterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ResourceImageGetter getter = new ResourceImageGetter(app);

    @Test
    public void namesResolveInTheAppThenTheSystemWithTheirOwnSize() {
        Drawable own = getter.getDrawable("wdb_my_ad");
        assertNotNull(own);
        // The bounds start at 0,0 and match the drawable's own intrinsic width and height.
        assertEquals(new Rect(0, 0, own.getIntrinsicWidth(), own.getIntrinsicHeight()), own.getBounds());

        // "ic_delete" is not one of the app's drawables here, so this exercises the platform
        // fallback.
        Drawable system = getter.getDrawable("ic_delete");
        assertNotNull(system);
        assertEquals(new Rect(0, 0, system.getIntrinsicWidth(), system.getIntrinsicHeight()), system.getBounds());

        // A name found in neither place gives null rather than an exception.
        assertNull(getter.getDrawable("no_such_drawable_here"));
    }
}
