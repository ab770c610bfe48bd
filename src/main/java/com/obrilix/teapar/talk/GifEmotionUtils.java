package com.obrilix.teapar.talk;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.obrilix.teapar.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoticons: their codes in message text and their pictures, one page of 20 and the delete
 * key.
 */
public class GifEmotionUtils {

	private static final String[] DESCS = {"[微笑]", "[大笑]", "[眨眼]", "[流泪]", "[生气]", "[害羞]", "[酷]",
			"[困]", "[惊讶]", "[亲亲]", "[难过]", "[爱心]", "[鼓掌]", "[赞]", "[OK]", "[鲜花]",
			"[太阳]", "[月亮]", "[星星]", "[礼物]", "[DEL]"};
	private static final int[] EMOTIONS = {R.drawable.emotion_1, R.drawable.emotion_2, R.drawable.emotion_3,
			R.drawable.emotion_4, R.drawable.emotion_5, R.drawable.emotion_6, R.drawable.emotion_7, R.drawable.emotion_8,
			R.drawable.emotion_9, R.drawable.emotion_10, R.drawable.emotion_11, R.drawable.emotion_12,
			R.drawable.emotion_13, R.drawable.emotion_14, R.drawable.emotion_15, R.drawable.emotion_16,
			R.drawable.emotion_17, R.drawable.emotion_18, R.drawable.emotion_19, R.drawable.emotion_20,
			R.drawable.emotion_del};
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
	private final Context context;

	public GifEmotionUtils(Context context) {
		this.context = context;
	}

	public int[] getmEmotions() {
		return EMOTIONS;
	}

	public String[] getmEmotionDescs() {
		return DESCS;
	}

	/**
	 * Shows the text with each emoticon code drawn as its picture, sized to the text.
	 */
	public void setSpannableText(TextView tv, String text, Object unused, boolean keepCursorAtEnd) {
		if (text == null) {
			tv.setText("");
			return;
		}
		SpannableString span = new SpannableString(text);
		int size = (int) (tv.getTextSize() * 1.3f);
		Matcher m = CODE.matcher(text);
		while (m.find()) {
			for (int i = 0; i < DESCS.length - 1; i++) {
				if (DESCS[i].equals(m.group())) {
					android.graphics.drawable.Drawable d = context.getResources().getDrawable(EMOTIONS[i]);
					d.setBounds(0, 0, size, size);
					span.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}
			}
		}
		tv.setText(span);
		if (keepCursorAtEnd && tv instanceof android.widget.EditText) {
			((android.widget.EditText) tv).setSelection(text.length());
		}
	}
}
