/*
 * fetchFeed and checkFeedContent make a blocking network call, so they belong on a background
 * thread; both rely on parseFeed, which walks the XML once with a pull parser. The root element
 * decides whether the body is a feed at all. Each item or entry element opens a new FeedData, and
 * the closing tags of its children fill in the fields. Every network or XML failure becomes null
 * instead of an exception.
 */
package com.ixtedex.thailand.news.Model;

import android.util.Xml;

import com.ixtedex.thailand.news.network.APIService;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/** Fetching and parsing of RSS and Atom feeds, shared by the site pages and the site editor. */
public class Utitlites {

    /**
     * Fetches the URL through the API service, on the calling thread, and parses it. Null when the
     * fetch fails or the body is no RSS or Atom feed.
     */
    public static List<FeedData> fetchFeed(String url, APIService apiService) {
        try {
            Response<String> response = apiService.getContent(url).execute();
            // Any response outside the 2xx range counts as a failure, the same as an exception.
            return response.isSuccessful() ? parseFeed(response.body()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the URL answers with an RSS or Atom feed that has at least one entry. */
    public static boolean checkFeedContent(String url, APIService apiService) {
        List<FeedData> entries = fetchFeed(url, apiService);
        // A valid feed with no entries gives false here, although fetchFeed returns an empty list
        // for it.
        return entries != null && !entries.isEmpty();
    }

    /**
     * The entries (RSS items, Atom entries) of a feed, in document order: title, link,
     * description, image and date where given. Null when the body is no RSS or Atom feed.
     */
    public static List<FeedData> parseFeed(String body) {
        if (body == null) return null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(body));
            List<FeedData> entries = new ArrayList<>();
            FeedData entry = null;
            // Holds the text since the most recent start tag; because it is reset at every start
            // tag, a closing tag reads only the text that follows the last opening tag.
            StringBuilder text = new StringBuilder();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    text.setLength(0);
                    // Depth 1 is the root element; anything other than rss, feed or rdf:RDF, such
                    // as an HTML page, means the body is not a feed.
                    if (parser.getDepth() == 1 && !name.equals("rss") && !name.equals("feed") && !name.equals("rdf:RDF")) {
                        return null;
                    }
                    if (name.equals("item") || name.equals("entry")) {
                        entry = new FeedData();
                    } else if (entry != null) {
                        readAttributes(parser, name, entry);
                    }
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && entry != null) {
                    String value = text.toString().trim();
                    if (name.equals("item") || name.equals("entry")) {
                        // Entries without a title or a link are dropped; for example, an item with
                        // only a description never reaches the list.
                        if (entry.getTitle() != null && entry.getLink() != null) entries.add(entry);
                        entry = null;
                    } else if (name.equals("title")) {
                        // Title keeps the last title element seen, while the other fields keep the
                        // first.
                        entry.setTitle(value);
                    } else if (name.equals("link") && !value.isEmpty() && entry.getLink() == null) {
                        entry.setLink(value);
                    } else if ((name.equals("description") || name.equals("summary") || name.equals("content"))
                            && entry.getDescription() == null) {
                        entry.setDescription(value);
                    } else if ((name.equals("pubDate") || name.equals("published") || name.equals("updated")
                            || name.equals("dc:date")) && entry.getDate() == null) {
                        entry.setDate(value);
                    }
                }
            }
            return entries;
        } catch (Exception e) {
            return null;
        }
    }

    /** An Atom link's href, and an image from an enclosure or a media element's url. */
    private static void readAttributes(XmlPullParser parser, String name, FeedData entry) {
        String rel = parser.getAttributeValue(null, "rel");
        String href = parser.getAttributeValue(null, "href");
        // An Atom link counts only when it has no rel or has rel alternate, so links with other
        // rel values are skipped.
        if (name.equals("link") && href != null && entry.getLink() == null && (rel == null || rel.equals("alternate"))) {
            entry.setLink(href);
        }
        String url = parser.getAttributeValue(null, "url");
        String type = parser.getAttributeValue(null, "type");
        // Any media: element with a url counts as an image, while an enclosure needs a type
        // starting with image; the first match is kept.
        boolean image = name.startsWith("media:") || (name.equals("enclosure") && type != null && type.startsWith("image"));
        if (image && url != null && entry.getImageURL() == null) {
            entry.setImageURL(url);
        }
    }
}
