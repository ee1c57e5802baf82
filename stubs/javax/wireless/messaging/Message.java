package javax.wireless.messaging;

/**
 * Stand-in for the Wireless Messaging API, which no registry serves: only the members the game
 * calls. A message made by MessageConnection.newMessage.
 */
public interface Message {
}
