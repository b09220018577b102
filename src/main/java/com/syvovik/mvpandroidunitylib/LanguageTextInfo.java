/*
 * Holds one text in three language variants, en, cn and cnTw, all set by the constructor.
 */
package com.syvovik.mvpandroidunitylib;

class LanguageTextInfo {
    public String enText;
    public String cnText;
    public String cnTwText;

    public LanguageTextInfo(String en, String cn, String cnTw){
        enText = en;
        cnText = cn;
        cnTwText = cnTw;
    }
}
