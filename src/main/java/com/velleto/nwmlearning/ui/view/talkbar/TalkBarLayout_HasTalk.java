/*
 * Implements a bottom send bar that switches between typing and a hold-to-talk record button, with
 * an emoji panel and a panel of extra actions, all inflated from one layout. Clicks go through one
 * listener that dispatches on view id and keeps three flags in step with the views: emoji panel
 * shown, voice mode on, send enabled. Each branch flips a flag and then calls its setter, which
 * updates selection, visibility and the soft keyboard, so opening one panel closes the others. A
 * text watcher enables send only while the input holds text.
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
 * 带语音输入的底部发送栏
 */
public class TalkBarLayout_HasTalk extends LinearLayout implements EmojiconLayout.OnEmojiconBackspaceClickedListener, EmojiconLayout.OnEmojiconClickListener {

    private AdLog log = AdLog.clog();

    public View mView;

    public RelativeLayout rlyt_talkOrEdit;
    public ImageButton imgbTalkOrEdit;
    public EditText etInputMessage;
    public AudioRecordButton btnTalk;
    public ImageButton imgEmoji;
    public Button btnSendMessage;
    public ImageButton imgbMore;
    public LinearLayout lnytMore;
    public LinearLayout longRecode;
    public LinearLayout lnytCamera;
    public LinearLayout lnytPicture;
    public LinearLayout lnytEmoji;
    public EmojiconLayout emojiLayout;
    /**
     * Mirror the toggles' selected state and the send button's enabled state; handlers always flip
     * a flag and then pass it to its setter, so flag and view must change together.
     */
    private Boolean emojiSelected = false;
    private Boolean talkOrEditSelected = false;
    private Boolean sendClickable = false;

    public TalkBarLayout_HasTalk(Context context) {
        super(context);
    }

    public TalkBarLayout_HasTalk(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied;
        // addView then gives it this vertical LinearLayout's default params.
        mView = LayoutInflater.from(this.getContext()).inflate(R.layout.talkbar_hastalk, null);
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
        rlyt_talkOrEdit = (RelativeLayout) mView.findViewById(R.id.rlyt_talkbar_talkOrEdit);
        imgbTalkOrEdit = (ImageButton) mView.findViewById(R.id.imgb_talkbar_talkOrEdit);
        etInputMessage = (EditText) mView.findViewById(R.id.et_talkbar_input_message);
        btnTalk = (AudioRecordButton) mView.findViewById(R.id.btn_talkbar_talk);
        imgEmoji = (ImageButton) mView.findViewById(R.id.imgb_talkbar_emoji);
        btnSendMessage = (Button) mView.findViewById(R.id.btn_talkbar_send_message);
        imgbMore = (ImageButton) mView.findViewById(R.id.imgb_talkbar_more);
        lnytMore = (LinearLayout) mView.findViewById(R.id.lnyt_talkbar_more);
        longRecode = (LinearLayout) mView.findViewById(R.id.lnyt_talkbar_long_recode);
        lnytCamera = (LinearLayout) mView.findViewById(R.id.lnyt_talkbar_camera);
        lnytPicture = (LinearLayout) mView.findViewById(R.id.lnyt_talkbar_picture);
        lnytEmoji = (LinearLayout) mView.findViewById(R.id.lnyt_talkbar_emoji);
        emojiLayout = (EmojiconLayout) mView.findViewById(R.id.emoji_layout);

        // The bar itself receives emoji picks and backspace from the panel and writes them into
        // the input field.
        emojiLayout.setEmojiconClickListener(this);
        emojiLayout.setEmojiconBackspaceClickedListener(this);
        
        // Applies the initial false states: emoji panel gone, input shown instead of the record
        // button (which also requests the keyboard), send disabled; this must follow the lookups
        // because the setters touch those views.
        setEmojiSelected(emojiSelected);
        setTalkOrEditSelected(talkOrEditSelected);
        setSendClickable(sendClickable);
    }

    private void initListeners() {
        btnSendMessage.setOnClickListener(new HasTalkClickListener());
        imgbTalkOrEdit.setOnClickListener(new HasTalkClickListener());
        imgEmoji.setOnClickListener(new HasTalkClickListener());
        etInputMessage.setOnClickListener(new HasTalkClickListener());
        imgbMore.setOnClickListener(new HasTalkClickListener());
        etInputMessage.addTextChangedListener(new HasTalkTextWatcher());
    }




