/*
 * Backs a list of the user's own courses. Each row shows the name, the picture, the card count and
 * a share button whose text, background and handler follow the course's isShare value. getView
 * recycles rows through a holder stored in the view tag. An unshared course gets a handler that
 * reports the row position and course id to the CourseClickListener. A shared course is shown as
 * already shared and has no handler.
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
import com.mimevan.babycard.baby.entity.CourseEntity;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.view.SelectableRoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomCourseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CourseEntity> list;
    private Map<Long, Boolean> addMap = new HashMap<>();
    private CourseClickListener mListener;
    private Context context;

    public CustomCourseAdapter(Context context, List<CourseEntity> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public CourseClickListener getmListener() {
        return mListener;
    }

    /**
     * The listener is read when a row is bound, so it must be set before the list is drawn.
     * Unshared rows bound earlier get no share handler until they are bound again.
     */
    public void setmListener(CourseClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public CourseEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the course id, the same id that onShareClick receives.
        return list.get(position).getCourse().getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomCourseViewHolder viewHolder;
        // New rows inflate item_custom_course and keep a holder in the tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            viewHolder = new CustomCourseViewHolder();
            convertView = this.inflater.inflate(R.layout.item_custom_course, null);
            viewHolder.cardImage = (SelectableRoundedImageView) convertView.findViewById(R.id.img_card);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.num);
            viewHolder.shareButton = (TextView) convertView.findViewById(R.id.tv_share);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CustomCourseViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(list.get(position).getCourse().getName());
        // 课程图片
        String pictureUrl = list.get(position).getPic();
        // A valid URL is loaded through ImageLoader; otherwise the card_bg drawable is used.
        if (StringUtil.isValid(pictureUrl)) {
            viewHolder.cardImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(pictureUrl, viewHolder.cardImage,
                    CommonUtil.createDisplayOptions(-1, true, true));
        } else {
            viewHolder.cardImage.setImageResource(R.drawable.card_bg);
        }
        // A count of 3 shows as "3张卡片".
        viewHolder.countText.setText(list.get(position).getCardCount().toString() + "张卡片");
        // 分享状态,0为未分享
        int isShared = list.get(position).getCourse().getIsShare();
        // Only 0 counts as unshared; any other isShare value takes the shared branch.
        if (isShared == 0) {
            // A share handler is attached only if a listener exists when the row is bound.
            if (mListener != null) {
                viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is fixed when the row is bound, while the course id is read
                        // from the list at tap time.
                        mListener.onShareClick(v, position, list.get(position).getCourse().getId());
                    }
                });
            }
            // 可分享
            viewHolder.shareButton.setText("共享");
            viewHolder.shareButton.setBackgroundResource(R.drawable.card_share_bg);
        } else {
            // A recycled row drops the share handler and background of an unshared course.
            viewHolder.shareButton.setOnClickListener(null);
            viewHolder.shareButton.setBackgroundResource(R.color.card_shared);
            viewHolder.shareButton.setText("已共享");
        }

        return convertView;
    }

    class CustomCourseViewHolder {
        SelectableRoundedImageView cardImage;
        TextView nameText;
        TextView countText;
        TextView shareButton;
    }

    /**
     * onShareClick receives the share button, the row position and the course id. The adapter
     * never changes isShare, so the caller updates the entity and refreshes the list to show the
     * shared state.
     */
    public interface CourseClickListener {
        void onShareClick(View parent, int position, Long id);
    }

}
