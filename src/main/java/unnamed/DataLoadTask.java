/*
 * An ExoPlayer media chunk that loads its whole DataSpec range as a single sample of one track
 * with a fixed format. load opens the source at bytesLoaded and streams everything into track 0 of
 * the chunk output. It then writes one key-frame sample at startTimeUs covering all bytes loaded.
 * isLoadCompleted reports the flag set only after a load ends without an exception.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.source.chunk.BaseMediaChunk;
import com.google.android.exoplayer2.source.chunk.BaseMediaChunkOutput;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceUtil;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class DataLoadTask extends BaseMediaChunk {

  public final int trackType;
  public final Format format;

  /**
   * Kept across load calls, so a repeated load resumes where the last one stopped.
   */
  public long bytesLoaded;
  public boolean loadCompleted;

  public DataLoadTask(
      DataSource dataSource,
      DataSpec dataSpec,
      Format trackFormat,
      int trackSelectionReason,
      @Nullable Object trackSelectionData,
      long startTimeUs,
      long endTimeUs,
      long chunkIndex,
      int trackType,
      Format format) {
    super(
        dataSource,
        dataSpec,
        trackFormat,
        trackSelectionReason,
        trackSelectionData,
        startTimeUs,
        endTimeUs,
        C.TIME_UNSET,
        C.TIME_UNSET,
        chunkIndex);
    this.trackType = trackType;
    this.format = format;
  }

  @Override
  public void cancelLoad() {
    // Do nothing.
  }

  @Override
  public boolean isLoadCompleted() {
    return loadCompleted;
  }

  @Override
  public void load() throws IOException {
    BaseMediaChunkOutput extractorOutput = getOutput();
    extractorOutput.setSampleOffsetUs(0L);
    TrackOutput output = extractorOutput.track(0, trackType);
    output.format(format);
    try {
      // Skips bytes already delivered by an earlier attempt.
      DataSpec loadDataSpec = dataSpec.subrange(bytesLoaded);
      long length = dataSource.open(loadDataSpec);
      // The extractor input wants an absolute end. Example: 200 bytes already loaded and 500
      // remaining gives 700, with the input's position starting at 200.
      if (length != C.LENGTH_UNSET) {
        length += bytesLoaded;
      }
      DefaultExtractorInput extractorInput = new DefaultExtractorInput(dataSource, bytesLoaded, length);
      // read until the output reports -1 (end of input)
      int result = 0;
      // result starts at 0, so the first pass adds nothing. Each later pass adds the byte count
      // the previous read returned.
      while (result != C.RESULT_END_OF_INPUT) {
        bytesLoaded += result;
        result = output.sampleData(extractorInput, Integer.MAX_VALUE, true);
      }
      int sampleSize = (int) bytesLoaded;
      // Offset 0 means the sample ends at the current write position, so it spans every byte just
      // written.
      output.sampleMetadata(startTimeUs, C.BUFFER_FLAG_KEY_FRAME, sampleSize, 0, null);
    } finally {
      // Closing in finally releases the source even when a read throws, in which case
      // loadCompleted stays false.
      DataSourceUtil.closeQuietly(dataSource);
    }
    loadCompleted = true;
  }
}
