/*
 * Source-only annotation holding the string keys for the Google and Facebook kinds.
 */
package com.tortatix.pwrdsdk_base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ThirdKind {

    String Google = "google";

    String Facebook = "fb";


}
