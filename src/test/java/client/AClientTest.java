/*
 * Tests drive an AClient against a real ServerSocket on a free localhost port. Each test starts
 * from a fresh client after init() and a new listening server, and usually connects through the
 * host and port fields and the connection button. It then checks the status label, the button
 * caption and the text areas. Bytes written from the accepted server socket feed the client's
 * receiving side, and waitFor polls for results that appear asynchronously.
 */
package client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives AClient as its init() joins it against a ServerSocket on localhost; needs a display
 * (run under xvfb-run).
 */
class AClientTest {
  AClient applet;
  ServerSocket server;
  Socket serverSide;

  @BeforeEach
  void setUp() throws Exception {
    applet = new AClient();
    applet.init();
    // Port 0 lets the OS pick any free port, which the tests read back through getLocalPort.
    server = new ServerSocket(0);
  }

  @AfterEach
  void tearDown() throws Exception {
    // serverSide and sClient stay null in tests that never connect, hence the null checks.
    if (serverSide != null) serverSide.close();
    server.close();
    if (applet.sClient != null) applet.sClient.close();
  }

  void connect() throws Exception {
    applet.host.setText("localhost");
    applet.Port.setText(String.valueOf(server.getLocalPort()));
    // doClick runs the button's listeners on the calling thread, so the client has already
    // attempted its connection before accept is called; a completed connection waits in the
    // server's backlog until accepted.
    applet.connexionButton.doClick();
    serverSide = server.accept();
  }

  /**
   * Looks up the named field by reflection and casts it to JTextArea; an unknown name throws
   * NoSuchFieldException.
   */
  JTextArea area(String name) throws Exception {
    java.lang.reflect.Field field = AClient.class.getDeclaredField(name);
    field.setAccessible(true);
    return (JTextArea) field.get(applet);
  }

