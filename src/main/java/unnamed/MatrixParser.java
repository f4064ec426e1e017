package unnamed;

import com.google.zxing.FormatException;

/**
 * <p>Class that lets one parse a QR Code. Decouples logic for {@link RuleContext}
 * from other concerns, like providing access to the data matrix.</p>
 */
public final class MatrixParser {

  public final RuleContext bitMatrix;
  /**
   * Cached after the first successful read and cleared by setMirror.
   */
  public QrVersion parsedVersion;
  public FormatInfo parsedFormatInfo;
  /**
   * When true, readBit swaps the coordinates, so version and format are read from the transposed
   * matrix.
   */
  public boolean mirrored;

  /**
   * @param bitMatrix {@link RuleContext} to parse
   * @throws FormatException if dimension is not >= 21 and 1 mod 4
   */
  public MatrixParser(RuleContext bitMatrix) throws FormatException {
    int dimension = bitMatrix.getHeight();
    // Valid sizes are 21 + 4k (21, 25, 29, ...). The mask 0x03 takes the size mod 4.
    if (dimension < 21 || (dimension & 0x03) != 1) {
      throw FormatException.getFormatInstance();
    }
    this.bitMatrix = bitMatrix;
  }

  /**
   * <p>Reads format information from one of its two locations within the QR Code.</p>
   *
   * @return {@link FormatInfo} encapsulating the QR Code's format info
   * @throws FormatException if both format information locations cannot be parsed as
   * the valid encoding of format information
   */
  public FormatInfo readFormatInfo() throws FormatException {

    // Cached, so repeated calls do not reread the matrix until setMirror clears the cache.
    if (parsedFormatInfo != null) {
      return parsedFormatInfo;
    }

    // Read top-left format info bits
    int formatInfoBits1 = 0;
    // Rows 0 to 5, then 7 and 8, then columns 7 and 5 to 0 give 15 bits. Row and column 6 are
    // skipped.
    for (int i = 0; i < 6; i++) {
      formatInfoBits1 = readBit(i, 8, formatInfoBits1);
    }
    // .. and skip a bit in the timing pattern ...
    formatInfoBits1 = readBit(7, 8, formatInfoBits1);
    formatInfoBits1 = readBit(8, 8, formatInfoBits1);
    formatInfoBits1 = readBit(8, 7, formatInfoBits1);
    // .. and skip a bit in the timing pattern ...
    for (int j = 5; j >= 0; j--) {
      formatInfoBits1 = readBit(8, j, formatInfoBits1);
    }

    // Read the top-right/bottom-left pattern
    int dimension = bitMatrix.getHeight();
    int formatInfoBits2 = 0;
    int jMin = dimension - 7;
    // 7 bits along row 8 plus 8 bits down column 8 give the second 15-bit copy.
    for (int j = dimension - 1; j >= jMin; j--) {
      formatInfoBits2 = readBit(8, j, formatInfoBits2);
    }
    for (int i = dimension - 8; i < dimension; i++) {
      formatInfoBits2 = readBit(i, 8, formatInfoBits2);
    }

    // Both copies are passed, so either one alone can yield a valid result.
    parsedFormatInfo = FormatInfo.decodeFormatInformation(formatInfoBits1, formatInfoBits2);
    if (parsedFormatInfo != null) {
      return parsedFormatInfo;
    }
    throw FormatException.getFormatInstance();
  }

  /**
   * <p>Reads version information from one of its two locations within the QR Code.</p>
   *
   * @return {@link QrVersion} encapsulating the QR Code's version
   * @throws FormatException if both version information locations cannot be parsed as
   * the valid encoding of version information
   */
  public QrVersion readVersion() throws FormatException {

    if (parsedVersion != null) {
      return parsedVersion;
    }

    int dimension = bitMatrix.getHeight();

    // Size 21 gives version 1 and size 45 gives version 7. Up to version 6, the size alone decides
    // the version.
    int provisionalVersion = (dimension - 17) >> 2;
    if (provisionalVersion <= 6) {
      // This path does not set parsedVersion, so it is recomputed on each call.
      return QrVersion.getVersionForNumber(provisionalVersion);
    }

    // Read top-right version info: 3 wide by 6 tall
    int versionBits = 0;
    // The top-right block covers columns dimension-11 to dimension-9 over rows 0 to 5, which is 18
    // bits.
    int ijMin = dimension - 11;
    for (int j = 5; j >= 0; j--) {
      for (int i = dimension - 9; i >= ijMin; i--) {
        versionBits = readBit(i, j, versionBits);
      }
    }

    QrVersion theParsedVersion = QrVersion.decodeVersionInformation(versionBits);
    // A decoded version is accepted only if its own size matches the matrix.
    if (theParsedVersion != null && theParsedVersion.getDimensionForVersion() == dimension) {
      parsedVersion = theParsedVersion;
      return theParsedVersion;
    }

    // Hmm, failed. Try bottom left: 6 wide by 3 tall
    versionBits = 0;
    // The same 18 bits with the coordinates swapped, taken from the bottom-left copy.
    for (int i = 5; i >= 0; i--) {
      for (int j = dimension - 9; j >= ijMin; j--) {
        versionBits = readBit(i, j, versionBits);
      }
    }

    theParsedVersion = QrVersion.decodeVersionInformation(versionBits);
    if (theParsedVersion != null && theParsedVersion.getDimensionForVersion() == dimension) {
      parsedVersion = theParsedVersion;
      return theParsedVersion;
    }
    throw FormatException.getFormatInstance();
  }

