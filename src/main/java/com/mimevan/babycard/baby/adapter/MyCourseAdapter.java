/*
 * Feeds a list of the courses stored on the phone, one row per CourseDtoEntity, showing the name,
 * "N张卡片" from getNum and the picture. It recycles row views and loads remote pictures through the
 * shared ImageLoader. getItemId returns the course id, so click handlers receive it directly as
 * the id argument.
 */
package com.mimevan.babycard.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.entity.CourseDtoEntity;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.view.SelectableRoundedImageView;

import java.util.List;

/**
 * Lists the courses stored on the phone with their card counts; the row id is the course id.
 */
public class MyCourseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CourseDtoEntity> list;

    public MyCourseAdapter(Context context, List<CourseDtoEntity> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before the data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public CourseDtoEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The course id, not the position, is returned, so an item click's id argument is the
        // course id.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_my_course, null);
        }
        SelectableRoundedImageView cardImage = (SelectableRoundedImageView) convertView.findViewById(R.id.img_card);
        ((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
        ((TextView) convertView.findViewById(R.id.num)).setText(list.get(position).getNum() + "张卡片");
        String pictureUrl = list.get(position).getPic();
        // With no usable URL the default picture is set explicitly; otherwise a recycled row would
        // keep the previous course's image.
        if (StringUtil.isValid(pictureUrl)) {
            ImageLoader.getInstance().displayImage(pictureUrl, cardImage,
                    CommonUtil.createDisplayOptions(-1, true, true));
        } else {
            cardImage.setImageResource(R.drawable.card_bg);
        }
        return convertView;
    }
}
