// Stand-in for the chat-bubbles list (not served by any registry): shows each message as a bubble with its time,
// the user's own on the right, the other's on the left. Views are built in code.
package in.co.madhur.chatbubblesdemo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.co.madhur.chatbubblesdemo.model.ChatMessage;
import in.co.madhur.chatbubblesdemo.model.Status;
import in.co.madhur.chatbubblesdemo.model.UserType;

/**
 * Rows are built in code on first use, and their parts are kept in a Holder set as the row's tag,
 * so a recycled view is only refilled. The user's own messages sit on the right, with one tick
 * after the time for SENT and two for DELIVERED; other messages sit on the left.
 */
public class ChatListAdapter extends BaseAdapter {
	private final ArrayList<ChatMessage> messages;
	private final Context context;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

	public ChatListAdapter(ArrayList<ChatMessage> messages, Context context) {
		this.messages = messages;
		this.context = context;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class Holder {
		LinearLayout row, bubble;
		TextView text, time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			h = new Holder();
			int pad = dp(8);
			h.row = new LinearLayout(context);
			h.row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			h.bubble = new LinearLayout(context);
			h.bubble.setOrientation(LinearLayout.VERTICAL);
			h.bubble.setPadding(pad, pad / 2, pad, pad / 2);
			h.text = new TextView(context);
			h.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			h.time = new TextView(context);
			h.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			h.bubble.addView(h.text);
			h.bubble.addView(h.time);
			h.row.addView(h.bubble);
			h.row.setTag(h);
			convertView = h.row;
		} else {
			h = (Holder) convertView.getTag();
		}

		ChatMessage message = messages.get(position);
		boolean self = message.getUserType() == UserType.SELF;
		int pad = dp(8), side = dp(56);
		h.row.setGravity(self ? Gravity.RIGHT : Gravity.LEFT);
		h.row.setPadding(self ? side : pad, pad / 2, self ? pad : side, pad / 2);

		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(dp(10));
		shape.setColor(self ? Color.parseColor("#00B2B2") : Color.parseColor("#EEEEEE"));
		h.bubble.setBackground(shape);
		h.bubble.setGravity(self ? Gravity.RIGHT : Gravity.LEFT);

		h.text.setText(message.getMessage());
		h.text.setTextColor(self ? Color.WHITE : Color.BLACK);
		String time = formatTime(message.getTime());
		if (self && message.getStatus() != null)
			time += message.getStatus() == Status.DELIVERED ? "  \u2713\u2713" : "  \u2713";
		h.time.setText(time);
		h.time.setTextColor(self ? Color.parseColor("#E0F7F7") : Color.GRAY);
		return convertView;
	}

	private String formatTime(String millis) {
		try {
			return timeFormat.format(new Date(Long.parseLong(millis)));
		} catch (NumberFormatException e) {
			return millis == null ? "" : millis;
		}
	}

	private int dp(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
