package unnamed;

import java.util.List;

public interface Node {

  /**
   * Receives this node's upstream and downstream neighbours.
   */
  void link(List<Node> upstreamNodes, List<Node> downstreamNodes);

  /** Returns a name for this node. */
  String getName();
}
