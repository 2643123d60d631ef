/*
 * Shows a paged list of courses fetched from the server and lets the user download a course and
 * its cards into the local Realm database, open a downloaded course's cards, or delete a
 * downloaded course. Pull-down and pull-up share action code 1100 and the pageIndex field.
 * onDataLoaded replaces the list when pageIndex is 0 and appends otherwise, and handleError steps
 * pageIndex back. downloadedMap is shared with the adapter, and it decides what a row click does.
 * A download reply (1610) is written through saveCourse and then saveCard, which counts cards
 * against cardTotal to know when the whole course is stored.
 */
package com.mimevan.babycard.baby.course;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.activity.AlertPopup;
import com.mimevan.babycard.baby.activity.ButtonConfig;
import com.mimevan.babycard.baby.activity.CardDetailAc;
import com.mimevan.babycard.baby.adapter.AllCourseAdapter;
import com.mimevan.babycard.baby.entity.CardDto;
import com.mimevan.babycard.baby.entity.CardEntity;
import com.mimevan.babycard.baby.entity.CourseCardEntity;
import com.mimevan.babycard.baby.entity.CourseDownLoadEntity;
import com.mimevan.babycard.baby.entity.CourseDto;
import com.mimevan.babycard.baby.entity.CourseEntity;
import com.mimevan.babycard.base.entity.HttpErrorInfo;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.view.BaseFragment;
import com.mimevan.babycard.base.view.MyListView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AllCourseFragment extends BaseFragment {

	private PullToRefreshScrollView refreshLayout;
	private MyListView listView;
	/**
	 * Zero-based page number sent as "index"; 0 means the next 1100 reply replaces courseList
	 * instead of appending to it.
	 */
	private int pageIndex;
	List<CourseEntity> courseList;
	private AllCourseAdapter adapter;
	/**
	 * Maps each listed course id to whether a CourseDto with that id is in Realm. It is filled per
	 * reply in onDataLoaded and read by the adapter. It is set true after the last card of a
	 * download is saved and false after a local delete.
	 */
	Map<Long, Boolean> downloadedMap = new HashMap<Long, Boolean>();
	/**
	 * Opened in createView and closed in onDestroy; every query and transaction in this class goes
	 * through this instance.
	 */
	private Realm realm;
	/**
	 * Last download reply; saveCard reads its course id once the final card is stored.
	 */
	private CourseDownLoadEntity downloadEntity;
	/**
	 * Cards saved so far in the current download. It is reset to 0 before saving starts and
	 * compared with cardTotal.
	 */
	private int cardsDownloaded;
	private int cardTotal;

	@Override
	protected View createView() {
		showBackButton(false);
		// Realm is opened here, before any reply arrives, because onDataLoaded and the click
		// handlers query it.
		realm = Realm.getDefaultInstance();

		View view = getInflater().inflate(R.layout.fm_two, null);
		listView = (MyListView) view.findViewById(R.id.mlv_list);
		refreshLayout = (PullToRefreshScrollView) view
				.findViewById(R.id.sv_parent);
		// BOTH enables pull-down (reload page 0) and pull-up (next page) on the same listener.
		refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
		return view;
	}

	@Override
	public void initData() {

	}

	@Override
	public void loadData() {

		// The first load starts at page 0, so its reply builds the adapter. Each page asks for 10
		// courses.
		pageIndex = 0;
		TreeMap param = new TreeMap<String, Object>();
		param.put("index", pageIndex);
		param.put("size", 10);
		sendRequest("获取课程列表", param, 1100);

	}

	@Override
	public void bindListeners() {

		refreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

						TreeMap param = new TreeMap<String, Object>();
						pageIndex = 0;
						param.put("index", pageIndex);
						param.put("size", 10);
						sendRequest("获取课程列表", param, 1100);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

						TreeMap param = new TreeMap<String, Object>();
						// Pre-increment advances pageIndex before sending, e.g. from 0 to 1, so
						// the reply is appended. A failed request is stepped back in handleError.
						param.put("index", ++pageIndex);
						param.put("size", 10);
						sendRequest("获取课程列表", param, 1100);

					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The row id is used as the course id for the card query. A downloaded course
				// opens CardDetailAc only when at least one of its cards is stored; otherwise the
				// click does nothing.
				if (downloadedMap.get(id)) {
					// 跳转到卡片详情
					RealmResults cardEntities = realm
							.where(CardDto.class)
							.equalTo("courseId", id).findAll();
					if (cardEntities != null && cardEntities.size() != 0) {
						Bundle cardDetail = new Bundle();
						cardDetail.putLong("id",id);
						// CardDetailAc receives the course id and the count of stored cards.
						cardDetail.putInt("size", cardEntities.size());
						openActivity(CardDetailAc.class,cardDetail);
					}

				} else {
					// 下载课程
					TreeMap param = new TreeMap<String, Object>();
					param.put("courseId", adapter.getItemId(position));
					sendRequest("下载课程", param, 1610);

				}
			}
		});

	}

	@Override
	public void onDataLoaded(int action, Object obj) {

		super.onDataLoaded(action, obj);
		if (action == 1100 && obj != null) {
			List<CourseEntity> l = (List<CourseEntity>) obj;
			// Page 0 builds a new adapter over the reply list. Later pages are appended to
			// courseList, the list the adapter was built with.
			if (pageIndex == 0) {
				courseList = l;
				adapter = new AllCourseAdapter(getActivity(), courseList,
						downloadedMap);
				// onAdd sends the same download request as a row click. onRemove first asks for
				// confirmation.
				adapter.setOnMyClickListener(new AllCourseAdapter.CourseActionListener() {

					@Override
					public void onAdd(BaseAdapter adapter, View v,
							int position, Long id) {

						// 下载课程
						TreeMap param = new TreeMap<String, Object>();
						param.put("courseId",
								AllCourseFragment.this.adapter.getItemId(position));
						sendRequest("下载课程", param, 1610);

					}

					@Override
					public void onRemove(BaseAdapter adapter, View v,
							int position, final Long courseId) {

						ButtonConfig bt1 = new ButtonConfig("取消",
								R.drawable.card_btn_h);
						ButtonConfig bt2 = new ButtonConfig("确定",
								R.drawable.card_btn_g);
						final AlertPopup popup = new AlertPopup(getActivity(), "提示",
								bt1, bt2, "是否删除该卡片夹！", false);
						popup.setListener(new AlertPopup.ButtonListener() {

							@Override
							public void onFirstClick(View editText) {


							}

							@Override
							public void onSecondClick(View editText) {

								// Removes the course and its cards from Realm only. It then clears
								// the flag so the row shows as not downloaded.
								deleteCourse(courseId);
								downloadedMap.put(courseId, false);
								AllCourseFragment.this.adapter.notifyDataSetChanged();

							}
						});
						popup.show(listView);

					}

				});
			} else {
				courseList.addAll(l);
			}
			listView.setAdapter(adapter);
			// 取出课程并判断下载否
			for (CourseEntity course : l) {
				CourseDto entity = realm
						.where(CourseDto.class)
						.equalTo("id", course.getCourse().getId())
						.findFirst();
				if (entity != null) {
					downloadedMap.put(course.getCourse().getId(), true);
				} else {
					downloadedMap.put(course.getCourse().getId(), false);
				}
			}

			adapter.notifyDataSetChanged();

			refreshLayout.onRefreshComplete();

		} else if (action == 1610 && obj != null) {

			downloadEntity = (CourseDownLoadEntity) obj;
			// 保存课程
			CourseCardEntity course = downloadEntity.getCourse();
			// The counter is reset before any saveCard call, because saveCard acts when the count
			// reaches cardTotal.
			cardsDownloaded = 0;
			showLoading("卡片下载中...");
			saveCourse(new CourseDto(course.getId(), course.getName(), course
					.getUserLocalStatus(), course.getStatus(), course.getPic(),
					true, false));
			// 获取卡片总数目
			cardTotal = downloadEntity.getCards().size();
			// 保存卡片
			for (CardEntity cardEntity : downloadEntity.getCards()) {
				saveCard(new CardDto(cardEntity.getId(),
						cardEntity.getContent(), cardEntity.getCourseId(),
						cardEntity.getPic(), new Date(), cardEntity.getStatus()));
			}
			hideLoading();
		}

	}

	/**
	 * Inserts the course with the current time when its id is new. Otherwise it overwrites the
	 * stored row by primary key, keeping the stored create time and finished flag. It then asks
	 * ImageLoader to load the course picture; the bitmap is not used here, and only a failure
	 * calls hideLoading.
	 */
	public void saveCourse(CourseDto value) {

		CourseDto course = realm.where(CourseDto.class).equalTo("id", value.getId()).findFirst();
		if (course == null) {
			value.setCreateTime(new Date());
			realm.beginTransaction();
			realm.copyToRealm(value);
			realm.commitTransaction();
		} else {
			// The stored create time and finished flag are kept.
			value.setCreateTime(course.getCreateTime());
			value.setIsfinish(course.isfinish());
			realm.beginTransaction();
			realm.copyToRealmOrUpdate(value);
			realm.commitTransaction();
		}

		// 加载课程图片到本地
		ImageLoader.getInstance().loadImage(value.getPic(),
				CommonUtil.createDisplayOptions(-1, true, true),
				new SimpleImageLoadingListener() {
					public void onLoadingStarted(String imageUri, View view) {


					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {


						hideLoading();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {


					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {


					}
				});

	}

	/**
	 * Counts the card, then inserts it with a fresh create time or replaces the stored card with
	 * the incoming object by id. It then requests the card picture the same way saveCourse does.
	 */
	public void saveCard(CardDto card) {

		cardsDownloaded++;
		CardDto cardInDb = realm.where(CardDto.class).equalTo("id", card.getId()).findFirst();
		if (cardInDb == null) {
			card.setCreateTime(new Date());
			realm.beginTransaction();
			realm.copyToRealm(card);
			realm.commitTransaction();
		} else {
			realm.beginTransaction();
			realm.copyToRealmOrUpdate(card);
			realm.commitTransaction();
		}
		// This check passes once per download, on the save that brings the count to cardTotal.
		if (cardsDownloaded == cardTotal) {
			hideLoading();
			downloadedMap.put(downloadEntity.getCourse().getId(), true);
			adapter.notifyDataSetChanged();
		}
		// 加载卡片中的图片到本地
		ImageLoader.getInstance().loadImage(card.getPic(),
				CommonUtil.createDisplayOptions(-1, true, true),
				new SimpleImageLoadingListener() {
					public void onLoadingStarted(String imageUri, View view) {


					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {


						hideLoading();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {


					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {


					}
				});

	}

	/**
	 * If the course is not stored, nothing is deleted, its cards included. Cards are deleted
	 * first, in a separate transaction from the course row.
	 */
	public void deleteCourse(final Long id) {

		final CourseDto courseEntity = realm.where(CourseDto.class).equalTo("id", id).findFirst();
		if (courseEntity != null) {
			deleteCardsOfCourse(id);
			realm.executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {

					courseEntity.deleteFromRealm();

				}
			});
		}
	}

	public void deleteCardsOfCourse(final Long id) {

		final RealmResults cardEntities = realm.where(CardDto.class)
				.equalTo("courseId", id).findAll();
		// Realm's findAll returns an empty result rather than null when no card matches, so the
		// transaction runs and deletes nothing.
		if (cardEntities != null) {

			realm.executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {

					cardEntities.deleteAllFromRealm();
				}
			});
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		realm.close();

	}

	@Override
	public String getFragmentName() {

		return getClass().getName();
	}

	@Override
	public void handleError(int action, HttpErrorInfo error) {

		super.handleError(action, error);

		// Stops the pull indicator on any error so the user can pull again.
		refreshLayout.onRefreshComplete();
		// A page that failed to load is asked for again by the next pull-up.
		if (action == 1100 && pageIndex > 0) {
			pageIndex--;
		}
	}
}
