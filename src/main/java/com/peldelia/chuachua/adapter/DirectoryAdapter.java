/*
 * Feeds a list of photo directories to an Android list view, inflating one row per directory. Each
 * row keeps a DirectoryViewHolder in its tag so that a recycled row skips the view lookups. The
 * adapter keeps a reference to the caller's list rather than a copy.
 */
package com.peldelia.chuachua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.PhotoDirectory;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    private List<PhotoDirectory> directories = new ArrayList<>();

    public DirectoryAdapter(Context context, List<PhotoDirectory> directories) {
        this.context = context;
        this.directories = directories;
        inflater = LayoutInflater.from(context);
    }

    public PhotoDirectory getDirectory(int position) {
        return directories.get(position);
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public Object getItem(int position) {
        return getDirectory(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the directory's hashCode, so two rows are not guaranteed distinct ids.
        return directories.get(position).hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DirectoryViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and a new holder is
        // attached by tag; otherwise the holder stored earlier is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.item_directory, parent, false);
            holder = new DirectoryViewHolder(this, view);
            view.setTag(holder);
        } else {
            holder = (DirectoryViewHolder) view.getTag();
        }

        holder.bind(directories.get(position));

        return view;
    }
}
