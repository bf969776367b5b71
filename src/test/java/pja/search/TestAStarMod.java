/*
 * Builds small trees of nodes ordered by cost, where a TreeSearch expands a node by queuing its
 * children. Checks that CoupledAStarMod keeps the better of two searches' results and forwards one
 * FINISHED only once both have reported. Checks that findAllSolutions returns the set solution
 * plus an open model of equal cost but no costlier ones. Checks that findOrderPath lists a
 * solution's ancestors from the root down.
 */
package pja.search;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class TestAStarMod {

	/** A node whose cost is to be kept low */
	static class Node extends AStarMod.Model {
		int cost;
		List<Node> children = new ArrayList<Node>();

		Node( int cost , Node parent ) {
			this.cost = cost;
			this.parent = parent;
			if (parent != null)
				parent.children.add(this);
		}

		@Override
		public int compareTo( AStarMod.Model m ) {
			return cost - ((Node) m).cost;
		}

		@Override
		public boolean canBeBetter( AStarMod.Model best ) {
			return cost < ((Node) best).cost;
		}

		@Override
		public boolean equals( Object m ) {
			// Identity rather than cost, so the solution and the tie, both of cost 3, count as
			// different models.
			return this == m;
		}
	}

	static class TreeSearch extends AStarMod {
		@Override
		protected void _startST() {
		}

		@Override
		protected boolean process( AStarMod.Model m , List<AStarMod.Model> l ) {
			// Expanding never declares a goal itself; the goal is put straight into the solution
			// field.
			l.addAll(((Node) m).children);
			return false;
		}

		@Override
		protected boolean testTillFinish( AStarMod.Model m ) {
			return true;
		}

		/** Reports what a finished search would */
		void report( Node found ) {
			broadCastEvent(new SearchEvent(SearchEvent.Type.FOUND, found));
			broadCastEvent(new SearchEvent(SearchEvent.Type.FINISHED));
		}
	}

	@Test
	public void testCoupledKeepsBest() {
		TestSearch.Recorder r = new TestSearch.Recorder();
		CoupledAStarMod coupled = new CoupledAStarMod();
		coupled.setListener(r);
		TreeSearch a = new TreeSearch();
		TreeSearch b = new TreeSearch();
		coupled.addSearch(a);
		coupled.addSearch(b);

		Node best = new Node(3, null);
		a.report(new Node(5, null));
		// The cost-5 result alone does not finish the coupled search, because b has not reported
		// yet.
		Assert.assertEquals(0, r.count(SearchEvent.Type.FINISHED));
		b.report(best);

		Assert.assertSame(best, coupled.getBest());
		Assert.assertEquals(2, r.count(SearchEvent.Type.FOUND));
		Assert.assertEquals(1, r.count(SearchEvent.Type.FINISHED));
		// Measured against the kept best of cost 3: a cost of 2 could still beat it, and a cost of
		// 4 could not.
		Assert.assertTrue(coupled.canBeBetter(new Node(2, null)));
		Assert.assertFalse(coupled.canBeBetter(new Node(4, null)));
	}

	@Test
	public void testFindAllSolutionsAndPath() {
		Node root = new Node(0, null);
		Node a = new Node(1, root);
		Node solution = new Node(3, a);
		Node b = new Node(2, root);
		Node tie = new Node(3, b);
		new Node(4, b);

		TreeSearch search = new TreeSearch();
		// Of b's children only the tie matches the solution's cost of 3, so the cost-4 child and
		// the queued cost-5 node are left out.
		search.init(b, 0);
		search.open.add(new Node(5, root));
		search.solution = solution;

		List<AStarMod.Model> found = new ArrayList<AStarMod.Model>();
		search.findAllSolutions(found);
		Assert.assertEquals(2, found.size());
		Assert.assertSame(solution, found.get(0));
		Assert.assertSame(tie, found.get(1));

		// open is over its size after r is expanded: the worst is cut, not r's better child
		Node r = new Node(0, null);
		Node c = new Node(1, r);
		Node t = new Node(3, c);
		search = new TreeSearch();
		search.init(r, 2);
		search.open.add(new Node(2, null));
		search.open.add(new Node(2, null));
		search.solution = solution;
		found.clear();
		search.findAllSolutions(found);
		Assert.assertEquals(2, found.size());
		// After r is expanded, open holds c and two cost-2 nodes, three against a limit of 2, so
		// one cost-2 node goes. c then leads to t, which ties the solution's cost.
		Assert.assertSame(t, found.get(1));

		List<AStarMod.Model> path = new ArrayList<AStarMod.Model>();
		// Follows parent links up from solution, so root comes first and solution last.
		AStarMod.findOrderPath(solution, path);
		Assert.assertEquals(3, path.size());
		Assert.assertSame(root, path.get(0));
		Assert.assertSame(a, path.get(1));
		Assert.assertSame(solution, path.get(2));
	}
}
