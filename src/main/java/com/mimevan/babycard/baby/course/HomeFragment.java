/*
 * Shows the courses stored in a Realm database as a list, each row carrying how many cards belong
 * to that course, and opens the card detail screen when a tapped course has cards. When the list
 * is laid out while a stored preference flag is unset and the list is empty, it requests a default
 * course list (action 110), then sends one download request per course (action 100). It saves each
 * downloaded course and its cards into Realm and rebuilds the list. All queries and writes share
 * one Realm instance, opened in createView and closed in onDestroy, so createView must run before
 * any of them.
 */
package com.mimevan.babycard.baby.course;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.avos.avoscloud.AVAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.activity.CardDetailAc;
import com.mimevan.babycard.baby.adapter.MyCourseAdapter;
import com.mimevan.babycard.baby.entity.CardDto;
import com.mimevan.babycard.baby.entity.CardEntity;
import com.mimevan.babycard.baby.entity.CourseCardEntity;
import com.mimevan.babycard.baby.entity.CourseDownLoadEntity;
import com.mimevan.babycard.baby.entity.CourseDto;
import com.mimevan.babycard.baby.entity.CourseDtoEntity;
import com.mimevan.babycard.baby.entity.CourseEntity;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.view.BaseFragment;
import com.mimevan.babycard.base.view.MyListView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * 课程列表界面
 */
public class HomeFragment extends BaseFragment {

    /**
     * Opened in createView and closed in onDestroy; every query and transaction in this class goes
     * through it.
     */
    private Realm realm;
    private MyListView listView;
    /**
     * One list reused for the fragment's whole life: loadCourses clears and refills it, and each
     * new adapter wraps this same list.
     */
    private List<CourseDtoEntity> courses;
    private MyCourseAdapter adapter;

    @Override
    protected View createView() {
        setTitleVisible(false);
        realm = Realm.getDefaultInstance();
        View view = getInflater().inflate(R.layout.fm_home, null);
        listView = (MyListView) view.findViewById(R.id.mlv_list);
        courses = new ArrayList<>();
        return view;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadCourses();
            adapter = new MyCourseAdapter(getActivity(), courses);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment, whether by resume or by being unhidden, re-reads Realm, so
        // rows saved meanwhile show up.
        loadCourses();
        adapter = new MyCourseAdapter(getActivity(), courses);
        listView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        loadCourses();
        adapter = new MyCourseAdapter(getActivity(), courses);
        listView.setAdapter(adapter);
    }

    public void loadCourses() {
        // Only courses with isShow true are listed. Ascending isfinish puts unfinished (false)
        // before finished (true), and newest createTime comes first within each group; e.g.
        // finished course A created later and unfinished course B created earlier list as B, then
        // A.
        RealmResults<CourseDto> results = realm.where(CourseDto.class)
                .equalTo("isShow", true)
                .findAllSorted(new String[]{"isfinish", "createTime"}, new Sort[]{Sort.ASCENDING, Sort.DESCENDING});
        if (results != null) {
            courses.clear();
            for(CourseDto course:results) {
                CourseDtoEntity courseDto = new CourseDtoEntity(course.getId(), course.getName(), 1, course.getStatus(), course.getPic(), course.isfinish());
                // The card count is a separate Realm query per course row.
                courseDto.setNum(countCards(course.getId()));
                courseDto.setPicData(course.getPicData());
                courses.add(courseDto);
            }

        }

    }

