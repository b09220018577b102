/*
 * Has only getters, so its values come from parsing the JSON. Keys missing from the reply leave
 * the lists, the strings and the nested config null, and the numbers zero.
 */
package com.tortatix.pwrdsdk_lib.bean;

import java.util.List;

/**
 * Gson model for the init config reply.
 */
public class GetConfigBean {
    /**
     * Server time in seconds.
     */
    private long timestamp;
    private List<String> languages;
    private String languageDefault;
    private String urlHelp;
    private String urlProtocol;
    private int switchLog;
    private AIHelpConfigBean aiHelpConfig;
    /**
     * The getter returns the parsed list itself, with no copy, so every caller shares it.
     */
    private List<String> domains;

    public long getTimestamp() {
        return timestamp;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public String getLanguageDefault() {
        return languageDefault;
    }

    public String getUrlHelp() {
        return urlHelp;
    }

    public String getUrlProtocol() {
        return urlProtocol;
    }

    public int getSwitchLog() {
        return switchLog;
    }

    public AIHelpConfigBean getAiHelpConfig() {
        return aiHelpConfig;
    }

    public List<String> getDomains() {
        return domains;
    }
}
