/*
 * Feeds a grid of online images and tracks one chosen image. A tap stores that row's position and
 * redraws the grid, so only the chosen row shows its check mark. Callers read the choice with
 * getSelectPostion, which stays null until the first tap.
 */
package com.mimevan.babycard.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.entity.OnlineImgEntity;
import com.mimevan.babycard.base.util.CommonUtil;

import java.util.List;

/**
 * Online images in a grid. A tap selects one image; the selection is null until then.
 */
public class OnlineImgAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<OnlineImgEntity> list;
    /**
     * Null means nothing chosen yet; a position once set is never cleared here.
     */
    private Integer selectPostion;

    public OnlineImgAdapter(Context context, List<OnlineImgEntity> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public Integer getSelectPostion() {
        return selectPostion;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OnlineImgEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since OnlineImgEntity carries no id of its own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_online_img, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.img_img);
        ImageLoader.getInstance().displayImage(getItem(position).getUrl(), img, CommonUtil.createDisplayOptions(-1, true, true));
        // Integer.valueOf(position).equals(null) is false, so no check mark shows before the first
        // tap; e.g. after tapping row 2 only row 2 matches.
        convertView.findViewById(R.id.img_check).setVisibility(Integer.valueOf(position).equals(selectPostion) ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind because a recycled view now stands for a
        // different position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPostion = position;
                // Redrawing every row is what hides the check mark on the previously chosen row.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
