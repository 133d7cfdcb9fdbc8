/*
 * Shows a feedback conversation as a list of replies and lets the user add text replies to it.
 * onCreate builds the views, gets the default conversation from the feedback agent, seeds it with
 * a welcome reply when it is empty, attaches ReplyAdapter and then syncs. Sending adds the reply
 * locally, posts a message to FeedbackRefreshHandler and syncs again through
 * FeedbackReplyListener.
 */
package com.peldelia.chuachua.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.base.BaseActivity;

import java.util.Date;

public class FeedbackActivity extends BaseActivity {

    final int viewTypeUser = 0;

    final int viewTypeWelcome = 1;

    final int viewTypeDeveloper = 2;

    Context context;

    ListView replyList;

    ReplyAdapter replyAdapter;

    private Button sendButton;

    private EditText contentInput;

    private com.umeng.fb.FeedbackAgent feedbackAgent;

    com.umeng.fb.f.Conversation conversation;

    Handler handler = new FeedbackRefreshHandler(this);

    private void setupViews(){
        getToolbar().setNavigationIcon(R.drawable.cc_edit_back_btn);
        setSupportActionBar(getToolbar());
        replyList = (ListView)findViewById(R.id.fb_reply_list);
        sendButton = (Button)findViewById(R.id.fb_send_btn);
        contentInput = (EditText)findViewById(R.id.fb_send_content);
        sendButton.setOnClickListener(this::onSendClick);
        setupKeyboardListener();
    }

    /**
     * The input is read and cleared, then made unfocusable while the keyboard goes away. Blank
     * text skips the reply and the sync but still reaches hideKeyboard, which makes the field
     * focusable again.
     */
    final void onSendClick(View view){
        String str = contentInput.getText().toString();
        contentInput.getEditableText().clear();
        contentInput.setFocusable(false);

        if(!TextUtils.isEmpty(str)){
            conversation.addUserReply(str);
            handler.sendMessage(new Message());
            refreshReplies();
        }

        hideKeyboard();

    }

    /**
     * Returns false so the list still gets the touch and can scroll. Only ACTION_DOWN is acted on,
     * and only while the input has focus.
     */
    final boolean onReplyListTouch(View view, MotionEvent motionEvent){
        switch(motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(contentInput.isFocused()){
                    hideKeyboard();
                }
                break;
        }
        return false;
    }

    /**
     * Hides the keyboard only when the input manager is active and a focused view with a window
     * token exists. It then always restores focus to the input, undoing setFocusable(false) from
     * onSendClick.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        contentInput.setFocusable(true);
        contentInput.setFocusableInTouchMode(true);
        contentInput.requestFocus();
        contentInput.findFocus();
    }

    private void setupKeyboardListener(){
        View rootView = findViewById(R.id.content_view);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new FeedbackLayoutListener(this, rootView));
    }

    /**
     * The sync result goes to FeedbackReplyListener, while the list redraws at once from the local
     * replies, so a just-added reply shows before the sync ends.
     */
    private void refreshReplies(){
        conversation.sync(new FeedbackReplyListener(this));
        replyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        context = this;
        setupViews();
        feedbackAgent = new com.umeng.fb.FeedbackAgent(this);
        conversation = feedbackAgent.getDefaultConversation();
        // An empty conversation gets one automatic reply built from the welcome string and tagged
        // "dev_reply", so the list does not open blank.
        if(conversation.getReplyList().size() == 0){
            conversation.addReply(new com.umeng.fb.f.Reply(getResources().getString(R.string.feedback_welcome_info), "feedback_automatic_01",
                    "dev_reply", new Date().getTime()));
        }
        replyAdapter = new ReplyAdapter(this);
        replyList.setAdapter(replyAdapter);
        replyList.setOnTouchListener(this::onReplyListTouch);
        refreshReplies();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The toolbar's navigation icon arrives as android.R.id.home and closes the screen.
        if(id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
