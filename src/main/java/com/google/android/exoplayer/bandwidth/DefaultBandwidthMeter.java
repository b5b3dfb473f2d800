/*
 * Estimates network bitrate from transfers reported by a data source. onTransferStart opens a
 * timing window when no other transfer is open, and onBytesTransferred adds to a shared byte
 * count. onTransferEnd turns the window's bytes and time into bits per second, feeds that into a
 * SlidingPercentile weighted by the square root of the bytes, and keeps the median as the
 * estimate. The estimate is then posted to the listener on the handler. All methods are
 * synchronized because they share the counters and the window start time.
 */
package com.google.android.exoplayer.bandwidth;

import android.os.Handler;

import com.google.android.exoplayer.util.Assertions;
import com.google.android.exoplayer.util.Clock;
import com.google.android.exoplayer.util.SlidingPercentile;
import com.google.android.exoplayer.util.SystemClock;

public final class DefaultBandwidthMeter implements BandwidthMeter {
   private final Handler eventHandler;
   private final BandwidthMeter.BandwidthMeterListener eventListener;
   private final Clock clock;
   private final SlidingPercentile slidingPercentile;
   private int streamCount;
   private long sampleStartTimeMs;
   private long bytesAccumulated;
   private long bitrateEstimate;

   public DefaultBandwidthMeter() {
      this(null, null);
   }

   public DefaultBandwidthMeter(Handler eventHandler, BandwidthMeter.BandwidthMeterListener eventListener) {
      this(eventHandler, eventListener, new SystemClock());
   }

   public DefaultBandwidthMeter(Handler eventHandler, BandwidthMeter.BandwidthMeterListener eventListener, Clock clock) {
      this(eventHandler, eventListener, clock, 2000);
   }

   public DefaultBandwidthMeter(Handler eventHandler, BandwidthMeter.BandwidthMeterListener eventListener, Clock clock, int maxWeight) {
      this.eventHandler = eventHandler;
      this.eventListener = eventListener;
      this.clock = clock;
      this.slidingPercentile = new SlidingPercentile(maxWeight);
      // -1 means no estimate yet, and getBitrateEstimate returns it until the first sample with
      // positive elapsed time.
      this.bitrateEstimate = -1L;
   }

   @Override
   public synchronized long getBitrateEstimate() {
      return this.bitrateEstimate;
   }

   @Override
   public synchronized void onTransferStart() {
      // Only the first of several overlapping transfers starts the window, so concurrent streams
      // are measured as one combined sample.
      if(this.streamCount == 0) {
         this.sampleStartTimeMs = this.clock.elapsedRealtime();
      }

      ++this.streamCount;
   }

   @Override
   public synchronized void onBytesTransferred(int bytes) {
      this.bytesAccumulated += bytes;
   }

   @Override
   public synchronized void onTransferEnd() {
      Assertions.checkState(this.streamCount > 0);
      long nowMs = this.clock.elapsedRealtime();
      // If the clock has not advanced, no sample is added, but the stream count and the byte
      // counter are still updated below.
      int sampleElapsedTimeMs = (int)(nowMs - this.sampleStartTimeMs);
      if(sampleElapsedTimeMs > 0) {
         // Integer math runs before the float conversion, for example 250000 bytes in 1000 ms
         // gives 250000 * 8000 / 1000 = 2000000 bits per second.
         float bitsPerSecond = this.bytesAccumulated * 8000L / sampleElapsedTimeMs;
         // The sample weight is the square root of the bytes, so 250000 bytes weighs 500 and large
         // transfers count more, but not linearly.
         this.slidingPercentile.addSample((int)Math.sqrt(this.bytesAccumulated), bitsPerSecond);
         float bitrateEstimateFloat = this.slidingPercentile.getPercentile(0.5F);
         // A NaN median maps back to the -1 "no estimate" value.
         this.bitrateEstimate = Float.isNaN(bitrateEstimateFloat)?-1L:(long)bitrateEstimateFloat;
         this.notifyBandwidthSample(sampleElapsedTimeMs, this.bytesAccumulated, this.bitrateEstimate);
      }

      --this.streamCount;
      // With other transfers still open, a new window starts now, and the byte count is cleared
      // either way, so the next sample covers only bytes from this point on.
      if(this.streamCount > 0) {
         this.sampleStartTimeMs = nowMs;
      }

      this.bytesAccumulated = 0L;
   }

   /**
    * Nothing is posted unless both a handler and a listener were given, and the callback then runs
    * on the handler's thread.
    */
   private void notifyBandwidthSample(final int elapsedMs, final long bytes, final long bitrate) {
      if(this.eventHandler != null && this.eventListener != null) {
         this.eventHandler.post(new Runnable() {
            @Override
            public void run() {
               DefaultBandwidthMeter.this.eventListener.onBandwidthSample(elapsedMs, bytes, bitrate);
            }
         });
      }

   }
}
