/*
 * Picks the base server URL for API calls from an ordered, in-memory set of domains that always
 * starts with a built-in default. Server-supplied domains enter through updateDomainList, which
 * also saves them encoded with the device UUID. getNextDomain decodes that saved list back into
 * the set, then returns the entry at a cursor and advances the cursor. The cursor is static and
 * shared by all callers, and it is persisted only when a caller rotates rather than asks for the
 * current domain.
 */
package com.tortatix.pwrdsdk_lib.common;

import android.content.Context;
import android.text.TextUtils;

import com.pwrd.framework.base.device.DeviceUtils;
import com.tortatix.pwrdsdk_base.util.DomainCodec;
import com.tortatix.pwrdsdk_base.util.FileLogger;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DomainManager {

    /**
     * LinkedHashSet keeps insertion order with the default first and drops duplicates, so the same
     * URL never takes two index slots.
     */
    private static Set<String> domains = new LinkedHashSet<>();

    static {
        domains.add("https://mapi.gameportal.example");
    }

    private static int currentIndex = 0;

    /**
     * With currentDomain true the cursor is reloaded from prefs and not saved back; with false the
     * in-memory cursor is used and the chosen index is saved.
     */
    public static String getNextDomain(Context context, boolean currentDomain) {
        long start = System.currentTimeMillis();
        Set<String> domainList = AppPrefs.getDomainList(context);

        if (domainList != null) {
            FileLogger.debug("---DomainUtils---getNextDomain SP domains.size() = " + domainList.size());
            int i = 0;
            for (String encodedDomain : domainList) {
                String decodedDomain = DomainCodec.decode(encodedDomain, DeviceUtils.getDeviceUUID(context));

                if (!TextUtils.isEmpty(decodedDomain)) {
                    // Decoded domains are only added here, never removed, so the set grows to
                    // cover both saved and in-memory entries.
                    domains.add(decodedDomain);
                }
                FileLogger.debug("---DomainUtils---domain = " + encodedDomain + " i = " + i);
                i++;
            }
        }
        FileLogger.debug("---DomainUtils---getNextDomain: times = " + (System.currentTimeMillis() - start));

        currentIndex = currentDomain ? AppPrefs.getCurrentDomainIndex(context) : currentIndex;

        String currentDomainUrl = "https://mapi.gameportal.example";

        // Wraps around, e.g. with three domains and cursor 3 the default at index 0 is returned.
        if (currentIndex >= domains.size()) {
            currentIndex = 0;
        }
        int index = 0;
        // Linear walk because a set has no positional access; e.g. cursor 2 over [default, A, B]
        // picks B.
        for (String domain : domains) {
            if (currentIndex == index) {
                currentDomainUrl = domain;
            }
            index++;
        }

        FileLogger.debug("---DomainUtils---currentDomain : " + currentDomainUrl + " mIndex : " + currentIndex);

        if (!currentDomain) {
            AppPrefs.setCurrentDomainIndex(context, currentIndex);
        }

        // Advances after choosing, so the next rotating call returns the following domain.
        currentIndex++;

        return currentDomainUrl;
    }

    public static void updateDomainList(Context context, List<String> domainList) {
        // A null or empty list is ignored, so the existing domains and saved prefs stay as they
        // are.
        if (domainList != null && domainList.size() > 0) {
            domains.clear();
            domains.add("https://mapi.gameportal.example");

            for (String domain : domainList) {
                if (!TextUtils.isEmpty(domain)) {
                    domains.add(domain);
                }
            }

            FileLogger.debug("---DomainUtils---domains : " + domains);

            long start = System.currentTimeMillis();
            // Every entry, the default included, is encoded with the device UUID before saving;
            // getNextDomain reverses this with DomainCodec.decode.
            Set<String> set = new HashSet<>();

            for (String domain : domains) {
                set.add(DomainCodec.encode(domain, DeviceUtils.getDeviceUUID(context)));
            }

            AppPrefs.setDomainList(context, set);

            FileLogger.debug("---DomainUtils---updateDomainList saved times = " + (System.currentTimeMillis() - start));
        }
    }
}