  /**
   * Shifts the accumulator left and appends the module. For example, 0b101 with a dark module
   * becomes 0b1011.
   */
  public final int readBit(int i, int j, int bitIndex) {
    return (mirrored ? bitMatrix.get(j, i) : bitMatrix.get(i, j)) ?
        (bitIndex << 1) | 0x1 :
        bitIndex << 1;
  }

  /**
   * <p>Reads the bits in the {@link RuleContext} representing the finder pattern in the
   * correct order in order to reconstruct the codewords bytes contained within the
   * QR Code.</p>
   *
   * @return bytes encoded within the QR Code
   * @throws FormatException if the exact number of bytes expected is not read
   */
  public byte[] readCodewords() throws FormatException {

    FormatInfo formatInfo = readFormatInfo();
    QrVersion version = readVersion();

    // Get the data mask for the format used in this QR Code. This will exclude
    // some bits from reading as we wind through the bit matrix.
    QrDataMask dataMask = QrDataMask.forReference(formatInfo.getDataMask());
    int dimension = bitMatrix.getHeight();
    // Unmasking changes bitMatrix in place. remask applies the same mask again to undo it.
    dataMask.unmaskBitMatrix(bitMatrix, dimension);

    RuleContext functionPattern = version.buildFunctionPattern();

    boolean readingUp = true;
    byte[] result = new byte[version.getTotalCodewords()];
    int resultOffset = 0;
    int currentByte = 0;
    int bitsRead = 0;
    // Read columns in pairs, from right to left
    for (int j = dimension - 1; j > 0; j -= 2) {
      // After this skip, the pairs continue at columns 5/4, 3/2 and 1/0.
      if (j == 6) {
        // Skip whole column with vertical alignment pattern;
        // saves time and makes the other code proceed more cleanly
        j--;
      }
      // Read alternatingly from bottom to top then top to bottom
      for (int count = 0; count < dimension; count++) {
        // The direction alternates per column pair, giving a zigzag through the symbol.
        int i = readingUp ? dimension - 1 - count : count;
        for (int col = 0; col < 2; col++) {
          // Ignore bits covered by the function pattern
          if (!functionPattern.get(j - col, i)) {
            // Read a bit
            bitsRead++;
            currentByte <<= 1;
            if (bitMatrix.get(j - col, i)) {
              currentByte |= 1;
            }
            // If we've made a whole byte, save it off
            if (bitsRead == 8) {
              result[resultOffset++] = (byte) currentByte;
              bitsRead = 0;
              currentByte = 0;
            }
          }
        }
      }
      readingUp = !readingUp; // switch directions
    }
    // A count other than the total means the version or the function pattern does not fit the
    // matrix.
    if (resultOffset != version.getTotalCodewords()) {
      throw FormatException.getFormatInstance();
    }
    return result;
  }

  /**
   * Revert the mask removal done while reading the code words. The bit matrix should revert to its original state.
   */
  public void remask() {
    // Reapplying the mask from the cached format info restores the matrix as read.
    if (parsedFormatInfo == null) {
      return; // We have no format information, and have no data mask
    }
    QrDataMask dataMask = QrDataMask.forReference(parsedFormatInfo.getDataMask());
    int dimension = bitMatrix.getHeight();
    dataMask.unmaskBitMatrix(bitMatrix, dimension);
  }

  /**
   * Prepare the parser for a mirrored operation.
   * This flag has effect only on the {@link #readFormatInfo()} and the
   * {@link #readVersion()}. Before proceeding with {@link #readCodewords()} the
   * {@link #unmirror()} method should be called.
   *
   * @param mirror Whether to read version and format information mirrored.
   */
  public void setMirror(boolean mirror) {
    // Clearing both caches forces format and version to be reread in the new orientation.
    parsedVersion = null;
    parsedFormatInfo = null;
    mirrored = mirror;
  }

  /** Mirror the bit matrix in order to attempt a second reading. */
  public void unmirror() {
    // Transposes in place. Each differing pair across the diagonal is swapped by flipping both
    // modules. This assumes a square matrix.
    for (int i = 0; i < bitMatrix.getWidth(); i++) {
      for (int j = i + 1; j < bitMatrix.getHeight(); j++) {
        if (bitMatrix.get(i, j) != bitMatrix.get(j, i)) {
          bitMatrix.flip(j, i);
          bitMatrix.flip(i, j);
        }
      }
    }
  }

}
