/*
 * Holds one hotel from a search answer as plain strings: id, name, address, city, country and
 * state codes, postal code, high and low rate, rating, supplier type, coordinates, short
 * description, thumbnail address and promotion fields. All values, including rates and
 * coordinates, stay text, so a caller that needs numbers has to parse them. Most fields are null
 * until set.
 */
package models;

public class HotelSearchModelClass {

	String hotelId;
	String hotelName;
	String hotelAdd;
	String hotelCity;
	String hotelcountrycode;
	/**
	 * Starts as "" instead of null, like promo and promoText, so these three getters return empty
	 * text when the search answer never set them.
	 */
	String hotelstatecode = "";
	String postalcode;
	String highRate;
	String lowrate;
	String hotelRating;
	String hotelSuppliertype;
	String lattitude;
	String longitude;
	String shortDesc;
	String thumbnailurl;
	String promo = "";
	String promoText = "";

	public String getHotelId() {
		return hotelId;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getHotelAdd() {
		return hotelAdd;
	}

	public void setHotelAdd(String hotelAdd) {
		this.hotelAdd = hotelAdd;
	}

	public String getHotelCity() {
		return hotelCity;
	}

	public void setHotelCity(String hotelCity) {
		this.hotelCity = hotelCity;
	}

	public String getHotelcountrycode() {
		return hotelcountrycode;
	}

	public void setHotelcountrycode(String hotelcountrycode) {
		this.hotelcountrycode = hotelcountrycode;
	}

	public String getHotelstatecode() {
		return hotelstatecode;
	}

	public void setHotelstatecode(String hotelstatecode) {
		this.hotelstatecode = hotelstatecode;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	public String getHighRate() {
		return highRate;
	}

	public void setHighRate(String highRate) {
		this.highRate = highRate;
	}

	public String getLowrate() {
		return lowrate;
	}

	public void setLowrate(String lowrate) {
		this.lowrate = lowrate;
	}

	public String getHotelRating() {
		return hotelRating;
	}

	public void setHotelRating(String hotelRating) {
		this.hotelRating = hotelRating;
	}

	public String getHotelSuppliertype() {
		return hotelSuppliertype;
	}

	public void setHotelSuppliertype(String hotelSuppliertype) {
		this.hotelSuppliertype = hotelSuppliertype;
	}

	public String getLattitude() {
		return lattitude;
	}

	public void setLattitude(String lattitude) {
		this.lattitude = lattitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getThumbnailurl() {
		return thumbnailurl;
	}

	public void setThumbnailurl(String thumbnailurl) {
		this.thumbnailurl = thumbnailurl;
	}

	public String getPromo() {
		return promo;
	}

	public void setPromo(String promo) {
		this.promo = promo;
	}

	public String getPromoText() {
		return promoText;
	}

	public void setPromoText(String promoText) {
		this.promoText = promoText;
	}
}
