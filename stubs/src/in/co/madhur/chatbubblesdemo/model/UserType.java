// Stand-in for the chat-bubbles list (not served by any registry): who wrote a message.
package in.co.madhur.chatbubblesdemo.model;

public enum UserType {
	SELF, OTHER
}
