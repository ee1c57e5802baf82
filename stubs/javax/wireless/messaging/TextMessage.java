package javax.wireless.messaging;

/**
 * Stand-in for the Wireless Messaging API: a message whose payload is text.
 */
public interface TextMessage extends Message {
    void setPayloadText(String data);
}
