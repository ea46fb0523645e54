/*
 * Declares integer codes for four HTTP request methods, checked at compile time through IntDef and
 * dropped from runtime.
 */
package com.brideno.refactor.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({LVAMethod.GET, LVAMethod.POST, LVAMethod.PUT, LVAMethod.DELETE})
@Retention(RetentionPolicy.SOURCE)
public @interface LVAMethod {

    int GET = 0;
    int POST = 1;
    int PUT = 2;
    int DELETE = 3;

}
