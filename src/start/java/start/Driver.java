/*
 * Keeps its own stack of ActivityControllers and moves them through their lifecycles as the system
 * would, with caller links for results. Every action (click, type, scroll, swipe, back, a
 * registered command) ends in settle. settle advances the main looper one frame, runs
 * computeScroll over all windows, and calls follow until the app has started or finished nothing
 * more. follow replays the activities and services the app started and closes the ones it
 * finished. waitIdle adds real time until the looper, the backend and other threads are quiet.
 * screen and find both walk the current activity's windows, top window first.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.TreeMap;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Drives the app under Robolectric as a user and Android would: a stack of activities that
 * follows the app's own startActivity(ForResult) / finish / back, and commands that click,
 * type and read the screen. The start (Console) and the tests both use it.
 */
public class Driver {
  /** A command other parts add to the start, e.g. a simulated device: {@code card 100}. */
  public interface Command { void run(Driver d, String[] args) throws Exception; }

  /** Adds commands through {@link #command}; listed in src/test/resources/META-INF/services/start.Driver$Commands. */
  public interface Commands { void register(); }

  /**
   * Maps each command name to its handler. It is sorted so the unknown-command message lists names
   * alphabetically, and a later put under the same name replaces the earlier one.
   */
  static final Map<String, Command> COMMANDS = new TreeMap<>();

  static {
    // Each Commands implementation ServiceLoader finds registers itself when Driver is first
    // loaded, before any run call can look a name up.
    for (Commands c : ServiceLoader.load(Commands.class, Driver.class.getClassLoader())) c.register();
  }

  public static void command(String name, Command c) { COMMANDS.put(name, c); }

  /**
   * One activity on the stack: its controller, the entry that started it, and the request code (-1
   * when no result is wanted).
   */
  static class Entry {
    ActivityController<? extends Activity> c;
    Entry caller;
    int request;
  }

  /**
   * Ordered bottom to top; top() is the last element.
   */
  final List<Entry> stack = new ArrayList<>();
  /**
   * Intents that no activity of the app resolved; screen prints them once and then clears them.
   */
  final List<String> outside = new ArrayList<>();
  /**
   * Running services by class name. startIds counts start commands per service, so each
   * onStartCommand gets the next id: 1, 2, 3 and so on.
   */
  final Map<String, ServiceController<? extends Service>> services = new TreeMap<>();
  final Map<String, Integer> startIds = new TreeMap<>();
  /**
   * How many toasts screen has already reported, so each toast is printed only once.
   */
  int toasts;

  /** Opens the activity with extras as an outside intent gives them: name=value (a String), name:int=1, name:long=1, name:boolean=true. */
  public static Driver open(Class<? extends Activity> c, String... extras) throws Exception {
    Driver d = new Driver();
    d.start(intent(c, extras), null, -1);
    return d.settle();
  }

  /** Opens the manifest's launcher activity; null if it has none. */
  public static Driver launch() throws Exception {
    Intent i = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    if (i == null) return null;
    Driver d = new Driver();
    d.start(i, null, -1);
    return d.settle();
  }

  public Activity current() { return stack.isEmpty() ? null : top().c.get(); }

