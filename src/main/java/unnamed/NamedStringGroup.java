/*
 * Abstract manifest base holding a name, a read-only view of a list of strings and a flag.
 * Subclasses provide FilterableManifest's copy method.
 */
package unnamed;

import com.google.android.exoplayer2.offline.FilterableManifest;

import java.util.Collections;
import java.util.List;

public abstract class NamedStringGroup implements FilterableManifest<NamedStringGroup> {
  public final String name;
  public final List<String> items;
  public final boolean bUseGfxRuntimeShaders;

  public NamedStringGroup(String name, List<String> items, boolean bUseGfxRuntimeShaders) {
    this.name = name;
    // Wraps the list rather than copying it, so later changes to the caller's list still show
    // through items.
    this.items = Collections.unmodifiableList(items);
    this.bUseGfxRuntimeShaders = bUseGfxRuntimeShaders;
  }
}
