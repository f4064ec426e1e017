/*
 * Packs and unpacks int bit flags. The combine methods OR their arguments together, and each get
 * method masks out one fixed group of bits from a packed value.
 */
package unnamed;

import android.annotation.SuppressLint;

public final class BitFlags {

  public static int withDefaultFlags(int cacheType) {
    // combineThreeFlags passes 128 as the last argument, so withDefaultFlags(1) becomes
    // combineFlags(1, 0, 0, 0, 128), which yields 129.
    return combineThreeFlags(cacheType,0,0);
  }

  public static int combineThreeFlags(int cacheType, int flag1, int flag) {
    return combineFlags(cacheType, flag1, flag, 0, 128);
  }

  @SuppressLint("WrongConstant")
  public static int combineFlags( int cacheType, int flag1, int flag2, int flag3, int flag4) {
    return cacheType | flag1 | flag2 | flag3 | flag4;
  }

  @SuppressLint("WrongConstant")
  public static int getPriorityBits(int priorityFlags) {
    // 0x18 keeps only bits 3 and 4. For example, 0x1F gives 0x18 and 0x07 gives 0.
    return priorityFlags & 0x18;
  }

  @SuppressLint("WrongConstant")
  public static int getLevelBits(int levelFlags) {
    return levelFlags & 0x180;
  }

  @SuppressLint("WrongConstant")
  public static int getModeBits(int modeFlags) {
    return modeFlags & 7;
  }

  @SuppressLint("WrongConstant")
  public static int getFlagBit40(int bitFlags) {
    return bitFlags & 0x40;
  }

  @SuppressLint("WrongConstant")
  public static int getFlagBit20(int bitFlags) {
    return bitFlags & 0x20;
  }

}
