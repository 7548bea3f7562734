/*
 * Collects the ages of each room's children, one room per screen, then builds the room query for
 * the hotel list. The booking rooms travel between screens as a JSON list in the "object" extra,
 * with a zero-based room index ("cnt") and a count of rooms still to visit ("total"). Each screen
 * reads the child count for room cnt and shows one age row per child through the inner adapter. On
 * submit, saveData writes those ages into that room's entry, and the activity restarts itself with
 * the advanced index. When the remaining count is zero, createUrl turns the rooms into query text
 * that is passed to HotelList with the search and date extras.
 */
package com.caldatra.traveler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import models.BookingRoomModel;
import models.HotelSearchModelClass;

public class ChildAge extends Activity {
	/**
	 * Zero-based room index, compared as a string with each room's roomNumber; onCreate advances
	 * it before the next screen starts, so later code refers to the shown room as counter - 1.
	 */
	int counter = 0;
	/**
	 * Rooms left after the current one; when it is zero on arrival, the flow ends at HotelList
	 * instead of another ChildAge screen.
	 */
	int myval = 0;
	int totalChilds = 0;
	ListView list;
	String data;
	ArrayList<HotelSearchModelClass> hotelSearchArrayList;
	Context context;
	String object;
	String numberOfResult = "0";
	String search;
	String enddate;
	String startdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.childage);
		context = ChildAge.this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Numbers arrive as string extras and are parsed here; a missing extra falls back to "0".
		myval = Integer.parseInt(getIntent().getExtras().getString("total", "0"));
		counter = Integer.parseInt(getIntent().getExtras().getString("cnt", "0"));
		object = getIntent().getExtras().getString("object", "0");
		search = getIntent().getExtras().getString("search", "0");
		startdate = getIntent().getExtras().getString("startdate", "0");
		enddate = getIntent().getExtras().getString("enddate", "0");

		// getChildCount reads the counter field, so it has to run after cnt is read above.
		totalChilds = getChildCount(object);
		Log.e("Childs", totalChilds + "");
		// A room without children gets no age screen. The next screen is started right away, with
		// counter and myval advanced here.
		if (totalChilds == 0) {
			Log.e("dsf", "Room " + counter + " has no child");
			if (myval == 0) {
				String urldata = createUrl(object);
				startActivity(new Intent(ChildAge.this, HotelList.class).putExtra("search", search)
						.putExtra("startdate", startdate).putExtra("enddate", enddate).putExtra("urldata", urldata));
				return;
			} else {
				myval--;
				counter++;
				Log.i("in else", "");
			}
			Intent i = new Intent(ChildAge.this, ChildAge.class);
			i.putExtra("total", myval + "");
			i.putExtra("cnt", counter + "");
			i.putExtra("object", object);
			i.putExtra("search", search);
			i.putExtra("startdate", startdate);
			i.putExtra("enddate", enddate);
			startActivity(i);
			return;
		}
		Log.e("RECIVED DATA", object);
		TextView t = (TextView) findViewById(R.id.header);
		t.setText("Room " + (counter + 1) + " Childs");

		// Advancing counter and myval here, before any click, is why saveData looks up room
		// counter - 1.
		if (myval == 0) {
			String urldata = createUrl(object);
			startActivity(new Intent(ChildAge.this, HotelList.class).putExtra("search", search)
					.putExtra("startdate", startdate).putExtra("enddate", enddate).putExtra("urldata", urldata));
		} else {
			myval--;
			counter++;
			Log.i("in else", "");
		}

		list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(new childadpter());
		Button submit = (Button) findViewById(R.id.nextLayout);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The returned JSON is the whole room list with this room's ages filled in, and it
				// becomes the object extra of the next screen.
				data = saveData(object);
				Log.e("DATA", data);
				Intent i = new Intent(ChildAge.this, ChildAge.class);
				i.putExtra("total", myval + "");
				i.putExtra("cnt", counter + "");
				i.putExtra("object", data);
				i.putExtra("search", search);
				i.putExtra("startdate", startdate);
				i.putExtra("enddate", enddate);
				startActivity(i);
			}
		});

	}

	/**
	 * Parses the room list and finds the room whose roomNumber is counter - 1, the one on screen.
	 * It reads the age text from every row and stores the ages as that room's childAge. Empty
	 * input yields the JSON of an empty list.
	 */
	String saveData(String recivedses) {
		Gson gson = new Gson();
		ArrayList<BookingRoomModel> siteObj = new ArrayList<BookingRoomModel>();

		if (!recivedses.equals("")) {
			Type type = new TypeToken<ArrayList<BookingRoomModel>>() {
			}.getType();
			siteObj = gson.fromJson(recivedses, type);
			BookingRoomModel oldObj = null;
			BookingRoomModel removeObj = null;

			for (BookingRoomModel d : siteObj) {
				if (d.getRoomNumber() != null && d.getRoomNumber().equals(counter - 1 + "")) {
					oldObj = d;
					removeObj = d;

					ArrayList<String> ages = new ArrayList<String>();
					// Rows scrolled off screen are read too, because getViewByPosition rebuilds
					// them from the adapter.
					for (int i = 0; i < list.getCount(); i++) {
						String childs = ((TextView) getViewByPosition(i, list).findViewById(R.id.textViewa)).getText().toString();
						ages.add(childs);
					}
					oldObj.setChildAge(ages);

				}
			}

			// Removing and then appending moves the edited room to the end; createUrl restores the
			// order by sorting.
			siteObj.remove(removeObj);
			siteObj.add(oldObj);

		}

		Gson gson2 = new Gson();
		String newjson = gson2.toJson(siteObj);
		Log.e("JSON", newjson);

		return newjson;
	}

	/**
	 * Returns the child count of the room whose roomNumber equals counter, or 0 when the input is
	 * empty or no room matches; if several rooms match, the last one wins.
	 */
	Integer getChildCount(String obj) {
		Gson gson = new Gson();
		Integer count = 0;
		ArrayList<BookingRoomModel> siteObj = new ArrayList<BookingRoomModel>();

		if (!obj.equals("")) {
			Type type = new TypeToken<ArrayList<BookingRoomModel>>() {
			}.getType();
			siteObj = gson.fromJson(obj, type);

			for (BookingRoomModel d : siteObj) {
				if (d.getRoomNumber() != null && d.getRoomNumber().equals(counter + "")) {
					Log.e("getting child for room number", "getting child for room number " + (counter - 1));

					count = Integer.parseInt(d.getChildCount());
				}
			}
			return count;
		}

		return count;
	}

	/**
	 * A visible row is taken from the ListView itself, and an off-screen row is built anew by the
	 * adapter. For example, with rows 3 to 6 visible, pos 5 gives child 2, while pos 8 is inflated
	 * fresh.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * Builds one "&roomN=..." term per room, in roomNumber order, where N is roomNumber + 1. Room
	 * "0" with adult count "2" and ages ["5", "8"] gives "&room1=2,5,8"; with child count "0" it
	 * gives just "&room1=2".
	 */
	String createUrl(String object) {
		Gson gson = new Gson();
		String url = "";
		ArrayList<BookingRoomModel> siteObj = new ArrayList<BookingRoomModel>();

		if (!object.equals("")) {
			Type type = new TypeToken<ArrayList<BookingRoomModel>>() {
			}.getType();
			siteObj = gson.fromJson(object, type);
			// The rooms are sorted as strings, ignoring case, because saveData leaves the edited
			// room at the end.
			Collections.sort(siteObj, new Comparator<BookingRoomModel>() {

				@Override
				public int compare(BookingRoomModel contect, BookingRoomModel another) {
					return contect.getRoomNumber().compareToIgnoreCase(another.getRoomNumber());
				}
			});
			for (BookingRoomModel obj : siteObj) {
				if (obj.getChildCount().equals("0")) {
					url = url + "&room" + (Integer.parseInt(obj.getRoomNumber()) + 1) + "=" + obj.getAdultCount();
				} else {
					ArrayList<String> arrlist = obj.getChildAge();
					String childage = "";
					for (int i = 0; i < arrlist.size(); i++) {
						childage = childage + arrlist.get(i).toString() + ",";
					}
					// Drops the trailing comma left by the loop above.
					childage = childage.substring(0, childage.length() - 1);
					url = url + "&room" + (Integer.parseInt(obj.getRoomNumber()) + 1) + "=" + obj.getAdultCount() + "," + childage;
				}
			}

		}
		Log.e("asd", url);
		return url;
	}

	/**
	 * Shows one row per child with a label, an age and plus/minus buttons. Chosen ages are kept in
	 * the ages array, so recycled or re-inflated rows show the same value.
	 */
	class childadpter extends BaseAdapter {
		LayoutInflater inflater;
		// each child's age: rows are recycled, and off-screen rows are inflated anew by getViewByPosition
		String[] ages = new String[totalChilds];

		public childadpter() {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return totalChilds;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.childagerow, null);
			}
			TextView t = (TextView) convertView.findViewById(R.id.textViewb);
			t.setText("Child " + (pos + 1) + " Age");

			final TextView childNumber = (TextView) convertView.findViewById(R.id.textViewa);
			// A child with no chosen age shows "1", and saveData reads that text back, so an
			// untouched row is saved as age 1.
			childNumber.setText(ages[pos] == null ? "1" : ages[pos]);
			Button childplus = (Button) convertView.findViewById(R.id.Buttona);
			Button childminus = (Button) convertView.findViewById(R.id.buttona);

			childplus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The new value comes from the displayed text and is applied only up to 17; at
					// 17 a press leaves the age unchanged.
					int i = Integer.parseInt(childNumber.getText().toString());
					i++;
					if (i <= 17) {
						childNumber.setText(i + "");
						ages[pos] = i + "";
					}

				}
			});

			childminus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Mirror of the plus button, with a lower bound of 1.
					int i = Integer.parseInt(childNumber.getText().toString());
					i--;
					if (i >= 1) {
						childNumber.setText(i + "");
						ages[pos] = i + "";
					}

				}
			});

			return convertView;
		}
	}
}
