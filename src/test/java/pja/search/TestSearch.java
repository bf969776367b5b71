/*
 * Runs several depth-first searches on a five-item knapsack, where each level takes or leaves one
 * item, and checks their events against brute force. Knapsack applies and undoes Choice actions in
 * place, clones itself for goals, and bounds its value by adding every remaining item. Recorder
 * gathers the events, and for DepthFirstSearchMulti it also acts as the owner that receives goals.
 * The single-threaded searches finish inside startST, while the threaded ones are polled with
 * waitForState.
 */
package pja.search;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Assert;
import org.junit.Test;

import pja.util.Startable;

/**
 * The depth first searches on a knapsack model: each item is taken or left, and the value of what
 * is taken is the score.
 */
public class TestSearch {

	/** Item i is first taken, then left */
	static class Choice implements ActionData {
		/** how often a choice was applied with no alternative left */
		static final AtomicInteger usedUp = new AtomicInteger();
		int item;
		/**
		 * 0 before the first process call, 1 after taking, and 2 once leaving has been applied as
		 * well.
		 */
		int next = 0;

		Choice( int item ) {
			this.item = item;
		}

		@Override
		public boolean actionsRemain() {
			return next < 2;
		}
	}

	static class Knapsack extends ModelBasic {
		int[] weight;
		int[] value;
		int capacity;
		/** if true only a weight of exactly capacity is a goal */
		boolean exact;
		boolean[] taken;
		int depth, totalWeight, totalValue;

		Knapsack( int capacity , boolean exact , int[] weight , int[] value ) {
			this.capacity = capacity;
			this.exact = exact;
			this.weight = weight;
			this.value = value;
			taken = new boolean[weight.length];
		}

		@Override
		public ActionData getAction() throws ImpossibleException, GoalException {
			// Checked before the depth test, so an overweight branch is cut at once without going
			// down to the leaves.
			if (totalWeight > capacity)
				throw new ImpossibleException();
			if (depth == weight.length) {
				// A goal only at full depth; with exact unset, every subset within capacity
				// counts.
				if (exact && totalWeight != capacity)
					throw new ImpossibleException();
				throw new GoalException();
			}
			return new Choice(depth);
		}

		@Override
		public boolean process( ActionData action ) {
			Choice c = (Choice) action;
			if (!c.actionsRemain())
				Choice.usedUp.incrementAndGet();
			// The first call on a choice takes the item and the second leaves it, because next
			// goes from 0 to 1 to 2.
			taken[c.item] = c.next++ == 0;
			if (taken[c.item]) {
				totalWeight += weight[c.item];
				totalValue += value[c.item];
			}
			depth++;
			return true;
		}

		/**
		 * Applies the next choice to a copy of source, which may already have applied the one
		 * before.
		 */
		@Override
		public boolean process( ActionData action , Model source ) {
			// Example: after item 2 was taken, depth is 3, so the taking is undone, depth returns
			// to 2, and then the leave is applied.
			if (depth > ((Choice) action).item)
				undo(action);
			return process(action);
		}

		@Override
		public void undo( ActionData action ) {
			Choice c = (Choice) action;
			// taken still holds this item's last choice, so weight and value are subtracted only
			// for an item that was taken.
			if (taken[c.item]) {
				totalWeight -= weight[c.item];
				totalValue -= value[c.item];
			}
			depth--;
		}

		@Override
		public int compareTo( Model m ) {
			return totalValue - ((Knapsack) m).totalValue;
		}

		@Override
		public boolean canBeBetter( Model best ) {
			// An upper bound that adds every remaining item whatever its weight. The >= test keeps
			// searching a branch that can at best tie the current best.
			int bound = totalValue;
			for (int i = depth; i < value.length; i++)
				bound += value[i];
			return bound >= ((Knapsack) best).totalValue;
		}

		@Override
		public void destroyData( ActionData d ) {
		}

		@Override
		public Model getBareSolution() {
			return (Model) clone();
		}

		@Override
		public Object clone() {
			Knapsack ret = new Knapsack(capacity, exact, weight, value);
			// The taken array is copied so the clone and its source don't share it; the weight and
			// value arrays are shared and only read here.
			ret.taken = taken.clone();
			ret.depth = depth;
			ret.totalWeight = totalWeight;
			ret.totalValue = totalValue;
			return ret;
		}
	}

	static class Recorder implements SearchGeneric.Listener, DepthFirstSearchMulti.Owner {
		/**
		 * The methods are synchronized because worker threads may report while the test thread
		 * reads.
		 */
		List<SearchEvent> events = new ArrayList<SearchEvent>();
		List<Integer> owned = new ArrayList<Integer>();

