/*
 * Backs a list of courses in which each row shows the course name, its card count, a picture and
 * an add or remove icon. The caller-owned addMap, keyed by the course ids that getItemId returns,
 * decides for each row which icon is drawn. It also decides whether a tap on that icon calls onAdd
 * or onRemove on the CourseActionListener. The adapter never changes the map itself, so the caller
 * updates it and refreshes this adapter, which every callback passes back. Rows are recycled
 * through a view holder stored in the view tag.
 */
package com.mimevan.babycard.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.entity.CourseEntity;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.view.SelectableRoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCourseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CourseEntity> list;
    /**
     * The constructor replaces this with the caller's map, so both share one instance; changes to
     * it show once the rows are bound again.
     */
    private Map<Long, Boolean> addMap = new HashMap<>();
    private CourseActionListener mListener;

    public AllCourseAdapter(Context context, List<CourseEntity> list, Map<Long, Boolean> addMap) {
        this.list = list;
        this.addMap = addMap;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are course ids, which are also the keys looked up in addMap.
        return list.get(position).getCourse().getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CourseViewHolder viewHolder;
        // A new row inflates item_course and caches its views in a holder on the tag; a recycled
        // row reuses that holder, so each field below is set again on every bind.
        if (convertView == null) {
            viewHolder = new CourseViewHolder();
            convertView = this.inflater.inflate(R.layout.item_course, null);
            viewHolder.cardImage = (SelectableRoundedImageView) convertView.findViewById(R.id.img_card);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.num);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
            viewHolder.downloadImage = (ImageView) convertView.findViewById(R.id.img_download);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CourseViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(list.get(position).getCourse().getName());
        // The count gets the suffix "张卡片", so a count of 12 reads "12张卡片".
        viewHolder.numText.setText(list.get(position).getCardCount().toString() + "张卡片");

        // 课程图片
        String pictureUrl = list.get(position).getPic();
        // A valid URL is loaded by ImageLoader; otherwise the card_bg drawable is set as the
        // picture.
        if (StringUtil.isValid(pictureUrl)) {
            viewHolder.cardImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(pictureUrl, viewHolder.cardImage,
                    CommonUtil.createDisplayOptions(-1, true, true));
        } else {
            viewHolder.cardImage.setImageResource(R.drawable.card_bg);
        }

        final long courseId = this.getItemId(position);
        // The Boolean is unboxed, so every course id in the list needs an entry in addMap.
        final boolean added = this.addMap.get(courseId);
        if (added) {
            viewHolder.downloadImage.setImageResource(R.drawable.card_del);
        } else {
            viewHolder.downloadImage.setImageResource(R.drawable.download);
        }

        // added and position are captured when the row is bound, so a tap acts on the state drawn
        // at that moment. After the map changes, the adapter must be refreshed before the next tap
        // picks the other action.
        viewHolder.downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加或者删除
                if (mListener != null) {
                    if (added) {
                        mListener.onRemove(AllCourseAdapter.this, v, position, getItemId(position));
                    } else {
                        mListener.onAdd(AllCourseAdapter.this, v, position, getItemId(position));
                    }
                }

            }
        });
        return convertView;
    }

    class CourseViewHolder {
        SelectableRoundedImageView cardImage;
        TextView nameText;
        TextView numText;
        ImageView downloadImage;
    }

    /**
     * The listener is read at tap time, so setting it after rows are bound still works; with none
     * set, taps do nothing.
     */
    public void setOnMyClickListener(CourseActionListener listener) {
        this.mListener = listener;
    }

    /**
     * Each callback receives this adapter, the tapped icon, the row position and the course id, so
     * the caller can update addMap and refresh the list.
     */
    public interface CourseActionListener {
        void onAdd(BaseAdapter adapter, View parent, int position, Long id);

        void onRemove(BaseAdapter adapter, View parent, int position, Long id);
    }

}
