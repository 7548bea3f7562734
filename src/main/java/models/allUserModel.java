/*
 * Holds one entry of a user list: id, user name, picture address and friendship flag, all strings
 * that stay null until set.
 */
package models;

public class allUserModel {

	String id;
	String username;
	String profilepic;
	String isfriend;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getProfilepic() {
		return profilepic;
	}

	public void setProfilepic(String profilepic) {
		this.profilepic = profilepic;
	}

	public String getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}
}
