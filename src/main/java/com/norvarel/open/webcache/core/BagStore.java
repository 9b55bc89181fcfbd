package com.norvarel.open.webcache.core;

import com.norvarel.open.webcache.model.BagInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The known offline bags, by their URL (host + path).
 */
public class BagStore {
    private static final BagStore instance = new BagStore();
    private final Map<String, BagInfo> bags = new ConcurrentHashMap<>();

    public static BagStore getInstance() {
        return instance;
    }

    public void put(BagInfo bag) {
        bags.put(bag.getUrl(), bag);
    }

    public Set<String> getUrls() {
        return new HashSet<>(bags.keySet());
    }

    /**
     * The bag whose URL the page URL contains (the longest such), or null.
     */
    public BagInfo getBagInfo(String url) {
        String found = null;
        for (String bagUrl : bags.keySet()) {
            if (url.contains(bagUrl) && (found == null || bagUrl.length() > found.length())) {
                found = bagUrl;
            }
        }
        return found == null ? null : bags.get(found);
    }
}