    /**
     * Each branch changes its own mode and then switches off any mode that would overlap it,
     * keeping the keyboard, emoji panel and more panel from showing together.
     */
    class HasTalkClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_talkbar_send_message:
                    Toast.makeText(getContext(), "点击了发送", Toast.LENGTH_SHORT).show();
                    // Clearing the text fires the text watcher, which disables send again.
                    etInputMessage.setText("");
                    closeKeyBoard();
                    break;
                case R.id.imgb_talkbar_talkOrEdit:
                    talkOrEditSelected = !talkOrEditSelected;
                    setTalkOrEditSelected(talkOrEditSelected);
                    if (emojiSelected) {
                        emojiSelected = !emojiSelected;
                        setEmojiSelected(emojiSelected);
                    }
                    // The more panel is hidden only when entering voice mode; leaving voice mode
                    // leaves it as it is.
                    if (talkOrEditSelected && lnytMore.getVisibility() == VISIBLE) {
                        lnytMore.setVisibility(GONE);
                    }
                    break;
                case R.id.et_talkbar_input_message:
                    if (emojiSelected) {
                        emojiSelected = !emojiSelected;
                        setEmojiSelected(emojiSelected);
                    }
                    // Through toggleMore this hides the panel and opens the keyboard, so a tap on
                    // the input always ends with typing.
                    if (lnytMore.getVisibility() == VISIBLE) {
                        toggleMore();
                    }
                    break;
                case R.id.imgb_talkbar_more:
                    toggleMore();
                    break;
                case R.id.imgb_talkbar_emoji:
                    // Trace with emoji off and voice on: emoji becomes true, voice turns off (its
                    // setter opens the keyboard), then the next check closes the keyboard because
                    // the emoji panel is now shown; with emoji on, it becomes false and the
                    // keyboard opens.
                    emojiSelected = !emojiSelected;
                    setEmojiSelected(emojiSelected);
                    if (talkOrEditSelected) {
                        talkOrEditSelected = !talkOrEditSelected;
                        setTalkOrEditSelected(talkOrEditSelected);
                    }
                    if (!talkOrEditSelected && emojiSelected) {
                        closeKeyBoard();
                    }
                    if (!talkOrEditSelected && !emojiSelected) {
                        openKeyBoard();
                    }
                    if (emojiSelected && lnytMore.getVisibility() == VISIBLE) {
                        lnytMore.setVisibility(GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    class HasTalkTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // An empty string gives false and disables send; "a" gives true and enables it, so
            // send follows every edit, including programmatic setText calls.
            sendClickable = !charSequence.toString().equals("");
            setSendClickable(sendClickable);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Hiding the more panel hands focus back to typing; showing it closes the keyboard and turns
     * off emoji and voice modes so only this panel is visible.
     */
    private void toggleMore() {
        if (lnytMore.getVisibility() == VISIBLE) {
            lnytMore.setVisibility(GONE);
            openKeyBoard();
        } else {
            lnytMore.setVisibility(VISIBLE);
            closeKeyBoard();
            if (emojiSelected) {
                emojiSelected = !emojiSelected;
                setEmojiSelected(emojiSelected);
            }
            // Turning talk off here runs setTalkOrEditSelected(false), which opens the keyboard,
            // so it is closed again afterwards.
            if (talkOrEditSelected) {
                talkOrEditSelected = !talkOrEditSelected;
                setTalkOrEditSelected(talkOrEditSelected);
                closeKeyBoard();
            }
        }
    }

    private void setSendClickable(Boolean clickable) {
        btnSendMessage.setEnabled(clickable);
    }

    /**
     * Selected shows the record button over the input and clears the draft, which disables send
     * through the watcher; unselected shows the input and requests the keyboard, so callers
     * wanting it closed must close it after this call.
     */
    private void setTalkOrEditSelected(Boolean selected) {
        imgbTalkOrEdit.setSelected(selected);
        if (selected) {
            closeKeyBoard();
            btnTalk.setVisibility(VISIBLE);
            etInputMessage.setVisibility(INVISIBLE);
            etInputMessage.setText("");
        } else {
            openKeyBoard();
            btnTalk.setVisibility(INVISIBLE);
            etInputMessage.setVisibility(VISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden emoji panel takes no space in the bar.
     */
    private void setEmojiSelected(Boolean selected) {
        imgEmoji.setSelected(selected);
        if (selected){
            lnytEmoji.setVisibility(VISIBLE);
        }else {
            lnytEmoji.setVisibility(GONE);
        }
    }

    /**
     * Both keyboard calls act on the input field, even while voice mode hides it.
     */
    public void openKeyBoard(){
        KeyBoardUtil.openKeybord(etInputMessage,getContext());
    }

    public void closeKeyBoard(){
        KeyBoardUtil.closeKeybord(etInputMessage,getContext());
    }


}
