/*
 * Feeds a list view with one row per title string: setTitles replaces the whole list and tells the
 * view to redraw, and getView fills rows on demand from whatever list is current.
 */
package com.app.prayergujrati.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mishree.app.music.gujarati.prayer.R;

import java.util.ArrayList;

/** Shows each title in a row of its own, in the Gujarati typeface. */
public class TitleListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<String> titles = new ArrayList<String>();

    public TitleListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so the adapter shows whatever that list
     * holds at the next redraw.
     */
    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids follow positions and change when setTitles
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is reset below, so inflating happens only for
        // new rows and a reused row never keeps a former title.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_title, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_title)).setText(titles.get(position));
        return convertView;
    }
}
