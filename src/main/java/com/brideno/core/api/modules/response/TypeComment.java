/*
 * Int codes for the kinds of comment list items: comments, replies, and the loading, empty,
 * offline, error and hidden states.
 */
package com.brideno.core.api.modules.response;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention, the IntDef only lets lint check annotated ints, such as ErrorComment's
 * constructor argument.
 */
@IntDef({TypeComment.COMMENT_TYPE, TypeComment.RESPONSE_TYPE, TypeComment.NO_INTERNET, TypeComment.NO_COMMENT, TypeComment.COMMENT_LOADING, TypeComment.ERROR_TYPE, TypeComment.INVISIBLE_COMMENT})
@Retention(RetentionPolicy.SOURCE)
public @interface TypeComment {
    int COMMENT_TYPE = 10001;
    int RESPONSE_TYPE = 10002;
    int NO_INTERNET = 10003;
    int NO_COMMENT = 10004;
    int COMMENT_LOADING = 10005;
    int ERROR_TYPE = 10006;
    int INVISIBLE_COMMENT = 1007;

}
