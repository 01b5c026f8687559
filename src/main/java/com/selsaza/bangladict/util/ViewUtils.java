/*
 * View helpers: a touch listener that tints an ImageView while it is pressed, and two EditText
 * validators that set an inline error and return false on failure, so callers can combine the
 * results.
 */
package com.selsaza.bangladict.util;

import android.graphics.PorterDuff;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.selsaza.log4android.Logger;

public class ViewUtils {

    private final static Logger log = Logger.getLogger(ViewUtils.class);

    public static void setColorChangeOnTouch(final ImageView imageView) {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                log.verbose("onTouch,motionEvent.getAction()={}", motionEvent.getAction());

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // MULTIPLY with an opaque blue tints the image only while the finger is down.
                    imageView.setColorFilter(0xff0099cc, PorterDuff.Mode.MULTIPLY);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Also cleared on CANCEL, so a gesture taken over by a parent does not leave
                    // the tint on.
                    imageView.clearColorFilter();
                    imageView.invalidate();
                }
                // Consuming every event means the view's own onTouchEvent never runs, so an
                // OnClickListener on this view would not fire.
                return true;
            }
        });

    }

    public static boolean validateNotEmpty(EditText editText) {
        boolean valid = true;

        String text = editText.getText().toString();
        if (StringUtils.isEmpty(text)) {
            valid = false;
            editText.setError("Required");
            // Only this validator moves focus to the field; validateEmail just sets the error.
            editText.requestFocus();
        }
        return valid;
    }

    public static boolean validateEmail(EditText editText) {
        boolean valid = true;

        String email = editText.getText().toString();
        // The whole string must match Android's email pattern, so empty text also fails.
        boolean isPatternMatched = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        if (!isPatternMatched){
            valid = false;
            editText.setError("Enter a valid email address");
        }
        return valid;
    }



}
