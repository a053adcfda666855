package RENTENO;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

//Background worker for sending SMS messages async.
public final class SmsSender extends Thread {
  private String messageText;
  private String phoneNumber;
  private boolean sent = false;
  public boolean finished = false;

  public SmsSender(String phoneNumber, String messageText) {
    this.phoneNumber = phoneNumber;
    this.messageText = messageText;
  }

  public final void run() {
    this.send();
  }

  public final boolean send() {
    if(this.finished) {
      return false;
    } else {
      String url = "sms://" + this.phoneNumber;

      MessageConnection connection = null;
      try {
        TextMessage message = (TextMessage)(connection = (MessageConnection)Connector.open(url)).newMessage("text");
        message.setPayloadText(this.messageText);
        connection.send(message);
        this.sent = true;
      } catch (Exception e) {
        // On failure sent stays false; the connection is still closed below.
      }

      try {
        if(connection != null) {
          connection.close();
        }
      } catch (Exception e) {
      }

      this.finished = true;
      // True only if connection.send returned without throwing.
      return this.sent;
    }
  }
}
