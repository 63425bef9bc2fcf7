/*
 * Opens the news screen from the main screen by an explicit intent, either plain or with a newsId
 * extra. The list test reads the titles, clicks one item and starts the article screen from the
 * intent the news screen recorded. It then checks the title, date, HTML in the web view and the
 * read marks. The link test checks that a newsId alone makes the news screen start that article at
 * once.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.activities.main.MainActivity;
import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.information.NewsActivity;
import de.valvirel.mehr_tanken.activities.information.NewsArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The older version's news: the list shows the backend's articles, a tap opens one and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppRun {

    /** The news screen, started by its intent as the manifest declares it. */
    private static NewsActivity news(MainActivity main, String newsId) throws InterruptedException {
        Intent intent = new Intent().setClassName(main, NewsActivity.class.getName());
        // resolveActivity returns null when no manifest entry matches the class, so a screen
        // missing from the manifest fails here with a clear message before start() is reached.
        assertNotNull("the manifest declares the news screen", main.getPackageManager().resolveActivity(intent, 0));
        // A null newsId leaves the extra out, which is the plain list case; any other id is passed
        // as the string extra "newsId".
        if (newsId != null) {
            intent.putExtra("newsId", newsId);
        }
        return start(NewsActivity.class, intent);
    }

    @Test
    public void newsListShowsTheBackendsArticlesAndOpensOne() throws Exception {
        MainActivity main = startMainAt(52.52, 13.405);
        NewsActivity activity = news(main, null);
        ListView list = activity.findViewById(R.id.list_view);
        List<String> titles = texts(list, R.id.news_item_title);
        assertEquals(4, titles.size());
        assertTrue(titles.containsAll(List.of("Neue Preisgrafik", "Ladesäulen auf der Route", "Preisalarm für Diesel",
                activity.getString(R.string.first_start_notice_title_news))));

        int position = titles.indexOf("Preisalarm für Diesel");
        // The index from the read titles serves as child index, position and id, so it holds only
        // while the list's order matches those titles and every row is laid out as a child.
        list.performItemClick(list.getChildAt(position), position, position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), next.getComponent().getClassName());
        NewsArticleActivity article = start(NewsArticleActivity.class, next);
        assertEquals("Preisalarm für Diesel", ((TextView) article.findViewById(R.id.news_title)).getText().toString());
        assertEquals("11.04.2026", ((TextView) article.findViewById(R.id.news_date)).getText().toString());
        WebView web = article.findViewById(R.id.webview);
        assertEquals("<p>Der Preisalarm meldet nun auch Dieselpreise.</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // The opened article is expected to carry id 13; opening it clears its unread mark, while
        // article 12, never opened, stays unread.
        assertFalse("an opened article counts as read", activity.isUnread("13"));
        assertTrue(activity.isUnread("12"));
    }

    @Test
    public void aNewsLinkOpensItsArticle() throws Exception {
        MainActivity main = startMainAt(52.52, 13.405);
        NewsActivity activity = news(main, "14");
        // With a newsId, the news screen records the article start by itself, without any click on
        // the list.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the linked article opens", next);
        assertEquals("Ladesäulen auf der Route", next.getStringExtra("title"));
        assertEquals("14", next.getStringExtra("id"));
    }
}
