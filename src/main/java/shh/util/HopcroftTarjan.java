package shh.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

/**
 * Depth-first search in an undirected graph, with an explicit stack
 * instead of recursion, as in Hopcroft and Tarjan.
 */
public class HopcroftTarjan {

    /**
     * Interface for an undirected graph.
     */
    public interface Graph {
	/**
	 * Returns an iterator of all the edges on the given vertex.
	 */
	public Iterator enumEdgesOn(Object vertex);

	/**
	 * Returns the end of the edge that is not the given vertex.
	 */
	public Object getOtherVertexOn(Object edge, Object vertex);
    }

    /**
     * Returns the vertices reachable from start, in the order in which a
     * depth-first search first visits them.
     */
    public static Object[] getDFS(Graph g, Object start) {
	ArrayList order = new ArrayList();
	HashSet visited = new HashSet();
	// The stack holds, for each vertex on the current path, the iterator of its edges.
	Stack vertices = new Stack();
	Stack edges = new Stack();
	visited.add(start);
	order.add(start);
	vertices.push(start);
	edges.push(g.enumEdgesOn(start));
	while (!vertices.isEmpty()) {
	    Iterator iter = (Iterator) edges.peek();
	    if (!iter.hasNext()) {
		vertices.pop();
		edges.pop();
		continue;
	    }
	    Object next = g.getOtherVertexOn(iter.next(), vertices.peek());
	    if (next != null && visited.add(next)) {
		order.add(next);
		vertices.push(next);
		edges.push(g.enumEdgesOn(next));
	    }
	}
	return order.toArray();
    }
}
