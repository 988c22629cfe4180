/*
 * Binds a list of albums, each a list of ImageMediaItem, to rows of a ListView. setAlbums replaces
 * the data and refreshes the list. getView writes the album's name and size and loads its first
 * item's file through Glide. release cancels the Glide loads of the rows currently shown and drops
 * the data, but it can reach those rows only if setListView was called first.
 */
package org.aurona.lib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miribex.magcollagemaker.R;

import org.aurona.lib.service.ImageMediaItem;
import org.aurona.lib.service.ScanResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Album list adapter for the photo pickers: one row per album of a MediaStore scan, with the
 * album's newest photo, its name and its photo count.
 */
public class AlbumListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount is 0 until setAlbums is called.
     */
    private List<List<ImageMediaItem>> albums = new ArrayList<>();
    private ListView listView;

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    /** Releases the rows' thumbnails. */
    public void release() {
        // Without a list view only the data is dropped and the thumbnail loads are left running.
        if (listView != null) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                View row = listView.getChildAt(i);
                Glide.with(context).clear((ImageView) row.findViewById(R.id.mag_album_icon));
            }
        }
        albums = new ArrayList<>();
    }

    /** The list this adapter fills. */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /** Takes the albums of a scan. */
    public void setAlbums(ScanResult scanResult, List<List<ImageMediaItem>> albums) {
        // Keeps the caller's list itself, so later changes the caller makes to it show on the next
        // redraw.
        this.albums = albums;
        notifyDataSetChanged();
    }

    /** The name of album i. */
    public String getAlbumName(int i) {
        // Reads the first item of the album, so every album must hold at least one item or this
        // throws IndexOutOfBoundsException.
        return albums.get(i).get(0).getBucketName();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a row only when none is.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mag_album_item, parent, false);
        }
        List<ImageMediaItem> album = albums.get(position);
        ((TextView) convertView.findViewById(R.id.mag_album_name)).setText(getAlbumName(position) + " (" + album.size() + ")");
        // Loading into a recycled ImageView replaces the earlier Glide request on that view, so a
        // reused row does not keep the previous album's photo.
        Glide.with(context).load(new File(album.get(0).getPath())).centerCrop()
                .into((ImageView) convertView.findViewById(R.id.mag_album_icon));
        return convertView;
    }
}
