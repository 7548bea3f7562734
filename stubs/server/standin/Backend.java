// Stand-in for the app's backend (*.example/Webservice/*.ashx), which can't be had here:
// users, topics, posts, friends, chats, events, bookings and settings kept in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Backend {

	static final Gson GSON = new Gson();
	static final String[] PROFILE_KEYS = { "description", "favouritedestination", "dreamdestination", "favouritehotel",
			"takevacation", "favouritething1", "favouritething2", "favouritething3", "relocation", "business", "events",
			"vacation" };
	static final String[] SETTING_KEYS = { "messages", "postinfollowed", "commenton", "pushnotification" };
	static final String DEFAULT_PIC = "http://images.example/avatar.png";

	static class User {
		int id;
		String fname, lname, email, password, securityId, answer, profile = DEFAULT_PIC, socialId = "";
		boolean online;
		double lat, lon;
		Map<String, String> profileAnswers = new LinkedHashMap<String, String>();
		Map<String, String> settings = new LinkedHashMap<String, String>();
		Set<Integer> friends = new HashSet<Integer>(), blocked = new HashSet<Integer>();

		String name() {
			return (fname + " " + lname).trim();
		}
	}

	static class Post {
		int id, user;
		String topic, title, text, pic;
		double lat, lon;
		Set<Integer> favourites = new HashSet<Integer>();
		List<String[]> comments = new ArrayList<String[]>();
	}

	static class Chat {
		int id, from, to;
		String message;
		long time;
		boolean read;
	}

	static final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	static final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
	static final List<Chat> chats = new ArrayList<Chat>();
	static final Map<Integer, JsonObject> events = new LinkedHashMap<Integer, JsonObject>();
	static final Map<Integer, JsonObject> bookings = new LinkedHashMap<Integer, JsonObject>();
	static final List<JsonObject> contacts = new ArrayList<JsonObject>();
	static JsonArray topics, questions;
	static int nextId;

	static synchronized void reset() {
		users.clear();
		posts.clear();
		chats.clear();
		events.clear();
		bookings.clear();
		contacts.clear();
		nextId = 1;
		try {
			JsonObject seed = JsonParser.parseString(new String(
					Files.readAllBytes(new File(StandInServer.dataDir(), "seed.json").toPath()), StandardCharsets.UTF_8))
					.getAsJsonObject();
			topics = seed.getAsJsonArray("topics");
			questions = seed.getAsJsonArray("questions");
		} catch (Exception e) {
			throw new IllegalStateException("stand-in seed.json not readable", e);
		}
	}

	/** Builds a JSON object from key, value pairs. */
	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		return j;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static User user(StandInServer.Req r, String key) {
		return users.get(num(r.get(key)));
	}

	static User byEmail(String email) {
		for (User u : users.values())
			if (u.email.equalsIgnoreCase(email.trim()))
				return u;
		return null;
	}

	static JsonObject fail(String key, Object value, String message) {
		return o(key, value, "message", message);
	}

	/** The photo of a request: a base64 "image" field or a multipart file part. */
	static String photo(StandInServer.Req r, String prefix) {
		byte[] data = null;
		if (!r.files.isEmpty())
			data = r.files.values().iterator().next();
		else if (!r.get("image").isEmpty())
			try {
				data = Base64.getMimeDecoder().decode(r.get("image"));
			} catch (IllegalArgumentException e) {
				data = null;
			}
		if (data == null || data.length == 0)
			return null;
		return StandInServer.saveUpload(prefix + "_" + UUID.randomUUID().toString().substring(0, 8) + ".jpg", data);
	}

	static synchronized JsonObject handle(String name, StandInServer.Req r) {
		switch (name) {
		case "show_security_que.ashx":
			return o("Result", questions);
		case "user_registration.ashx":
			return register(r);
		case "user_login.ashx": {
			User u = byEmail(r.get("email"));
			if (u == null || u.password == null || !u.password.equals(r.p.getOrDefault("password", "")))
				return fail("Success", 0, "Incorrect Email id Or Password");
			u.online = true;
			return userJson(u);
		}
		case "social_login.ashx":
			return socialLogin(r);
		case "user_logout.ashx": {
			User u = user(r, "userid");
			if (u == null)
				return o("Success", 0);
			u.online = false;
			return o("Success", 1);
		}
		case "change_password.ashx": {
			User u = user(r, "loginid");
			if (u == null || u.password == null || !u.password.equals(r.p.getOrDefault("oldpassword", ""))
					|| r.p.getOrDefault("newpassword", "").isEmpty())
				return o("Success", 0);
			u.password = r.p.get("newpassword");
			return o("Success", 1);
		}
		case "user_forgotpassord.ashx": {
			User u = byEmail(r.get("email"));
			if (u == null || !r.get("Securityid").equals(u.securityId) || !r.get("answer").equalsIgnoreCase(u.answer))
				return o("Succsees", "0");
			u.password = UUID.randomUUID().toString().substring(0, 8);
			System.out.println("[stand-in] recovery mail to " + u.email + ": new password " + u.password);
			return o("Succsees", "1");
		}
		case "edit_profile.ashx": {
			User u = user(r, "userid");
			if (u == null)
				return fail("Success", 0, "Unknown user");
			User other = byEmail(r.get("email"));
			if (r.get("email").isEmpty() || r.get("fname").isEmpty())
				return fail("Success", 0, "Name and email are needed");
			if (other != null && other != u)
				return fail("Success", 0, "Email id already registered");
			u.fname = r.get("fname");
			u.lname = r.get("lname");
			u.email = r.get("email");
			String pic = photo(r, "user" + u.id);
			if (pic != null)
				u.profile = pic;
			// EditProfile keeps the saved name, email and photo from the answer
			JsonObject j = userJson(u);
			j.addProperty("message", "Profile saved");
			return j;
		}
		case "profile_setting.ashx": {
			User u = user(r, "userid");
			if (u == null)
				return o("Success", 0);
			for (String k : PROFILE_KEYS)
				if (r.p.containsKey(k))
					u.profileAnswers.put(k, r.get(k));
			return o("Success", 1);
		}
		case "user_profile.ashx": {
			User u = user(r, "userid");
			if (u == null)
				return o("Succsees", 0);
			JsonArray answers = new JsonArray();
			for (String k : PROFILE_KEYS)
				answers.add(o("sec", k, "answer", u.profileAnswers.getOrDefault(k, "")));
			return o("Succsees", 1, "Profile", u.profile, "Username", u.name(), "email", u.email, "securityanswer",
					answers);
		}
		case "lattitude_long.ashx": {
			User u = user(r, "userid");
			if (u == null)
				return o("Success", 0);
			u.lat = dbl(r.get("lattitude"));
			u.lon = dbl(r.get("longitude"));
			return o("Success", 1);
		}
		case "show_setting.ashx": {
			User u = user(r, "loginid");
			JsonObject j = o("Success", u == null ? 0 : 1);
			for (String k : SETTING_KEYS)
				j.addProperty(k, u == null ? "0" : u.settings.getOrDefault(k, "1"));
			return j;
		}
		case "setting.ashx": {
			User u = user(r, "loginid");
			if (u == null)
				return o("succecc", "0");
			for (String k : SETTING_KEYS)
				if (r.p.containsKey(k))
					u.settings.put(k, r.get(k).equals("1") || r.get(k).equalsIgnoreCase("true") ? "1" : "0");
			return o("succecc", "1");
		}
		case "contactus.ashx": {
			if (r.get("email").isEmpty() || r.get("issue").isEmpty())
				return fail("Success", 0, "Email and issue are needed");
			contacts.add(o("userid", r.get("userid"), "name", r.get("name"), "email", r.get("email"), "issue",
					r.get("issue"), "time", System.currentTimeMillis() / 1000));
			return o("Success", 1);
		}
		case "topic_list.ashx":
			return topicList();
		case "post_list.ashx":
			return postList(r);
		case "add_post.ashx":
			return addPost(r);
		case "edit_post.ashx": {
			Post p = posts.get(num(r.get("postid")));
			if (p == null || p.user != num(r.get("userid")) || r.get("title").isEmpty())
				return fail("Success", 0, "Post not saved");
			p.title = r.get("title");
			p.text = r.get("description");
			String pic = photo(r, "post");
			if (pic != null)
				p.pic = pic;
			return o("Success", 1);
		}
		case "delete_post.ashx": {
			Post p = posts.get(num(r.get("postid")));
			if (p == null || p.user != num(r.get("userid")))
				return o("Success", 0);
			posts.remove(p.id);
			return o("Success", 1);
		}
		case "post_detail.ashx": {
			Post p = posts.get(num(r.get("postid")));
			if (p == null)
				return o("post", new JsonArray());
			JsonArray a = new JsonArray();
			a.add(o("Id", p.id, "Title", p.title, "Discussion", p.text, "Post_Pic", p.pic == null ? "http://travelapp.example/upload/" : p.pic,
					"username", users.get(p.user).name(), "posteduser", String.valueOf(p.user)));
			return o("post", a);
		}
		case "add_favourite.ashx": {
			Post p = posts.get(num(r.get("fk_post")));
			User u = user(r, "fk_user");
			if (p == null || u == null)
				return o("Success", 0);
			boolean inserted = p.favourites.add(u.id);
			if (!inserted)
				p.favourites.remove(u.id);
			return o("Success", 1, "inserted", inserted ? 1 : 0);
		}
		case "comment_list.ashx": {
			Post p = posts.get(num(r.get("postid")));
			JsonArray a = new JsonArray();
			if (p != null)
				for (String[] c : p.comments)
					a.add(o("username", users.get(Integer.parseInt(c[0])).name(), "comment", c[1]));
			return o("comments", a);
		}
		case "add_comment.ashx": {
			Post p = posts.get(num(r.get("postid")));
			User u = user(r, "userid");
			if (p == null || u == null || r.get("comment").isEmpty())
				return o("Success", 0);
			p.comments.add(new String[] { String.valueOf(u.id), r.get("comment") });
			return o("Success", 1);
		}
		case "myfriend.ashx":
		case "allfriend.ashx":
		case "search_user.ashx":
			return people(name, r);
		case "addfriend.ashx": {
			User u = user(r, "fk_login"), f = user(r, "fk_friend");
			if (u == null || f == null || u == f || f.blocked.contains(u.id))
				return o("Success", 0);
			u.friends.add(f.id);
			f.friends.add(u.id);
			return o("Success", 1);
		}
		case "block_user.ashx":
		case "unblock_user.ashx": {
			User u = user(r, "loginid"), b = user(r, "blockid");
			if (u == null || b == null || u == b)
				return o("success", "0");
			if (name.startsWith("block")) {
				u.blocked.add(b.id);
				u.friends.remove(b.id);
				b.friends.remove(u.id);
			} else
				u.blocked.remove(b.id);
			return o("success", "1");
		}
		case "view_blockuser_list.ashx": {
			User u = user(r, "loginid");
			JsonArray a = new JsonArray();
			if (u != null)
				for (int id : u.blocked)
					a.add(o("blockedid", String.valueOf(id), "username", users.get(id).name(), "profile_pic",
							users.get(id).profile));
			return o("blocklist", a);
		}
		case "insert_chat.ashx": {
			User u = user(r, "loginid"), f = user(r, "friendid");
			if (u == null || f == null || r.get("msg").isEmpty() || f.blocked.contains(u.id))
				return o("Success", "0");
			Chat c = new Chat();
			c.id = nextId++;
			c.from = u.id;
			c.to = f.id;
			c.message = r.p.get("msg");
			c.time = System.currentTimeMillis() / 1000;
			chats.add(c);
			return o("Success", "1", "msgid", String.valueOf(c.id));
		}
		case "show_chat.ashx":
		case "sink_chat.ashx":
		case "loadearlier_chat.ashx":
			return chat(name, r);
		case "chatlist.ashx":
			return chatList(r);
		case "event_manage.ashx":
			return eventManage(r);
		case "show_event.ashx": {
			JsonObject e = events.get(num(r.get("eventid")));
			if (e == null)
				return o("success", 0);
			JsonObject j = e.deepCopy();
			j.addProperty("success", 1);
			// the date as EditEvent reads it back from ShowEvent: dd-MM-yyyy
			String d = day(e.get("date").getAsString());
			j.addProperty("date", d.substring(8) + "-" + d.substring(5, 7) + "-" + d.substring(0, 4));
			return j;
		}
		case "event_list.ashx": {
			String day = day(r.get("date"));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject e : events.values())
				if (e.get("userid").getAsString().equals(r.get("userid")) && day != null && day.equals(day(e.get("date").getAsString())))
					found.add(e);
			found.sort((a, b) -> minutes(a.get("time").getAsString()) - minutes(b.get("time").getAsString()));
			JsonArray a = new JsonArray();
			for (JsonObject e : found)
				a.add(o("id", e.get("id").getAsString(), "title", e.get("title").getAsString(), "time", e.get("time").getAsString()));
			return o("success", 1, "events", a);
		}
		case "insert_booking.ashx":
			return insertBooking(r);
		case "show_booking.ashx": {
			JsonArray a = new JsonArray();
			for (JsonObject b : bookings.values())
				if (b.get("u_id").getAsString().equals(r.get("u_id")))
					a.add(b);
			return o("Result", a);
		}
		case "booking_detail.ashx": {
			JsonArray a = new JsonArray();
			JsonObject b = bookings.get(num(r.get("id")));
			if (b != null)
				a.add(b);
			return o("Result", a);
		}
		}
		return null;
	}

	static JsonObject userJson(User u) {
		return o("Success", 1, "id", String.valueOf(u.id), "fname", u.fname, "lname", u.lname, "email", u.email,
				"profile", u.profile);
	}

	static JsonObject register(StandInServer.Req r) {
		String email = r.get("email");
		if (r.get("fname").isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || r.p.getOrDefault("password", "").isEmpty())
			return fail("Success", 0, "Name, a valid email and a password are needed");
		if (byEmail(email) != null)
			return fail("Success", 0, "Email id already registered");
		boolean known = false;
		for (JsonElement q : questions)
			known |= q.getAsJsonObject().get("id").getAsString().equals(r.get("Securityid"));
		if (!known || r.get("answer").isEmpty())
			return fail("Success", 0, "Choose a security question and answer it");
		User u = new User();
		u.id = nextId++;
		u.fname = r.get("fname");
		u.lname = r.get("lname");
		u.email = email;
		u.password = r.p.get("password");
		u.securityId = r.get("Securityid");
		u.answer = r.get("answer");
		String pic = photo(r, "user" + u.id);
		if (pic != null)
			u.profile = pic;
		u.online = true;
		users.put(u.id, u);
		return userJson(u);
	}

	static JsonObject socialLogin(StandInServer.Req r) {
		if (r.get("socialid").isEmpty())
			return fail("Success", 0, "Login failed");
		User u = null;
		for (User x : users.values())
			if (x.socialId.equals(r.get("provider") + ":" + r.get("socialid")))
				u = x;
		if (u == null && !r.get("email").isEmpty())
			u = byEmail(r.get("email"));
		if (u == null) {
			u = new User();
			u.id = nextId++;
			u.fname = r.get("fname");
			u.lname = r.get("lname");
			u.email = r.get("email");
			users.put(u.id, u);
		}
		u.socialId = r.get("provider") + ":" + r.get("socialid");
		if (!r.get("profile").isEmpty())
			u.profile = r.get("profile");
		u.online = true;
		return userJson(u);
	}

	static JsonObject topicList() {
		JsonArray a = new JsonArray();
		for (JsonElement t : topics) {
			JsonObject j = t.getAsJsonObject().deepCopy();
			int total = 0;
			for (Post p : posts.values())
				if (p.topic.equals(j.get("id").getAsString()))
					total++;
			j.addProperty("total", String.valueOf(total));
			a.add(j);
		}
		return o("topics", a);
	}

	static String topicId(String t) {
		for (JsonElement e : topics) {
			JsonObject j = e.getAsJsonObject();
			if (j.get("id").getAsString().equals(t) || j.get("name").getAsString().equalsIgnoreCase(t))
				return j.get("id").getAsString();
		}
		return null;
	}

	static JsonObject postList(StandInServer.Req r) {
		String topic = topicId(r.p.containsKey("posttype") ? r.get("posttype") : r.get("catname"));
		int me = num(r.get("fk_user"));
		User u = users.get(me);
		List<Post> list = new ArrayList<Post>(posts.values());
		java.util.Collections.reverse(list);
		JsonArray a = new JsonArray();
		for (Post p : list)
			if (p.topic.equals(topic) && (u == null || !u.blocked.contains(p.user)))
				a.add(o("Id", p.id, "Title", p.title, "username", users.get(p.user).name(), "favourite",
						p.favourites.contains(me) ? "1" : "0", "posteduser", String.valueOf(p.user)));
		return o("postList", a);
	}

	static JsonObject addPost(StandInServer.Req r) {
		User u = user(r, "fk_user");
		String topic = topicId(r.get("posttype"));
		if (u == null || topic == null || r.get("title").isEmpty())
			return fail("Success", 0, "Post not saved");
		Post p = new Post();
		p.id = nextId++;
		p.user = u.id;
		p.topic = topic;
		p.title = r.get("title");
		p.text = r.get("description");
		p.lat = dbl(r.get("lattitude"));
		p.lon = dbl(r.get("longitude"));
		p.pic = photo(r, "post" + p.id);
		posts.put(p.id, p);
		// TypePost opens Home on the new post's topic with its name and colour
		for (JsonElement e : topics)
			if (e.getAsJsonObject().get("id").getAsString().equals(topic))
				return o("Success", 1, "postid", String.valueOf(p.id), "catname", e.getAsJsonObject().get("name"),
						"catcolor", e.getAsJsonObject().get("color"));
		return o("Success", 1, "postid", String.valueOf(p.id));
	}

	static double distance(User a, User b) {
		double dx = a.lat - b.lat, dy = a.lon - b.lon;
		return dx * dx + dy * dy;
	}

	/** myfriend: the friends; allfriend: everybody else, nearest first; search_user: by name. */
	static JsonObject people(String name, StandInServer.Req r) {
		User me = user(r, "loginid");
		List<User> list = new ArrayList<User>();
		String query = r.get("name").toLowerCase();
		for (User u : users.values()) {
			if (me == null || u == me || u.blocked.contains(me.id) || me.blocked.contains(u.id))
				continue;
			if (name.startsWith("myfriend") && !me.friends.contains(u.id))
				continue;
			if (name.startsWith("search") && (query.isEmpty() || !u.name().toLowerCase().contains(query)))
				continue;
			list.add(u);
		}
		if (name.startsWith("allfriend"))
			list.sort((a, b) -> Double.compare(distance(me, a), distance(me, b)));
		JsonArray a = new JsonArray();
		for (User u : list)
			a.add(o("id", String.valueOf(u.id), "username", u.name(), "profile_pic", u.profile, "friend",
					me.friends.contains(u.id) ? "1" : "0"));
		return o(name.startsWith("myfriend") ? "Myfriendlist" : "Result", a);
	}

	static JsonObject chatJson(Chat c, String idKey) {
		User s = users.get(c.from);
		return o(idKey, String.valueOf(c.id), "senderid", String.valueOf(c.from), "receiverid", String.valueOf(c.to),
				"sendername", s.name(), "sender_pic", s.profile, "message", c.message, "time", c.time);
	}

	static boolean between(Chat c, int a, int b) {
		return (c.from == a && c.to == b) || (c.from == b && c.to == a);
	}

	static JsonObject chat(String name, StandInServer.Req r) {
		int me = num(r.get("loginid")), friend = num(r.get("friendid"));
		int count = r.get("count").isEmpty() ? 10 : num(r.get("count"));
		List<Chat> talk = new ArrayList<Chat>();
		if (name.startsWith("loadearlier")) {
			// the conversation is the one of the message the list starts with
			int first = num(r.get("chatid"));
			Chat start = null;
			for (Chat c : chats)
				if (c.id == first)
					start = c;
			if (start == null || (start.from != me && start.to != me))
				return o("success", "0");
			friend = start.from == me ? start.to : start.from;
			for (Chat c : chats)
				if (between(c, me, friend) && c.id < first)
					talk.add(c);
			talk = talk.subList(Math.max(0, talk.size() - count), talk.size());
		} else if (name.startsWith("sink")) {
			int after = num(r.get("chatid"));
			for (Chat c : chats)
				if (c.from == friend && c.to == me && c.id > after)
					talk.add(c);
		} else {
			for (Chat c : chats)
				if (between(c, me, friend))
					talk.add(c);
		}
		if (talk.isEmpty())
			return o("success", "0", "chat", new JsonArray());
		String firstId = "";
		for (Chat c : chats)
			if (between(c, me, friend)) {
				firstId = String.valueOf(c.id);
				break;
			}
		if (name.startsWith("show"))
			talk = talk.subList(Math.max(0, talk.size() - count), talk.size());
		JsonArray a = new JsonArray();
		for (Chat c : talk) {
			if (c.to == me)
				c.read = true;
			a.add(chatJson(c, name.startsWith("sink") ? "msg_id" : "id"));
		}
		return o("success", "1", "chat", a, "firstid", firstId);
	}

	static JsonObject chatList(StandInServer.Req r) {
		int me = num(r.get("loginid"));
		Map<Integer, Chat> last = new LinkedHashMap<Integer, Chat>();
		Map<Integer, Integer> unread = new HashMap<Integer, Integer>();
		for (Chat c : chats) {
			if (c.from != me && c.to != me)
				continue;
			int friend = c.from == me ? c.to : c.from;
			last.remove(friend);
			last.put(friend, c);
			if (c.to == me && !c.read)
				unread.merge(friend, 1, Integer::sum);
		}
		if (last.isEmpty())
			return o("success", "0", "chatlist", new JsonArray());
		List<Integer> order = new ArrayList<Integer>(last.keySet());
		java.util.Collections.reverse(order);
		JsonArray a = new JsonArray();
		for (int friend : order) {
			Chat c = last.get(friend);
			User f = users.get(friend);
			JsonObject j = chatJson(c, "id");
			// the list names the other person of each conversation
			j.addProperty("sendername", f.name());
			j.addProperty("sender_pic", f.profile);
			j.addProperty("friend", String.valueOf(friend));
			j.addProperty("unreadmsg", String.valueOf(unread.getOrDefault(friend, 0)));
			a.add(j);
		}
		return o("success", "1", "chatlist", a);
	}

	/** Month/day/year as sent (with or without leading zeros, "/" or "-") to yyyy-MM-dd; null if not a date. */
	static String day(String s) {
		String[] f = s.trim().split("[/-]");
		if (f.length != 3)
			return null;
		try {
			return String.format("%04d-%02d-%02d", Integer.parseInt(f[2]), Integer.parseInt(f[0]), Integer.parseInt(f[1]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static int minutes(String t) {
		String[] f = t.split(":");
		return f.length < 2 ? 0 : num(f[0]) * 60 + num(f[1]);
	}

	static JsonObject eventManage(StandInServer.Req r) {
		String type = r.get("type");
		if (type.equals("delete"))
			return o("success", events.remove(num(r.get("eventid"))) == null ? 0 : 1);
		if (users.get(num(r.get("userid"))) == null || day(r.get("date")) == null || !r.get("time").matches("\\d{1,2}:\\d{1,2}")
				|| r.get("title").isEmpty())
			return o("success", 0);
		int id;
		if (type.equals("insert"))
			id = nextId++;
		else if (type.equals("edit") || type.equals("update")) {
			id = num(r.get("eventid"));
			JsonObject old = events.get(id);
			if (old == null || !old.get("userid").getAsString().equals(r.get("userid")))
				return o("success", 0);
		} else
			return o("success", 0);
		events.put(id, o("id", String.valueOf(id), "userid", r.get("userid"), "date", r.get("date"), "time",
				r.get("time"), "title", r.get("title"), "description", r.get("description")));
		return o("success", 1, "eventid", String.valueOf(id));
	}

	static String netDate(String s) {
		String d = day(s);
		if (d == null)
			return "";
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			return "/Date(" + f.parse(d).getTime() + ")/";
		} catch (Exception e) {
			return "";
		}
	}

	static JsonObject insertBooking(StandInServer.Req r) {
		if (users.get(num(r.get("u_id"))) == null || r.get("h_id").isEmpty() || netDate(r.get("from_date")).isEmpty()
				|| netDate(r.get("to_date")).isEmpty())
			return o("Success", 0);
		int id = nextId++;
		JsonObject b = o("id", String.valueOf(id));
		for (String k : new String[] { "u_id", "h_id", "h_name", "h_add", "picurl", "rname", "itinerary_id",
				"confirmation", "total", "fname", "lname", "email", "phone", "room", "adult", "child" })
			b.addProperty(k, r.get(k));
		b.addProperty("from_date", netDate(r.get("from_date")));
		b.addProperty("to_date", netDate(r.get("to_date")));
		bookings.put(id, b);
		return o("Success", 1, "id", String.valueOf(id));
	}
}
