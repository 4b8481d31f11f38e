/*
 * Implements a text-only send bar: an input field, an emoji toggle that shows or hides an emoji
 * panel, and a send button, inflated from one layout. One click listener dispatches on view id and
 * keeps the emoji flag in step with the toggle's selected state and the panel's visibility. Emoji
 * picks and backspace from the panel are written into the input field, and a text watcher enables
 * send only while the field holds text. Within this class the keyboard is only ever closed, on
 * send.
 */
package com.velleto.nwmlearning.ui.view.talkbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.utils.AdLog;
import com.velleto.nwmlearning.utils.KeyBoardUtil;

import io.github.rockerhieu.emojicon.EmojiconLayout;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * 不带语音输入的底部发送栏
 */
public class TalkBarLayout_NoneTalk extends LinearLayout implements EmojiconLayout.OnEmojiconBackspaceClickedListener,
        EmojiconLayout.OnEmojiconClickListener {

    private AdLog log = AdLog.clog();

    public View mView;

    public EditText etInputMessage;
    public ImageButton imgEmoji;
    public Button btnSendMessage;
    public LinearLayout lnytEmoji;
    public EmojiconLayout emojiLayout;
    /**
     * Tracks whether the emoji panel is shown; every change goes through setEmojiSelected so the
     * toggle and panel match it.
     */
    private Boolean emojiSelected = false;

    private Boolean sendClickable = false;

    public TalkBarLayout_NoneTalk(Context context) {
        super(context);
    }

    public TalkBarLayout_NoneTalk(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with no parent, so the layout root's layout_ attributes are dropped and addView
        // applies this layout's default params.
        mView = LayoutInflater.from(this.getContext()).inflate(R.layout.talkbar_nonetalk, null);
        addView(mView);
        initViews();
        initListeners();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconLayout.backspace(etInputMessage);
    }

    @Override
    public void onEmojiconClick(Emojicon emojicon) {
        EmojiconLayout.input(etInputMessage, emojicon);
    }

    private void initViews() {
        etInputMessage = (EditText) mView.findViewById(R.id.et_talkbar_input_message);
        imgEmoji = (ImageButton) mView.findViewById(R.id.imgb_talkbar_emoji);
        btnSendMessage = (Button) mView.findViewById(R.id.btn_talkbar_send_message);
        lnytEmoji = (LinearLayout) mView.findViewById(R.id.lnyt_talkbar_emoji);
        emojiLayout = (EmojiconLayout) mView.findViewById(R.id.emoji_layout);
        RelativeLayout rl_talkbar_emoji = (RelativeLayout) mView.findViewById(R.id.rl_talkbar_emoji);

        // Emoji picks and backspace from the panel are routed back to this bar, which edits the
        // input field.
        emojiLayout.setEmojiconClickListener(this);
        emojiLayout.setEmojiconBackspaceClickedListener(this);
        // Starts with the emoji panel gone and send disabled; this must run after the views are
        // looked up.
        setEmojiSelected(emojiSelected);
        setSendClickable(sendClickable);
    }

    private void initListeners() {
        btnSendMessage.setOnClickListener(new NoneTalkClickListener());
        imgEmoji.setOnClickListener(new NoneTalkClickListener());
        etInputMessage.setOnClickListener(new NoneTalkClickListener());
        etInputMessage.addTextChangedListener(new NoneTalkTextWatcher());
    }




    class NoneTalkClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Buttons are told apart by view id, so all three listeners behave the same whichever
            // instance handles the click.
            switch (view.getId()) {
                case R.id.btn_talkbar_send_message:
                    Toast.makeText(getContext(), "点击了发送", Toast.LENGTH_SHORT).show();
                    // Clearing the field triggers the watcher, which disables send until new text
                    // is typed.
                    etInputMessage.setText("");
                    closeKeyBoard();
                    break;
                case R.id.et_talkbar_input_message:
                    // Tapping the input only closes the emoji panel when it is open; a second tap
                    // does nothing here.
                    if (emojiSelected) {
                        emojiSelected = !emojiSelected;
                        setEmojiSelected(emojiSelected);
                    }
                    break;
                case R.id.imgb_talkbar_emoji:
                    // Plain toggle: each tap flips the panel between shown and gone, without
                    // touching the keyboard.
                    emojiSelected = !emojiSelected;
                    setEmojiSelected(emojiSelected);
                    break;
                default:
                    break;
            }
        }
    }

    class NoneTalkTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Empty text gives false and disables send; any character, including an inserted
            // emoji, gives true.
            sendClickable = !charSequence.toString().equals("");
            setSendClickable(sendClickable);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    private void setSendClickable(Boolean clickable) {
        btnSendMessage.setEnabled(clickable);
    }


    /**
     * GONE removes the panel from layout so the bar shrinks back to the input row.
     */
    private void setEmojiSelected(Boolean selected) {
        imgEmoji.setSelected(selected);
        if (selected){
            lnytEmoji.setVisibility(VISIBLE);
        }else {
            lnytEmoji.setVisibility(GONE);
        }
    }

    public void openKeyBoard(){
        KeyBoardUtil.openKeybord(etInputMessage,getContext());
    }

    /**
     * Acts on the input field's window, which is how the keyboard is hidden after sending.
     */
    public void closeKeyBoard(){
        KeyBoardUtil.closeKeybord(etInputMessage,getContext());
    }


}
