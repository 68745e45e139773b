/*
 * Tests the news lists built from RSS feeds on the local server, and the RssItem parser. A list
 * fills in two stages: the queued tasks fetch the feed, and the adapter changes only when the main
 * thread catches up, which the tests see by asserting counts between Fixture.tasks.runAll and
 * settle. A channel with no items shows tv_no_data, and tapping an item opens its link. The parser
 * test covers date forms, items dropped for lacking a link or a date, and feeds that are broken,
 * missing or have an empty URL.
 */
package cat.bcn.museus;

import static cat.bcn.museus.Fixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cat.bcn.museus.activities.InformacionActivity;
import cat.bcn.museus.activities.MuseoActivity;

import es.qualavex.libraries.rss.RssItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The general news and a museum's news, read from their RSS feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() throws Exception {
		Fixture.loaded();
	}

	@Test
	public void generalNewsListAndOpenTheirLinks() throws Exception {
		InformacionActivity news = Robolectric.buildActivity(InformacionActivity.class).setup().get();
		ListView list = (ListView) news.findViewById(R.id.lvRSS);
		// The list changes only on the UI thread, when the feed has loaded.
		Fixture.tasks.runAll();
		assertEquals(0, list.getAdapter().getCount());
		settle();
		assertEquals(1, list.getAdapter().getCount());
		// getView builds the row: the item's title goes in tvTitulo and its pubDate's toString in
		// tvDesc.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Notícia general", ((TextView) row.findViewById(R.id.tvTitulo)).getText().toString());
		assertEquals(((RssItem) list.getAdapter().getItem(0)).getPubDate().toString(),
				((TextView) row.findViewById(R.id.tvDesc)).getText().toString());
		list.performItemClick(null, 0, 0);
		assertEquals("http://news.example/general/1", shadowOf(news).getNextStartedActivity().getDataString());

		// Replaces the general feed with a channel that has no items. A new activity then shows
		// tv_no_data after settle.
		Fixture.write("/rss/general_ca.xml", "<rss version=\"2.0\"><channel><title>Buit</title></channel></rss>");
		news = Robolectric.buildActivity(InformacionActivity.class).setup().get();
		settle();
		assertEquals(View.VISIBLE, news.findViewById(R.id.tv_no_data).getVisibility());
	}

	@Test
	public void museumNewsInTheRssSubtab() throws Exception {
		MuseoActivity museo = BrowseTest.museo(1);
		// The RSS subtab of museum 1 loads that museum's own feed into the same lvRSS list id.
		museo.findViewById(R.id.subTabRSS).performClick();
		settle();
		ListView list = (ListView) museo.findViewById(R.id.lvRSS);
		assertEquals("Notícia del museu", ((RssItem) list.getAdapter().getItem(0)).getTitle());
		assertEquals(View.GONE, museo.findViewById(R.id.tv_no_data).getVisibility());
		list.performItemClick(null, 0, 0);
		assertEquals("http://news.example/museu/1", shadowOf(museo).getNextStartedActivity().getDataString());

		// Reopened on an emptied feed, the shown list keeps its item until the UI thread refreshes.
		museo.findViewById(R.id.subTabGeneral).performClick();
		Fixture.write("/rss/museo1_ca.xml", "<rss version=\"2.0\"><channel><title>Buit</title></channel></rss>");
		museo.findViewById(R.id.subTabRSS).performClick();
		list = (ListView) museo.findViewById(R.id.lvRSS);
		Fixture.tasks.runAll();
		// The count is still the one item from the earlier load after runAll, and it drops to 0
		// only after settle.
		assertEquals(1, list.getAdapter().getCount());
		settle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, museo.findViewById(R.id.tv_no_data).getVisibility());

		// Museum 2 ends with tv_no_data visible after settle, so its feed yields no items.
		MuseoActivity sense = BrowseTest.museo(2);
		sense.findViewById(R.id.subTabRSS).performClick();
		settle();
		assertEquals(View.VISIBLE, sense.findViewById(R.id.tv_no_data).getVisibility());

		// The feed may load after another subtab has replaced the news view.
		sense.findViewById(R.id.subTabGeneral).performClick();
		sense.findViewById(R.id.subTabRSS).performClick();
		sense.findViewById(R.id.subTabGeneral).performClick();
		settle();
		// tvDescLite of the general subtab is still shown, so the late feed result did not replace
		// the view that was on screen.
		assertTrue(sense.findViewById(R.id.tvDescLite).isShown());
	}

	@Test
	public void parserReadsDatesAndSkipsItemsWithoutLinkOrDate() throws Exception {
		// There are six items: the same instant written with +0100 and with GMT, one with no
		// weekday, one with no title, one with no link, and one with an unreadable date.
		Fixture.write("/rss/varied.xml", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>T</title>"
				+ "<item><title>Zona</title><link>http://a.example/1</link><pubDate>Tue, 10 Dec 2013 09:30:00 +0100</pubDate></item>"
				+ "<item><title>GMT</title><link>http://a.example/2</link><pubDate>Tue, 10 Dec 2013 08:30:00 GMT</pubDate></item>"
				+ "<item><title>Sense dia</title><link>http://a.example/3</link><pubDate>10 Dec 2013 08:30:00 GMT</pubDate></item>"
				+ "<item><link>http://a.example/4</link><pubDate>Tue, 10 Dec 2013 08:30:00 GMT</pubDate></item>"
				+ "<item><title>Sense enllaç</title><pubDate>Tue, 10 Dec 2013 08:30:00 GMT</pubDate></item>"
				+ "<item><title>Data dolenta</title><link>http://a.example/6</link><pubDate>ahir</pubDate></item>"
				+ "</channel></rss>");
		List<RssItem> items = RssItem.getRssItems(Fixture.HOST + "/rss/varied.xml");
		// Four items are kept, because the item without a link and the item with a bad date are
		// dropped. The three dated variants come first, and the item with no title follows them.
		assertEquals(4, items.size());
		// 09:30 at +0100 and 08:30 GMT are the same instant, and the date without a weekday parses
		// to it as well.
		assertEquals(items.get(0).getPubDate(), items.get(1).getPubDate());
		assertEquals(items.get(1).getPubDate(), items.get(2).getPubDate());
		assertEquals(1386664200000L, items.get(0).getPubDate().getTime());
		// A missing title becomes an empty string rather than null.
		assertEquals("", items.get(3).getTitle());

		Fixture.write("/rss/broken.xml", "<rss><channel><item><title>Tallat</title><link>http://a.example/1</link>");
		// An unclosed document, a missing path and an empty URL each give an empty list rather
		// than an exception.
		assertTrue(RssItem.getRssItems(Fixture.HOST + "/rss/broken.xml").isEmpty());
		assertTrue(RssItem.getRssItems(Fixture.HOST + "/rss/missing.xml").isEmpty());
		assertTrue(RssItem.getRssItems("").isEmpty());
	}
}
