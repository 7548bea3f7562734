// Stand-in for the chat-bubbles list (not served by any registry): how far a sent message got.
package in.co.madhur.chatbubblesdemo.model;

public enum Status {
	SENT, DELIVERED
}
