package com.qiyukf.nim.uikit.session;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qiyukf.nim.uikit.session.viewholder.b;
import com.qiyukf.nimlib.IMServer;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Qiyu IM UI kit's message list adapter (outside code). It shows each message with
 * the row registered for its attachment's class (a text message as plain text), sends a message
 * through the IM server and adds it to the list, and shows the list again when a message changes.
 */
public class MsgAdapter extends BaseAdapter {
    private static final Map<Class<?>, Class<? extends b>> rows = new HashMap<>();
    private final Context context;
    private final List<IMMessage> messages;

    public static void register(Class<?> attachment, Class<? extends b> row) {
        rows.put(attachment, row);
    }

    public MsgAdapter(Context context, List<IMMessage> messages) {
        this.context = context;
        this.messages = messages;
        IMServer.observe(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public IMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IMMessage message = messages.get(position);
        Class<? extends b> type = message.getAttachment() == null ? null : rows.get(message.getAttachment().getClass());
        if (type == null) {
            TextView text = new TextView(context);
            text.setText(message.getContent());
            return text;
        }
        b row = convertView != null && type.isInstance(convertView.getTag()) ? (b) convertView.getTag() : null;
        if (row == null) {
            try {
                row = type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            convertView = row.a(context, this);
            convertView.setTag(row);
        }
        row.a(message);
        return convertView;
    }

    // the list's sender
    public MsgAdapter b() {
        return this;
    }

    public void c(IMMessage message) {
        messages.add(message);
        notifyDataSetChanged();
        IMServer.send(message, null);
    }
}
