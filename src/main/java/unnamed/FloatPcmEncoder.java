package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.BaseAudioProcessor;
import com.google.android.exoplayer2.util.Util;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A {@link AudioProcessor} that converts encoding to 32-bit float.
 *
 * <p>Supports conversion of the following formats to 32-bit float:
 *
 * <ul>
 *   <li>24-bit signed integer (packed in 3 bytes)
 *   <li>32-bit signed integer
 * </ul>
 *
 * <p>When converting from 32-bit integer to 32-bit float, full scale 32-bit integer values cannot
 * be represented precisely by 32-bit floats.
 */
public final class FloatPcmEncoder extends BaseAudioProcessor {

  /**
   * Bit pattern that writeFloatSample compares each converted sample against.
   */
  public static final int floatNaNBits = Float.floatToIntBits(Float.NaN);

  @CanIgnoreReturnValue
  @Override
  public AudioProcessor.AudioFormat onConfigure(AudioProcessor.AudioFormat inputAudioFormat)
      throws AudioProcessor.UnhandledAudioFormatException {
    int encoding = inputAudioFormat.encoding;
    // Only high-resolution PCM is accepted. Any other encoding is rejected here.
    if (!Util.isEncodingHighResolutionPcm(encoding)) {
      throw new AudioProcessor.UnhandledAudioFormatException(inputAudioFormat);
    }
    // Input that is already float needs no conversion, so NOT_SET leaves the processor inactive.
    return encoding != C.ENCODING_PCM_FLOAT
        ? new AudioProcessor.AudioFormat(
            inputAudioFormat.sampleRate,
            inputAudioFormat.channelCount,
            C.ENCODING_PCM_FLOAT)
        : AudioProcessor.AudioFormat.NOT_SET;
  }

  @Override
  public void queueInput(ByteBuffer inputBuffer) {
    // Prepare the input and output buffers.
    int position = inputBuffer.position();
    int limit = inputBuffer.limit();
    int size = limit - position;

    ByteBuffer buffer;
    switch (inputAudioFormat.encoding) {
      case C.ENCODING_PCM_24BIT:
        // Each 3-byte sample becomes a 4-byte float, so 300 input bytes give 400 output bytes.
        buffer = replaceOutputBuffer(size / 3 * 4);
        for (int i = position; i < limit; i += 3) {
          // The little-endian bytes fill the top 24 bits, so the value spans the full int range.
          // For example, bytes 00 00 80 give 0x80000000.
          int value =
              ((inputBuffer.get(i) & 0xFF) << 8)
                  | ((inputBuffer.get(i + 1) & 0xFF) << 16)
                  | ((inputBuffer.get(i + 2) & 0xFF) << 24);
          writeFloatSample(value, buffer);
        }
        break;
      case C.ENCODING_PCM_32BIT:
        buffer = replaceOutputBuffer(size);
        for (int i = position; i < limit; i += 4) {
          // A little-endian 32-bit sample maps to an equal-sized float, so the output size equals
          // the input size.
          int value =
              (inputBuffer.get(i) & 0xFF)
                  | ((inputBuffer.get(i + 1) & 0xFF) << 8)
                  | ((inputBuffer.get(i + 2) & 0xFF) << 16)
                  | ((inputBuffer.get(i + 3) & 0xFF) << 24);
          writeFloatSample(value, buffer);
        }
        break;
      default:
        throw new IllegalStateException();
    }

    ((Buffer) inputBuffer).position(inputBuffer.limit());
    ((Buffer) buffer).flip();
  }

  /**
   * Integer.MAX_VALUE maps to 1.0f, 0 to 0.0f, and Integer.MIN_VALUE to about -1.0f.
   */
  public static void writeFloatSample(int intSample, ByteBuffer buffer) {
    // Scales the 32-bit integer sample by 1 / Integer.MAX_VALUE.
    float floatSample = (float) (intSample * (1.0 / Integer.MAX_VALUE));
    int floatBits = Float.floatToIntBits(floatSample);
    // A NaN result is written as 0.0 instead.
    if (floatBits == floatNaNBits) {
      floatBits = Float.floatToIntBits(0);
    }
    buffer.putInt(floatBits);
  }
}
