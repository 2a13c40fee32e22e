/*
 * EditText whose single input filter checks each inserted or pasted chunk. When the chunk holds a
 * code point that containsEmoji flags, the filter drops the whole chunk and shows a toast; other
 * text goes in untouched.
 */
package com.beltelio.blelogger.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.beltelio.blelogger.R;

/**
 * EditText that refuses emoji input
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (containsEmoji(source.subSequence(start, end).toString())) {
                    Toast.makeText(getContext(), R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    // Returning "" drops the whole inserted chunk, not just its emoji; returning
                    // null keeps the source as typed.
                    return "";
                }
                return null;
            }
        }});
    }

    /**
     * Whether the text holds an emoji: a character outside the basic plane, or a symbol or dingbat (U+2600..U+27BF)
     */
    public static boolean containsEmoji(String source) {
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            // Walking by code point keeps a surrogate pair together, so U+1F600 is read as one
            // value above 0xFFFF and returns true, while U+2764 matches the symbol range.
            if (codePoint > 0xFFFF || (codePoint >= 0x2600 && codePoint <= 0x27BF)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
