package com.ixlenia.ibird.services;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PairSummary {

    public final String name;
    public final String source;
    public final String distinctKeys;
    public final String valueSum;
    public final String spec;
    public List<String> entries;

    PairSummary(final String name, final String source, final String spec) {
        this.name = name;
        this.source = source;
        this.spec = spec;

        if (!spec.isEmpty()) {
            entries = Arrays.asList(spec.split(":|;"));
        }

        if (entries != null) {
            final Set<String> set = new HashSet<>();
            int sum = 0;

            for (int i = 0; i < entries.size(); i += 2) {
                set.add(entries.get(i));
            }

            this.distinctKeys = Integer.toString(set.size());

            for (int i = 1; i < entries.size(); i += 2) {
                sum += Integer.valueOf(entries.get(i));
            }

            this.valueSum = Integer.toString(sum);
        } else {
            this.valueSum = "0";
            this.distinctKeys = "0";
        }
    }
}