    @Override
    public void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id from the adapter is used as the course id when looking up cards.
                openCourseCards(id);
            }
        });

        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The flag is set to true once the default course list arrives in onDataLoaded, so
                // defaults are asked for only until then.
                boolean isOpen = PreferenceUtil.getBoolean(getContext(), "myCardShow", false);
                if (!isOpen) {
                    if (adapter == null || adapter.getCount() == 0) {
                        // The size comes from a remote config parameter, falling back to "5";
                        // Integer.valueOf throws NumberFormatException if the value is not
                        // numeric. With index 0 the request asks for the first page, e.g. 5
                        // courses.
                        String count = AVAnalytics.getConfigParams(getContext(), "show_default_count", "5");
                        TreeMap<String, Object> params = new TreeMap<String, Object>();
                        params.put("index", 0);
                        params.put("size", Integer.valueOf(count));
                        sendRequest("获取课程列表", params, 110);
                    }
                }
            }
        });
    }

    private void openCourseCards(Long id) {
        RealmResults<CardDto> cards = realm.where(CardDto.class).equalTo("courseId", id).findAll();
        if (cards != null) {
            // A course with no stored cards opens nothing; the card count is passed along with the
            // course id.
            if (cards.size() != 0) {
                Bundle bundle = new Bundle();
                bundle.putLong("id", id);
                bundle.putInt("size", cards.size());
                openActivity(CardDetailAc.class, bundle);
            }
        }
    }

    /**
     * 统计当前课程下的卡片个数
     */
    private int countCards(Long id) {
        RealmResults<CardDto> cards = realm.where(CardDto.class).equalTo("courseId", id).findAll();
        return cards.size();
    }

    /**
     * Inserts a course if its id is new, otherwise overwrites the stored row. Keeping the old
     * createTime and isfinish matters because loadCourses sorts on both, so a re-downloaded course
     * keeps its place and finished state.
     */
    public void saveCourse(final CourseDto courseDto) {
        CourseDto courseEntity = realm.where(CourseDto.class).equalTo("id", courseDto.getId()).findFirst();
        if (courseEntity == null) {
            courseDto.setCreateTime(new Date());
            realm.beginTransaction();
            realm.copyToRealm(courseDto);
            realm.commitTransaction();

        } else {
            // The stored create time and finished flag are kept.
            courseDto.setCreateTime(courseEntity.getCreateTime());
            courseDto.setIsfinish(courseEntity.isfinish());
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(courseDto);
            realm.commitTransaction();
        }

        // The picture is loaded with no target view and the bitmap is not used here; only a failed
        // load hides the loading indicator.
        ImageLoader.getInstance().loadImage(courseDto.getPic(), CommonUtil.createDisplayOptions(-1, true, true), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                HomeFragment.this.hideLoading();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * Unlike saveCourse, an existing card is overwritten with every field of the incoming object,
     * createTime included.
     */
    public void saveCard(final CardDto cardDto) {
        CardDto cardEntity = realm.where(CardDto.class).equalTo("id", cardDto.getId()).findFirst();
        if (cardEntity == null) {
            cardDto.setCreateTime(new Date());

            realm.beginTransaction();
            realm.copyToRealm(cardDto);
            realm.commitTransaction();

        } else {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(cardDto);
            realm.commitTransaction();
        }

        ImageLoader.getInstance().loadImage(cardDto.getPic(), CommonUtil.createDisplayOptions(-1, true, true), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                HomeFragment.this.hideLoading();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    }

    @Override
    public void onDataLoaded(int action, Object data) {
        super.onDataLoaded(action, data);
        if (action == 110) {//初次进App下载默认的课程和卡片
            if (data != null) {
                // The list is cast unchecked; a list of another element type would only fail when
                // its elements are read.
                List<CourseEntity> courseEntities = (List<CourseEntity>) data;
                for (CourseEntity courseEntity : courseEntities) {
                    TreeMap<String, Object> params = new TreeMap<String, Object>();
                    params.put("courseId", courseEntity.getCourse().getId());
                    sendRequest("下载课程", params, 100);
                }
                // Saved only when data is non-null, so a null reply leaves the flag unset and the
                // next layout change requests defaults again.
                PreferenceUtil.saveBoolean(getContext(), "myCardShow", true);
            }
        }

        if (action == 100) {
            if (data != null) {
                CourseDownLoadEntity resultEntity = (CourseDownLoadEntity) data;
                CourseCardEntity courseCardEntity = resultEntity.getCourse();
                CourseDto courseDto = new CourseDto(courseCardEntity.getId(), courseCardEntity.getName(), courseCardEntity.getUserLocalStatus(), courseCardEntity.getStatus(), courseCardEntity.getPic(), true, false);
                saveCourse(courseDto);
                List<CardEntity> cardEntities = resultEntity.getCards();
                // Each card is inserted or updated by its id. With N courses downloaded, this
                // block runs N times, and the list is rebuilt after each reply.
                for (CardEntity cardEntity : cardEntities) {
                    CardDto cardDto = new CardDto(cardEntity.getId(), cardEntity.getContent(), cardEntity.getCourseId(), cardEntity.getPic(), new Date(), cardEntity.getStatus());
                    saveCard(cardDto);
                }
                hideLoading();
                loadCourses();
                adapter = new MyCourseAdapter(getActivity(), courses);
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared Realm is closed here, so no query or save may run after this.
        realm.close();
    }

    @Override
    public String getFragmentName() {
        return this.getClass().getName();
    }

}
