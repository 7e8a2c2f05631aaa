/*
 * Builds each list row from three parallel lists: the date text, the week text, and a set of album
 * cells inflated into ll_album_albums. Each album cell loads its cover with Picasso from a fixed
 * uploads URL plus the album's image name. Tapping a cell opens ImageListActivity with that
 * album's id and memo.
 */
package com.gary.update;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyravo.kindergarten.R;
import com.cyravo.kindergarten.model.kindergarten.ImageListActivity;
import com.cyravo.kindergarten.util.bean.RecyclerBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Class album rows: one row per date with its week day and that date's albums (cover and title).
 * Tapping an album opens its pictures. dates, albums and weeks share indexes and are the caller's
 * lists, kept by reference.
 */
public class AlbumImageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * dates drives getCount, so albums and weeks need at least as many entries as dates.
     */
    private final List<String> dates;
    private final List<List<RecyclerBean>> albums;
    private final List<String> weeks;

    public AlbumImageAdapter(Context context, List<String> dates, List<List<RecyclerBean>> albums, List<String> weeks) {
        this.context = context;
        this.dates = dates;
        this.albums = albums;
        this.weeks = weeks;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's list of albums, not its date.
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The row view is reused, but without a holder, so its children are looked up by id on
        // every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_image_adapter_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_album_date)).setText(dates.get(position));
        ((TextView) convertView.findViewById(R.id.tv_album_week)).setText(weeks.get(position));
        LinearLayout container = (LinearLayout) convertView.findViewById(R.id.ll_album_albums);
        // Without this, a reused row would show its previous date's albums as well as the new
        // ones.
        container.removeAllViews();
        for (final RecyclerBean album : albums.get(position)) {
            View cell = inflater.inflate(R.layout.album_image_adapter_album, container, false);
            ((TextView) cell.findViewById(R.id.tv_album_title)).setText(album.getTitle());
            Picasso.with(context).load("http://203.0.113.10:8080/kindergarten/uploads/" + album.getImage())
                    .into((ImageView) cell.findViewById(R.id.iv_album_picture));
            // album is final, so each listener opens the album of its own cell.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // memo goes on as it came (ImageListActivity URL-decodes it).
                    Intent intent = new Intent(context, ImageListActivity.class);
                    intent.putExtra("id", album.getId());
                    intent.putExtra("memo", album.getMemo());
                    context.startActivity(intent);
                }
            });
            container.addView(cell);
        }
        return convertView;
    }
}
