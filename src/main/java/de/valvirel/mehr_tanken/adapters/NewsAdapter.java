/*
 * Builds one news_list_item row per News item for the list, reusing a recycled row when there is
 * one and filling in title, formatted date and the unread mark from the item at that position.
 */
package de.valvirel.mehr_tanken.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.ralvatia.R;
import app.models.News;

import java.util.List;

/** Rows of the news list: title, date and a mark on the items not read yet. */
public class NewsAdapter extends ArrayAdapter<News> {

    public NewsAdapter(Context context, List<News> news) {
        super(context, R.layout.news_list_item, news);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so scrolling inflates only as many rows as fit on screen;
        // inflating against the parent without attaching gives the row its layout params.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.news_list_item, parent, false);
        News item = getItem(position);
        ((TextView) view.findViewById(R.id.news_item_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.news_item_date)).setText(item.getFormattedDate());
        // GONE rather than INVISIBLE, so a read item leaves no gap; both branches are set because
        // a recycled row may still show the previous item's mark.
        view.findViewById(R.id.news_item_unread).setVisibility(item.getUnread() ? View.VISIBLE : View.GONE);
        return view;
    }
}
