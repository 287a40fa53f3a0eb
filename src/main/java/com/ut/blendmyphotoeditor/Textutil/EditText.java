/*
 * Hides the soft keyboard when back is pressed while typing and notifies the TextFragment given
 * through setTextFragment. That fragment must be set before the back key arrives.
 */
package com.ut.blendmyphotoeditor.Textutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.TextFragment;

public class EditText extends AppCompatEditText {
  private TextFragment textFragment;

  public EditText(Context context, AttributeSet attr) {
    super(context, attr);
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      ((InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
      textFragment.onKeyboardHidden();
    }
    // Returning false lets the back key continue through its normal dispatch.
    return false;
  }

  public void setTextFragment(TextFragment textFragment2) {
    textFragment = textFragment2;
  }
}
