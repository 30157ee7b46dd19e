/*
 * Summary of a named entry list that parses the entries text into a count of distinct types and a
 * total count, both kept as strings.
 */
package com.ixlenia.ibird.services;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PairSummary {

    public final String name;
    public final String creationTime;
    public final String types;
    public final String totalCount;
    public final String entries;
    public List<String> parts;

    PairSummary(final String name, final String creationTime, final String entries) {
        this.name = name;
        this.creationTime = creationTime;
        this.entries = entries;

        if (!entries.isEmpty()) {
            // Splits on either a colon or a semicolon, e.g. "A:3;B:2;A:1" gives [A, 3, B, 2, A,
            // 1]; even positions are names and odd ones counts, so types is 2 and totalCount is 6.
            // Empty entries leave parts null and both results "0".
            parts = Arrays.asList(entries.split(":|;"));
        }

        if (parts != null) {
            final Set<String> set = new HashSet<>();
            int sum = 0;

            for (int i = 0; i < parts.size(); i += 2) {
                set.add(parts.get(i));
            }

            this.types = Integer.toString(set.size());

            for (int i = 1; i < parts.size(); i += 2) {
                // A count that is not an integer makes Integer.valueOf throw NumberFormatException
                // out of the constructor.
                sum += Integer.valueOf(parts.get(i));
            }

            this.totalCount = Integer.toString(sum);
        } else {
            this.totalCount = "0";
            this.types = "0";
        }
    }
}
