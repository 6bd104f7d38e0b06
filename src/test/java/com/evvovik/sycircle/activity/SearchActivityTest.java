/*
 * Tests the search screen: opening it from the main screen's search button, sending the keyword,
 * showing and opening results, saving and clearing history, and two searches sent right after
 * opening. The search helper types a key into searchET, taps searchFL and settles, so each call is
 * one complete search.
 */
package com.evvovik.sycircle.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evvovik.db.SearchDB;
import com.evvovik.sycircle.AppTestSupport;
import com.evvovik.sycircle.MainActivity;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.view.CustomListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
	}

	@Test
	public void titleSearchButtonSearchesAndOpensAResult() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.searchFL).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		search("大会", search);
		// Only the last request under 18 is read, so earlier searches in the run do not matter.
		assertEquals("大会", server.received(18).get(server.count(18) - 1).get("keyword"));
		CustomListView results = (CustomListView) search.findViewById(R.id.searchListView);
		// CustomListView's adapter counts header and footer views, so they are subtracted; "大会"
		// gives 3 results.
		assertEquals(3, results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());
		// Position 1 is counted in the adapter that includes the header views.
		results.performItemClick(null, 1, 0);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("curNewsInfoId", 0));
	}

	@Test
	public void historyIsSavedListedAndCleared() throws Exception {
		SearchActivity first = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search("交通", first);
		search("学者", first);
		// A new screen reads the history the first one saved, newest key first.
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		AppTestSupport.settle(300);
		ListView history = (ListView) again.findViewById(R.id.historyListView);
		// Three rows are the two keys plus the clear row at index 2.
		assertEquals(3, history.getAdapter().getCount());
		assertEquals(Arrays.asList("学者", "交通"), Arrays.asList(history.getAdapter().getItem(0), history.getAdapter().getItem(1)));
		// The clear row's view is built and clicked directly; clearing empties both SearchDB and
		// the list.
		history.getAdapter().getView(2, null, history).performClick();
		assertEquals(0, SearchDB.getInstance().getSearchHistoryKeyList().size());
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void searchesRightAfterOpeningShowOnlyTheLastKeysResultsAndKeepBothKeys() throws Exception {
		List<Runnable> tasks = new ArrayList<Runnable>();
		// AsyncTask work is collected instead of run, so the test runs it later in the order it
		// was queued.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText box = (EditText) search.findViewById(R.id.searchET);
		box.setText("交通");
		// This first search is sent before the history load has run.
		search.findViewById(R.id.searchFL).performClick();
		search("学者", search);
		for (Runnable task : tasks) { // the history load, then the two saves, before any result is applied
			task.run();
		}
		AppTestSupport.settle(100);
		CustomListView results = (CustomListView) search.findViewById(R.id.searchListView);
		// Four results are those of "学者", the last key; earlier results are not merged in.
		assertEquals(4, results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());
		// Emptying the box brings back the history list.
		box.setText("");
		assertEquals(3, ((ListView) search.findViewById(R.id.historyListView)).getAdapter().getCount()); // both keys and the clear row
	}

	private static void search(String key, SearchActivity search) throws Exception {
		((EditText) search.findViewById(R.id.searchET)).setText(key);
		search.findViewById(R.id.searchFL).performClick();
		AppTestSupport.settle(1000);
	}
}
