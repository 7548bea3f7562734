// Stand-in for the chat-bubbles list (not served by any registry): one chat message.
package in.co.madhur.chatbubblesdemo.model;

/**
 * A plain holder for one message's fields; the receiver id, sender name and sender picture can be
 * set but not read back.
 */
public class ChatMessage {
	private String msg_id, senderId, receiverid, sendername, sender_pic, message;
	/** Milliseconds since 1970, as text. */
	private String time;
	private UserType userType;
	private Status status;

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setReceiverid(String receiverid) {
		this.receiverid = receiverid;
	}

	public void setSendername(String sendername) {
		this.sendername = sendername;
	}

	public void setSender_pic(String sender_pic) {
		this.sender_pic = sender_pic;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public UserType getUserType() {
		return userType;
	}

	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
