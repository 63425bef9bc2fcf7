/*
 * Lists news articles from the API newest first, with a built-in first-start notice and a per-item
 * unread flag. onCreate puts the notice into the list and starts the request. onDownloaded
 * replaces the list with the response, sorts it, re-adds the notice, shows it and may open an
 * article named by a "newsId" extra. onFailed shows just the notice. Read state lives in the
 * "news_unread_list" preference of "myFavPrefs", which NewsArticleActivity extends when an article
 * is opened; returning from an article refreshes the flags.
 */
package de.valvirel.mehr_tanken.activities.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.adapters.NewsAdapter;
import de.valvirel.mehr_tanken.activities.base.ThemeActivity;
import app.models.News;
import app.models.api.GetNewsResponse;
import app.api2.DownloadCallback;
import app.api2.ApiClient;
import app.analytics.ScreenName;
import app.core2.ExtrasChecker;
import app.core2.ListUtil;
import app.views.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NewsActivity extends ThemeActivity implements DownloadCallback<GetNewsResponse> {

    private NewsAdapter adapter;
    private Context context;
    private Activity activity;
    private SharedPreferences prefs;
    /**
     * Id reserved for the first-start notice; NewsArticleActivity checks for the same "-1" to show
     * its static notice instead of HTML.
     */
    private final String firstStartId = "-1";

    private List<News> news = new ArrayList<>();

    /**
     * loading is true from the request until showNewsList runs. reloadPending records a return
     * from an article during that window, so the flags are refreshed once the list is shown.
     */
    private boolean loading = false;
    private boolean reloadPending = false;

    /**
     * Inserts at the last index, not at the end. With three items the notice goes to index 2,
     * ahead of the last item; with an empty list it goes to index 0.
     */
    private void addFirstStartNotice() {
        int index = 0;
        if (news.size() > 0) {
            index = news.size() - 1;
        }
        if (news.size() == 0 || news.get(index).getId() != firstStartId) {
            news.add(index, createFirstStartNews());
        }
    }

    private void requestNews() {
        ApiClient<GetNewsResponse> request = new ApiClient<>(this, this);
        request.fetchNews();
        loading = true;
    }

    private News createFirstStartNews() {
        String title = getResources().getString(R.string.first_start_notice_title_news);
        String text = getResources().getString(R.string.first_start_notice_content_html);
        String date = getResources().getString(R.string.first_start_notice_title_date);

        return new News(firstStartId, title, text, date, false);
    }

    public NewsActivity() {
    }

    /**
     * Sets the fields that isUnread and createArticleIntent rely on; with the no-argument
     * constructor they stay null until onCreate.
     */
    public NewsActivity(Context context, Activity activity)
    {
        this.context = context;
        this.activity = activity;
    }

    private void onNewsClick(AdapterView parent, View view, int position, long id) {
        startActivityForResult(createArticleIntent(news.get(position)), 0);
    }

    private Intent createArticleIntent(News item) {
        Intent intent = new Intent(context, NewsArticleActivity.class);
        intent.putExtra("title", item.getTitle());
        intent.putExtra("date", item.getFormattedDate());
        intent.putExtra("text", item.getText());
        intent.putExtra("id", item.getId());
        return intent;
    }

    /**
     * Opens the article whose id matches the "newsId" extra. The extra is removed before the
     * search, so a later download does not open it again. When no item matches, nothing is opened.
     */
    private void openNewsFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (ExtrasChecker.INSTANCE.hasExtra(bundle, "newsId")) {
            String newsId = bundle.getString("newsId");
            getIntent().removeExtra("newsId");
            for (News n : news) {
                if (n.getId().equals(newsId)) {
                    startActivityForResult(createArticleIntent(n), 19);
                    return;
                }
            }
        }
    }

    private void showNewsList() {
        loading = false;
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        ExpandableHeightListView listView = findViewById(R.id.list_view);
        listView.expand();
        listView.setVisibility(View.VISIBLE);

        // A new adapter is built on each call because onDownloaded replaces the news list object
        // itself.
        adapter = new NewsAdapter(context, news);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onNewsClick(parent, view, position, id));
        if (reloadPending) {
            reloadPending = false;
            updateUnreadStatus();
        }
    }

    /**
     * Sorts newest first; items with a null date compare equal to everything.
     */
    private void sortNews() {
        Collections.sort(news, (n1, n2) -> {
            if (n1.getDate() != null && n2.getDate() != null) {
                return n2.getDate().compareTo(n1.getDate());
            }
            return 0;
        });
    }

    @Override
    public ScreenName getSection() {
        return ScreenName.NEWS;
    }

    /**
     * Refreshes the unread flag of every item and notifies the adapter.
     */
    private void updateUnreadStatus() {
        for (int i = 0; i < news.size(); i++) {
            news.get(i).setUnread(isUnread(news.get(i).getId()));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true when the id is absent from the comma-separated "news_unread_list" string, which
     * holds the ids of opened articles. With no stored string, the list is just [""], so every
     * real id reads as unread.
     */
    public boolean isUnread(String newsId) {
        prefs = activity.getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);

        String complete = prefs.getString("news_unread_list", "");
        return !ListUtil.INSTANCE.contains(Arrays.asList(complete.split(",")), newsId);
    }

    @Override
    public void onFailed(Exception exception, int errorCode) {
        showNewsList();
    }

    @Override
    public void onDownloaded(GetNewsResponse response) {
        if (response != null && response.getNews() != null) {
            news = response.getNews();
            sortNews();
            addFirstStartNotice();
            showNewsList();
            openNewsFromIntent();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loading) {
            reloadPending = true;
        } else {
            updateUnreadStatus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_overview);
        context = this;
        activity = this;
        addFirstStartNotice();
        requestNews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public String getAdTargeting() {
        return "site:www.fuelapp.example Super, Diesel, Spritpreis, Auto, Benzin";
    }
}
