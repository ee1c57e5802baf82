package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Billing stand-in: the SMS connection MicroEmulator's Connector opens for "sms://". No message
 * leaves this machine. It answers unpaid, so send fails, unless a test's own call to setPaid(true)
 * says the payment went through.
 */
public class Connection implements MessageConnection, ConnectionImplementation {
    private static boolean paid = false;

    /** For tests only: whether sent messages are paid for. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return new Connection();
    }

    /**
     * Ignores the type and always makes a text message, whereas WMA also makes binary ones.
     */
    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) throws IOException {
        if (!paid) {
            throw new IOException("SMS not paid");
        }
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        public void setPayloadText(String data) {
        }
    }
}
