// Stand-in for the chat-bubbles list (served by no registry here): who wrote a message.
package in.co.madhur.chatbubblesdemo.model;

public enum UserType {
	SELF, OTHER
}
