/*
 * Backs a list of custom cards, showing each card's content as its label and its picture, with the
 * card ids as row ids. getView recycles rows through a holder stored in the view tag. It sets the
 * label and the picture on every bind, so a reused row never shows the previous card.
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
import com.mimevan.babycard.baby.entity.CardEntity;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.view.SelectableRoundedImageView;

import java.util.List;

public class CustomCardAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CardEntity> list;

    public CustomCardAdapter(Context context, List<CardEntity> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public CardEntity getItem(int position) {
        // Returns the typed CardEntity, so callers need no cast.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the card's own id.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder viewHolder;
        // New rows inflate item_custom_card and store a holder in the tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            viewHolder = new CardViewHolder();
            convertView = this.inflater.inflate(R.layout.item_custom_card, null);
            viewHolder.cardImage = (SelectableRoundedImageView) convertView.findViewById(R.id.img_card);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CardViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(list.get(position).getContent());
        // 卡片图片
        String pictureUrl = list.get(position).getPic();
        // A valid URL is loaded through ImageLoader; otherwise the card_bg drawable stands in as
        // the picture.
        if (StringUtil.isValid(pictureUrl)) {
            viewHolder.cardImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(pictureUrl, viewHolder.cardImage,
                    CommonUtil.createDisplayOptions(-1, true, true));
        } else {
            viewHolder.cardImage.setImageResource(R.drawable.card_bg);
        }

        return convertView;
    }

    class CardViewHolder {
        SelectableRoundedImageView cardImage;
        TextView nameText;
    }

}
