/*
 * Loads each list adapter with one page that the stub server returns through TestSupport.fetch,
 * then hands it to rebind. rebind first renders one row into a new view. It then passes that same
 * view back to getView as convertView for another row of the same view type. The test checks two
 * things: the adapter reuses the passed view, and it stores the new row's bean as the click view's
 * tag.
 */
package com.misaro.zhibo.adapter;

import static com.misaro.zhibo.TestSupport.fetch;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.misaro.zhibo.R;
import com.misaro.zhibo.data.HighlightsEntity;
import com.misaro.zhibo.data.MatchEndedEntity;
import com.misaro.zhibo.data.MyTeamNewsEntity;
import com.misaro.zhibo.data.MyTeamScheduleEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/** Rows of the results, highlights and team schedule/news lists bound again through a recycled view, as in scrolling. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {

    /** Binds the last row into the first row's view: the view is reused and the click view carries the last row's bean. */
    private static void rebind(BaseAdapter a, int clickId) {
        // getView gets a ListView as its parent, as it would while a list scrolls.
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        int first = -1;
        int last = -1;
        // Finds the first and last rows that share the last row's view type, because a list only
        // offers a recycled view to a row of the same type; e.g. types [0,1,1,1] give first 1 and
        // last 3. An empty adapter leaves first at -1, so each fetched page must have rows.
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItemViewType(i) == a.getItemViewType(a.getCount() - 1)) {
                first = first < 0 ? i : first;
                last = i;
            }
        }
        // This view is made for the first row and later passed in as convertView.
        View row = a.getView(first, null, list);
        // A fresh view of the last row gives the bean its click view holds, which the rebound view
        // must match.
        Object bean = a.getView(last, null, list).findViewById(clickId).getTag();
        assertNotNull(bean);
        // getView must hand back the convertView it was given and not inflate a new row.
        assertSame(row, a.getView(last, row, list));
        // A tag left over from the first row fails here, so binding must set the tag again on each
        // call.
        assertSame(bean, row.findViewById(clickId).getTag());
    }

    @Test
    public void resultsHighlightsAndTeamRowsRebindThroughRecycledViews() {
        MatchEndedAdapter ended = new MatchEndedAdapter(RuntimeEnvironment.getApplication(), null);
        ended.setData(fetch("v1/ios/game_result/list?league=lanqiu&page=1", MatchEndedEntity.class).getData());
        rebind(ended, R.id.item_match_ended_layout);

        HighlightsAdapter highlights = new HighlightsAdapter(RuntimeEnvironment.getApplication(), null);
        highlights.setData(fetch("v1/ios/video/list?league=lanqiu", HighlightsEntity.class).getData());
        rebind(highlights, R.id.item_layout);

        MyTeamScheduleAdapter schedule = new MyTeamScheduleAdapter(RuntimeEnvironment.getApplication(), null);
        schedule.setData(fetch("v1/ios/team/live?team_id=11&page=1", MyTeamScheduleEntity.class).getData());
        rebind(schedule, R.id.item_my_team_schedule_layout);

        MyTeamNewsAdapter news = new MyTeamNewsAdapter(RuntimeEnvironment.getApplication(), null);
        news.setData(fetch("v1/ios/team/news?team_id=11&page=1", MyTeamNewsEntity.class).getData());
        rebind(news, R.id.item_news_layout);
    }
}
