/*
 * Feeds a TwoWayView grid of interest items, each a map holding "id" and "name". Tapping an item
 * toggles its id in checkedItems and sets the view's selected state. Binding reads the same map,
 * so recycled views show the right state. Callers read the final choice through getCheckedItems.
 */
package com.mimevan.babycard.baby.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.babycard.R;

import org.lucasr.twowayview.widget.TwoWayView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The interest grid: each item ({id, name} from 喜欢兴趣) toggles on tap. The checked items are
 * kept by interest id.
 */
public class LikeGridViewAdapter extends RecyclerView.Adapter<LikeGridViewAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private TwoWayView recyclerView;
    private List<Map<String, Object>> list;
    /**
     * Keyed by interest id, not by position, so the choice stays on the right item whatever view
     * shows it; a key's presence means checked, and the value is always true.
     */
    private Map<Integer, Boolean> checkedItems = new HashMap<>();

    public LikeGridViewAdapter(Context context, TwoWayView recyclerView, List list) {
        this.inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        this.list = list;
    }

    public Map<Integer, Boolean> getCheckedItems() {
        return checkedItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_like, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at tap time, because one holder's view is rebound to
                // different positions as the grid scrolls.
                Integer id = getId(recyclerView.getChildAdapterPosition(v));
                // remove returns null only when the id was absent, so one call both unchecks a
                // checked item and detects an unchecked one; e.g. first tap on id 3 puts 3, second
                // tap removes it.
                if (checkedItems.remove(id) == null) {
                    checkedItems.put(id, true);
                }
                v.setSelected(checkedItems.containsKey(id));
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(String.valueOf(list.get(position).get("name")));
        // Rebinding must reset the selected flag, or a recycled view would keep the previous
        // item's highlight.
        holder.itemView.setSelected(checkedItems.containsKey(getId(position)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private Integer getId(int position) {
        // Any Number is accepted, so a Double 3.0 from parsed JSON becomes the key 3 just as an
        // Integer 3 would.
        return ((Number) list.get(position).get("id")).intValue();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_like);
        }
    }
}
