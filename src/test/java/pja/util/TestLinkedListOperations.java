/*
 * Gives the inherited tests a container that only stores its two end references and an element
 * that only stores its two neighbour links, so any list behaviour under test comes from elsewhere;
 * both factory overrides return a new object on every call.
 */
package pja.util;

/**
 * Runs the shared LinkedListOperations tests on the plainest container and element.
 */
public class TestLinkedListOperations extends LinkedListContainerTester {

	static class Container implements LinkedListContainer {
		LinkedListElement first, last;

		public void setFirst( LinkedListElement element ) { first = element; }
		public void setLast( LinkedListElement element ) { last = element; }
		public LinkedListElement getFirst() { return first; }
		public LinkedListElement getLast() { return last; }
		/**
		 * Only the two end references are dropped; the elements keep whatever links they had.
		 */
		public void clear() { first = last = null; }
	}

	static class Element implements LinkedListElement {
		LinkedListElement next, previous;

		public LinkedListElement getNext() { return next; }
		public LinkedListElement getPrevious() { return previous; }
		public void setNext( LinkedListElement element ) { next = element; }
		public void setPrevious( LinkedListElement element ) { previous = element; }
	}

	@Override
	protected LinkedListContainer createContainer() {
		return new Container();
	}

	@Override
	protected LinkedListElement createElement() {
		return new Element();
	}
}
