/*
 * Shows the cards of one course one at a time from the local Realm store. Each card's text becomes
 * a row of tappable single-character views, its picture is loaded, and its text is spoken by an
 * offline speech engine. A 1-based index moves over the query results through the previous/next
 * buttons or a horizontal fling; past the last card a dialog restarts from the first card in study
 * or test mode. Every card shown is recorded by id, and once as many distinct ids as query results
 * have been seen, the course is marked finished. initObjects needs the Realm instance and the
 * views that initLayout sets up.
 */
package com.mimevan.babycard.baby.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.entity.CardDto;
import com.mimevan.babycard.baby.entity.CourseDto;
import com.mimevan.babycard.base.util.StringUtil;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.view.BaseAc;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CardDetailAc extends BaseAc {
    private Context context;
    /**
     * Opened in initLayout and closed in onDestroy; it serves both the card query and the course
     * update in markCourseFinished.
     */
    private Realm realm;
    /**
     * Cards whose courseId equals the course id from the intent, in query order; position index -
     * 1 holds the card for the 1-based index.
     */
    RealmResults<CardDto> cards;
    /**
     * The card most recently passed to showCard, or the start card set in initObjects; the test
     * toggle and the image tap both read it.
     */
    CardDto currentCard;

    private TextView tvZoom;
    private TextView tvNum;
    private LinearLayout llWord;
    private LinearLayout llParent;
    private Button btnLast;
    private Button btnNext;
    private Button btnVoice;
    private Button btnTest;
    private Button btnBack;
    private Button btnShare;
    private ImageView imgCard;
    private ImageView imgQrcode;

    // unisound
    com.unisound.client.SpeechSynthesizer ttsEngine;
    private String ttsDir;

    // 手势
    private GestureDetector gestureDetector;

    AlertPopup confirmDialog;
    SharePopup shareDialog;
    /**
     * Upper bound for moving forward and the total in the counter text; comes from the "size"
     * extra, or from the query count when a cardId extra is given.
     */
    private Integer size;
    /**
     * 1-based position of the shown card; for example index 3 with size 5 shows cards.get(2) and
     * the counter "3/5".
     */
    private Integer index;
    private Long courseId;
    /**
     * Text of the shown card, kept so the voice button can replay it.
     */
    private String content;
    /**
     * Keys are ids of cards shown since this activity started; repeats overwrite the same key, so
     * the size counts distinct cards only.
     */
    private Map<Long, Object> answeredMap;
    /**
     * True means test mode: the placeholder image is shown and the card is not
     * spoken automatically. False shows the card's picture and speaks it.
     */
    boolean testMode;
    /**
     * Set back to false whenever a share completes, fails or is cancelled, or the share popup is
     * cancelled.
     */
    boolean sharing;

    private final int DEFAULT_LIMIT = 3200;

    /**
     * Values passed to navigate by the fling listener.
     */
    final int DIRECTION_PREV = 0;
    final int DIRECTION_NEXT = 1;

    @Override
    public void initViews() {
    }

    @Override
    protected void initLayout() {
        setStatusBarDark(true);
        setContentView(R.layout.ac_card_detail);
        // Must be obtained here because initObjects queries it and onDestroy closes it.
        realm = Realm.getDefaultInstance();
        getBarTintManager().setStatusBarTintResource(R.color.bc_top);

        tvZoom = (TextView) findViewById(R.id.tv_zoom);
        tvNum = (TextView) findViewById(R.id.tv_num);
        btnLast = (Button) findViewById(R.id.btn_last);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnVoice = (Button) findViewById(R.id.btn_v);
        btnTest = (Button) findViewById(R.id.btn_test);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnShare = (Button) findViewById(R.id.btn_share);
        imgCard = (ImageView) findViewById(R.id.img_img);
        imgQrcode = (ImageView) findViewById(R.id.img_qrcode);
        llWord = (LinearLayout) findViewById(R.id.ll_word);
        llParent = (LinearLayout) findViewById(R.id.ll_parent);
        // Receives events only through onTouchEvent below.
        gestureDetector = new GestureDetector(this,
                gestureListener);
        answeredMap = new HashMap<>();
        sharing = false;
        context = this;
        // Copies the speech model files to storage before the engine that reads them is created.
        initTts();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //返回手势监听器处理的事件
        return gestureDetector.onTouchEvent(event);
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Treats a fling as horizontal when the horizontal distance is at least the vertical one.
        // For example dx = -120 and dy = 40 is a left swipe and shows the next card. A mostly
        // vertical fling changes nothing but is still reported as consumed.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //手指离开屏幕时触发，检测是否滑动动作
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            if (Math.abs(diffX) >= Math.abs(diffY)) {
                if (diffX > 0) {
                    //显示上一页
                    navigate(DIRECTION_PREV);
                }
                else if (diffX <= 0) {
                    //显示下一页
                    navigate(DIRECTION_NEXT);
                }
            }
            return true;
        }

    };

    /**
     * 根据翻页方向显示卡片
     * @param direction 0为上一张，1为下一张
     */
    public void navigate(int direction) {
        // Stops at both ends. At index 1 a backward move only shows a toast. At index == size a
        // forward move opens the end-of-course dialog instead, so cards.get(index - 1) stays in
        // range.
        switch (direction) {
            case DIRECTION_PREV:
                if (index != 1) {
                    index--;
                    showCard(cards.get(index - 1));
                } else {
                    showToast("第一个！");
                }
                break;
            case DIRECTION_NEXT:
                if (index < size) {
                    index++;
                    showCard(cards.get(index - 1));
                } else {
                    // "Review" restarts at card 1 in study mode. "Exam" restarts at card 1 in test
                    // mode. In each case the test button's background is set to the mode it would
                    // switch to next.
                    confirmDialog = new AlertPopup(this, "提示", "复习", "考试", "学习结束啦！ 要复习巩固下还是考试测试下呢？", false);
                    confirmDialog.setListener(new AlertPopup.ButtonListener() {
                        @Override
                        public void onFirstClick(View v) {
                            index = 1;
                            testMode = false;
                            btnTest.setBackgroundResource(R.drawable.card_test);
                            showCard(cards.get(index - 1));


                        }

                        @Override
                        public void onSecondClick(View v) {
                            index = 1;
                            testMode = true;
                            btnTest.setBackgroundResource(R.drawable.card_study);
                            showCard(cards.get(index - 1));
                        }
                    });
                    confirmDialog.show(tvZoom);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void initObjects() {

        testMode = false;
        // Extras: "id" is the course, "size" the card count, "nextsize" the 1-based start position
        // (default 1), and "cardId" an optional card to open (default -1).
        Bundle bundle = getIntent().getExtras();
        courseId = bundle.getLong("id");
        size = bundle.getInt("size");
        index = bundle.getInt("nextsize", 1);
        Long cardId = bundle.getLong("cardId", -1L);
        //现在状态是学习的状态

        cards = realm.where(CardDto.class).equalTo("courseId", courseId)
                .findAll();

        // When a card id is given, the count is taken from the query and the index is found by
        // matching ids. For example a match at position 2 gives index 3. If no card matches,
        // nothing is shown and currentCard stays null.
        if (cardId != -1) {
            size = cards.size();
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getId().longValue() == cardId.longValue()) {
                    index = i + 1;
                    showCard(cards.get(i));
                    break;
                }
            }
        } else {
            // Otherwise the "nextsize" extra picks the start card, for example 4 shows
            // cards.get(3).
            currentCard = cards.get(index - 1);
            showCard(currentCard);

        }

        // Built once and reused for every share click.
        shareDialog = new SharePopup(this, "分享给好友", true);
    }

    @Override
    public void initContent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Same logic as the backward case in navigate.
        btnLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index != 1) {
                    index--;
                    showCard(cards.get(index - 1));
                } else {
                    showToast("第一个！");
                }
            }
        });
        // Same logic as the forward case in navigate, including the end-of-course dialog.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (index < size) {
                    index++;
                    showCard(cards.get(index - 1));
                } else {
                    confirmDialog = new AlertPopup(CardDetailAc.this, "提示", "复习", "考试", "学习结束啦！ 要复习巩固下还是考试测试下呢？", false);
                    confirmDialog.setListener(new AlertPopup.ButtonListener() {
                        @Override
                        public void onFirstClick(View v) {
                            index = 1;
                            testMode = false;
                            btnTest.setBackgroundResource(R.drawable.card_test);
                            showCard(cards.get(index - 1));


                        }

                        @Override
                        public void onSecondClick(View v) {
                            index = 1;
                            testMode = true;
                            btnTest.setBackgroundResource(R.drawable.card_study);
                            showCard(cards.get(index - 1));
                        }
                    });
                    confirmDialog.show(tvZoom);
                }
            }
        });
        btnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speak(content);
            }
        });
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving test mode reloads the current card's picture, or shows card_bg when it
                // has none. Entering test mode replaces the picture with the placeholder. Neither
                // branch speaks the card.
                if (testMode) {
                    testMode = false;
                    String pic = currentCard.getPic();
                    if (StringUtil.isValid(pic)) {
                        imgCard.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(pic, imgCard, CommonUtil.createDisplayOptions(-1, true, true), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                showToast("图片被删除,请打开网络后再次进入恢复正常！");
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    } else
                        imgCard.setImageResource(R.drawable.card_bg);
                    btnTest.setBackgroundResource(R.drawable.card_test);
                } else {
                    imgCard.setImageResource(R.drawable.card_img_bg_no);
                    btnTest.setBackgroundResource(R.drawable.card_study);
                    testMode = true;
                }
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Shows the share popup, then overlays a QR code whose address comes from the
                // online config parameter "babyCard_qrcode_url"; if that load fails, the bundled
                // qrcode drawable is shown instead.
                shareDialog.show(llParent);
                String qrcode_url = AVAnalytics.getConfigParams(getBaseContext(), "babyCard_qrcode_url");
                imgQrcode.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(qrcode_url, imgQrcode, CommonUtil.createDisplayOptions(-1, true, true), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        imgQrcode.setImageResource(R.drawable.qrcode);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
                // A new listener is set on every click and replaces the one from the earlier
                // click.
                shareDialog.setListener(new SharePopup.ShareListener() {
                    @Override
                    public void onShare(View v, String shareType) {
                        OnekeyShare oks = new OnekeyShare();
                        //关闭sso授权
                        oks.disableSSOWhenAuthorize();

                        // A non-null share type fixes the target platform; with null, no platform
                        // is set.
                        if (shareType != null) {
                            oks.setPlatform(shareType);
                        }
                        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

                            @Override
                            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                            }
                        });
                        // The shared content is a snapshot of llParent. Each of the three outcome
                        // callbacks clears the sharing flag and hides the QR code again.
                        oks.setViewToShare(llParent);
                        // 执行图文分享
                        oks.setCallback(new PlatformActionListener() {

                                            @Override
                                            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                                sharing = false;
                                                imgQrcode.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onError(Platform platform, int i, Throwable throwable) {
                                                sharing = false;
                                                imgQrcode.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onCancel(Platform platform, int i) {
                                                sharing = false;
                                                imgQrcode.setVisibility(View.GONE);
                                            }
                                        }

                        );
                        oks.show(getBaseContext());
                    }

                    @Override
                    public void onCancel() {
                        sharing = false;

                        imgQrcode.setVisibility(View.GONE);

                    }
                });
            }
        });
        imgCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speak(currentCard.getContent());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        imgQrcode.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        imgQrcode.setVisibility(View.GONE);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Updates currentCard, the counter and the word row. For content "猫咪" the zoom text shows "猫"
     * and two word views are added. When the content is not valid, the word row stays empty and
     * the zoom text and picture keep their old values.
     */
    public void showCard(CardDto card) {
        currentCard = card;
        tvNum.setText(index + "/" + size);
        llWord.removeAllViews();
        content = card.getContent();
        if (StringUtil.isValid(card.getContent())) {
            char[] chars = card.getContent().toCharArray();
            tvZoom.setText(String.valueOf(chars[0]));
            for (char c : chars) {
                addWordView(String.valueOf(c));
            }
            String pic = card.getPic();
            // Outside test mode the picture is loaded from its address, or the placeholder is
            // shown when there is none; in test mode the placeholder always replaces it.
            if (!testMode) {
                if (StringUtil.isValid(pic)) {
                    imgCard.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(pic, imgCard, CommonUtil.createDisplayOptions(-1, true, true), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            showToast("图片被删除,请打开网络后再次进入恢复正常！");

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                } else
                    imgCard.setImageResource(R.drawable.card_img_bg_no);
            } else
                imgCard.setImageResource(R.drawable.card_img_bg_no);
        }
        // Speaking does not depend on the content check above; it only depends on the mode.
        if (!testMode) {
            speak(card.getContent());
        }
        // Completion check: with 5 cards, showing the fifth distinct card calls
        // markCourseFinished. Because the map never shrinks, every later showCard calls it again.
        answeredMap.put(card.getId(), card.getCourseId());
        if (answeredMap.size() == cards.size()) {//该课已完成
            markCourseFinished(card.getCourseId());
        }

    }

    @Override
    public void onResponse(int requestCode, Object data) {
        super.onResponse(requestCode, data);
    }

    private void addWordView(final String content) {
        // Inflates with a null parent, so the word view's own layout params are not applied from
        // llWord.
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.view_word, null);
        TextView vWord = (TextView) v.findViewById(R.id.tv_word);
        vWord.setText(content);
        // Tapping a character enlarges it in the zoom view and speaks that character alone.
        vWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvZoom.setText(content);
                speak(content);
            }
        });
        llWord.addView(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the instance obtained in initLayout. Nothing in this activity may use realm
        // after this.
        realm.close();
        // Releases the speech engine created in initLayout.
        ttsEngine.release(2401, null);
    }

    /**
     * Creates the directory and any missing parents; an existing directory is left as is.
     */
    private void ensureDir(String dir) {
        File d = new File(dir);
        if (!d.exists()) {
            d.mkdirs();
        }
    }

    /**
     * All speech goes through here: auto-play in showCard, the voice button, the image tap and
     * single characters.
     */
    private void speak(String txt) {
        ttsEngine.playText(txt);
    }

    /**
     * Looks up the first course with this id; when none exists, nothing is written. Otherwise the
     * finished flag is set inside a write transaction.
     */
    public void markCourseFinished(Long id) {

        CourseDto course = realm.where(CourseDto.class)
                .equalTo("id", id)
                .findFirst();
        if (course != null) {
            realm.beginTransaction();
            course.setIsfinish(true);
            realm.copyToRealm(course);
            realm.commitTransaction();
        }
    }

    /**
     * 初始化TTS
     */
    private void initTts() {
        // The model directory lies on external storage and is computed only once per activity
        // instance.
        if (ttsDir == null) {
            ttsDir = Environment.getExternalStorageDirectory().toString() + "/unisoundTTS";
        }
        ensureDir(ttsDir);
        // With overwrite false, files already present from an earlier start are kept and not
        // copied again.
        copyAsset(false, "frontend_model", ttsDir + "/frontend_model");
        copyAsset(false, "backend_female", ttsDir + "/backend_female");

        // Options are set on the engine before init so that it loads the model files copied above.
        ttsEngine = new com.unisound.client.SpeechSynthesizer(this, "YOUR_UNISOUND_APP_KEY", "YOUR_UNISOUND_SECRET");
        ttsEngine.setOption(2020, 1);
        ttsEngine.setOption(2030, ttsDir + "/frontend_model");
        ttsEngine.setOption(2031, ttsDir + "/backend_female");
        ttsEngine.setOption(2001, 0);
        // Errors are ignored; each known event code only writes a log label.
        ttsEngine.setTTSListener(new com.unisound.client.SpeechSynthesizerListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onEvent(int i) {
                switch (i) {
                    case 2101:
                        LogUtil.log.i("onInitFinish");
                        break;
                    case 2102:
                        LogUtil.log.i("beginSynthesizer");
                        break;
                    case 2103:
                        LogUtil.log.i("endSynthesizer");
                        break;
                    case 2104:
                        LogUtil.log.i("beginBuffer");
                        break;
                    case 2105:
                        LogUtil.log.i("bufferReady");
                        break;
                    case 2106:
                        LogUtil.log.i("onPlayBegin");
                        break;
                    case 2107:
                        LogUtil.log.i("onPlayEnd");
                        break;
                    case 2108:
                        LogUtil.log.i("pause");
                        break;
                    case 2109:
                        LogUtil.log.i("resume");
                        break;
                    case 2111:
                        LogUtil.log.i("stop");
                        break;
                    case 2112:
                        LogUtil.log.i("release");
                }
            }
        });
        // Called last, after the options and the listener are in place.
        ttsEngine.init(null);
    }

    /**
     * 拷贝assets目录下的离线语音合成资源文件到指定目录
     * overwrite为true时覆盖已有文件
     */
    private void copyAsset(boolean overwrite, String srcPath,
                           String tarPath) {

        File tarFile = new File(tarPath);

        if (!overwrite) {
            if (tarFile.exists()) {
                return;
            }
        }
        InputStream is = null;
        FileOutputStream os = null;

        try {
            is = getResources().getAssets().open(srcPath);
            os = new FileOutputStream(tarPath);
            byte[] buf = new byte[1024];
            int count = 0;

            // Reads until read returns a negative count, which marks the end of the asset stream.
            while ((count = is.read(buf, 0, buf.length)) >= 0) {
                os.write(buf, 0, count);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so the next start copies the model again.
            tarFile.delete();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
