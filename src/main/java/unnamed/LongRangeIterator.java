/*
 * Iterates a long progression from start to end by step, including end, for a step of either sign;
 * hasNextValue turns false once the value equal to last has been returned.
 */
package unnamed;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class LongRangeIterator extends LongIterator {
   public boolean hasNextValue;
   public final long last;
   public long next;
   public final long step;

   public LongRangeIterator(long start, long end, long step) {
      this.step = step;
      this.last = end;
      boolean hasElements;
      if (this.step > 0L) {
         if (start <= end) {
            hasElements = true;
         } else {
            hasElements = false;
         }
      } else if (start >= end) {
         hasElements = true;
      } else {
         hasElements = false;
      }

      this.hasNextValue = hasElements;
      // For an empty range next is set to last, so nextLong takes the last-value branch and
      // throws.
      this.next = this.hasNextValue ? start : this.last;
   }

   @Override
   public boolean hasNext() {
      return this.hasNextValue;
   }

   @Override
   public long nextLong() {
      long value = this.next;
      // Ends only when next equals last exactly; e.g. 1 to 7 with step 3 yields 1, 4, 7 and then
      // stops.
      if (value == this.last) {
         if (!this.hasNextValue) {
            throw new NoSuchElementException();
         }

         this.hasNextValue = false;
      } else {
         this.next += this.step;
      }

      return value;
   }
}
