/*
 * Feeds a RecyclerView laid out by SpannableGridLayoutManager, in which the first cell is large
 * and the rest are small. getItemViewType picks the big layout for position 0 and the small layout
 * for every other position, and createCell inflates the matching layout. bindCell fills the title,
 * description and image from a TreeMap item and sets the cell's spans from the viewTypes list. The
 * item count comes from viewTypes, so items must hold at least as many entries.
 */
package com.mimevan.babycard.baby.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.babycard.R;

import java.util.List;
import java.util.TreeMap;

import org.lucasr.twowayview.widget.SpannableGridLayoutManager;

public class BigFirstGridViewAdapter  extends RecyclerView.Adapter {
    /**
     * Type for each position, used for the spans and the item count: 0 means a big cell, any other
     * value a small one.
     */
    private List<Integer> viewTypes;
    /**
     * Each item maps "title", "desc" and "pic" to values that are read through toString.
     */
    private List<TreeMap<String,Object>> items;
   private  Context context;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        bindCell((SimpleViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCell(viewGroup, i);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is type 0, so only the first cell inflates item_big_cell.
        return position==0 ? 0 : 1;
    }

    public SimpleViewHolder createCell(ViewGroup viewGroup, int viewType) {
        View v;
        if (viewType == 0) {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_big_cell, viewGroup, false);
        } else {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_small_cell, viewGroup, false);
        }
        return new SimpleViewHolder(v);
    }

    public void bindCell(SimpleViewHolder holder, int position) {
        holder.descView.setText(items.get(position).get("desc").toString());
        // The "pic" value is parsed as an int and used as a drawable resource id; a value that is
        // not an integer string throws NumberFormatException.
        holder.picView.setImageResource(Integer.parseInt(items.get(position).get("pic").toString()));
        holder.titleView.setText(items.get(position).get("title").toString());
        View view = holder.itemView;
        int viewType = viewTypes.get(position);
        // The cast requires the RecyclerView to use SpannableGridLayoutManager, whose layout
        // params carry colSpan and rowSpan.
        SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) view.getLayoutParams();
        // Spans come from viewTypes, not from getItemViewType: type 0 spans 2 columns, any other
        // type 1, and every cell spans 3 rows. With viewTypes [0, 1, 1], the first cell is 2 by 3
        // and the next two are 1 by 3.
        int newColumn = (viewType== 0) ? 2 : 1;
        int newRow = 3;
        // The params are set again only when a span differs, so a recycled cell that already has
        // the right spans triggers no extra layout request.
        if (lp.colSpan != newColumn || lp.rowSpan != newRow) {
            lp.colSpan = newColumn;
            lp.rowSpan = newRow;
            view.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descView;
        public final ImageView picView;

        public SimpleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            descView = (TextView) view.findViewById(R.id.desc);
            picView = (ImageView) view.findViewById(R.id.pic);
        }
    }
}
