/*
 * Maintains a doubly linked list of Element nodes whose first, last and size are updated by every
 * add and remove. Each element records its owning list, which removeElement checks and which
 * removal or trimming clears, so an element can be detached and re-added, as pushToFront does.
 * createElement is where addFront, addBack and insertBefore get new nodes, so a subclass can
 * supply its own Element. ForwardIterator walks next links from first and deletes through
 * removeElement.
 */
package pja.util;

import java.util.Iterator;
import java.util.List;

public class LinkedList<T> {
	private volatile Element<T> first = null;
	private volatile Element<T> last = null;
	private volatile int size = 0;

    /**
     * Each item goes to the front, so the list ends up reversed: adding [a, b, c] to an empty list
     * leaves c, b, a.
     */
    public void addAll( List<T> l ) {
        for( T t : l )
            addFront(t);
    }

	/**
	 * Node holding one target plus next and previous links; owner is set when a list links it and
	 * nulled when it is unlinked.
	 */
	public static class Element<T> {
		LinkedList<T> owner;
		Element<T> next;
		Element<T> previous;
		T target;
		
		public Element( T target ) {
			this.target = target;
		}

        public LinkedList<T> getOwner() {
            return owner;
        }
		
		public T getTarget() {
			return target;
		}
		
		public void setNext( Element<T> next ) {
			this.next = next;
		}
		
		public void setPrevious( Element<T> previous ) {
			this.previous = previous;
		}
		
		public Element<T> getNext() {
			return next;
		}

        public Element<T> getPrevious() {
            return previous;
        }
	}
	
	public Element<T> getFirstElement() {
		return first;
	}

	public Element<T> getLastElement() {
		return last;
	}
	
	public boolean isEmpty() {
		return first == null;
	}
	
	public static class ForwardIterator<T> implements Iterator<T> {
		/**
		 * prevElem is the element last returned by next, which getElement exposes and remove
		 * deletes; e is the one next will return.
		 */
		Element<T> prevElem;
		Element<T> e;
		LinkedList<T> list;
		
		public ForwardIterator( LinkedList<T> list , Element<T> e ) {
			this.list = list;
			this.e = e;
		}
		
		public Element<T> getElement() {
			return prevElem;
		}
		
		@Override
		public boolean hasNext() {
			return e != null;
		}

		@Override
		public T next() {
			if( e == null )
				throw new IllegalArgumentException("There is no next element!");
			
			prevElem = e;
			T ret = e.target;
			e = e.getNext();

			return ret;
		}

		@Override
		public void remove() {
			// Iteration can go on after this because e already points past prevElem before
			// removeElement clears prevElem's links.
			list.removeElement(prevElem);
		}
	}
	
	public Iterator<T> forwardIterator() {
		return new ForwardIterator<T>(this,first);
	}

	/**
	 * Returns the number of elements in this list
	 */
	public int size() {
		return size;
	}

    /**
     * Drops every element after this one.
     */
    public void trimAfter( Element<T> element ) {
        // Each dropped element lowers size and loses its owner; trimming after the 2nd of 5
        // elements leaves size 2 with that element as last.
        for( Element<T> e = element.getNext(); e != null; e = e.getNext() ) {
            size--;
            e.owner = null;
        }
        element.setNext(null);
        last = element;
    }

    public Element<T> addFront(T object) {
        Element<T> e = createElement(object);
        addFront(e);
        return e;
    }

	public void addFront( Element<T> element )
	{
		size++;
		
		if( first == null ) {
			first = element;
			last = first;
		} else {
			Element<T> temp = first;
			first = element;
			first.setNext(temp);
			temp.setPrevious(first);
		}

        element.owner = this;
	}

	/**
	 * Builds the node through createElement, so a subclass override also applies at the back.
	 */
	public void addBack( T object ) {
		size++;
		if( last == null ) {
			last = createElement(object);
			first = last;
		} else {
			Element<T> temp = last;
			last = createElement(object);
			last.setPrevious(temp);
			temp.setNext(last);
		}

        last.owner = this;
	}

	/**
	 * Removing first clears the element's links and owner, so addFront relinks it from a fresh
	 * state; it must already belong to this list.
	 */
	public void pushToFront( Element<T> element ) {
        removeElement(element);
		addFront( element );
	}

	public void removeElement( Element<T> element )
	{
        // Rejects elements linked into another list, or into none, since owner is null after
        // removal.
        if( element.getOwner() != this )
            throw new IllegalArgumentException("Can't remove an element that belongs to another list");

		if( element == null )
			throw new IllegalArgumentException("Can't remove a null element!");
		else if( first == null )
			throw new RuntimeException("There are no elements in the list and it is trying to remove an element!");
        else if( size == 1 && element != first )
            throw new RuntimeException("Trying to remove an element not in the list");

		size--;

		if( element == first )
			first = element.getNext();
		
		if( element == last )
			last = element.getPrevious();
		
		// Bridges the neighbours around element; at either end only the surviving neighbour is
		// repointed.
		if( element.getNext() != null )
			element.getNext().setPrevious(element.getPrevious());
		if( element.getPrevious() != null )
			element.getPrevious().setNext(element.getNext());
		
		element.owner = null;
		element.previous = null;
		element.next = null;
	}
	
	public void swap(Element<T> a, Element<T> b ) {
		throw new RuntimeException("Not implemented yet");
	}
	
	/**
	 * Create a new element for this list.  Override this function to change the behavior of adding a new list element.
	 * This method will be called by insertBefore.  It also works when atempting to add a new object to the back of the list.
	 */
	protected Element<T> createElement(T target) {
		return new Element<T>(target);
	}
	
	public void insertAfter( Element<T> previous , T data ) {
        createElement(data);
        throw new RuntimeException("Not implemented yet");
	}
	
	/**
	 * next must already be in this list; the new node goes between next's old predecessor and
	 * next, becoming first when next was first.
	 */
	public void insertBefore( Element<T> next , T data ) {
		Element<T> previous = createElement(data);
        size++;
		
		if( next == first ) {
			first = previous;
		}

		if( next.getPrevious() != null )
			next.getPrevious().setNext(previous);
		previous.setNext(next);
		previous.setPrevious(next.getPrevious());
		next.setPrevious(previous);

        previous.owner = this;
	}

	/**
	 * Linear search, time once you obtain the desired object, use removeElement()'s O(1) instead.
	 * @param parent Object in the list to remove
	 * @return true if the object was in the list
	 */
	public boolean remove( T parent ) {
		// Matches by identity (==), not equals, and removes only the first match.
		for( Element<T> e = first; e != null; e = e.getNext() ) {
			if( e.getTarget() == parent ) {
				removeElement(e);
				return true;
			}
		}
		return false;
	}
}
