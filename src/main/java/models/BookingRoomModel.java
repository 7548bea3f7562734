/*
 * Holds one room of a booking request: the room number, adult and child counts as strings, and a
 * list of child ages. Nothing here checks that the number of ages matches the child count.
 */
package models;

import java.util.ArrayList;

public class BookingRoomModel {

	String roomNumber;
	String adultCount;
	String childCount;
	ArrayList<String> childAge;

	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}

	public String getAdultCount() {
		return adultCount;
	}

	public void setAdultCount(String adultCount) {
		this.adultCount = adultCount;
	}

	public String getChildCount() {
		return childCount;
	}

	public void setChildCount(String childCount) {
		this.childCount = childCount;
	}

	public ArrayList<String> getChildAge() {
		return childAge;
	}

	public void setChildAge(ArrayList<String> childAge) {
		this.childAge = childAge;
	}
}
