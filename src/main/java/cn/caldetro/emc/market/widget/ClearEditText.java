/*
 * Formats the text in afterTextChanged only after intitIsPhone(true) was called; otherwise it
 * behaves as a plain EditText.
 */
package cn.caldetro.emc.market.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that, as a phone field, groups the number 3-4-4 with spaces while it is typed.
 */
public class ClearEditText extends EditText {

	private boolean mIsPhone;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!mIsPhone) {
					return;
				}
				// Strips the spaces inserted earlier, then reinserts one before the 4th and 8th
				// characters, e.g. 12345678901 becomes 123 4567 8901.
				String digits = s.toString().replace(" ", "");
				StringBuilder formatted = new StringBuilder();
				for (int i = 0; i < digits.length(); i++) {
					if (i == 3 || i == 7) {
						formatted.append(' ');
					}
					formatted.append(digits.charAt(i));
				}
				// replace triggers this watcher again; the equality check stops that second pass
				// from editing, so the text is rewritten at most once per change.
				if (!formatted.toString().equals(s.toString())) {
					s.replace(0, s.length(), formatted);
				}
			}
		});
	}

	public void intitIsPhone(boolean isPhone) {
		mIsPhone = isPhone;
		if (isPhone) {
			setInputType(InputType.TYPE_CLASS_PHONE);
		}
	}
}
