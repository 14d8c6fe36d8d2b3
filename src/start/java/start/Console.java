/*
 * Runs as a JUnit test under Robolectric so the app can be used by hand. It starts the backend,
 * registers one extra installed package, and opens the manifest's launcher activity. It then reads
 * commands from standard input until end of input or quit. Each command goes to Driver.run, and
 * the screen is printed afterwards whether the command succeeded or threw.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in Robolectric's sandbox against the backend stand-in and reads one
 * command a line from standard input (see README "Start"), printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
  @Test
  public void run() throws Exception {
    PrintStream out = System.out;
    backend.Backend.start();
    // the start's phone has the Alipay client installed, as the tests install it; PayTask still answers unpaid
    PackageInfo alipay = new PackageInfo();
    alipay.packageName = "com.eg.android.AlipayGphone";
    // The shadow package manager then reports this package as installed to the app's lookups.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    Driver d = Driver.launch();
    // With no launcher a bare Driver is kept, so the open command can start an activity by name.
    if (d == null) {
      d = new Driver();
      out.println("no launcher activity: open <activity class> [name=value ...]");
    } else {
      out.println(d.waitIdle().screen());
    }
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
      if (line.trim().isEmpty()) continue;
      out.println("> " + line.trim());
      try {
        d.run(line);
      } catch (Throwable e) {
        // Prints the whole cause chain, keeping only stack frames outside the JDK, JUnit,
        // Robolectric and this package, so the app's own frames stand out.
        for (Throwable t = e; t != null; t = t.getCause()) {
          out.println((t == e ? "error: " : "caused by: ") + t);
          for (StackTraceElement s : t.getStackTrace()) {
            if (!s.getClassName().matches("(java|jdk|sun|org\\.junit|org\\.robolectric|start)\\..*")) out.println("    at " + s);
          }
        }
      }
      out.println(d.screen());
    }
  }
}
