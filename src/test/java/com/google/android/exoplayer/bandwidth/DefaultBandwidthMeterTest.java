/*
 * Checks the bandwidth meter against Robolectric's paused main looper. A one-second transfer gives
 * an estimate at once, while the listener's sample waits for the looper; an unused meter has no
 * estimate and refuses to end a transfer.
 */
package com.google.android.exoplayer.bandwidth;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultBandwidthMeterTest {

    @Test
    public void transferGivesEstimateAndSampleOnHandler() {
        final List<Long> sample = new ArrayList<>();
        // Samples reach the listener through a handler on the main looper.
        DefaultBandwidthMeter meter = new DefaultBandwidthMeter(new Handler(Looper.getMainLooper()),
                new BandwidthMeter.BandwidthMeterListener() {
                    @Override
                    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
                        sample.addAll(Arrays.asList((long) elapsedMs, bytes, bitrate));
                    }
                });
        meter.onTransferStart();
        meter.onBytesTransferred(200000);
        meter.onBytesTransferred(50000);
        // Advances the looper clock one second: 250000 bytes over 1000 ms is 250000 × 8 =
        // 2,000,000 bits per second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        meter.onTransferEnd();
        assertEquals(2000000L, meter.getBitrateEstimate());
        // The sample is posted to the handler, so it arrives only once the looper runs.
        assertTrue(sample.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1000L, 250000L, 2000000L), sample);
    }

    @Test
    public void noEstimateBeforeTransferAndEndWithoutStartFails() {
        final DefaultBandwidthMeter meter = new DefaultBandwidthMeter();
        assertEquals(-1L, meter.getBitrateEstimate());
        assertThrows(IllegalStateException.class, meter::onTransferEnd);
    }
}
