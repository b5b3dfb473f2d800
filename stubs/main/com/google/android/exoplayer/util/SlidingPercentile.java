// Stand-in for ExoPlayer r1's com.google.android.exoplayer.util.SlidingPercentile (not served):
// weighted samples up to a maximum total weight, the oldest dropped (or cut down) first.
package com.google.android.exoplayer.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SlidingPercentile {
    private final int maxWeight;
    private final ArrayDeque<Sample> samples = new ArrayDeque<>();
    private int totalWeight;

    public SlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
    }

    public void addSample(int weight, float value) {
        samples.addLast(new Sample(weight, value));
        totalWeight += weight;
        while (totalWeight > maxWeight) {
            Sample oldest = samples.peekFirst();
            int excess = totalWeight - maxWeight;
            if (oldest.weight <= excess) {
                samples.removeFirst();
                totalWeight -= oldest.weight;
            } else {
                oldest.weight -= excess;
                totalWeight = maxWeight;
            }
        }
    }

    /** The smallest value whose cumulative weight reaches percentile of the total; NaN when empty. */
    public float getPercentile(float percentile) {
        if (samples.isEmpty()) {
            return Float.NaN;
        }
        List<Sample> byValue = new ArrayList<>(samples);
        Collections.sort(byValue, new Comparator<Sample>() {
            @Override
            public int compare(Sample a, Sample b) {
                return Float.compare(a.value, b.value);
            }
        });
        float desiredWeight = percentile * totalWeight;
        int weight = 0;
        for (Sample sample : byValue) {
            weight += sample.weight;
            if (weight >= desiredWeight) {
                return sample.value;
            }
        }
        return byValue.get(byValue.size() - 1).value;
    }

    private static final class Sample {
        int weight;
        final float value;

        Sample(int weight, float value) {
            this.weight = weight;
            this.value = value;
        }
    }
}
