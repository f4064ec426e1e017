/*
 * Decodes UPC-A barcodes by running every decode path through an EAN-13 reader and converting its
 * result. A UPC-A code is read as an EAN-13 code whose first digit is 0.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.util.Map;

/**
 * <p>Implements decoding of the UPC-A format.</p>
 * <p>
 * This implementation is made by wrapping a {@link Ean13Reader}.
 */
public final class UpcAReaderWrapper extends OneDReader {

  /**
   * A single EAN-13 reader instance is reused for every decode call.
   */
  public final OneDReader ean13Reader = new Ean13Reader();

  // An EAN-13 result with a leading '0' becomes a UPC-A result without that digit
  public static ScanResult toUpcA(ScanResult result) throws FormatException {
    String text = result.getText();
    // Only a leading '0' is accepted. For example, "0012345678905" becomes "012345678905" with
    // format UPC_A, while any other first digit throws FormatException. The raw bytes are passed
    // as null, and only the text and result points carry over.
    if (text.charAt(0) != '0') {
      throw FormatException.getFormatInstance();
    }

    return new ScanResult(text.substring(1), null, result.getResultPoints(), BarcodeFormat.UPC_A);
  }

  @Override
  public ScanResult decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws NotFoundException, FormatException {
    return toUpcA(ean13Reader.decode(image, hints));
  }

  @Override
  public ScanResult decodeRow(int rowNumber,
                      BitArray row,
                      Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException, ChecksumException {
    return toUpcA(ean13Reader.decodeRow(rowNumber, row, hints));
  }

  @Override
  public ScanResult decodeRowWithGuard(int rowNumber,
                         BitArray row,
                         int[] startGuardRange,
                         Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException, ChecksumException {
    return toUpcA(ean13Reader.decodeRowWithGuard(rowNumber, row, startGuardRange, hints));
  }

  @Override
  public int decodeMiddle(BitArray row, int[] startGuardPattern, StringBuilder resultString) throws NotFoundException {
    // The EAN-13 reader's return value is passed through unchanged, and resultString receives the
    // EAN-13 digits without the UPC-A conversion.
    return ean13Reader.decodeMiddle(row, startGuardPattern, resultString);
  }

  @Override
  public BarcodeFormat getBarcodeFormat() {
    // Reports UPC_A even though the work is done by the EAN-13 reader.
    return BarcodeFormat.UPC_A;
  }

}
