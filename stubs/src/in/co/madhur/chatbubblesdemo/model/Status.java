// Stand-in for the chat-bubbles list (served by no registry here): a sent message's state.
package in.co.madhur.chatbubblesdemo.model;

public enum Status {
	SENT, DELIVERED
}
