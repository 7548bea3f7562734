// Stand-in for the chat-bubbles list (served by no registry here): shows each message as a bubble,
// own messages on the right with their state, the other's on the left with the sender's name.
package in.co.madhur.chatbubblesdemo;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.co.madhur.chatbubblesdemo.model.ChatMessage;
import in.co.madhur.chatbubblesdemo.model.Status;
import in.co.madhur.chatbubblesdemo.model.UserType;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter {
	private final ArrayList<ChatMessage> messages;
	private final Context context;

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage message = messages.get(position);
		boolean self = message.getUserType() == UserType.SELF;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setGravity(self ? Gravity.RIGHT : Gravity.LEFT);
		row.setPadding(12, 6, 12, 6);
		TextView bubble = new TextView(context);
		bubble.setText(message.getMessage());
		bubble.setTextColor(Color.BLACK);
		bubble.setBackgroundColor(self ? Color.rgb(200, 240, 200) : Color.WHITE);
		bubble.setPadding(16, 10, 16, 10);
		row.addView(bubble);
		TextView info = new TextView(context);
		String time = "";
		try {
			time = DateFormat.format("hh:mm a", Long.parseLong(message.getTime())).toString();
		} catch (Exception e) {
		}
		if (self)
			info.setText(time + (message.getStatus() == Status.DELIVERED ? "  delivered" : "  sending"));
		else
			info.setText((message.getSendername() == null ? "" : message.getSendername() + "  ") + time);
		info.setTextColor(Color.GRAY);
		info.setTextSize(11);
		row.addView(info);
		return row;
	}
}
