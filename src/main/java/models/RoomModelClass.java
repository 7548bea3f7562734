/*
 * Holds one bookable room rate as strings: names, codes, price, nightly average, taxes, night and
 * guest counts, image, rate type, cancellation text, up to three room values and the person count,
 * plus a non-refundable flag. Fee fields start empty rather than null, while the other strings
 * stay null until set.
 */
package models;

public class RoomModelClass {

	String id;
	String name;
	String price;
	String bedDes;
	String rateCode;
	String roomRatecode;
	String roomTypeCode;
	String hotelnightavg;
	String hoteltax;
	String hotelnights;
	String hotelguest;
	String img;
	/**
	 * Defaults to false when it is never set.
	 */
	boolean nonrefundable;
	String ratetype;
	String cancelation;
	/**
	 * room1 to room3 are separate fields, so one model carries at most three room values.
	 */
	String room1;
	String room2;
	String room3;
	String personCount;
	// fees the rate has none of stay "": RoomDetail and Booking_success hide the rows of blank fees
	String taxAndServiceFee = "";
	String extraPersonFee = "";
	String tax = "";
	String serviceFee = "";
	String salesTax = "";
	String hotelOccupancyTax = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBedDes() {
		return bedDes;
	}

	public void setBedDes(String bedDes) {
		this.bedDes = bedDes;
	}

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(String rateCode) {
		this.rateCode = rateCode;
	}

	public String getRoomRatecode() {
		return roomRatecode;
	}

	public void setRoomRatecode(String roomRatecode) {
		this.roomRatecode = roomRatecode;
	}

	public String getRoomTypeCode() {
		return roomTypeCode;
	}

	public void setRoomTypeCode(String roomTypeCode) {
		this.roomTypeCode = roomTypeCode;
	}

	public String getHotelnightavg() {
		return hotelnightavg;
	}

	public void setHotelnightavg(String hotelnightavg) {
		this.hotelnightavg = hotelnightavg;
	}

	public String getHoteltax() {
		return hoteltax;
	}

	public void setHoteltax(String hoteltax) {
		this.hoteltax = hoteltax;
	}

	public String getHotelnights() {
		return hotelnights;
	}

	public void setHotelnights(String hotelnights) {
		this.hotelnights = hotelnights;
	}

	public String getHotelguest() {
		return hotelguest;
	}

	public void setHotelguest(String hotelguest) {
		this.hotelguest = hotelguest;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public boolean isNonrefundable() {
		return nonrefundable;
	}

	public void setNonrefundable(boolean nonrefundable) {
		this.nonrefundable = nonrefundable;
	}

	public String getRatetype() {
		return ratetype;
	}

	public void setRatetype(String ratetype) {
		this.ratetype = ratetype;
	}

	public String getCancelation() {
		return cancelation;
	}

	public void setCancelation(String cancelation) {
		this.cancelation = cancelation;
	}

	public String getRoom1() {
		return room1;
	}

	public void setRoom1(String room1) {
		this.room1 = room1;
	}

	public String getRoom2() {
		return room2;
	}

	public void setRoom2(String room2) {
		this.room2 = room2;
	}

	public String getRoom3() {
		return room3;
	}

	public void setRoom3(String room3) {
		this.room3 = room3;
	}

	public String getPersonCount() {
		return personCount;
	}

	public void setPersonCount(String personCount) {
		this.personCount = personCount;
	}

	public String getTaxAndServiceFee() {
		return taxAndServiceFee;
	}

	public void setTaxAndServiceFee(String taxAndServiceFee) {
		this.taxAndServiceFee = taxAndServiceFee;
	}

	public String getExtraPersonFee() {
		return extraPersonFee;
	}

	public void setExtraPersonFee(String extraPersonFee) {
		this.extraPersonFee = extraPersonFee;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(String serviceFee) {
		this.serviceFee = serviceFee;
	}

	public String getSalesTax() {
		return salesTax;
	}

	public void setSalesTax(String salesTax) {
		this.salesTax = salesTax;
	}

	public String getHotelOccupancyTax() {
		return hotelOccupancyTax;
	}

	public void setHotelOccupancyTax(String hotelOccupancyTax) {
		this.hotelOccupancyTax = hotelOccupancyTax;
	}
}
