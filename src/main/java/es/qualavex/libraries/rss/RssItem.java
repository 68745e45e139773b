/*
 * getRssItems streams the feed through a pull parser. It starts a new item at each item tag, fills
 * it from the title, link and pubDate tags inside, and keeps it at the item's end tag. parseDate
 * tries each pattern of DATE_FORMATS in order, with English day and month names. Tags outside an
 * item are ignored, so the channel's own title and link are never taken.
 */
package es.qualavex.libraries.rss;

import android.util.Xml;

import es.qualavex.libraries.utils.Log;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One item of an RSS 2.0 feed: its title, link and publication date.
 */
public class RssItem {

	private static final String LOG_TAG = "RssItem";

	/** RFC 822 dates, with and without the day name; "z" also takes numeric zones. */
	private static final String[] DATE_FORMATS = { "EEE, d MMM yyyy HH:mm:ss z", "d MMM yyyy HH:mm:ss z" };

	/**
	 * The title starts empty rather than null, so an item without a title tag still has a string.
	 */
	private String title = "";
	private String link;
	private Date pubDate;

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public Date getPubDate() {
		return pubDate;
	}

	/**
	 * Fetches and parses the feed at the URL. Only items with a link and a readable date are
	 * listed, since the list shows the date and a tap opens the link. A feed that can't be
	 * fetched or parsed gives an empty list.
	 */
	public static List<RssItem> getRssItems(String url) {
		List<RssItem> items = new ArrayList<RssItem>();
		try {
			InputStream in = new URL(url).openStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, null);
				RssItem item = null;
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					String name = parser.getName();
					if (event == XmlPullParser.START_TAG) {
						if ("item".equals(name)) {
							item = new RssItem();
						} else if (item != null && "title".equals(name)) {
							item.title = parser.nextText().trim();
						} else if (item != null && "link".equals(name)) {
							item.link = parser.nextText().trim();
						} else if (item != null && "pubDate".equals(name)) {
							// A date that no format can read becomes null, which drops the item at
							// its end tag.
							item.pubDate = parseDate(parser.nextText().trim());
						}
					} else if (event == XmlPullParser.END_TAG && "item".equals(name)) {
						if (item.link != null && item.link.length() > 0 && item.pubDate != null) {
							items.add(item);
						}
						item = null;
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "getRssItems " + url, e);
			// Clearing also drops items parsed before a failure partway through the feed, so the
			// result is either the whole feed or nothing.
			items.clear();
		}
		return items;
	}

	private static Date parseDate(String text) {
		for (String format : DATE_FORMATS) {
			try {
				// A new SimpleDateFormat is made for each try, since that class is not thread-safe
				// and this method is static.
				return new SimpleDateFormat(format, Locale.ENGLISH).parse(text);
			} catch (ParseException e) {
				// try the next format
			}
		}
		return null;
	}
}
