/*
 * Shows the cards of one course, taken from the intent extras, as a list. It queries Realm for the
 * CardDto rows of the course id, copies each into a plain CardEntity, closes Realm, and hands the
 * copies to CustomCardAdapter. The "name" extra becomes the title.
 */
package com.mimevan.babycard.baby.activity;

import android.widget.ListView;

import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.adapter.CustomCardAdapter;
import com.mimevan.babycard.baby.entity.CardDto;
import com.mimevan.babycard.baby.entity.CardEntity;
import com.mimevan.babycard.base.view.BaseAc;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of one course (extras "id", "name", "isShare"), read from Realm.
 */
public class CourseCardListAc extends BaseAc {

    private ListView listView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.ac_course_card_list);
        listView = (ListView) findViewById(R.id.lv_cards);
    }

    @Override
    public void initViews() {
        setBackButton();
        setTitleText(getIntent().getStringExtra("name"));
    }

    @Override
    public void initObjects() {
        Realm realm = Realm.getDefaultInstance();
        List<CardEntity> cards = new ArrayList<>();
        // A missing "id" extra gives -1, so the query finds only cards whose courseId is -1, which
        // is usually an empty list.
        for (CardDto dto : realm.where(CardDto.class).equalTo("courseId", getIntent().getLongExtra("id", -1L)).findAll()) {
            CardEntity card = new CardEntity();
            card.setId(dto.getId());
            card.setContent(dto.getContent());
            card.setPic(dto.getPic());
            cards.add(card);
        }
        // Realm results cannot be read once their Realm is closed, so the fields are copied into
        // CardEntity objects first; the adapter never touches Realm.
        realm.close();
        listView.setAdapter(new CustomCardAdapter(this, cards));
    }

    @Override
    public void initContent() {
    }
}