  /**
   * Checks the condition, then sleeps 20 ms between checks, failing the test once 5000 ms have
   * passed; a condition already true returns at once.
   */
  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "condition not met within 5 s");
      Thread.sleep(20);
    }
  }

  @Test
  void mainShowsReceivedPanelAboveSendPanel() throws Exception {
    AClient.main(new String[0]);
    JFrame frame = null;
    // Keeps the last visible frame with that title; if none matches, frame stays null and the next
    // lookup throws.
    for (Frame f : Frame.getFrames()) {
      if ("Un client ...".equals(f.getTitle()) && f.isVisible()) frame = (JFrame) f;
    }
    try {
      applet = (AClient) frame.getContentPane().getComponent(0);
      JTextArea recv = area("recvMsgTextArea");
      JTextArea send = area("sendMsgTextArea");
      // Converts the bottom edge of the received area's parent into frame coordinates; a parent at
      // y 10 with height 200 gives 210.
      int recvBottom = SwingUtilities.convertPoint(recv.getParent(), 0, recv.getParent().getHeight(), frame).y;
      int sendTop = SwingUtilities.convertPoint(send.getParent(), 0, 0, frame).y;
      assertTrue(recvBottom <= sendTop, "received panel ends at " + recvBottom + ", send panel starts at " + sendTop);
    } finally {
      frame.dispose();
    }
  }

  @Test
  void connexionShowsStatusAndDeconnexionCaption() throws Exception {
    connect();
    assertEquals(InetAddress.getLocalHost().getHostName() + " est connecté à localhost sur le port "
        + server.getLocalPort(), applet.statusLabel.getText());
    assertEquals("déconnexion", applet.connexionButton.getText());
  }

  @Test
  void receivedLinesAreAppendedOnEventThread() throws Exception {
    connect();
    JTextArea recv = area("recvMsgTextArea");
    AtomicBoolean offEventThread = new AtomicBoolean();
    // Fires on every document edit, so any insertion made outside the event thread sets the flag.
    recv.getDocument().addUndoableEditListener(e -> {
      if (!SwingUtilities.isEventDispatchThread()) offEventThread.set(true);
    });
    serverSide.getOutputStream().write("bonjour\nau revoir\n".getBytes());
    // Each received line is expected to be appended followed by "\r\n".
    waitFor(() -> recv.getText().equals("bonjour\r\nau revoir\r\n"));
    assertFalse(offEventThread.get(), "received text written off the event thread");
  }

  @Test
  void envoyerSendsEachMessageAsOneLine() throws Exception {
    // Sending before any connection must report the socket error in the status label.
    applet.sendButton_actionPerformed(null);
    assertEquals("Socket is not connected", applet.statusLabel.getText());
    connect();
    BufferedReader in = new BufferedReader(new InputStreamReader(serverSide.getInputStream()));
    area("sendMsgTextArea").setText("premier");
    applet.sendButton_actionPerformed(null);
    area("sendMsgTextArea").setText("second");
    applet.sendButton_actionPerformed(null);
    assertEquals("premier", in.readLine());
    assertEquals("second", in.readLine());
  }

  @Test
  void effacerEmptiesReceivedArea() throws Exception {
    connect();
    serverSide.getOutputStream().write("bonjour\n".getBytes());
    JTextArea recv = area("recvMsgTextArea");
    waitFor(() -> !recv.getText().isEmpty());
    applet.clearMsgButton_actionPerformed(null);
    assertEquals("", recv.getText());
  }

  @Test
  void deconnexionClosesSocketAndShowsReadError() throws Exception {
    connect();
    applet.connexionButton.doClick();
    assertEquals("connexion", applet.connexionButton.getText());
    assertTrue(applet.sClient.isClosed());
    // Closing the socket makes the client's pending read fail, and its message reaches the status
    // label asynchronously.
    waitFor(() -> applet.statusLabel.getText().equals("Message : Socket closed"));
  }

  @Test
  void serverEndingStreamResetsCaptionAndStatus() throws Exception {
    connect();
    // Closing from the server side gives the client end of stream, which should reset the status
    // to a single space and restore the caption.
    serverSide.close();
    waitFor(() -> applet.statusLabel.getText().equals(" ")
        && applet.connexionButton.getText().equals("connexion"));
  }

  @Test
  void connectErrorsAreShownInStatus() throws Exception {
    // Names under .invalid never resolve, so the lookup fails and the caption stays unchanged.
    applet.host.setText("nulle-part.invalid");
    applet.connexionButton.doClick();
    assertTrue(applet.statusLabel.getText().endsWith(" : inconnu"), applet.statusLabel.getText());
    assertEquals("connexion", applet.connexionButton.getText());

    // The expected texts match the messages of Integer.parseInt and of the Socket port range
    // check.
    applet.Port.setText("abc");
    applet.connexionButton.doClick();
    assertEquals("For input string: \"abc\"", applet.statusLabel.getText());
    applet.Port.setText("70000");
    applet.connexionButton.doClick();
    assertEquals("port out of range:70000", applet.statusLabel.getText());
    assertEquals("connexion", applet.connexionButton.getText());

    // Closing the server frees its port, so a connection attempt to it is refused.
    int closedPort = server.getLocalPort();
    server.close();
    applet.host.setText("localhost");
    applet.Port.setText(String.valueOf(closedPort));
    applet.connexionButton.doClick();
    assertEquals("Connection refused", applet.statusLabel.getText());
    assertEquals("connexion", applet.connexionButton.getText());
  }

  @Test
  void getParameterReadsSystemPropertyWhenStandalone() {
    // In standalone mode getParameter reads system properties and falls back to the given default
    // when the property is absent.
    applet.isStandalone = true;
    assertEquals("defaut", applet.getParameter("aclient.test.absent", "defaut"));
    System.setProperty("aclient.test.present", "valeur");
    try {
      assertEquals("valeur", applet.getParameter("aclient.test.present", "defaut"));
    } finally {
      // Cleared in finally so the property cannot leak into other tests in the same JVM.
      System.clearProperty("aclient.test.present");
    }
  }
}
