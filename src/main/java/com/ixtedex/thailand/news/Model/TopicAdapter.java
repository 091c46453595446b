/*
 * Shows each topic with a check box bound to its subscribed flag. Toggling the box subscribes or
 * unsubscribes through Firebase Messaging, updates the object in the list and saves the flag
 * through DatabaseHelper. The database write does not wait for the Firebase call to complete.
 */
package com.ixtedex.thailand.news.Model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ixtedex.thailand.news.R;
import com.ixtedex.thailand.news.database.DatabaseHelper;

import java.util.List;

/** A row per notification topic; its check box subscribes to the topic and stores the choice. */
public class TopicAdapter extends BaseAdapter {
    private final List<FCMTopic> topics;
    private final Activity activity;

    public TopicAdapter(List<FCMTopic> topics, Activity activity) {
        this.topics = topics;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as IDs, so an ID changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.topic_list_rows, parent, false);
        }
        FCMTopic topic = topics.get(position);
        ((TextView) convertView.findViewById(R.id.txtTopicName)).setText(topic.getName());
        CheckBox check = convertView.findViewById(R.id.chkTopic);
        // The old listener is removed first; otherwise setChecked on a recycled row would fire it
        // and change the previous topic's subscription.
        check.setOnCheckedChangeListener(null);
        check.setChecked(topic.getSubscribed() == 1);
        check.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic.getTopic());
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic.getTopic());
            }
            // Updating the object as well keeps the box correct when the row is rebound after
            // scrolling.
            topic.setSubscribed(isChecked ? 1 : 0);
            DatabaseHelper.getInstance(activity).UpdateFCMTopicSubscribed(topic);
        });
        return convertView;
    }
}
