/*
 * Null-aware emptiness checks, and a builder for styled text with a bold heading.
 */
package com.selsaza.bangladict.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

public class StringUtils {

    /** Null counts as empty. */
    public static boolean isEmpty(String text) {
        // A string holding only spaces is not empty here.
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** The title in bold, followed by the text. */
    public static SpannableStringBuilder getTitleBoldSpannableText(String title, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        // The bold span covers only the title's characters and is exclusive at both ends, so the
        // appended text stays plain. title must not be null, because its length is read.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (text != null) {
            builder.append(text);
        }
        return builder;
    }
}