		@Override
		public synchronized void eventSearch( SearchEvent e ) {
			events.add(e);
		}

		synchronized int count( SearchEvent.Type type ) {
			int ret = 0;
			for (SearchEvent e : events)
				if (e.getEvent() == type)
					ret++;
			return ret;
		}

		synchronized Knapsack last( SearchEvent.Type type ) {
			Knapsack ret = null;
			for (SearchEvent e : events)
				if (e.getEvent() == type)
					ret = (Knapsack) e.model;
			return ret;
		}

		@Override
		public boolean canBeBetter( Model m ) {
			return true;
		}

		@Override
		public synchronized void processModel( Model m , DepthFirstSearchMulti o ) {
			owned.add(((Knapsack) m).totalValue);
		}
	}

	static final int[] WEIGHT = {5, 4, 6, 3, 2};
	static final int[] VALUE = {10, 40, 30, 50, 5};

	/** The best value within a weight of 10, by brute force */
	static int bestValue() {
		// Walks all 32 subsets as bit masks; the best within 10 is 95, from the items weighing 4,
		// 3 and 2.
		int best = 0;
		for (int mask = 0; mask < 32; mask++) {
			int w = 0, v = 0;
			for (int i = 0; i < 5; i++)
				if ((mask & (1 << i)) != 0) {
					w += WEIGHT[i];
					v += VALUE[i];
				}
			if (w <= 10)
				best = Math.max(best, v);
		}
		return best;
	}

