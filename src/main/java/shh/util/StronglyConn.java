package shh.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Compute strongly connected components (SCC) of a directed graph. We use
 * Tarjan's algorithm, but using an explicit stack instead of recursion to
 * compute DFS.
 */
public class StronglyConn {

    /**
     * Interface for a directed graph.
     */
    public interface Graph {
        /**
         * Returns an iterator of all vertices of graph.
         */
        public Iterator iterVertices();

        /**
         * Return an iterator of all the edges starting from given vertex.
         */
        public Iterator iterEdgesFrom(Object vertex);

        /**
         * Return the vertex at which the given edge ends.
         */
        public Object getEndingVertex(Object edge);
    }

    /**
     * Returns a list of strongly connected components (SCC). Each element of
     * the result is itself a List which consists of the vertices of one
     * strongly connected component, in no specific order. Starts with the
     * given vertex, or with the first vertex of the graph if it is null.
     */
    public static List getSCC(Graph graph, Object startVertex) {
	// Each case is one step of the recursive DFS. Falling through a case means going on to the
	// next step, and setting state then continuing jumps to another step.
	final int S_START = 2, S_NEWEDGE = 3, S_UPDATE_LOW = 4, S_LOW_CHANGE = 5, S_COND = 6, S_FINISH_VERTEX = 7, S_WITHIN_COMPONENT = 8, S_FINISH_COMPONENT = 9, S_END = 10;
	int state = S_START;

	HashSet visitedEdges = new HashSet();
	Hashtable index = new Hashtable();
	Hashtable parent = new Hashtable();
	Hashtable lowLink = new Hashtable();
	Stack stack = new Stack();
	HashSet onStack = new HashSet();
	int counter = 0;
	Object vertex = startVertex, edge = null, target = null;
	ArrayList components = new ArrayList();

	// Initialize all vertices INDEX to 0. But first use this
	// traversal to get some vertex which can be used as root.

	Integer indexZero = new Integer(0);
	{
	    Iterator iter = graph.iterVertices();
	    while (iter.hasNext()) {
		Object v = iter.next();
		if (vertex == null)
		    vertex = v;
		// Index 0 marks a vertex as unvisited. Every edge's ending vertex must be listed here,
		// since the index lookups below expect an entry for each target.
		index.put(v, indexZero);
	    }
	}
	if (vertex == null) {
	    return components;
	}

	finished: while (true) {
	    switch (state) {
	    case S_START:
		counter++;
		Integer counterInt = new Integer(counter);
		// The counter starts at 1, so a visited vertex never has the unvisited index 0.
		index.put(vertex, counterInt);
		lowLink.put(vertex, counterInt);
		stack.push(vertex);
		onStack.add(vertex);

	    case S_NEWEDGE:
		edge = null;
		{
		    // The edge list is walked again from the start on each return to this vertex, skipping
		    // edges already taken. Equal edge objects count as one edge.
		    Iterator iter = graph.iterEdgesFrom(vertex);
		    while (iter.hasNext()) {
			Object e = iter.next();
			if (visitedEdges.contains(e))
			    continue;
			edge = e;
			state = S_UPDATE_LOW;
			continue finished;
		    }
		}
		// no next edge
		if (edge == null) {
		    state = S_FINISH_VERTEX;
		    continue;
		}
		// fall through

	    case S_UPDATE_LOW:
		target = graph.getEndingVertex(edge);
		// Marking the edge before descending keeps it from being taken again on return.
		visitedEdges.add(edge);
		Integer k = (Integer) index.get(target);
		if (k.intValue() == 0) {
		    parent.put(target, vertex);
		    vertex = target;
		    state = S_START;
		    continue;
		}
		// fall through

	    case S_LOW_CHANGE:
		k = (Integer) index.get(target);
		// A target with a higher index is a descendant already finished. Its low link has already
		// reached this vertex through the parent chain.
		if (k.compareTo((Integer) index.get(vertex)) > 0) {
		    state = S_NEWEDGE;
		    continue;
		}
		// fall through

	    case S_COND:
		// Targets that are no longer on the stack belong to completed components and must not
		// lower this low link.
		if (!onStack.contains(target)) {
		    state = S_NEWEDGE;
		    continue;
		}

		Integer l = (Integer) lowLink.get(vertex);
		k = (Integer) index.get(target);
		if (k.compareTo(l) < 0) {
		    lowLink.put(vertex, k);
		}
		state = S_NEWEDGE;
		continue;

	    case S_FINISH_VERTEX:
		// The low link equals the index only at a component's root. The root and everything pushed
		// after it form one component.
		if (lowLink.get(vertex).equals(index.get(vertex))) {
		    // Get new component. Pop out all that are above vertex
		    // on stack.
		    ArrayList component = new ArrayList();
		    Object w;
		    do {
			w = stack.pop();
			onStack.remove(w);
			component.add(w);
		    } while (!w.equals(vertex));
		    components.add(component);
		}
		// fall through

	    case S_WITHIN_COMPONENT:
		// This replaces the return from a recursive call by passing the smaller low link to the
		// parent. A tree root has no parent entry.
		if (parent.get(vertex) != null) {
		    Object p = parent.get(vertex);
		    l = (Integer) lowLink.get(p);
		    Integer vL = (Integer) lowLink.get(vertex);
		    if (vL.compareTo(l) < 0) {
			lowLink.put(p, vL);
		    }
		    vertex = p;
		    state = S_NEWEDGE;
		    continue;
		}
		state = S_FINISH_COMPONENT;
		// fall through

	    case S_FINISH_COMPONENT:
		// This starts a new DFS tree from any vertex not yet visited. The whole table is rescanned
		// each time.
		Enumeration keys = index.keys();
		while (keys.hasMoreElements()) {
		    Object k2 = keys.nextElement();
		    if (((Integer) index.get(k2)).intValue() == 0) {
			vertex = k2;
			state = S_START;
			continue finished;

		    }
		}
		state = S_END;
		// fall through

	    case S_END:
		break finished;
	    }
	}

	return components;
    }

