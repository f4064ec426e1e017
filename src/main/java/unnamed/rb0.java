package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public abstract class rb0 extends ru implements mb0 {

  public long e;
  @Nullable public mb0 d;

  @Override
  public void f() {
    super.f();
    d = null;
  }

  /**
   * b holds the start position, and e is the offset added to every time passed to the source.
   */
  public void p(long startPositionUs, mb0 source, long offsetUs) {
    this.b = startPositionUs;
    this.d = source;
    // Long.MAX_VALUE means no separate offset was given, so the start position is used.
    this.e = offsetUs != Long.MAX_VALUE ? offsetUs : startPositionUs;
  }

  @Override
  public int d() {
    // rh0.e is applied to d on every call, so these methods are used only between p and f.
    return rh0.e(d).d();
  }

  @Override
  public long c(int index) {
    // Source times are shifted forward by e: a source time of 100 with e of 5000 gives 5100.
    return rh0.e(d).c(index) + e;
  }

  @Override
  public int a(long timeUs) {
    // Incoming times are shifted back by e before lookup, the inverse of c.
    return rh0.e(d).a(timeUs - e);
  }

  @Override
  public List<Cue> b(long timeUs) {
    return rh0.e(d).b(timeUs - e);
  }
}
