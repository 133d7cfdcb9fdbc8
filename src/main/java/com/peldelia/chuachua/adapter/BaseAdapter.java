package com.peldelia.chuachua.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Common base of the project's RecyclerView adapters.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