  /** Clicks a visible view found by id name, else by its text or content description. */
  public Driver click(String what) throws Exception {
    View v = find(what);
    if (!v.isEnabled()) throw new IllegalStateException("disabled: " + what);
    // Walks up from the found view to the first ancestor that takes the tap, so a tap on a label
    // inside a row reaches the row or its list.
    for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
      if (p.getParent() instanceof AdapterView) {
        AdapterView<?> l = (AdapterView<?>) p.getParent();
        if (l instanceof AbsSpinner) { l.performClick(); return settle(); }
        if (p.isClickable()) { p.performClick(); return settle(); } // a row with its own click listener takes the tap, as on a phone
        // The row has no click of its own, so the list's item click fires with the row's adapter
        // position and id, as a touch on the row would.
        int at = l.getPositionForView(p);
        l.performItemClick(p, at, l.getItemIdAtPosition(at));
        return settle();
      }
      // Inside a RecyclerView a real down/up touch is dispatched instead of performClick, so item
      // touch listeners see it.
      if (p.getParent() instanceof RecyclerView) { tap(v); return settle(); }
      if (p.isClickable()) { p.performClick(); return settle(); }
    }
    // Nothing up the chain is clickable, so the found view itself gets performClick.
    v.performClick();
    return settle();
  }

  /** Types into a visible text field found by id name (or hint); sets a time picker (HH:mm), a number picker, or taps a wheel's item showing the text, turning the wheel by its end items till one does. */
  public Driver type(String id, String text) throws Exception {
    View f = find(id);
    // The text is HH:mm, so 08:30 sets hour 8 and minute 30; text without a colon throws
    // ArrayIndexOutOfBoundsException.
    if (f instanceof TimePicker) {
      ((TimePicker) f).setHour(Integer.parseInt(text.split(":")[0]));
      ((TimePicker) f).setMinute(Integer.parseInt(text.split(":")[1]));
      return settle();
    }
    if (f instanceof NumberPicker) { // as a finger's turn, which tells the picker's listener
      // The method is private, hence the reflection; the true argument is its notify flag.
      Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
      m.setAccessible(true);
      m.invoke(f, Integer.parseInt(text), true);
      return settle();
    }
    // Anything that is not a TextView is treated as a wheel-like ViewGroup. Each child's texts are
    // compared with text, and a match is clicked.
    List<String> seen = new ArrayList<>();
    // end counts the two directions. First the last child is clicked to turn the wheel; once a
    // click brings back a text snapshot already in seen, that end is reached and the first child
    // is clicked instead. After both ends the loop stops, and the cast below throws
    // ClassCastException.
    for (int end = 0; !(f instanceof TextView) && end < 2; ) {
      ViewGroup g = (ViewGroup) f;
      String before = texts(g);
      seen.add(before);
      for (int i = 0; i < g.getChildCount(); i++) if (texts(g.getChildAt(i)).equals(text)) { g.getChildAt(i).performClick(); return settle(); }
      g.getChildAt(end == 0 ? g.getChildCount() - 1 : 0).performClick();
      if (seen.contains(texts(g))) { end++; seen.clear(); }
    }
    TextView v = (TextView) f;
    // A field inside a RecyclerView gets a real tap before setText; elsewhere requestFocus is
    // used.
    if (inGrid(v)) tap(v); else v.requestFocus();
    v.setText(text);
    return settle();
  }

  /** A finger's slow swipe up on the list, grid or scroll view holding the view found as click finds it: the rows it brings in are shown; a list that loads more at its end does so. */
  public Driver scroll(String what) throws Exception {
    View v = find(what);
    // Takes the nearest ancestor (or the view itself) that is a list, a RecyclerView or can scroll
    // either way; with none, the found view itself is dragged.
    for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
      if (p instanceof AbsListView || p instanceof RecyclerView || p.canScrollVertically(1) || p.canScrollVertically(-1)) { v = p; break; }
    }
    // Drags along the middle from 90% to 10% of the height, a swipe up over 80% of the view.
    drag(v, v, v.getWidth() / 2f, v.getHeight() * 0.9f, v.getWidth() / 2f, v.getHeight() * 0.1f);
    return settle();
  }

  /** A finger's swipe to the left across the view found as click finds it, through its window: a row's hidden actions show. */
  public Driver swipe(String what) throws Exception {
    View v = find(what);
    // Dispatched at the root so every ancestor can intercept the horizontal drag; it goes from 90%
    // to 10% of the width.
    drag(v, v.getRootView(), v.getWidth() * 0.9f, v.getHeight() / 2f, v.getWidth() * 0.1f, v.getHeight() / 2f);
    return settle();
  }

  /** Down, five moves, a stop, up, from one point of the view to another, given to the view {@code into} that holds it: what is under the finger follows it and does not fling. */
  static void drag(View v, View into, float x0, float y0, float x1, float y1) {
    // at minus base turns coordinates within v into coordinates within into; when into is v they
    // cancel.
    int[] at = new int[2], base = new int[2];
    v.getLocationInWindow(at);
    into.getLocationInWindow(base);
    long t = SystemClock.uptimeMillis();
    // i=0 is down, 1 to 6 are moves and 7 is up. f reaches 1 at i=5, so move 6 repeats the end
    // point. Moves come 20 ms apart until move 6 and the up, both at 600 ms, so the finger rests
    // 500 ms before release and no fling follows.
    for (int i = 0; i <= 7; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 7 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
      float f = Math.min(i, 5) / 5f;
      MotionEvent e = MotionEvent.obtain(t, t + (i < 6 ? i * 20 : 600), action, at[0] - base[0] + x0 + (x1 - x0) * f, at[1] - base[1] + y0 + (y1 - y0) * f, 0);
      into.dispatchTouchEvent(e);
      e.recycle();
    }
  }

  /** A finger's tap on the view's middle, through its window: a RecyclerView's item touch listeners see it as on a phone. */
  static void tap(View v) {
    int[] at = new int[2];
    v.getLocationInWindow(at);
    // Window coordinates fit because the event goes to the root view, whose origin is the
    // window's.
    float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
      v.getRootView().dispatchTouchEvent(e);
      e.recycle();
    }
  }

  static boolean inGrid(View v) {
    // True if any ancestor's parent is a RecyclerView; the walk stops at the root, whose parent is
    // not a View.
    for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) if (p.getParent() instanceof RecyclerView) return true;
    return false;
  }

  /** The back key, to the window on top: a popup or dialog closes, the activity gets onKeyDown/onBackPressed. */
  public Driver back() throws Exception {
    List<View> w = windows();
    if (!w.isEmpty()) {
      // Only the top window gets the key; windows() puts popups and dialogs before the activity's
      // decor view.
      w.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      w.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
    return settle();
  }

  /** Lets replies, timers and background work (the app's own threads too) run: idles the main looper, keeping its clock with real time, until quiet (at most ~3 s). */
  public Driver waitIdle() throws Exception {
    ShadowLooper l = shadowOf(Looper.getMainLooper());
    // Waits at most 3 s of wall time, ending early once 300 ms in a row pass with nothing busy.
    long end = System.currentTimeMillis() + 3000, quiet = 0, last = System.currentTimeMillis();
    while (System.currentTimeMillis() < end && quiet < 300) {
      Thread.sleep(20);
      long now = System.currentTimeMillis();
      Duration next = l.getNextScheduledTaskTime();
      // Busy if the looper has pending work, or a task falls due on the looper clock before the
      // deadline; tasks scheduled beyond the deadline do not hold the wait.
      boolean busy = !l.isIdle() || next.toMillis() > 0 && next.toMillis() < SystemClock.uptimeMillis() + end - now;
      // Advances the looper clock by the real time elapsed since the last step, so posted delays
      // run after about their real length.
      l.idleFor(Duration.ofMillis(now - last));
      last = now;
      busy |= follow() || backend.Backend.busy();
      for (Thread t : Thread.getAllStackTraces().keySet()) busy |= t != Thread.currentThread() && !t.isDaemon() && t.getState() == Thread.State.RUNNABLE; // the app's own threads at work
      quiet = busy ? 0 : quiet + 20;
    }
    return settle();
  }

  /** The current activity's class, each visible view's id name and text, lists, dialogs, popups and the latest toast. */
  public String screen() {
    StringBuilder s = new StringBuilder();
    Activity a = current();
    s.append(a == null ? "(no activity)" : a.getClass().getName()).append('\n');
    List<View> w = windows();
    // Windows are printed bottom first, so the activity comes before any dialog or popup over it.
    for (int i = w.size() - 1; i >= 0; i--) {
      View r = w.get(i);
      // Any other window is labelled by class name (popup if the name contains Popup, otherwise
      // dialog), and its contents are indented deeper.
      boolean own = a != null && r == a.getWindow().getDecorView();
      if (!own) s.append(r.getClass().getSimpleName().contains("Popup") ? "popup:\n" : "dialog:\n");
      describe(r, own ? "  " : "    ", s);
    }
    // The shown count only grows, so comparing it with toasts prints only a toast shown since the
    // last screen; a toast with a custom view is described by its texts.
    if (ShadowToast.shownToastCount() > toasts) {
      toasts = ShadowToast.shownToastCount();
      Toast t = ShadowToast.getLatestToast();
      String text = ShadowToast.getTextOfLatestToast();
      s.append("toast: ").append(text != null ? text : texts(t.getView())).append('\n');
    }
    for (String o : outside) s.append("outside the app: ").append(o).append('\n');
    outside.clear();
    return s.toString();
  }

  /** Runs one command line of the start: click, type, scroll, swipe, back, wait, show, open, or a registered command. */
  public Driver run(String line) throws Exception {
    // Splits the command word from the rest, e.g. "type et_search 30" gives type and "et_search
    // 30"; type splits again, so the typed text may contain spaces.
    String[] w = line.trim().split("\\s+", 2);
    String rest = w.length > 1 ? w[1] : "";
    switch (w[0]) {
      case "click": return click(rest);
      case "scroll": return scroll(rest);
      case "swipe": return swipe(rest);
      case "type": { String[] p = rest.split("\\s+", 2); return type(p[0], p.length > 1 ? p[1] : ""); }
      case "back": return back();
      case "wait": return waitIdle();
      case "show": return this;
      case "open": {
        String[] p = rest.split("\\s+");
        // "open Name a=b n:int=3" picks the activity by its first word and turns the remaining
        // words into extras.
        start(intent(activity(p[0]), Arrays.copyOfRange(p, 1, p.length)), null, -1);
        return settle();
      }
    }
    Command c = COMMANDS.get(w[0]);
    if (c == null) throw new IllegalArgumentException("unknown command " + w[0] + "; commands: click type scroll swipe back wait show open quit " + COMMANDS.keySet());
    // A registered command gets the rest split on whitespace, or an empty array when nothing
    // follows.
    c.run(this, rest.isEmpty() ? new String[0] : rest.split("\\s+"));
    return settle();
  }

  static Application app() { return RuntimeEnvironment.getApplication(); }

  /**
   * Each extra is name=value or name:type=value, split at the first '=', so a value may itself
   * contain '='. For example, count:int=5 puts the int 5 under count. An extra without '=' throws
   * from substring(0, -1).
   */
  static Intent intent(Class<?> c, String... extras) {
    Intent i = new Intent(app(), c);
    for (String e : extras) {
      int eq = e.indexOf('=');
      String[] k = e.substring(0, eq).split(":");
      String v = e.substring(eq + 1), t = k.length > 1 ? k[1] : "";
      if (t.equals("int")) i.putExtra(k[0], Integer.parseInt(v));
      else if (t.equals("long")) i.putExtra(k[0], Long.parseLong(v));
      else if (t.equals("boolean")) i.putExtra(k[0], Boolean.parseBoolean(v));
      else i.putExtra(k[0], v);
    }
    return i;
  }

  /** An activity class by full name, or by the end of a name the manifest declares. */
  static Class<? extends Activity> activity(String name) throws Exception {
    ActivityInfo[] all = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
    // A short name matches any declared name ending in a dot plus that name and is replaced by the
    // full one; with no match it is used as a full class name.
    for (ActivityInfo i : all != null ? all : new ActivityInfo[0]) if (i.name.endsWith("." + name)) name = i.name;
    return Class.forName(name).asSubclass(Activity.class);
  }

  Entry top() { return stack.get(stack.size() - 1); }

  /** Starts an activity of the app as Android would, with its launch mode; intents no activity takes are noted. */
  void start(Intent intent, Entry caller, int request) throws Exception {
    ComponentName cn = intent.getComponent();
    // An explicit component is used as is. Otherwise the intent is resolved, and only a resolution
    // inside the app's own package counts.
    ResolveInfo r = cn != null ? null : app().getPackageManager().resolveActivity(intent, 0);
    if (r != null && r.activityInfo.packageName.equals(app().getPackageName())) cn = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
    // An intent not handled by the app only goes into outside for screen to report.
    if (cn == null) { outside.add(intent.toString()); return; }
    int mode = ActivityInfo.LAUNCH_MULTIPLE, flags = intent.getFlags();
    // An activity the package manager does not know is treated as standard launch mode.
    try { mode = app().getPackageManager().getActivityInfo(cn, 0).launchMode; } catch (PackageManager.NameNotFoundException e) { }
    // CLEAR_TASK finishes every entry, top first, before the new one is pushed.
    if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) while (!stack.isEmpty()) finish(top());
    Entry same = null;
    // same ends up as the highest entry of the target class.
    for (Entry e : stack) if (e.c.get().getClass().getName().equals(cn.getClassName())) same = e;
    boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
    // An existing instance is reused when CLEAR_TOP is set, when the mode is singleTask or
    // singleInstance (>= SINGLE_TASK), or when singleTop finds it already on top. Everything above
    // it is finished first.
    if (same != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode >= ActivityInfo.LAUNCH_SINGLE_TASK || singleTop && same == top())) {
      while (top() != same) finish(top());
      // A non-standard or singleTop activity keeps its instance and gets onNewIntent; a standard
      // one under CLEAR_TOP is finished and created anew.
      if (mode != ActivityInfo.LAUNCH_MULTIPLE || singleTop) {
        same.c.pause().newIntent(intent).resume();
        return;
      }
      finish(same);
    }
    Entry e = new Entry();
    e.caller = caller;
    e.request = request;
    Entry below = stack.isEmpty() ? null : top();
    // Lifecycle order as on a device: the old top pauses, setup takes the new one to resumed, then
    // the old top saves state and stops.
    if (below != null) below.c.pause();
    // The resolved component is written into the intent, so the new activity's getIntent carries
    // it.
    e.c = Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent.setComponent(cn));
    stack.add(e);
    e.c.setup();
    if (below != null) below.c.saveInstanceState(new Bundle()).stop();
  }

  /** Closes a finished activity; the one below comes back and gets its result. */
  void finish(Entry e) {
    // Only the top entry is resumed, so only it needs a pause.
    boolean wasTop = e == top();
    if (wasTop) e.c.pause();
    stack.remove(e);
    // A result goes back only when the starter asked for one (request >= 0) and is still on the
    // stack, and it arrives before that caller resumes.
    if (e.caller != null && e.request >= 0 && stack.contains(e.caller)) {
      Activity a = e.c.get();
      shadowOf(e.caller.c.get()).callOnActivityResult(e.request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }
    // The entry now on top restarts and resumes before the finished one is stopped and destroyed.
    if (wasTop && !stack.isEmpty()) top().c.restart().resume();
    e.c.stop().destroy();
  }

  /** Follows what the app did: the activities it started and those that finished. */
  boolean follow() throws Exception {
    boolean any = false;
    // Repeats until a pass handles nothing, because starting or finishing one activity can start
    // or finish another.
    for (boolean again = true; again; ) {
      again = false;
      // Robolectric records the app's startActivity calls; each one is replayed onto the stack
      // with the current top as caller.
      IntentForResult n = shadowOf(app()).getNextStartedActivityForResult();
      if (n != null) {
        start(n.intent, stack.isEmpty() ? null : top(), n.requestCode);
        again = true;
      }
      Intent service = shadowOf(app()).getNextStartedService();
      if (service != null && service.getComponent() != null) {
        // a service the app started runs as Android would run it
        String name = service.getComponent().getClassName();
        ServiceController<? extends Service> s = services.get(name);
        // A service that stopped itself is destroyed and its start ids reset, so the next start
        // creates a fresh instance with id 1.
        if (s != null && shadowOf(s.get()).isStoppedBySelf()) { s.destroy(); s = null; startIds.remove(name); }
        if (s == null) services.put(name, s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
        else s.withIntent(service);
        startIds.merge(name, 1, Integer::sum);
        s.startCommand(0, startIds.get(name));
        again = true;
      }
      // Scans from the top and finishes at most one finishing activity per pass, because again
      // ends the scan; new starts are then checked again.
      for (int i = stack.size() - 1; i >= 0 && !again; i--) {
        if (stack.get(i).c.get().isFinishing()) { finish(stack.get(i)); again = true; }
      }
      any |= again;
    }
    return any;
  }

  Driver settle() throws Exception {
    do {
      // One frame of looper time, then computeScroll on every view, repeated while follow still
      // finds work.
      shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
      for (View w : windows()) frame(w); // what a drawn frame does: pagers and scrollers reach their page
    } while (follow());
    return this;
  }

  static void frame(View v) {
    v.computeScroll();
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) frame(((ViewGroup) v).getChildAt(i));
  }

  /** The windows of the current activity, top first: popups, dialogs, then its own. */
  List<View> windows() {
    List<View> w = new ArrayList<>();
    Activity a = current();
    if (a == null) return w;
    for (View r : WindowManagerGlobal.getInstance().getWindowViews()) {
      // Each visible root that is the activity's decor, or whose context unwraps to the activity,
      // goes to the front, so the most recently added window comes first.
      if (r.getVisibility() == View.VISIBLE && (r == a.getWindow().getDecorView() || owner(r.getContext()) == a)) w.add(0, r);
    }
    return w;
  }

  /**
   * Unwraps ContextWrappers, such as a dialog's themed context, until it reaches an Activity or a
   * context that is not a wrapper.
   */
  static Activity owner(Context c) {
    while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
    return c instanceof Activity ? (Activity) c : null;
  }

  View find(String what) {
    // Three passes over all windows, top first: 0 matches the id entry name exactly; 1 matches
    // trimmed text, content description or hint exactly; 2 matches text that contains what. A
    // stronger match in any window beats a weaker one in the top window, so "click 26路" prefers a
    // view reading exactly 26路 over one that only contains it.
    for (int pass = 0; pass < 3; pass++) {
      for (View r : windows()) {
        for (View v : visible(r, new ArrayList<>())) {
          String t = v instanceof TextView ? ((TextView) v).getText().toString() : "";
          CharSequence d = v.getContentDescription();
          CharSequence h = v instanceof EditText ? ((EditText) v).getHint() : null;
          if (pass == 0 && what.equals(name(v))
              || pass == 1 && (what.equals(t.trim()) || d != null && what.equals(d.toString()) || h != null && what.equals(h.toString()))
              || pass == 2 && t.contains(what)) return v;
        }
      }
    }
    throw new IllegalArgumentException("no visible view " + what);
  }

  /** Visible views depth first; pages scrolled out sideways (other ViewPager pages) are not. */
  static List<View> visible(View v, List<View> out) {
    // A hidden view hides its whole subtree.
    if (!shown(v)) return out;
    out.add(v);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) visible(g.getChildAt(i), out);
    }
    return out;
  }

  static boolean shown(View v) {
    if (v.getVisibility() != View.VISIBLE) return false;
    int[] at = new int[2];
    v.getLocationInWindow(at);
    int width = v.getRootView().getWidth();
    // A view counts as shown when it overlaps the window horizontally, and before layout (width 0)
    // everything counts. A pager page at x=1080 in a 1080-wide window is left out.
    return width == 0 || v.getWidth() == 0 || at[0] < width && at[0] + v.getWidth() > 0;
  }

  static String name(View v) {
    // A view without an id gets null, as does an id with no resource entry, because the lookup
    // then throws.
    if (v.getId() == View.NO_ID || v.getId() == 0) return null;
    try {
      return v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException e) {
      return null;
    }
  }

  static void describe(View v, String indent, StringBuilder s) {
    if (!shown(v)) return;
    String id = name(v), line = null;
    // Lists and grids print their adapter count as rows, plus one line per child with its adapter
    // position; rows are not described further. Spinners fall through and print like other views.
    if (v instanceof AdapterView && !(v instanceof AbsSpinner)) {
      AdapterView<?> l = (AdapterView<?>) v;
      s.append(indent).append(id != null ? id : "list").append(": ").append(l.getCount()).append(" rows\n");
      for (int i = 0; i < l.getChildCount(); i++) {
        s.append(indent).append("  [").append(l.getFirstVisiblePosition() + i).append("] ").append(texts(l.getChildAt(i))).append('\n');
      }
      return;
    }
    if (v instanceof TextView) {
      TextView t = (TextView) v;
      // Checkable buttons get [x] or [ ] before their text; an empty EditText shows its hint in
      // parentheses instead.
      line = (v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "") + t.getText();
      if (v instanceof EditText && t.getText().length() == 0 && t.getHint() != null) line = "(" + t.getHint() + ")";
    } else if (v instanceof WebView) { // the page it was asked for; nothing is drawn here
      ShadowWebView w = shadowOf((WebView) v);
      line = "web page " + (w.getLastLoadedUrl() != null ? w.getLastLoadedUrl() : w.getLastLoadDataWithBaseURL() != null
          ? w.getLastLoadDataWithBaseURL().data : w.getLastLoadData() != null ? w.getLastLoadData().data : "");
    } else if (id != null && v.isClickable()) {
      // A clickable view with an id but no text still gets a line, so its id name can be used with
      // click.
      line = "";
    }
    // A view with no id and only blank text prints nothing, though its children are still
    // described.
    if (line != null && (id != null || !line.trim().isEmpty())) {
      s.append(indent).append(id != null ? id + ": " : "").append(line.replace('\n', ' ')).append('\n');
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), indent, s);
    }
  }

  /** The texts shown inside a view, joined. */
  static String texts(View v) {
    // Visible texts in depth-first order, joined by " | "; a row holding 市政府 and 26路 gives "市政府 |
    // 26路", and empty TextViews are skipped.
    StringBuilder s = new StringBuilder();
    if (v == null) return "";
    for (View c : visible(v, new ArrayList<>())) {
      if (c instanceof TextView && ((TextView) c).getText().length() > 0) {
        s.append(s.length() > 0 ? " | " : "").append(((TextView) c).getText().toString().replace('\n', ' '));
      }
    }
    return s.toString();
  }
}
