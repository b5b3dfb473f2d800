package com.google.android.exoplayer.bandwidth;

/**
 * Estimates the bitrate from the transfers it is told about.
 */
public interface BandwidthMeter {

   /** The estimate in bits per second, or -1 when there is none yet. */
   long getBitrateEstimate();

   void onTransferStart();

   void onBytesTransferred(int bytes);

   void onTransferEnd();

   interface BandwidthMeterListener {

      void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
   }
}
