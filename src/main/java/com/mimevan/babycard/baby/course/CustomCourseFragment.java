/*
 * Lists the user's own courses, fetched page by page with the saved GUID under action code 600,
 * and keeps a local Realm copy of each listed course and its cards. The list is requested again
 * from page 0 when the fragment resumes or is shown, after a successful delete (610) or share
 * (620), and on pull-down; pull-up asks for the next page. Each list reply rebuilds or extends
 * courseList, then passes every course in it to downloadCourseIfAbsent. Download replies from that
 * method (630) are written through saveCourse and saveCard. A long press deletes a course on the
 * server, and the 610 reply then removes the local copy.
 */
package com.mimevan.babycard.baby.course;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.avos.avoscloud.AVAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.activity.AddCourseAc;
import com.mimevan.babycard.baby.activity.AlertPopup;
import com.mimevan.babycard.baby.activity.ButtonConfig;
import com.mimevan.babycard.baby.activity.CourseCardListAc;
import com.mimevan.babycard.baby.adapter.CustomCourseAdapter;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.baby.entity.CardDto;
import com.mimevan.babycard.baby.entity.CardEntity;
import com.mimevan.babycard.baby.entity.CourseCardEntity;
import com.mimevan.babycard.baby.entity.CourseDownLoadEntity;
import com.mimevan.babycard.baby.entity.CourseDto;
import com.mimevan.babycard.baby.entity.CourseEntity;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.view.BaseFragment;
import com.mimevan.babycard.base.view.MyListView;
import com.mimevan.babycard.base.view.MyWebview;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class CustomCourseFragment extends BaseFragment {

	private PullToRefreshScrollView refreshLayout;
	private MyListView listView;
	private LinearLayout addButtonLayout;
	/**
	 * Zero-based page sent as "index"; 0 makes the next 600 reply replace courseList.
	 */
	private int pageIndex;
	List<CourseEntity> courseList;
	/**
	 * Read from the AVAnalytics online config under key "HelpUrl" and opened by the header help
	 * button.
	 */
	private String helpUrl;
	private CustomCourseAdapter adapter;

	/**
	 * Opened in createView and closed in onDestroy; every Realm read and write in this class uses
	 * it.
	 */
	private Realm realm;

	@Override
	protected View createView() {
		showBackButton(false);
		realm = Realm.getDefaultInstance();
		View view = getInflater().inflate(R.layout.fm_threee, null);
		refreshLayout = (PullToRefreshScrollView) view
				.findViewById(R.id.sv_parent);
		refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
		listView = (MyListView) view.findViewById(R.id.mlv_list);
		addButtonLayout = (LinearLayout) view.findViewById(R.id.ll_add);
		helpUrl = AVAnalytics.getConfigParams(getContext(), "HelpUrl");
		return view;
	}

	@Override
	public void initData() {
		// The help button opens MyWebview with helpUrl and a title.
		setHeaderButton("帮助", R.drawable.card_share_btn_bg, new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("url", helpUrl);
				bundle.putString("title", "帮助");
				openActivity(MyWebview.class, bundle);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		if (!hidden) {

			// Becoming visible again restarts at page 0, so onDataLoaded replaces the list instead
			// of appending to it.
			pageIndex = 0;
			TreeMap param = new TreeMap<String, Object>();
			param.put("guid",
					PreferenceUtil.getString(PrefKeys.GUID, ""));
			param.put("index", pageIndex);
			param.put("size", 10);
			sendRequest("自定义课程列表", param, 600);
		}

	}

	/**
	 * Left empty; loading is started by onResume and onHiddenChanged.
	 */
	@Override
	public void loadData() {

	}

	@Override
	public void bindListeners() {

		refreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

						TreeMap param = new TreeMap<String, Object>();
						// Pull-down resets to page 0, so the reply replaces the list and builds a
						// new adapter.
						pageIndex = 0;
						param.put("guid",
								PreferenceUtil.getString(PrefKeys.GUID, ""));
						param.put("index", pageIndex);
						param.put("size", 10);

						sendRequest("自定义课程列表", param, 600);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

						TreeMap param = new TreeMap<String, Object>();
						param.put("guid",
								PreferenceUtil.getString(PrefKeys.GUID, ""));
						// Advances pageIndex before sending, e.g. from 0 to 1, so the reply is
						// appended to courseList.
						param.put("index", ++pageIndex);
						param.put("size", 10);
						sendRequest("自定义课程列表", param, 600);

					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long folderId) {

				// Passes the row id, a share flag (true when getIsShare() equals 1) and the course
				// name to CourseCardListAc.
				Bundle bundle = new Bundle();
				// 传课程ID
				bundle.putLong("id", folderId);
				// 是否公开
				bundle.putBoolean("isShare", adapter.getItem(position)
						.getCourse().getIsShare() == 1);
				// 课程名称
				bundle.putString("name", adapter.getItem(position).getCourse()
						.getName());
				openActivity(CourseCardListAc.class, bundle);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The course id is captured now because the popup's confirm button runs later.
				final Long folderId = adapter.getItemId(position);
				ButtonConfig bt1 = new ButtonConfig("取消", R.drawable.card_btn_h);
				ButtonConfig bt2 = new ButtonConfig("确定", R.drawable.card_btn_g);
				final AlertPopup popup = new AlertPopup(getActivity(), "提示",
						bt1, bt2, "是否删除该卡片夹！", false);
				popup.setListener(new AlertPopup.ButtonListener() {

					@Override
					public void onFirstClick(View editText) {

					}

					@Override
					public void onSecondClick(View editText) {

						TreeMap param = new TreeMap<String, Object>();

						// This only asks the server to delete. The local Realm copy is removed
						// when the 610 reply arrives.
						param.put("id", folderId);
						param.put("guid",
								PreferenceUtil.getString(PrefKeys.GUID, ""));
						sendRequest("删除课程", param, 610);

					}
				});
				popup.show(listView);
				// Returning true consumes the long press, so the item click does not fire as well.
				return true;
			}
		});
		listView
				.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

					public void onLayoutChange(View v, int left, int top,
							int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {

						// Layout changes fire often, so the saved flag keeps the empty-list hint
						// to a single showing. Until the list reply arrives, and with a non-empty
						// list, it returns early and does not set the flag.
						if (!PreferenceUtil.getBoolean(getContext(), "myCardShowCouse", false)) {
							if (adapter == null || adapter.getCount() != 0) {
								return;
							}
							// Only the second button is given; the popup has no cancel button.
							ButtonConfig bt2 = new ButtonConfig("好的", R.drawable.card_btn_b);
							AlertPopup popup = new AlertPopup(getActivity(),
									"提示", null, bt2, "您还没有添加自定义课程,添加完成后还可以将您的课程共享给大家。您可以点击右上角帮助按钮查看操作视频",
									false);
							popup.show(listView);
							PreferenceUtil.saveBoolean(getContext(),
									"myCardShowCouse", true);
						}

					}

				});
		addButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens AddCourseAc. On return, onResume reloads the list from page 0.
				openActivity(AddCourseAc.class);

			}
		});

	}

	@Override
	public void onDataLoaded(int action, Object obj) {

		super.onDataLoaded(action, obj);
		if (action == 600 && obj != null) {
			List<CourseEntity> list = (List<CourseEntity>) obj;
			// Page 0 builds a new adapter over the reply list. Later pages are appended to
			// courseList, the list the adapter was built with.
			if (pageIndex == 0) {
				courseList = list;
				adapter = new CustomCourseAdapter(getContext(), courseList);
				// Sharing needs at least one card. With a count above 0 the share request (620) is
				// sent; otherwise a hint popup shows and nothing is sent.
				adapter.setmListener(new CustomCourseAdapter.CourseClickListener() {

					@Override
					public void onShareClick(View v, final int position,
							Long id) {

						if (adapter.getItem(position).getCardCount() > 0) {
							TreeMap param = new TreeMap<>();
							param.put("id",id);
							sendRequest("共享课程", param, 620);
						} else {
							ButtonConfig bt = new ButtonConfig("好的",
									R.drawable.card_btn_b);
							final AlertPopup popup = new AlertPopup(
									getActivity(), "提示", null, bt,
									"该课程下没有卡片无法完成共享，快去添加吧～,可以点击右上角帮助按钮查看操作视频",
									false);
							popup.setListener(new AlertPopup.ButtonListener() {

								@Override
								public void onSecondClick(View editText) {


								}

								@Override
								public void onFirstClick(View editText) {


								}
							});
							popup.show(listView);
						}
					}
				});
			} else {
				courseList.addAll(list);
			}
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			refreshLayout.onRefreshComplete();
			// 保存课程
			for (CourseEntity courseEntity : courseList) {
				downloadCourseIfAbsent(courseEntity);
			}
		} else if (action == 610 && obj != null) {
			// The delete reply carries the deleted course. Its local copy and cards are removed,
			// then the list reloads from page 0.
			pageIndex = 0;
			CourseCardEntity result = (CourseCardEntity) obj;
			Long courseId = result.getId();
			deleteCourse(courseId);
			TreeMap param = new TreeMap<String, Object>();
			param.put("guid", PreferenceUtil.getString(PrefKeys.GUID, ""));
			param.put("index", pageIndex);
			param.put("size", 10);
			sendRequest("自定义课程列表", param, 600);

		} else if (action == 620 && obj != null) {
			// A successful share reloads page 0, so the adapter is rebuilt from fresh server data.
			pageIndex = 0;
			TreeMap param = new TreeMap<String, Object>();
			param.put("guid", PreferenceUtil.getString(PrefKeys.GUID, ""));
			param.put("index", pageIndex);
			param.put("size", 10);
			sendRequest("自定义课程列表", param, 600);

		} else if (action == 630 && obj != null) {
			// Download replies come from downloadCourseIfAbsent. There is no card counter or
			// loading message here; the course and each card are saved directly.
			CourseDownLoadEntity downLoadEntity = (CourseDownLoadEntity) obj;

			// 保存课程
			CourseCardEntity course = downLoadEntity.getCourse();
			saveCourse(new CourseDto(course.getId(), course.getName(), course
					.getUserLocalStatus(), course.getStatus(), course.getPic(),
					true, false));
			// 保存卡片
			for (CardEntity cardEntity : downLoadEntity.getCards()) {
				saveCard(new CardDto(cardEntity.getId(),
						cardEntity.getContent(), cardEntity.getCourseId(),
						cardEntity.getPic(), new Date(), cardEntity.getStatus()));
			}
		}
	}

	/**
	 * Sends the download request (630) only when no CourseDto with this course's id is stored. It
	 * is sent with an extra false argument, unlike the other requests in this class.
	 */
	public void downloadCourseIfAbsent(CourseEntity course) {

		CourseDto courseInDb = realm.where(CourseDto.class)
				.equalTo("id", course.getCourse().getId()).findFirst();
		if (courseInDb == null) {
			TreeMap param = new TreeMap<String, Object>();
			param.put("courseId", course.getCourse().getId());
			sendRequest("下载课程", param, 630, false);
		}
	}

	/**
	 * Inserts the course with the current time when its id is new. Otherwise it overwrites the
	 * stored row by primary key, keeping the stored create time and finished flag. It then asks
	 * ImageLoader for the course picture; the bitmap is not kept here, and only a failure calls
	 * hideLoading.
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
	 * Inserts the card with a new create time when its id is unknown. Otherwise it replaces the
	 * stored card with the incoming object by primary key. It then requests the card picture the
	 * same way saveCourse does.
	 */
	public void saveCard(CardDto card) {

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
	 * Removes a course's local copy. If no CourseDto has this id, nothing is deleted. Cards are
	 * deleted first, in their own transaction, then the course row.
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

		// Realm's findAll returns an empty result rather than null when no card matches, so the
		// transaction still runs and deletes nothing.
		final RealmResults cardEntities = realm.where(CardDto.class)
				.equalTo("courseId", id).findAll();
		if (cardEntities != null) {

			realm.executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {

					cardEntities.deleteAllFromRealm();
				}
			});
		}
	}

	/**
	 * Reloads page 0 on every resume, so returning from AddCourseAc or CourseCardListAc shows the
	 * server's current list.
	 */
	@Override
	public void onResume() {

		super.onResume();
		pageIndex = 0;
		TreeMap param = new TreeMap<String, Object>();
		param.put("guid", PreferenceUtil.getString(PrefKeys.GUID, ""));
		param.put("index", pageIndex);
		param.put("size", 10);
		sendRequest("自定义课程列表", param, 600);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Closes the instance opened in createView.
		realm.close();

	}

	@Override
	public String getFragmentName() {

		return getClass().getName();
	}

}
