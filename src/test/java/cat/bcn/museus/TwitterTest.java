/*
 * Drives TwitterActivity under Robolectric over the fixture data in three steps that share one
 * test. First, a loaded timeline must show two tweets with avatars and open a tweet through an
 * intent. Then, with statuses.json removed, the list must end up with no adapter. Last, with no
 * active network, the internet-error dialog must appear. Fixture.loaded prepares the data before
 * each test, and settle is called after each build or row inflation before anything is checked.
 */
package cat.bcn.museus;

import static cat.bcn.museus.Fixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cat.bcn.museus.activities.TwitterActivity;
import cat.bcn.museus.model.TweetItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The account's timeline, from the Twitter stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	@Before
	public void setUp() throws Exception {
		Fixture.loaded();
	}

	@Test
	public void timelineWithAvatarsOpensTweetsOrFailsQuietly() throws Exception {
		TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class).setup().get();
		settle();
		ListView list = (ListView) twitter.findViewById(R.id.listTweets);
		assertEquals(2, list.getAdapter().getCount());
		// Position 0 must hold the retweet with the second avatar, so any change in ordering or in
		// how retweet titles are formed fails here first.
		TweetItem retweet = (TweetItem) list.getAdapter().getItem(0);
		assertEquals("RT un altre", retweet.getTitulo());
		assertEquals(Fixture.HOST + "/img/avatar2.png", retweet.getThumbnail());
		View row = list.getAdapter().getView(1, null, list);
		settle();
		assertEquals("Primer tuit", ((TextView) row.findViewById(R.id.tvTweet)).getText().toString());
		assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.ivTweet)).getDrawable()).getBitmap());
		assertFalse(twitter.isFinishing());
		// Only the started intent's data string is checked, so the activity must open the tweet by
		// starting an activity whose data is the status URL.
		list.performItemClick(row, 0, 0);
		assertEquals("http://twitter.com/example_account/status/1002", shadowOf(twitter).getNextStartedActivity().getDataString());

		// This step must follow the loaded-timeline checks because the file is not put back; after
		// it, the list is expected to have no adapter at all rather than an empty one.
		new File(Fixture.data, "statuses.json").delete();
		twitter = Robolectric.buildActivity(TwitterActivity.class).setup().get();
		settle();
		assertNull(((ListView) twitter.findViewById(R.id.listTweets)).getAdapter());

		// No settle follows this build, so the error dialog must already be showing once setup
		// returns.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		twitter = Robolectric.buildActivity(TwitterActivity.class).setup().get();
		assertEquals(twitter.getString(R.string.error_internet_mensaje),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
