/*
 * An edit box that strips out the characters it treats as emoji as soon as they are typed or
 * pasted. Every constructor registers a TextWatcher that checks the whole text after each change
 * with containsEmoji. On a hit it shows a toast, rebuilds the text without the flagged characters,
 * puts it back with setText and moves the cursor to the end. The check and the deletion loop both
 * rely on isEmojiCharacter, which judges one UTF-16 char at a time.
 */
package com.obrilix.teapar.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Toast;

import com.obrilix.teapar.R;

/**
 * 禁用表情控件
 */
public class RestrictEmojiEditText extends AppCompatEditText {


    private static final String TAG = RestrictEmojiEditText.class.getSimpleName();

    private int cursorPos;
    private String inputAfterText;
    private boolean resetText;

    private Context mContext;

    public RestrictEmojiEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public RestrictEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEditText();
    }

    public RestrictEmojiEditText(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initEditText();
    }

    private void initEditText() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (containsEmoji(s.toString())) {
                    Toast.makeText(getContext(), R.string.mm_unsupport_emoji,
                            Toast.LENGTH_LONG).show();
                    StringBuilder str = new StringBuilder(s.toString());
                    // Deleting shifts the rest of the text left, so i is stepped back to test the
                    // character that moved into slot i. For "a" followed by a two-char surrogate
                    // pair, both halves are removed in turn and "a" is left.
                    for (int i = 0; i < str.length(); i++) {
                        if (isEmojiCharacter(str.charAt(i))) {
                            str.deleteCharAt(i);
                            i--;
                        }
                    }
                    // setText fires this watcher again, but the rebuilt text has no flagged
                    // characters, so that second pass stops at the containsEmoji check.
                    setText(str.toString());
                    Selection.setSelection(getText(), getText().length());
                }
            }
        });
    }

    /**
     * 检测是否包含emoji表情
     *
     * @param source
     * @return
     */
    private boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是Emoji
     *
     * @param codePoint 比较的单个字符
     * @return
     */
    private boolean isEmojiCharacter(char codePoint) {
        // Returns true for any char outside the listed ranges: control codes other than NUL, tab,
        // LF and CR; the surrogate range 0xD800–0xDFFF, which carries characters beyond the basic
        // plane; and 0xFFFE–0xFFFF.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

}
