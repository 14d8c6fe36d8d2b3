/*
 * Registers longclick through Driver's ServiceLoader hook. The words after the command are joined
 * back together and looked up with Driver.find, then the nearest list row holding that view is
 * long-pressed, or else the view itself.
 */
package start;

import android.view.View;
import android.widget.AdapterView;

/** The start command {@code longclick <id name or visible text>}: a long press on a list row or a view. */
public class LongClick implements Driver.Commands {

  @Override
  public void register() {
    Driver.command("longclick", (d, a) -> longClick(d.find(String.join(" ", a))));
  }

  /** Long-presses the list row holding the view found as click finds it, else the view itself. */
  static void longClick(View v) {
    for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
      if (p.getParent() instanceof AdapterView) {
        AdapterView<?> l = (AdapterView<?>) p.getParent();
        int at = l.getPositionForView(p);
        // In a list, only the list's item long-click listener is called; with none set nothing
        // happens, and the view's own long click is not tried.
        if (l.getOnItemLongClickListener() != null) l.getOnItemLongClickListener().onItemLongClick(l, p, at, l.getItemIdAtPosition(at));
        return;
      }
    }
    v.performLongClick();
  }
}
