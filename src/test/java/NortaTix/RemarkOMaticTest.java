/*
 * Runs the real frame against an in-process HTTP server that records every request body sent to
 * /api.upd_img_info. Each test drives the UI as a user would, by filling fields, clicking buttons
 * and finding dialogs by title. It then checks either the exact posted body or the warning text
 * together with the absence of any post. All Swing access goes through the event dispatch thread.
 */
package NortaTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RemarkOMaticTest {
  private HttpServer server;
  private BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
  private RemarkOMatic rom;

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the system pick a free port, which is read back when building the base URL.
    server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/api.upd_img_info", exchange -> {
      bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
      // -1 means the response has no body.
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    SwingUtilities.invokeAndWait(() -> {
      rom = new RemarkOMatic("http://localhost:" + server.getAddress().getPort() + "/");
      rom.dateField.setText("2026-12-10");
      rom.reviewerField.setText("AB");
      rom.telescopeBox.setSelectedIndex(1);
    });
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  @Test
  public void addsRemarkToRange() throws Exception {
    addToRange("Dust & clouds", "12", "a0015");
    // The remark is form-encoded ("&" becomes %26 and spaces become +), and both ends are padded
    // and given ".fits". poll waits because the post comes from the event thread.
    assertEquals("&comments=Dust+%26+clouds&reviewer=AB&telescope=0.9m&date=2026-12-10&fromfile=a0012.fits&tofile=a0015.fits",
                 bodies.poll(10, TimeUnit.SECONDS));
    // The body is recorded before the response is sent, so the click handler may still be running.
    // An empty task waits for it to finish before the remark is read.
    SwingUtilities.invokeAndWait(() -> {});
    assertEquals("", rom.getRemarkAreaText());
  }

  @Test
  public void warnsAndPostsNothing() throws Exception {
    // Each case lists the remark, the first number, the last number and the expected warning: an
    // empty remark, an end before the start, and an empty end.
    String[][] cases = {{"", "12", "15", "You must enter a remark for these records!"},
                        {"Dust", "15", "12", "You must enter a valid range!"},
                        {"Dust", "12", "", "You must enter a valid range!"}};
    for (String[] c : cases) {
      Dialog range = addToRange(c[0], c[1], c[2]);
      Dialog warning = dialog("Warning");
      assertEquals(c[3], find(warning, JOptionPane.class).get(0).getMessage());
      // Disposing both keeps the next case's title search from finding these dialogs again.
      SwingUtilities.invokeAndWait(() -> {
        warning.dispose();
        range.dispose();
      });
    }
    assertNull(bodies.poll(1, TimeUnit.SECONDS));
  }

  private Dialog addToRange(String remark, String first, String last) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      rom.remarkArea.setText(remark);
      rom.imageNumberField.setText(first);
    });
    // invokeLater, not invokeAndWait, so the test thread is not held if the click opens a modal
    // dialog.
    SwingUtilities.invokeLater(rom.rangeButton::doClick);
    Dialog range = dialog("Set Range");
    SwingUtilities.invokeLater(() -> {
      // This relies on component order: the second text field takes the last number, and the first
      // button confirms.
      find(range, JTextField.class).get(1).setText(last);
      find(range, JButton.class).get(0).doClick();
    });
    return range;
  }

  /**
   * Checks every 100 ms for at most 100 rounds, about ten seconds, for a showing dialog with
   * exactly this title.
   */
  private static Dialog dialog(String title) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      for (Window window : Window.getWindows()) {
        if (window.isShowing() && window instanceof Dialog && title.equals(((Dialog) window).getTitle())) {
          return (Dialog) window;
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("No dialog " + title);
  }

  /**
   * Searches depth-first in component order, so an index into the result follows the dialog's
   * layout order.
   */
  private static <T> List<T> find(Container container, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component component : container.getComponents()) {
      if (type.isInstance(component)) {
        found.add(type.cast(component));
      }
      if (component instanceof Container) {
        found.addAll(find((Container) component, type));
      }
    }
    return found;
  }
}
