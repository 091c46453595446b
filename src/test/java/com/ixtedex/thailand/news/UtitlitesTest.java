/*
 * Checks Utitlites feed parsing against inline RSS, Atom and non-feed bodies, and checks the feed
 * test that fetches a path through the app's Retrofit client. parseFeed returns null for anything
 * that is not an RSS or Atom document, and it drops entries that have no link.
 */
package com.ixtedex.thailand.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ixtedex.thailand.news.Model.FeedData;
import com.ixtedex.thailand.news.Model.Utitlites;
import com.ixtedex.thailand.news.network.APIService;
import com.ixtedex.thailand.news.network.NetworkClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtitlitesTest {

    @Test
    public void parsesRssAndAtomEntriesAndRejectsOtherBodies() {
        // The second item has no link, so one entry remains; it shows a trimmed title, CDATA kept
        // as raw HTML, and the enclosure URL used as the image.
        List<FeedData> rss = Utitlites.parseFeed("<rss><channel><title>Site</title><link>https://site.example/</link>"
                + "<item><title> A </title><link>https://site.example/a</link><description><![CDATA[<b>x</b>]]></description>"
                + "<enclosure url=\"https://site.example/a.jpg\" type=\"image/jpeg\"/><pubDate>Mon</pubDate></item>"
                + "<item><title>No link</title></item></channel></rss>");
        assertEquals(1, rss.size());
        assertEquals("A", rss.get(0).getTitle());
        assertEquals("https://site.example/a", rss.get(0).getLink());
        assertEquals("<b>x</b>", rss.get(0).getDescription());
        assertEquals("https://site.example/a.jpg", rss.get(0).getImageURL());

        // In Atom the rel=self link is passed over in favour of the plain link, and the updated
        // element fills the date.
        List<FeedData> atom = Utitlites.parseFeed("<feed xmlns=\"http://www.w3.org/2005/Atom\"><entry><title>B</title>"
                + "<link rel=\"self\" href=\"https://site.example/self\"/><link href=\"https://site.example/b\"/>"
                + "<updated>2026-12-15</updated></entry></feed>");
        assertEquals("https://site.example/b", atom.get(0).getLink());
        assertEquals("2026-12-15", atom.get(0).getDate());

        // Item elements inside an HTML page are not enough, because the root must be a feed.
        assertNull(Utitlites.parseFeed("<html><body><item><title>C</title></item></body></html>"));
        assertNull(Utitlites.parseFeed("not xml"));
    }

    @Test
    public void feedCheckNeedsAnEntry() throws Exception {
        TestSupport server = new TestSupport();
        server.bodies.put("/feeds/empty.xml", "<rss><channel><title>Empty</title></channel></rss>");
        // The client is built after TestSupport, so its base URL points at this server and the
        // checked paths resolve against it.
        APIService api = NetworkClient.getRetrofit(RuntimeEnvironment.getApplication()).create(APIService.class);
        // A well-formed feed with no entries fails the check.
        assertFalse(Utitlites.checkFeedContent("/feeds/empty.xml", api));
        server.stop();
        // With the server stopped the request fails, and the check reports false rather than
        // throwing.
        assertFalse(Utitlites.checkFeedContent("/feeds/bangkok-top.xml", api));
    }
}
