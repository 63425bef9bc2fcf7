/*
 * Shows one news article from the title, date, text and id extras, and records its id as read. The
 * id is appended to the comma-separated "news_unread_list" preference in "myFavPrefs", which
 * NewsActivity reads to flag unread items. The first-start id "-1" shows a static layout notice
 * instead of HTML. Any exception while showing the article is only logged, leaving the layout as
 * far as it got.
 */
package de.valvirel.mehr_tanken.activities.information;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.activities.base.ThemeActivity;
import app.analytics.ScreenName;
import app.core2.ListUtil;
import app.core2.AppLog;

import java.util.Arrays;

public class NewsArticleActivity extends ThemeActivity {

    private Activity activity;
    SharedPreferences prefs;

    /**
     * Writes every element followed by a comma, so the stored string starts with an empty entry.
     * Example: "" splits to [""], becomes ["", "7"] and is saved as ",7,". The next split of that
     * string yields ["", "7"], so "7" is found and nothing is written again.
     */
    private void markAsRead(String newsId) {
        String complete = prefs.getString("news_unread_list", "");
        String[] split = complete.split(",");

        if (ListUtil.INSTANCE.contains(Arrays.asList(split), newsId)) {
            //already added
            return;
        } else {
            //add to local list
            String[] newSplit = new String[split.length + 1];
            System.arraycopy(split, 0, newSplit, 0, split.length);
            newSplit[split.length] = newsId;
            StringBuilder newComplete = new StringBuilder();
            for (String aNewSplit : newSplit) {
                newComplete.append(aNewSplit);
                newComplete.append(",");
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("news_unread_list", newComplete.toString());
            editor.apply();
        }

    }

    private void showArticle() {
        TextView title = findViewById(R.id.news_title);
        TextView date = findViewById(R.id.news_date);

        title.setText(getIntent().getExtras().getString("title"));
        date.setText(getIntent().getExtras().getString("date"));

        //mark as read
        markAsRead(getIntent().getExtras().getString("id"));

        WebView webView = findViewById(R.id.webview);
        RelativeLayout standardNotice = findViewById(R.id.standardNotice);

        String newsId = getIntent().getExtras().getString("id");
        if (newsId.equals("-1")) { // first start
            webView.setVisibility(View.GONE);
            standardNotice.setVisibility(View.VISIBLE);
        } else { // other news

            // Article HTML is loaded inline with a null base URL.
            webView.loadDataWithBaseURL(null, getIntent().getExtras().getString("text"), "text/html", "UTF-8",
                    null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_article);

        activity = this;
        prefs = getSharedPreferences("myFavPrefs", Context.MODE_PRIVATE);

        try {
            showArticle();
        } catch (Exception e) {
            AppLog.INSTANCE.info("NewsArticleActivity", e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public ScreenName getSection() {
        return ScreenName.NEWS;
    }

    @Override
    public String getAdTargeting() {
        return "site:www.fuelapp.example Super, Diesel, Spritpreis, Auto, Benzin";
    }
}
