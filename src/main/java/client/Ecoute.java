package client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;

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
     // An empty message means a normal end of stream, so the socket is closed here; a non-empty
     // one is the error text and is shown instead.
     if (message.compareTo("")==0) {
       try { socket.close();
         statusLabel.setText(" ");
       }
       catch (IOException ioe) {
         System.out.println(ioe);
       }
     } else {
       statusLabel.setText(new StringBuffer().append("Message : ").append(message).toString());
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
            afficheTextArea.setText(new StringBuffer().append(afficheTextArea.getText()).append(chaine).append(String.valueOf('\r')).append(
                String.valueOf('\n')).toString());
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
