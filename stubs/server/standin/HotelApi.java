// Stand-in for the hotel API (https://api.ean.com/ean-services/rs/hotel/v3/...), which can't be had here:
// list, info, avail and res over the hotels of data/hotels.json, signed requests only.
package standin;

import static standin.Backend.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class HotelApi {

	// the key and shared secret the app signs with (extra.MD5Generator)
	static final String API_KEY = "YOUR_API_KEY";
	static final String SECRET = "YOUR_SECRET";
	static final double TAX = 0.12;

	static JsonArray hotels;
	/** Rates handed out by avail, by rateKey: hotelId, roomTypeCode, rateCode, dates, rooms, total. */
	static final Map<String, String[]> rates = new HashMap<String, String[]>();
	static final List<JsonObject> reservations = new ArrayList<JsonObject>();
	static long nextItinerary;

	static synchronized void reset() {
		rates.clear();
		reservations.clear();
		nextItinerary = 1000;
		try {
			hotels = JsonParser.parseString(new String(
					Files.readAllBytes(new File(StandInServer.dataDir(), "hotels.json").toPath()), StandardCharsets.UTF_8))
					.getAsJsonArray();
		} catch (Exception e) {
			throw new IllegalStateException("stand-in hotels.json not readable", e);
		}
	}

	static JsonObject error(String root, String category, String message, String verbose) {
		return o(root, o("EanWsError", o("itineraryId", -1, "handling", "RECOVERABLE", "category", category,
				"exceptionConditionId", -1, "presentationMessage", message, "verboseMessage", verbose)));
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	static boolean signed(StandInServer.Req r) throws Exception {
		if (!API_KEY.equals(r.get("apiKey")))
			return false;
		long now = System.currentTimeMillis() / 1000;
		for (long t = now - 300; t <= now + 300; t++)
			if (md5(API_KEY + SECRET + t).equals(r.get("sig")))
				return true;
		return false;
	}

	static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	static LocalDate date(String s) {
		String d = Backend.day(s);
		try {
			return d == null ? null : LocalDate.parse(d);
		} catch (Exception e) {
			return null;
		}
	}

	/** The rooms asked for: room1=2,5,7 is 2 adults and two children; answers {adults, children} per room. */
	static List<int[]> rooms(StandInServer.Req r) {
		List<int[]> list = new ArrayList<int[]>();
		for (int i = 1; r.p.containsKey("room" + i); i++) {
			String[] f = r.get("room" + i).split(",");
			int adults = Backend.num(f[0]);
			if (adults < 1)
				return null;
			list.add(new int[] { adults, f.length - 1 });
		}
		return list.isEmpty() ? null : list;
	}

	static JsonObject hotel(String id) {
		for (JsonElement e : hotels)
			if (e.getAsJsonObject().get("hotelId").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	static synchronized JsonObject handle(String op, StandInServer.Req r) throws Exception {
		String root = op.equals("list") ? "HotelListResponse" : op.equals("info") ? "HotelInformationResponse"
				: op.equals("avail") ? "HotelRoomAvailabilityResponse" : op.equals("res") ? "HotelRoomReservationResponse" : null;
		if (root == null)
			return null;
		if (!signed(r))
			return error(root, "AUTHENTICATION", "TravelNow.com cannot service this request.",
					"Authentication failure. (md5 hash: " + r.get("sig") + ")");
		if (op.equals("info")) {
			JsonObject h = hotel(r.get("hotelId"));
			return h == null ? error(root, "DATA_VALIDATION", "Hotel not found.", "Unknown hotelId") : o(root, info(h));
		}
		LocalDate from = date(r.get("arrivalDate")), to = date(r.get("departureDate"));
		if (from == null || to == null || !to.isAfter(from) || ChronoUnit.DAYS.between(from, to) > 28)
			return error(root, "DATA_VALIDATION", "Please check the dates of your stay.", "Invalid arrivalDate/departureDate");
		int nights = (int) ChronoUnit.DAYS.between(from, to);
		List<int[]> rooms = rooms(r);
		if (rooms == null)
			return error(root, "DATA_VALIDATION", "Please give the guests of each room.", "room1 is required");
		if (op.equals("list"))
			return list(r, rooms, nights);
		JsonObject h = hotel(r.get("hotelId"));
		if (h == null)
			return error(root, "DATA_VALIDATION", "Hotel not found.", "Unknown hotelId");
		if (op.equals("avail"))
			return avail(h, r, rooms, from, to, nights);
		return reserve(h, r, rooms);
	}

	static boolean fits(JsonObject room, List<int[]> rooms) {
		for (int[] g : rooms)
			if (g[0] + g[1] > room.get("maxOccupancy").getAsInt())
				return false;
		return true;
	}

	/** A path: HotelList puts the image host in front of it. */
	static String thumb(JsonObject h) {
		return "/hotels/" + h.get("hotelId").getAsString() + "/main_t.jpg";
	}

	static JsonObject list(StandInServer.Req r, List<int[]> rooms, int nights) {
		String q = r.get("destinationString").toLowerCase(Locale.US);
		JsonArray found = new JsonArray();
		List<String> suggestions = new ArrayList<String>();
		for (JsonElement e : hotels) {
			JsonObject h = e.getAsJsonObject();
			String city = h.get("city").getAsString();
			String c = city.toLowerCase(Locale.US);
			if (q.length() < 2 || !(q.contains(c) || c.contains(q))) {
				for (String w : q.split("[^a-z]+"))
					if (w.length() > 2 && c.contains(w) && !suggestions.contains(city))
						suggestions.add(city);
				continue;
			}
			double low = Double.MAX_VALUE, high = 0;
			for (JsonElement re : h.getAsJsonArray("rooms")) {
				JsonObject room = re.getAsJsonObject();
				if (!fits(room, rooms))
					continue;
				low = Math.min(low, room.get("rate").getAsDouble());
				high = Math.max(high, room.get("rate").getAsDouble());
			}
			if (high == 0)
				continue;
			found.add(o("hotelId", h.get("hotelId").getAsInt(), "name", h.get("name").getAsString(), "address1",
					h.get("address1").getAsString(), "city", city, "stateProvinceCode",
					h.get("stateProvinceCode").getAsString(), "postalCode", h.get("postalCode").getAsString(),
					"countryCode", h.get("countryCode").getAsString(), "supplierType", "E", "hotelRating",
					h.get("hotelRating").getAsDouble(), "latitude", h.get("latitude").getAsDouble(), "longitude",
					h.get("longitude").getAsDouble(), "highRate", money(high), "lowRate", money(low), "rateCurrencyCode",
					"USD", "shortDescription", h.get("shortDescription").getAsString(), "thumbNailUrl", thumb(h),
					"RoomRateDetailsList", o("RoomRateDetails", o("RateInfos", o("@size", "1", "RateInfo",
							o("@promo", "false", "promoDescription", "", "currentAllotment", 5))))));
		}
		if (found.size() > 0)
			return o("HotelListResponse", o("numberOfRoomsRequested", rooms.size(), "moreResultsAvailable", false,
					"HotelList", o("@size", String.valueOf(found.size()), "@activePropertyCount",
							String.valueOf(found.size()), "HotelSummary", found)));
		JsonObject err = error("HotelListResponse", "RESULT_NULL", "No results were returned. Please refine your search.",
				"No hotels found for " + r.get("destinationString"));
		if (!suggestions.isEmpty()) {
			JsonArray infos = new JsonArray();
			for (String city : suggestions)
				infos.add(o("city", city, "code", city.toUpperCase(Locale.US)));
			err.getAsJsonObject("HotelListResponse").add("LocationInfos",
					o("@size", String.valueOf(infos.size()), "LocationInfo", infos));
		}
		return err;
	}

	static JsonObject info(JsonObject h) {
		JsonArray amenities = new JsonArray(), images = new JsonArray();
		for (JsonElement a : h.getAsJsonArray("amenities"))
			amenities.add(o("amenityId", amenities.size() + 1, "amenity", a.getAsString()));
		// Every hotel gets the same three images with fixed captions and URLs built from its
		// hotelId, whereas the live service lists each property's own photos.
		for (int i = 1; i <= 3; i++)
			images.add(o("caption", "Photo " + i, "url", "http://images.travelnow.com/hotels/"
					+ h.get("hotelId").getAsString() + "/photo" + i + "_b.jpg", "thumbnailUrl", "http://images.travelnow.com" + thumb(h)));
		return o("@hotelId", h.get("hotelId").getAsString(), "HotelSummary", o("hotelId", h.get("hotelId").getAsInt(),
				"name", h.get("name").getAsString(), "address1", h.get("address1").getAsString(), "city",
				h.get("city").getAsString(), "stateProvinceCode", h.get("stateProvinceCode").getAsString(), "postalCode",
				h.get("postalCode").getAsString(), "countryCode", h.get("countryCode").getAsString(), "hotelRating",
				h.get("hotelRating").getAsDouble(), "latitude", h.get("latitude").getAsDouble(), "longitude",
				h.get("longitude").getAsDouble()), "HotelDetails", o("checkInInstructions",
						h.get("checkInInstructions").getAsString(), "hotelPolicy", h.get("hotelPolicy").getAsString(),
						"propertyDescription", h.get("propertyDescription").getAsString()),
				"PropertyAmenities", o("@size", String.valueOf(amenities.size()), "PropertyAmenity", amenities),
				"HotelImages", o("@size", String.valueOf(images.size()), "HotelImage", images));
	}

	/** One object when there is one item, else an array (as the service answers). */
	static JsonElement oneOrMany(JsonArray a) {
		return a.size() == 1 ? a.get(0) : a;
	}

	static JsonObject avail(JsonObject h, StandInServer.Req r, List<int[]> rooms, LocalDate from, LocalDate to, int nights) {
		JsonArray offers = new JsonArray();
		String firstKey = "";
		for (JsonElement re : h.getAsJsonArray("rooms")) {
			JsonObject room = re.getAsJsonObject();
			if (!fits(room, rooms))
				continue;
			double rate = room.get("rate").getAsDouble(), perRoom = rate * nights, base = perRoom * rooms.size(),
					tax = Math.round(base * TAX * 100) / 100.0, total = base + tax;
			String key = UUID.randomUUID().toString();
			if (firstKey.isEmpty())
				firstKey = key;
			rates.put(key, new String[] { h.get("hotelId").getAsString(), room.get("roomTypeCode").getAsString(),
					room.get("rateCode").getAsString(), from.toString(), to.toString(), String.valueOf(rooms.size()),
					money(total) });
			JsonArray nightly = new JsonArray();
			// Each night is priced at the room's single flat rate with no promotion, so nightly
			// rates never vary within a stay as they can on the live service.
			for (int n = 0; n < nights; n++)
				nightly.add(o("@baseRate", money(rate), "@rate", money(rate), "@promo", "false"));
			JsonArray groups = new JsonArray();
			for (int[] g : rooms)
				groups.add(o("numberOfAdults", g[0], "numberOfChildren", g[1], "rateKey", key,
						"ChargeableNightlyRates", oneOrMany(nightly)));
			JsonObject chargeable = o("@averageBaseRate", money(rate), "@averageRate", money(rate), "@commissionableUsdTotal",
					money(base), "@currencyCode", "USD", "@maxNightlyRate", money(rate), "@nightlyRateTotal", money(perRoom),
					"@surchargeTotal", money(tax), "@total", money(total), "NightlyRatesPerRoom",
					o("@size", String.valueOf(nights), "NightlyRate", oneOrMany(nightly)), "Surcharges",
					o("@size", "1", "Surcharge", o("@type", "TaxAndServiceFee", "@amount", money(tax))));
			boolean nonRefundable = room.get("nonRefundable").getAsBoolean();
			// currentAllotment is always 5 and a booking never lowers it, so the same room can be
			// booked again after a fresh avail call, unlike real inventory.
			JsonObject rateInfo = o("@priceBreakdown", "true", "@promo", "false", "@rateChange", "false", "RoomGroup",
					o("Room", oneOrMany(groups)), "ChargeableRateInfo", chargeable, "cancellationPolicy",
					nonRefundable ? "This rate is non-refundable." : "Free cancellation until 24 hours before arrival.",
					"nonRefundable", nonRefundable, "rateType", "MerchantStandard", "currentAllotment", 5);
			offers.add(o("rateCode", room.get("rateCode").getAsString(), "roomTypeCode",
					room.get("roomTypeCode").getAsString(), "rateDescription", room.get("roomTypeDescription").getAsString(),
					"roomTypeDescription", room.get("roomTypeDescription").getAsString(), "supplierType", "E",
					"propertyId", h.get("hotelId").getAsInt(), "rateOccupancyPerRoom", room.get("maxOccupancy").getAsInt(),
					"quotedOccupancy", rooms.get(0)[0] + rooms.get(0)[1], "BedTypes", o("@size", "1", "BedType",
							o("@id", room.get("roomTypeCode").getAsString(), "description", room.get("bed").getAsString())),
					"RoomImages", o("@size", "1", "RoomImage", new JsonArray()), "RateInfos", o("@size", "1", "RateInfo",
							rateInfo), "RateInfo", rateInfo.deepCopy()));
			offers.get(offers.size() - 1).getAsJsonObject().getAsJsonObject("RoomImages").getAsJsonArray("RoomImage")
					.add(o("url", "http://images.travelnow.com/hotels/" + h.get("hotelId").getAsString() + "/"
							+ room.get("roomTypeCode").getAsString() + "_b.jpg"));
		}
		if (offers.size() == 0)
			return error("HotelRoomAvailabilityResponse", "SOLD_OUT", "No rooms are available for these guests and dates.",
					"No room fits the occupancy asked for");
		return o("HotelRoomAvailabilityResponse", o("@size", String.valueOf(offers.size()), "hotelId",
				h.get("hotelId").getAsInt(), "arrivalDate", r.get("arrivalDate"), "departureDate", r.get("departureDate"),
				"hotelName", h.get("name").getAsString(), "hotelAddress", h.get("address1").getAsString(), "hotelCity",
				h.get("city").getAsString(), "hotelStateProvince", h.get("stateProvinceCode").getAsString(),
				"hotelCountry", h.get("countryCode").getAsString(), "numberOfRoomsRequested", rooms.size(),
				"checkInInstructions", h.get("checkInInstructions").getAsString(), "rateKey", firstKey,
				"HotelRoomResponse", offers));
	}

	static JsonObject reserve(JsonObject h, StandInServer.Req r, List<int[]> rooms) {
		String root = "HotelRoomReservationResponse";
		String[] rate = rates.get(r.get("rateKey"));
		if (rate == null || !rate[0].equals(h.get("hotelId").getAsString()) || !rate[1].equals(r.get("roomTypeCode"))
				|| !rate[2].equals(r.get("rateCode")) || !rate[3].equals(String.valueOf(date(r.get("arrivalDate"))))
				|| !rate[4].equals(String.valueOf(date(r.get("departureDate")))) || !rate[5].equals(String.valueOf(rooms.size())))
			return error(root, "DATA_VALIDATION", "The rate you chose is no longer available. Please search again.",
					"Unknown or mismatching rateKey");
		double asked = -1;
		try {
			asked = Double.parseDouble(r.get("chargeableRate"));
		} catch (NumberFormatException e) {
		}
		if (Math.abs(asked - Double.parseDouble(rate[6])) > 0.01)
			return error(root, "PRICE_MISMATCH", "The price of this room has changed. Please search again.",
					"chargeableRate " + r.get("chargeableRate") + " differs from " + rate[6]);
		for (String k : new String[] { "firstName", "lastName", "email", "homePhone", "creditCardType",
				"creditCardIdentifier", "creditCardExpirationMonth", "creditCardExpirationYear", "address1", "city",
				"countryCode", "postalCode" })
			if (r.get(k).isEmpty())
				return error(root, "DATA_VALIDATION", "Please fill in " + k + ".", k + " is required");
		if (!r.get("creditCardNumber").replace(" ", "").matches("\\d{12,19}"))
			return error(root, "CREDITCARD", "The credit card number is not valid.", "Invalid creditCardNumber");
		for (int i = 1; i <= rooms.size(); i++)
			if (r.get("room" + i + "FirstName").isEmpty() || r.get("room" + i + "LastName").isEmpty())
				return error(root, "DATA_VALIDATION", "Please name the guest of each room.", "room" + i + "FirstName is required");
		long itinerary = nextItinerary++;
		JsonArray numbers = new JsonArray();
		for (int i = 1; i <= rooms.size(); i++)
			numbers.add(String.valueOf(itinerary * 10 + i));
		rates.remove(r.get("rateKey"));
		// Every booking comes back confirmed (CF) without any card being charged or checked beyond
		// the 12 to 19 digit test. Itineraries live only in memory until reset.
		JsonObject answer = o("itineraryId", itinerary, "confirmationNumbers", oneOrMany(numbers), "processedWithConfirmation",
				true, "reservationStatusCode", "CF", "hotelName", h.get("name").getAsString(), "hotelAddress",
				h.get("address1").getAsString(), "hotelCity", h.get("city").getAsString(), "arrivalDate",
				r.get("arrivalDate"), "departureDate", r.get("departureDate"), "numberOfRoomsBooked", rooms.size(),
				"chargeableRate", rate[6], "roomDescription", r.get("roomTypeCode"));
		reservations.add(answer);
		return o(root, answer);
	}
}
