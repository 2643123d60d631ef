/*
 * Drives the doctor-consultation screen MyLCIMConversationActivity against room records held by
 * BackendServer and an in-process IM where a second AVIMClient, "doctor_1", talks to the baby
 * client. Each test calls open(), which saves the doctor's display name, logs the baby in, and
 * builds the activity from the extras the app passes; the screen then reads room 1 and shows the
 * leave-message, begin, countdown or comment layout for its state. The view helpers all read the
 * activity last opened through the ac field, and chat() and history() need the ChatFragment tagged
 * "0" to exist, so they are only used after waiting for it.
 */
package com.mimevan.babycard.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import backend.BackendServer;

import cn.iwgang.countdownview.CountdownView;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.message.AVIMSysMessage;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.mimevan.babycard.AppTestBase;
import com.mimevan.babycard.R;
import com.mimevan.babycard.baby.constant.PrefKeys;
import com.mimevan.babycard.baby.entity.OpenChatRoomEntity;
import com.mimevan.babycard.base.leancloud.activity.MyLCIMConversationActivity;
import com.mimevan.babycard.base.leancloud.entity.ChatUser;
import com.mimevan.babycard.base.leancloud.fragment.ChatFragment;
import com.mimevan.babycard.base.leancloud.manager.ChatUserManager;
import com.mimevan.babycard.base.view.TitleView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The chat with a doctor, started as the host starts it; the doctor is played through the IM stand-in. */
public class ChatTest extends AppTestBase {
    /**
     * Login results are ignored here; tests call idle() after open so the callback has run before
     * they go on.
     */
    private static final AVIMClientCallback NONE = new AVIMClientCallback() {
        @Override
        public void done(AVIMClient client, AVIMException e) {
        }
    };
    /**
     * Send results are ignored; a failed send is checked through the message list and history
     * instead.
     */
    private static final AVIMConversationCallback SENT = new AVIMConversationCallback() {
        @Override
        public void done(AVIMException e) {
        }
    };
    /**
     * Replaced on every open(), so a test that opens several times always inspects the newest
     * screen.
     */
    private MyLCIMConversationActivity ac;