    /**
     * Test.
     */
    public static void test(final String[] args) {
	if (args.length == 0) {
	    System.out.println("Give it arguments like AB BC CD DE CA EC.");
	    return;
	}
	HashSet vertexSet = new HashSet();
	for (int i = 0; i < args.length; i++) {
	    if (args[i].length() != 2) {
		System.out.println("Edge " + args[i] + " should have exactly two characters.");
		return;
	    }
	    vertexSet.add(args[i].substring(0, 1));
	    vertexSet.add(args[i].substring(1, 2));
	}
	final ArrayList vList = new ArrayList(vertexSet);
	Object start = null;
	// Sorting makes the default start vertex the smallest name.
	Collections.sort(vList);

	// We need to create Graph interface.
	List components = getSCC(new Graph() {
	    public Iterator iterVertices() {
		return vList.iterator();
	    }

	    public Iterator iterEdgesFrom(Object vertex) {
		String s = (String) vertex;
		ArrayList edges = new ArrayList();
		for (int i = 0; i < args.length; i++) {
		    if (args[i].startsWith(s)) {
			edges.add(args[i]);
		    }
		}
		return edges.iterator();
	    }

	    public Object getEndingVertex(Object edge) {
		return ((String) edge).substring(1, 2);
	    }
	}, start);
	for (Iterator iter = components.iterator(); iter.hasNext();) {
	    List list = (List) iter.next();
	    Iterator iter2 = list.iterator();
	    while (iter2.hasNext()) {
		System.out.print(iter2.next());
		System.out.print(' ');
	    }
	    System.out.println();
	}
    }

    /**
     * Main.
     */
    public static void main(String args[]) {
	test(args);
    }

}