	static void waitForState( Startable s , Startable.State state ) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Polls every millisecond for up to 10 seconds; the final assert then fails with the state
		// actually seen.
		while (s.getSTState() != state && System.currentTimeMillis() < end)
			Thread.sleep(1);
		Assert.assertEquals(state, s.getSTState());
	}

	@Test
	public void testDFSSingleNoSpawn() throws Exception {
		Recorder r = new Recorder();
		// 5 + 3 + 2 is the first subset, in the order searched, that weighs exactly 10
		DFSSingleNoSpawn search = new DFSSingleNoSpawn(new Knapsack(10, true, WEIGHT, VALUE));
		search.setListener(r);
		search.startST();

		// Read right after startST with no wait, so this search has finished by the time startST
		// returns.
		Assert.assertEquals(1, r.count(SearchEvent.Type.FOUND));
		Knapsack found = r.last(SearchEvent.Type.FOUND);
		Assert.assertEquals(10, found.totalWeight);
		Assert.assertEquals(65, found.totalValue);
		// FINISHED comes directly after the first FOUND, so the search ends at its first goal.
		Assert.assertEquals(SearchEvent.Type.FINISHED, r.events.get(1).getEvent());
		Assert.assertEquals(Startable.State.IDLE, search.getSTState());

		// a restart without setModel is refused and leaves it idle
		try {
			search.startST();
			Assert.fail("Started again without setModel");
		} catch (RuntimeException e) {
		}
		Assert.assertEquals(Startable.State.IDLE, search.getSTState());

		// nothing weighs exactly 1
		r = new Recorder();
		search.setModel(new Knapsack(1, true, WEIGHT, VALUE));
		search.setListener(r);
		search.startST();
		// The lightest item weighs 2, so no subset weighs exactly 1 and the search finishes with
		// no goal.
		Assert.assertEquals(0, r.count(SearchEvent.Type.FOUND));
		Assert.assertEquals(1, r.count(SearchEvent.Type.FINISHED));
		Assert.assertTrue(search.destroyST());
	}

	@Test
	public void testDFSMNoSpawnExhaustive() throws Exception {
		Recorder r = new Recorder();
		DFSMNoSpawnExhaustive search = new DFSMNoSpawnExhaustive(new Knapsack(10, false, WEIGHT, VALUE));
		search.setListener(r);
		search.startST();

		// every goal reported is at least as good as the one before, and the last is the best
		int previous = -1;
		for (SearchEvent e : r.events) {
			if (e.getEvent() == SearchEvent.Type.FOUND) {
				int v = ((Knapsack) e.model).totalValue;
				Assert.assertTrue(v >= previous);
				previous = v;
			}
		}
		Assert.assertTrue(r.count(SearchEvent.Type.FOUND) > 1);
		Assert.assertEquals(bestValue(), previous);
		Assert.assertEquals(SearchEvent.Type.FINISHED, r.events.get(r.events.size() - 1).getEvent());
		Assert.assertEquals(Startable.State.IDLE, search.getSTState());
	}

	@Test
	public void testDFSMNoSpawnExhaustiveStop() throws Exception {
		// 2^40 leaves and no goal: it only ends when stopped
		int[] twos = new int[40];
		java.util.Arrays.fill(twos, 2);
		Recorder r = new Recorder();
		// Forty items of weight 2 weigh at most 80, so an exact weight of 1001 is never reached
		// and no goal ends the search early.
		final DFSMNoSpawnExhaustive search = new DFSMNoSpawnExhaustive(new Knapsack(1001, true, twos, twos));
		search.setListener(r);
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					// startST blocks until the search ends, so it runs on another thread while
					// this one stops it.
					search.startST();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		t.start();
		waitForState(search, Startable.State.RUNNING);
		Assert.assertTrue(search.stopST());
		t.join(10000);

		Assert.assertFalse(t.isAlive());
		Assert.assertEquals(Startable.State.IDLE, search.getSTState());
		// A stopped search reports no FINISHED.
		Assert.assertEquals(0, r.count(SearchEvent.Type.FINISHED));
	}

	@Test
	public void testDFSMSingle() throws Exception {
		Recorder r = new Recorder();
		DFSMSingle search = new DFSMSingle(2, new Knapsack(10, true, WEIGHT, VALUE));
		search.setListener(r);
		search.startST();
		// The workers run on their own threads, so results are read only once the search is idle
		// again.
		waitForState(search, Startable.State.IDLE);

		Assert.assertEquals(1, r.count(SearchEvent.Type.FOUND));
		Assert.assertEquals(10, r.last(SearchEvent.Type.FOUND).totalWeight);
		Assert.assertEquals(1, r.count(SearchEvent.Type.FINISHED));

		// Copied before destroyST so the workers can still be checked afterwards.
		List<SearchThread> workers = new ArrayList<SearchThread>(search.finishedThreads);
		Assert.assertEquals(2, workers.size());
		search.destroyST();
		waitForState(search, Startable.State.DESTROYED);
		for (SearchThread t : workers)
			Assert.assertEquals(Startable.State.DESTROYED, t.getSTState());
	}

	@Test
	public void testGetThreadReusesRecycled() {
		DFSMSingle search = new DFSMSingle(2, new Knapsack(10, true, WEIGHT, VALUE));
		SearchThread a = search.getThread();
		// Two threads handed out reach the limit of 2 without going over it.
		Assert.assertNotNull(search.getThread());
		search.recycleThread(a);
		// one is active and one waits in the pool: the limit of 2 is not reached
		Assert.assertSame(a, search.getThread());
		// a negative limit is no limit
		Assert.assertNotNull(new DFSMSingle(-1, search.startModel).getThread());
	}

	@Test
	public void testDFSMSingleMoreWorkersThanChoices() throws Exception {
		// the first worker hands both choices of the first item to two others
		Choice.usedUp.set(0);
		Recorder r = new Recorder();
		DFSMSingle search = new DFSMSingle(3, new Knapsack(10, true, WEIGHT, VALUE));
		search.setListener(r);
		search.startST();
		waitForState(search, Startable.State.IDLE);

		Assert.assertEquals(10, r.last(SearchEvent.Type.FOUND).totalWeight);
		// No choice was processed after both of its options had been used.
		Assert.assertEquals(0, Choice.usedUp.get());
	}

	@Test
	public void testDepthFirstSearchMulti() throws Exception {
		Recorder r = new Recorder();
		DepthFirstSearchMulti search = new DepthFirstSearchMulti(2, new Knapsack(10, false, WEIGHT, VALUE));
		search.setListener(r);
		search.startST();
		waitForState(search, Startable.State.IDLE);

		// bestModel holds the best goal, the brute-force 95, and matches the last FOUND event.
		Assert.assertEquals(bestValue(), ((Knapsack) search.bestModel).totalValue);
		Assert.assertEquals(bestValue(), r.last(SearchEvent.Type.FOUND).totalValue);
		Assert.assertEquals(1, r.count(SearchEvent.Type.FINISHED));

		// with an owner, it gets every goal: all 17 subsets that weigh at most 10
		r = new Recorder();
		search = new DepthFirstSearchMulti(2, new Knapsack(10, false, WEIGHT, VALUE));
		search.setListener(r);
		search.setOwner(r);
		search.startST();
		waitForState(search, Startable.State.IDLE);
		Assert.assertEquals(17, r.owned.size());
		// With an owner set, goals go to processModel instead of being broadcast as FOUND.
		Assert.assertEquals(0, r.count(SearchEvent.Type.FOUND));
	}
}
