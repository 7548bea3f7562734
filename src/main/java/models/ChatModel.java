/*
 * Holds one chat message as plain strings: the ids of the message, sender, receiver and friend,
 * the sender's name and picture, the time text and the unread flag. Every field stays null until
 * it is set.
 */
package models;

public class ChatModel {

	String id;
	String message;
	String receiverid;
	String senderid;
	String sendername;
	String sender_pic;
	String time;
	String friendId;
	String unread;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getReceiverid() {
		return receiverid;
	}

	public void setReceiverid(String receiverid) {
		this.receiverid = receiverid;
	}

	public String getSenderid() {
		return senderid;
	}

	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}

	public String getSendername() {
		return sendername;
	}

	public void setSendername(String sendername) {
		this.sendername = sendername;
	}

	public String getSender_pic() {
		return sender_pic;
	}

	public void setSender_pic(String sender_pic) {
		this.sender_pic = sender_pic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getUnread() {
		return unread;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}
}
