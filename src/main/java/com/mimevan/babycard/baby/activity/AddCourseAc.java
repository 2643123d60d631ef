/*
 * Lets the user name a new course, sends the name with the stored GUID as a request, and on the
 * matching response saves the returned course into the default Realm and opens the course card
 * list for it. initLayout opens the Realm and finds the views, and initContent wires the button
 * that sends the request. initLayout has to run before initContent, because the listener uses
 * nextButton. onResponse passes the response to saveCourse, which inserts or updates by id, and
 * onDestroy closes the Realm that initLayout opened.
 */
package com.mimevan.babycard.baby.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.baby.entity.CourseCardEntity;
import com.mimevan.babycard.baby.entity.CourseDto;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.view.BaseAc;

import io.realm.Realm;

import java.util.Date;
import java.util.TreeMap;

public class AddCourseAc extends BaseAc {

    private EditText nameInput;
    private Button nextButton;
    /**
     * Tags this screen's request. onResponse tells it apart from its own parameter of the same
     * name by using this.requestCode.
     */
    private final int requestCode = 3200;

    private Realm realm;

    @Override
    public void initViews() {
        setLeftButton(R.drawable.card_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initLayout() {

        setStatusBarDark(true);
        setContentView(R.layout.ac_add_course);

        realm =Realm.getDefaultInstance();

        getBarTintManager().setStatusBarTintResource(R.color.bc_top);

        nameInput=(EditText)findViewById(R.id.ed_name);
        nextButton=(Button)findViewById(R.id.btn_next);


    }

    @Override
    public void initObjects() {

    }

    @Override
    public void initContent() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nameInputStr=nameInput.getText().toString();
                // A blank name only shows a toast, so no request is sent.
                if(StringUtil.isBlank(nameInputStr)){
                    showToast("请输入课程名");
                }else{
                    TreeMap<String,String> params = new TreeMap<>();
                    params.put("name", nameInputStr);
                    // If no GUID has been saved, an empty string is sent.
                    params.put("guid", PreferenceUtil.getString(PrefKeys.GUID, ""));
                    request("添加课程", params, requestCode);
                }
            }
        });
    }

    @Override
    public void onResponse(int requestCode, Object result) {
        super.onResponse(requestCode, result);
        // Responses with another code or a null result are ignored here, after super has handled
        // them.
        if (this.requestCode == requestCode && result != null) {
            CourseCardEntity d=(CourseCardEntity) result;
            Bundle v=new Bundle();
            v.putLong("id", d.getId());
            v.putString("name",d.getName());
            v.putBoolean("isShare",false);

           //请求完毕  本地保存课程信息
            saveCourse(new CourseDto(d.getId(), d.getName(), d.getUserLocalStatus(), d.getStatus(),
                    d.getPic(), false,false));

            // Finishing first takes this form off the back stack, so leaving the list does not
            // return to it.
            finish();
            openPage(CourseCardListAc.class,v);


        }
    }


      /**
       * Looks up an existing row by id. A course with no stored row gets the current time as its
       * create time and is inserted with copyToRealm. For a known id, the row is overwritten with
       * copyToRealmOrUpdate, but the stored values are restored on the new object first.
       */
      public void saveCourse(CourseDto courseDto) {
        CourseDto db = realm.where(CourseDto.class).equalTo("id", courseDto.getId()).findFirst();
        if (db == null) {
            courseDto.setCreateTime( new Date());
            realm.beginTransaction();
            realm.copyToRealm(courseDto);
            realm.commitTransaction();
        } else {
            // The stored create time and finished flag are kept.
            courseDto.setCreateTime(db.getCreateTime());
            courseDto.setIsfinish(db.isfinish());
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(courseDto);
            realm.commitTransaction();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in initLayout, so saveCourse must not be called after this.
        realm.close();

    }
}
