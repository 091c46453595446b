/*
 * Binds FeedData rows to a list layout and rereads the Settings for text size, images and
 * collapsing on every bind. Images load on a small shared pool and are posted back to the UI
 * thread. Each ImageView is tagged with its URL, so a recycled row only takes a bitmap whose URL
 * still matches its tag.
 */
package com.ixtedex.thailand.news.Model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixtedex.thailand.news.R;
import com.ixtedex.thailand.news.Settings;
import com.ixtedex.thailand.news.database.DatabaseHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Feed rows: the title at the stored text size, bold while unread; the image when images are to
 * be loaded; the description cut to descriptionLength characters when collapsed.
 */
public class FeedAdapter extends ArrayAdapter<FeedData> {
    /**
     * Two threads shared by all adapters, so at most two images download at once and the rest wait
     * in the queue.
     */
    private static final ExecutorService imageLoader = Executors.newFixedThreadPool(2);

    private final Activity activity;
    private final int layout;
    private final int descriptionLength;
    private final Settings settings;

    public FeedAdapter(Activity activity, int layout, List<FeedData> rows, DatabaseHelper databaseHelper,
                       int descriptionLength) {
        super(activity, layout, rows);
        this.activity = activity;
        this.layout = layout;
        this.descriptionLength = descriptionLength;
        this.settings = new Settings(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every view below is reset on each call;
        // otherwise a row would keep the previous entry's state.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layout, parent, false);
        }
        FeedData feed = getItem(position);
        // Only 1 counts as read; any other value binds as unread, in bold.
        boolean read = feed.getIsRead() == 1;

        TextView title = convertView.findViewById(R.id.txtTitle);
        title.setText(feed.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getTextSize());
        title.setTypeface(null, read ? Typeface.NORMAL : Typeface.BOLD);
        title.setTextColor(ContextCompat.getColor(activity, read ? R.color.text_read : R.color.text_color));

        TextView description = convertView.findViewById(R.id.txtDescription);
        description.setText(shortDescription(feed.getDescription()));
        TextView date = convertView.findViewById(R.id.txtDate);
        date.setText(feed.getDate());

        ImageView image = convertView.findViewById(R.id.imgFeed);
        String imageURL = feed.getImageURL();
        // The tag is set and the old drawable cleared before loading, so a reused row shows
        // nothing until its own image arrives.
        image.setTag(imageURL);
        image.setImageDrawable(null);
        // Images load only when getChooseImage is 0 and the entry has a non-empty URL; otherwise
        // the view is hidden.
        if (settings.getChooseImage() == 0 && imageURL != null && !imageURL.isEmpty()) {
            image.setVisibility(View.VISIBLE);
            loadImage(image, imageURL);
        } else {
            image.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** The description as plain text, shortened when descriptions are collapsed. */
    private String shortDescription(String html) {
        String text = html == null ? "" : Html.fromHtml(html).toString().trim();
        // Collapsing is on when getCollapseExpand is 0. For example, with a length of 90, a
        // 120-character text becomes its first 90 characters plus an ellipsis, while text of 90
        // characters or fewer is returned whole.
        if (settings.getCollapseExpand() == 0 && text.length() > descriptionLength) {
            return text.substring(0, descriptionLength) + "…";
        }
        return text;
    }

    private void loadImage(ImageView image, String imageURL) {
        imageLoader.execute(() -> {
            try (InputStream in = new URL(imageURL).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                activity.runOnUiThread(() -> {
                    // The tag is compared on the UI thread after any rebinding, so a download for
                    // an entry that has scrolled away is discarded.
                    if (imageURL.equals(image.getTag())) image.setImageBitmap(bitmap);
                });
            } catch (Exception e) {
                // The row keeps its empty image.
            }
        });
    }
}
