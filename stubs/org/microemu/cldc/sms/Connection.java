/*
 * Stand-in for the SMS network. For "sms://" URLs the host opens the class of this name; its own
 * copy cannot make a message, so nothing could be sent. This one sends each text message to the
 * outbox file named by the system property "sms.outbox": one UTF-8 line a message, the number, a
 * tab, then the text. Without that property, or when the file cannot be written, send fails.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    private static final String SCHEME = "sms://";
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        TextMessage message = new TextMessage();
        message.setAddress(address);
        return message;
    }

    /**
     * Always one segment, whatever the text's length, where WMA counts the segments a message
     * needs.
     */
    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("This SMS network receives nothing");
    }

    public void send(Message message) throws IOException {
        String outbox = System.getProperty("sms.outbox");
        if (outbox == null) {
            throw new IOException("No SMS network: sms.outbox is not set");
        }
        String number = message.getAddress().substring(SCHEME.length());
        Writer out = new OutputStreamWriter(new FileOutputStream(outbox, true), "UTF-8");
        try {
            out.write(number + "\t" + ((TextMessage) message).getPayloadText() + "\n");
        } finally {
            out.close();
        }
    }

    /**
     * The listener is dropped and never called.
     */
    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }

    static final class TextMessage implements javax.wireless.messaging.TextMessage {
        private String address;
        private String text;
        private final Date timestamp = new Date();

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