    /**
     * doctor is appended to DOCTOR_ID_PREFIX to form the peer id, and images may be empty. The
     * saved ChatUser lets the title show the doctor's name, and idling after login means the
     * client is open before the activity asks for the conversation.
     */
    private MyLCIMConversationActivity open(long doctor, String title, boolean listOpen, String... images) {
        ChatUserManager.getInstance().saveUser(new ChatUser("doctor_1", "王医生", null));
        LCChatKit.getInstance().open(PrefKeys.CLIENT_ID_PREFIX + "1", NONE);
        idle();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyLCIMConversationActivity.class)
                .putExtra(LCIMConstants.PEER_ID, PrefKeys.DOCTOR_ID_PREFIX + doctor).putExtra("title", title)
                .putStringArrayListExtra("images", new ArrayList<String>(Arrays.asList(images))).putExtra("isListOpen", listOpen);
        return ac = Robolectric.buildActivity(MyLCIMConversationActivity.class, i).setup().get();
    }

    private BackendServer.Room room() {
        // Room 1 is the record the screen works with here; null until the backend has made one.
        return BackendServer.get().rooms.get(1L);
    }

    private <T extends View> T view(int id) {
        return ac.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private ChatFragment chat() {
        // Null until the screen has added the chat fragment, and stays null when opening fails, as
        // the first test asserts at its end.
        return (ChatFragment) ac.getSupportFragmentManager().findFragmentByTag("0");
    }

    private int rows() {
        // One adapter item per message row, so this counts the messages the screen shows.
        return ((RecyclerView) view(R.id.fragment_chat_rv_chat)).getAdapter().getItemCount();
    }

    private List<AVIMMessage> history() {
        final List<AVIMMessage> all = new ArrayList<AVIMMessage>();
        // The query answers through a callback; idle() lets it run so the list is filled before it
        // is returned.
        chat().getConversation().queryMessages(100, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVIMException e) {
                all.addAll(messages);
            }
        });
        idle();
        return all;
    }

    private static String picture() throws Exception {
        // The nanoTime suffix gives every call a new file, so pictures made in one test never
        // share a path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static AVIMClient doctor() {
        // Same id as the user saved in open(), so messages from this client show under the
        // doctor's name.
        AVIMClient doc = AVIMClient.getInstance("doctor_1");
        doc.open(NONE);
        idle();
        return doc;
    }

    private static AVIMTextMessage text(String s) {
        AVIMTextMessage m = new AVIMTextMessage();
        m.setText(s);
        return m;
    }

    @Test
    public void openingPicksTheModeFindsTheConversationAndLoadsHistory() {
        // Doctor 2 has no room record, so the screen offers leave-a-message with neither input bar
        // nor timer.
        open(2, "发烧", false);
        waitFor(() -> chat() != null && shown(R.id.fragment_chat_leavemsg));
        assertTrue(!shown(R.id.fragment_chat_inputbottombar) && !shown(R.id.rl_time));

        // An ended room opened with isListOpen true shows the comment layout.
        BackendServer.Room ended = new BackendServer.Room();
        ended.state = "ended";
        BackendServer.get().rooms.put(1L, ended);
        open(1, "发烧", true);
        waitFor(() -> chat() != null && shown(R.id.fragment_chat_comment));

        // With no room record, the doctor first creates a conversation with baby_1 and greets;
        // opening must reuse that conversation, load its one message and offer the begin button.
        BackendServer.get().rooms.clear();
        AVIMClient doc = doctor();
        final AVIMConversation[] made = new AVIMConversation[1];
        doc.createConversation(Arrays.asList("baby_1"), "", null, false, true, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                (made[0] = conversation).sendMessage(text("您好"), SENT);
            }
        });
        idle();
        open(1, "", false);
        waitFor(() -> chat() != null && rows() == 1);
        assertTrue(shown(R.id.fragment_chat_begin) && !shown(R.id.fragment_chat_inputbottombar));
        assertEquals(made[0].getConversationId(), chat().getConversation().getConversationId());
        assertEquals("王医生", ((TextView) ((TitleView) view(R.id.title)).getChildAt(1)).getText().toString());

        BackendServer.Room talking = new BackendServer.Room();
        talking.state = "talking";
        // Started 5 of 15 minutes ago: the countdown holds at most 600000 ms (10 minutes) and the
        // progress is 5/15 = 33 percent after truncation.
        talking.startTime = System.currentTimeMillis() - 5 * 60 * 1000L;
        BackendServer.get().rooms.put(1L, talking);
        open(1, "", false);
        waitFor(() -> chat() != null && shown(R.id.rl_time));
        long left = ((CountdownView) view(R.id.cv_countdownView)).getRemainTime();
        assertTrue(left <= 600000 && left > 590000);
        assertEquals(33, ((ProgressBar) view(R.id.progressBar)).getProgress());
        assertTrue(shown(R.id.fragment_chat_inputbottombar));

        // The server never answers a running chat without its record: an unknown doctor's refusal, then that answer.
        open(99, "", false);
        waitFor(() -> "医生不存在".equals(latestToast()));
        OpenChatRoomEntity noRecord = new OpenChatRoomEntity();
        noRecord.setDocIsOnline(1L);
        noRecord.setChatIsExpired(1L);
        // The response handler is fed a code of 300 and a body marking the doctor online and the
        // chat expired; it toasts and never adds the chat fragment.
        ac.onResponse(300, noRecord);
        idle();
        assertEquals("无聊天记录", latestToast());
        assertNull(chat());
    }

    @Test
    public void sicknessTextAndPicturesAreSentOnceThenTheConsultationStarts() throws Exception {
        // Of the two image entries only the real file reaches the room; the second is not a file
        // path.
        open(1, "发烧两天", false, picture(), "000000");
        waitFor(() -> room() != null && "talking".equals(room().state));
        assertEquals("发烧两天", room().sickDesc);
        assertEquals(1, room().sickPics.size());
        List<AVIMMessage> sent = history();
        // Two messages were sent: the one the backend recorded as the start, and the image whose
        // url became the room's sick picture.
        assertEquals(2, sent.size());
        assertEquals(room().startMessageId, sent.get(0).getMessageId());
        assertEquals(((AVIMImageMessage) sent.get(1)).getFileUrl(), room().sickPics.get(0));
        // A freshly started consultation shows nearly the full 15 minutes, more than 890000 ms.
        assertTrue(shown(R.id.rl_time) && ((CountdownView) view(R.id.cv_countdownView)).getRemainTime() > 890000);
        // Five minutes of main-looper time move the progress to 5/15 = 33 percent, the same figure
        // as for a room started earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(33, ((ProgressBar) view(R.id.progressBar)).getProgress());
        // The start request must be made once, so sending the description and pictures cannot
        // start two consultations.
        long starts = BackendServer.get().hits.stream().filter(h -> h.path.equals("/chat/start")).count();
        assertEquals(1, starts);
    }

    @Test
    public void typedTextIsSentAndAFailedMessageIsResentOnTap() {
        open(1, "咳嗽", false);
        waitFor(() -> room() != null && "talking".equals(room().state));
        // In the input bar, child 3 is the text field, child 4 the send button and child 0 the
        // picture button.
        LinearLayout bar = view(R.id.fragment_chat_inputbottombar);
        ((EditText) bar.getChildAt(3)).setText("还在咳");
        bar.getChildAt(4).performClick();
        idle();
        // The sickness text made the first row, so the typed text is the second.
        assertEquals(2, rows());
        assertEquals("还在咳", ((AVIMTextMessage) history().get(1)).getText());

        // Closing the baby client makes the next send fail while still adding its row.
        AVIMClient.getInstance("baby_1").close(NONE);
        ((EditText) bar.getChildAt(3)).setText("再发一次");
        bar.getChildAt(4).performClick();
        idle();
        // The failed message never reached the conversation, so the history still has two.
        assertEquals(2, history().size());
        AVIMClient.getInstance("baby_1").open(NONE);
        RecyclerView list = view(R.id.fragment_chat_rv_chat);
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        // Position 2 is the failed row; its child 3 carries the resend text and acts as the resend
        // button.
        TextView status = (TextView) ((LinearLayout) list.findViewHolderForAdapterPosition(2).itemView).getChildAt(3);
        assertEquals("发送失败，点击重发", status.getText().toString());
        status.performClick();
        idle();
        // The tap sends the same text again, and this time it is stored as the third message.
        assertEquals(3, rows());
        assertEquals("再发一次", ((AVIMTextMessage) history().get(2)).getText());
    }

    @Test
    public void aGalleryPictureIsCompressedAndSent() throws Exception {
        open(1, "咳嗽", false);
        waitFor(() -> room() != null && "talking".equals(room().state));
        LinearLayout bar = view(R.id.fragment_chat_inputbottombar);
        bar.getChildAt(0).performClick();
        // The picture button asks a gallery for a result with ACTION_PICK; the test answers it
        // with a file uri.
        Intent pick = shadowOf(ac).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        String path = picture();
        shadowOf(ac).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        idle();
        List<AVIMMessage> sent = history();
        assertEquals(2, sent.size());
        File compressed = new File(((AVIMImageMessage) sent.get(1)).getLocalFilePath());
        // The sent image points at a new local file, showing the picked picture was compressed
        // into a copy rather than sent as it was.
        assertTrue(!compressed.getPath().equals(path) && compressed.isFile());
    }

    @Test
    public void pullingDownLoadsOlderMessages() {
        AVIMClient doc = doctor();
        doc.createConversation(Arrays.asList("baby_1"), "", null, false, true, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                // 25 messages from the doctor, more than the 20 the screen loads at first.
                for (int n = 1; n <= 25; n++) {
                    conversation.sendMessage(text("第" + n + "条"), SENT);
                }
            }
        });
        idle();
        open(1, "", false);
        waitFor(() -> chat() != null && rows() == 20);
        SwipeRefreshLayout pull = view(R.id.fragment_chat_srl_pullrefresh);
        // The pull gesture is not simulated, so the private refresh listener is called directly;
        // it must load the other 5 and stop the spinner.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        idle();
        assertEquals(25, rows());
        assertTrue(!pull.isRefreshing());
    }

    @Test
    public void doctorMessagesAppearAndASystemMessageEndsTheChat() {
        open(1, "咳嗽", false);
        waitFor(() -> room() != null && "talking".equals(room().state));
        AVIMConversation conv = doctor().getConversation(chat().getConversation().getConversationId());
        conv.sendMessage(text("多喝水"), SENT);
        idle();
        // A doctor message appears as a new row without reopening the screen.
        assertEquals(2, rows());
        AVIMSysMessage end = new AVIMSysMessage();
        end.setText("结束");
        // A system message both shows as a row and switches the screen to commenting, hiding the
        // timer and input bar.
        conv.sendMessage(end, SENT);
        idle();
        assertEquals(3, rows());
        assertTrue(shown(R.id.fragment_chat_comment) && !shown(R.id.rl_time) && !shown(R.id.fragment_chat_inputbottombar));
    }

    @Test
    public void finishingFromTheMenuEndsThenCommentingNeedsAChoice() {
        open(1, "咳嗽", false);
        waitFor(() -> room() != null && "talking".equals(room().state));
        ((TitleView) view(R.id.title)).getRightButton(0).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.tv_finish).performClick();
        waitFor(() -> "ended".equals(room().state) && shown(R.id.fragment_chat_comment));
        List<AVIMMessage> sent = history();
        // Ending posts a message whose id the room stores, followed by a system text telling the
        // user the consultation has ended.
        assertEquals(sent.get(0).getMessageId(), room().endMessageId);
        assertEquals("该问诊已经结束,如果还继续请点开始咨询", ((AVIMSysMessage) sent.get(1)).getText());
        assertTrue(!shown(R.id.rl_time));

        // Committing without picking a rating only toasts; nothing is sent.
        view(R.id.btn_commit).performClick();
        assertEquals("请选择相应的评价", latestToast());
        view(R.id.comment_two).performClick();
        ((EditText) view(R.id.comment_desc)).setText("很耐心");
        view(R.id.btn_commit).performClick();
        waitFor(() -> "rated".equals(room().state) && shown(R.id.fragment_chat_begin));
        // comment_two is stored as rating 2 with the typed text, and the room moves to rated while
        // the screen offers a new consultation.
        assertEquals(Integer.valueOf(2), room().commentType);
        assertEquals("很耐心", room().commentDesc);
        assertTrue(!shown(R.id.fragment_chat_comment));
    }

    @Test
    public void theCountdownsEndEndsTheConsultation() {
        open(1, "咳嗽", false);
        waitFor(() -> room() != null && "talking".equals(room().state));
        // Fifteen minutes of main-looper time run the countdown out, which ends the consultation
        // just as the menu does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        waitFor(() -> "ended".equals(room().state) && shown(R.id.fragment_chat_comment));
        assertEquals(history().get(0).getMessageId(), room().endMessageId);
        assertTrue(!shown(R.id.rl_time));
    }
}
