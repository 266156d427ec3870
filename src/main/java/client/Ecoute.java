package client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Listener thread for one socket: appends each received line to the text area until end of stream
 * or an error.
 */
public class Ecoute extends Thread {
   Socket socket;
   JTextArea afficheTextArea;

   BufferedReader entree ;
   JLabel statusLabel ;
   JButton connexionButton;
   void deconnecter(String message) {
     statusLabel.setText(message);
     // An empty message means a normal end of stream; a non-empty one is the error text and is
     // shown. The socket is closed in both cases.
     if (message.compareTo("")==0) {
       try { socket.close();
         statusLabel.setText(" ");
       }
       catch (IOException ioe) {
         System.out.println(ioe);
       }
     } else {
       try { socket.close();
       }
       catch (IOException ioe) {
         System.out.println(ioe);
       }
       statusLabel.setText("Message : " + message);
     }
     connexionButton.setText("connexion");
   }

   public Ecoute (Socket s , JTextArea m , JLabel stat, JButton c) {
      socket = s;
      afficheTextArea = m;
      statusLabel=stat;
      connexionButton = c;
      try {
          // If this fails, entree stays null and run throws NullPointerException on its first
          // read.
          entree =
            new BufferedReader(new InputStreamReader(socket.getInputStream()));
      }
      catch(IOException ioe) {
        System.out.println(ioe.getMessage());
      }


   }
   public void run(){
      String chaine ;
      while(true){
         try{
            // readLine returns null when the server closes the connection, which ends the loop.
            if ((chaine=entree.readLine())==null) break;
            // attention au retour à la ligne
            // The text area is read and rewritten on the event thread, so a clear is not undone.
            final String ligne = chaine;
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                afficheTextArea.setText(afficheTextArea.getText() + ligne + "\r\n");
              }
            });
         }
         catch(java.io.IOException ioe){
           // This is also the path taken when the user disconnects, because closing the socket
           // aborts the blocked read.
           deconnecter(ioe.getMessage());
           return;
         }
      }
      deconnecter("");
   }
}
