/*
 * Shadow for SurfaceView that returns one shared holder from getHolder and getFakeSurfaceHolder,
 * so the callbacks the app registers are the ones tests fire. The holder's surface frame is
 * computed on each call from the view's current size, giving 0×0 before layout.
 */
package soldara.cignal.tv.client.de;

import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/** The device's part of a SurfaceView that Robolectric leaves out: its holder's surface frame is the view's size. */
@Implements(SurfaceView.class)
public class DeviceSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;

    /**
     * A single instance per view, so callbacks added through getHolder stay visible through
     * getFakeSurfaceHolder.
     */
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }
}
