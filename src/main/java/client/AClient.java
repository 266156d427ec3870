/*
 * A Swing client, run as an applet or in its own window, that opens a TCP socket to a typed host
 * and port, sends the send area's text as a line and shows each line the server returns. The
 * connect button's label is the connection state, and a successful connect starts an Ecoute thread
 * on the same socket. That thread appends each received line on the event thread and, at end of
 * stream or on a read error, closes the socket and sets the label back to "connexion". The send
 * handler writes through sClient, so a connect must come first.
 */
package client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AClient extends JApplet {
  boolean isStandalone = false;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JTextField Port = new JTextField();
  JLabel jLabel2 = new JLabel();
  JTextField host = new JTextField();
  JLabel jLabel1 = new JLabel();
  BorderLayout borderLayout1 = new BorderLayout();
  JButton connexionButton = new JButton();
  JLabel statusLabel = new JLabel();
  private JSplitPane jSplitPane2 = new JSplitPane();
  private JPanel jPanel3 = new JPanel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton sendButton = new JButton();
  private JLabel jLabel4 = new JLabel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel jPanel4 = new JPanel();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private JButton clearMsgButton = new JButton();
  private JLabel jLabel5 = new JLabel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private JTextArea sendMsgTextArea = new JTextArea();
  private JTextArea recvMsgTextArea = new JTextArea();
  /**
   * Replaced by each successful connect; the send and disconnect handlers always use the most
   * recent socket.
   */
  Socket sClient = new Socket();

  //Get a parameter value
  public String getParameter(String key, String def) {
    // In standalone mode, values come from system properties; in an applet they come from applet
    // parameters, with def used when the parameter is absent.
    return isStandalone ? System.getProperty(key, def) :
        (getParameter(key) != null ? getParameter(key) : def);
  }

  //Initialize the applet
  public void init() {
    try {
      // Any exception while building the interface is only printed, so the window may show a
      // partly built layout.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception {
    this.setSize(new Dimension(487, 300));
    jPanel1.setLayout(borderLayout1);
    // With a null layout, the children of jPanel2 are placed only by their setBounds rectangles
    // below.
    jPanel2.setLayout(null);
    // Port must hold a decimal integer from 0 to 65535; the connect handler shows anything else in
    // the status line.
    Port.setText("13");
    Port.setBounds(new Rectangle(2, 78, 166, 28));
    jLabel2.setText("Numéro de port");
    jLabel2.setBounds(new Rectangle(2, 54, 109, 30));
    host.setText("server.example");
    host.setBounds(new Rectangle(3, 26, 166, 27));
    jLabel1.setToolTipText("");
    jLabel1.setText("Nom de la machine");
    jLabel1.setBounds(new Rectangle(5, 2, 119, 22));
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    // BorderLayout gives the WEST component its preferred width, so 170 fixes the width of the
    // connection column; the height is stretched.
    jPanel2.setPreferredSize(new Dimension(170, 1));
    connexionButton.setText("connexion");
    connexionButton.setBounds(new Rectangle(2, 124, 166, 34));
    connexionButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        connexionButton_actionPerformed(e);
      }
    });
    statusLabel.setForeground(Color.red);
    statusLabel.setText(" ");
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jPanel3.setLayout(borderLayout2);
    sendButton.setToolTipText("");
    sendButton.setText("envoyer");
    sendButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        sendButton_actionPerformed(e);
      }
    });
    jLabel4.setForeground(Color.blue);
    jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel4.setText("Envoi au serveur");
    jPanel4.setLayout(borderLayout3);
    jPanel4.setBorder(BorderFactory.createEtchedBorder());
    clearMsgButton.setToolTipText("");
    clearMsgButton.setText("effacer les messages du serveur");
    clearMsgButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clearMsgButton_actionPerformed(e);
      }
    });
    jLabel5.setForeground(Color.blue);
    jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel5.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel5.setText("Reçu du serveur");
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanel2, BorderLayout.WEST);
    jPanel2.add(host, null);
    jPanel2.add(jLabel1, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(Port, null);
    jPanel2.add(connexionButton, null);
    jPanel1.add(statusLabel, BorderLayout.NORTH);
    jPanel1.add(jSplitPane2, BorderLayout.CENTER);
    // The received area sits on top and the send area below, with the divider 150 pixels from the
    // top.
    jSplitPane2.add(jPanel3, JSplitPane.BOTTOM);
    jPanel3.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(sendMsgTextArea, null);
    jPanel3.add(jLabel4, BorderLayout.NORTH);
    jPanel3.add(sendButton, BorderLayout.SOUTH);
    jSplitPane2.add(jPanel4, JSplitPane.TOP);
    jPanel4.add(jScrollPane2, BorderLayout.CENTER);
    jScrollPane2.getViewport().add(recvMsgTextArea, null);
    jPanel4.add(jLabel5, BorderLayout.NORTH);
    jPanel4.add(clearMsgButton, BorderLayout.SOUTH);
    jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane2.setDividerLocation(150);
  }
  //Start the applet
  public void start() {
  }
  //Stop the applet
  public void stop() {
  }
  //Destroy the applet
  public void destroy() {
  }
  //Get Applet information
  public String getAppletInfo() {
    return "Information applet";
  }
  //Get parameter info
  public String[][] getParameterInfo() {
    return null;
  }
  //Main method
  public static void main(String[] args) {
    AClient applet = new AClient();
    // Makes getParameter read system properties instead of applet parameters.
    applet.isStandalone = true;
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setTitle("Un client ...");
    frame.getContentPane().add(applet, BorderLayout.CENTER);
    applet.init();
    applet.start();
    frame.setSize(500,320);
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the frame; for example, a 1920x1080 screen and a 500x320 frame give the position
    // (710, 380).
    frame.setLocation((d.width - frame.getSize().width)/2, (d.height - frame.getSize().height)/2);
    frame.setVisible(true);
  }
  void connexionButton_actionPerformed(ActionEvent e) {
    statusLabel.setText(" ");
    // The label "connexion" means no open connection; any other label means the click disconnects.
    if (connexionButton.getText().compareTo("connexion")==0) {
      try {
          // The Socket constructor blocks the event thread until the connection succeeds or fails.
          sClient=new Socket(host.getText(),Integer.parseInt(Port.getText()));
          statusLabel.setText(InetAddress.getLocalHost().getHostName() + " est connecté à "
              + sClient.getInetAddress().getHostName() + " sur le port " + sClient.getPort());
          connexionButton.setText("déconnexion");
          // The reader thread shares the status label, button and received area, and updates the
          // label and button itself when the connection ends.
          Ecoute ec = new Ecoute(sClient,recvMsgTextArea,statusLabel,
                                 connexionButton);
          ec.start();

      } catch (UnknownHostException uhe) {
            System.out.println("UnknownHostException");
            statusLabel.setText(uhe.getMessage() + " : inconnu");
      }
      catch (IOException ioe) {
            System.out.println("IOException");
            statusLabel.setText(ioe.getMessage());
      }
      catch (IllegalArgumentException iae) {
            System.out.println("IllegalArgumentException");
            statusLabel.setText(iae.getMessage());
      }
    } else {
      try {
        // Closing the socket makes the reader thread's blocked readLine throw, so that thread
        // reports the error text in the status line. If close throws, the button keeps its
        // "déconnexion" label.
        sClient.close();
        connexionButton.setText("connexion");
      }
      catch (IOException ioe) {
      }
    }
  }
  /**
   * If no connection was ever opened, sClient is unconnected and the IOException is shown in the
   * status line.
   */
  void sendButton_actionPerformed(ActionEvent e) {
    String message;
    message=sendMsgTextArea.getText();
    try {
        // A new writer wraps the socket stream on each send and is not kept. The flush pushes the
        // text out at once.
        BufferedWriter sortie= new BufferedWriter(new OutputStreamWriter(sClient.getOutputStream()));
        // The trailing newline ends the message for a line-reading server; text containing
        // newlines arrives as several lines.
        sortie.write(message + "\n");
        sortie.flush();
    } catch (IOException ioe) {
          System.out.println("IOException");
          // String.valueOf shows "null" when the exception has no message.
          statusLabel.setText(String.valueOf(ioe.getMessage()));
    }
  }
  void clearMsgButton_actionPerformed(ActionEvent e) {
    // Only the received area is cleared. Ecoute appends later lines to whatever text the area
    // holds then.
    recvMsgTextArea.setText("");
  }
}
