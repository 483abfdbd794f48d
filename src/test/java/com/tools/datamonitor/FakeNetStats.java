package com.tools.datamonitor;

import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's network-stats service for the tests (Robolectric has none): installed as the
 * "netstats" binder behind NetworkStatsManager, it answers the per-uid summary of each network
 * (by the template's match rule) from buckets the test adds, and records every query.
 */
final class FakeNetStats extends INetworkStatsService.Default {

    /** One summary query: network match rule, subscriber ids, start and end. */
    static final class Query {
        final int rule;
        final List<String> subscriberIds;
        final long start;
        final long end;

        Query(NetworkTemplate template, long start, long end) {
            this.rule = template.getMatchRule();
            this.subscriberIds = new ArrayList<>(template.getSubscriberIds());
            this.start = start;
            this.end = end;
        }
    }

    final List<Query> queries = new ArrayList<>();
    private final Map<Integer, NetworkStats> summaries = new HashMap<>();

    static FakeNetStats install() {
        FakeNetStats service = new FakeNetStats();
        ShadowServiceManager.addBinderService("netstats", INetworkStatsService.class, service);
        return service;
    }

    /** Adds a bucket of {@code uid} to the summary of the network {@code rule}. */
    FakeNetStats bucket(int rule, int uid, long rxBytes, long txBytes) {
        summaries.computeIfAbsent(rule, r -> new NetworkStats(0, 1))
                .insertEntry(rule == NetworkTemplate.MATCH_WIFI ? "wlan0" : "rmnet0", uid,
                        NetworkStats.SET_DEFAULT, NetworkStats.TAG_NONE, rxBytes, 1, txBytes, 1, 0);
        return this;
    }

    @Override
    public INetworkStatsSession openSessionForUsageStats(int flags, String callingPackage) {
        return new INetworkStatsSession.Default() {
            @Override
            public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end, boolean includeTags) {
                queries.add(new Query(template, start, end));
                NetworkStats summary = summaries.get(template.getMatchRule());
                return summary != null ? summary : new NetworkStats(0, 0);
            }
        };
    }
}
