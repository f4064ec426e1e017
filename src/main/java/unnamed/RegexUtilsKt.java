/*
 * Adapts java.util.regex matchers and results to the Kotlin regex types. Successful matches are
 * wrapped in MatcherMatchResult, match and group bounds become IndexRange values through
 * RangeFactory, and flag values merge into one int. The access$ methods only forward to the helper
 * of the same name.
 */
package unnamed;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import kotlin.text.MatcherMatchResult;

public final class RegexUtilsKt {

   public static final RegexMatch access$findMatchAt(Matcher $this$findMatchAt, int index, CharSequence input) {
      return findMatchAt($this$findMatchAt, index, input);
   }

   public static final RegexMatch access$matchEntireMatch(Matcher $this$matchEntireMatch, CharSequence input) {
      return matchEntireMatch($this$matchEntireMatch, input);
   }

   public static final IndexRange access$toMatchRange(MatchResult $this$toMatchRange) {
      return toMatchRange($this$toMatchRange);
   }

   public static final IndexRange access$toGroupRange(MatchResult $this$toGroupRange, int groupIndex) {
      return toGroupRange($this$toGroupRange, groupIndex);
   }

   public static final int access$combineFlagValues(Iterable $this$combineFlagValues) {
      return combineFlagValues($this$combineFlagValues);
   }

   public static final RegexMatch findMatchAt(Matcher $this$findMatchAt, int index, CharSequence input) {
      // find(index) resets the matcher and searches from index onward; no match gives null.
      return !$this$findMatchAt.find(index) ? null : new MatcherMatchResult($this$findMatchAt, input);
   }

   public static final RegexMatch matchEntireMatch(Matcher $this$matchEntireMatch, CharSequence input) {
      // matches() requires the whole input to match, unlike find; otherwise null.
      return !$this$matchEntireMatch.matches() ? null : new MatcherMatchResult($this$matchEntireMatch, input);
   }

   public static final IndexRange toMatchRange(MatchResult $this$toMatchRange) {
      return RangeFactory.create($this$toMatchRange.start(), $this$toMatchRange.end());
   }

   public static final IndexRange toGroupRange(MatchResult $this$toGroupRange, int groupIndex) {
      // For a group that took no part in the match, MatchResult reports -1 for both start and end.
      return RangeFactory.create($this$toGroupRange.start(groupIndex), $this$toGroupRange.end(groupIndex));
   }

   public static final int combineFlagValues(Iterable<? extends FlagValue> $this$combineFlagValues) {
      int flags = 0;

      for (FlagValue flag : $this$combineFlagValues) {
         // Bitwise OR, so an empty iterable gives 0 and repeated flags count once: values 2, 8 and
         // 2 give 10.
         flags |= flag.getValue();
      }

      return flags;
   }
}
