/*
 * Stand-in for the AMap renderer inside com.amap.api.maps.TextureMapView (a Robolectric shadow): the view
 * works through MapStandIn instead of the native GL map engine. Registered in robolectric.properties.
 */
package amap;

import com.amap.api.maps.TextureMapView;
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TextureMapView.class)
public class ShadowTextureMapView extends ShadowViewGroup {
    @RealObject
    private TextureMapView view;
    private IMapFragmentDelegate delegate;

    @Implementation
    protected IMapFragmentDelegate getMapFragmentDelegate() {
        if (delegate == null) delegate = MapStandIn.fragment(view);
        return delegate;
    }
}
