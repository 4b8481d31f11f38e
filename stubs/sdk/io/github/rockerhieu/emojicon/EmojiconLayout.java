// Stand-in for the EmojiconLayout view of the emojicon library (the served 1.4.1 AAR has the emoji
// data but not this view): an emoji panel built in code from the AAR's People emojis, with a
// backspace key. A tapped emoji goes to the OnEmojiconClickListener, the backspace key to the
// OnEmojiconBackspaceClickedListener; the static input/backspace edit an EditText.
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.github.rockerhieu.emojicon.emoji.People;

import java.text.BreakIterator;

public class EmojiconLayout extends LinearLayout {

    public interface OnEmojiconClickListener {

        void onEmojiconClick(Emojicon emojicon);
    }

    public interface OnEmojiconBackspaceClickedListener {

        void onEmojiconBackspaceClicked(View v);
    }

    private static final int COLUMNS = 7;

    private final Emojicon[] emojicons = People.DATA;
    private OnEmojiconClickListener emojiconClickListener;
    private OnEmojiconBackspaceClickedListener backspaceClickedListener;

    public EmojiconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float dp = getResources().getDisplayMetrics().density;

        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new EmojiAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (emojiconClickListener != null) {
                    emojiconClickListener.onEmojiconClick(emojicons[position]);
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (180 * dp)));

        ImageButton backspace = new ImageButton(context);
        backspace.setImageResource(R.drawable.sym_keyboard_delete_holo_dark);
        backspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backspaceClickedListener != null) {
                    backspaceClickedListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        LayoutParams lp = new LayoutParams((int) (64 * dp), (int) (40 * dp));
        lp.gravity = Gravity.END;
        addView(backspace, lp);
    }

    public void setEmojiconClickListener(OnEmojiconClickListener listener) {
        emojiconClickListener = listener;
    }

    public void setEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        backspaceClickedListener = listener;
    }

    /** Puts the emoji in place of the selection (at the cursor when nothing is selected). */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /** Deletes the selection, or the one character (a whole emoji) before the cursor. */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (end == 0) {
            return;
        }
        BreakIterator characters = BreakIterator.getCharacterInstance();
        characters.setText(text.toString());
        int previous = characters.preceding(end);
        text.delete(previous == BreakIterator.DONE ? end - 1 : previous, end);
    }

    private class EmojiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return emojicons.length;
        }

        @Override
        public Object getItem(int position) {
            return emojicons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmojiconTextView cell = (EmojiconTextView) convertView;
            if (cell == null) {
                cell = new EmojiconTextView(getContext());
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                cell.setEmojiconSize((int) cell.getTextSize());
                cell.setGravity(Gravity.CENTER);
            }
            cell.setText(emojicons[position].getEmoji());
            return cell;
        }
    }
}
