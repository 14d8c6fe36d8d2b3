package start;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the real TabHost run under Robolectric (listed on the shadows= line of robolectric.properties):
 * Robolectric's own TabHost shadow keeps the tab indicators out of the TabWidget, so a click on a
 * tab (MainHomeActivity's 首页 / 出行规划 / 我的) would do nothing.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

  /** The real TabSpec, whose indicator the real TabHost reads. */
  @Implements(TabHost.TabSpec.class)
  public static class RealTabSpec {
  }
}
