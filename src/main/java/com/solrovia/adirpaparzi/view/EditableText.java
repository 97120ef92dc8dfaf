package com.solrovia.adirpaparzi.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A text field whose text is read as a String; it takes the android:inputType it is declared with.
 */
public class EditableText extends FrameLayout {
    private final EditText editText;

    public EditableText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // attrs must not be null. The declared inputType is read as its compiled int, and plain
        // text is used when none is declared.
        editText.setInputType(attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType", InputType.TYPE_CLASS_TEXT));
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHintText(String hint) {
        editText.setHint(hint);
    }

    public String getText() {
        return editText.getText().toString();
    }
}
