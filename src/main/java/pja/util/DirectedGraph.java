package pja.util;

import java.util.Vector;

/**
 * Tree node with a parent link and child list; the root is the node whose parent is null.
 */
public class DirectedGraph {

    public DirectedGraph parent;
    public Vector children = new Vector();
    public Object data;

    public DirectedGraph( Object data ) {
        this.data = data;
    }

    /**
     * Does not add this node to the parent's children; the caller must call addChild on the
     * parent.
     */
    public DirectedGraph( Object data, DirectedGraph parent  ) {
        this.parent = parent;
        this.data = data;
    }

    public void addChild( DirectedGraph child ) {
        children.add( child );
    }

    public Object getData() {
        return data;
    }

    /**
     * destroys the whole graph..  call this to free the memory.  Must be called on the root node,
     * otherwise NotBaseException is thrown.
     */
    public void destroyAll() throws NotBaseException {

        if( parent != null )
            throw new NotBaseException();

        dereference();
    }

    /**
     * Recursively clears every field below this node; the node cannot be used afterwards because
     * children becomes null.
     */
    private void dereference() {
        parent = null;
        data = null;
        for( int i = 0; i < children.size(); i++ ) {
            ((DirectedGraph)children.get(i)).dereference();
        }
        children = null;
    }

    /**
     * Removes the ends of this graph from the tree, deleting it and collapsing any dead branches
     */
    public void destroyBranch() throws NotLeafException  {

        // Only a node without children may start the collapse.
        if( children.size() != 0 )
            throw new NotLeafException();

        DirectedGraph g = parent,c=this;

        data = null;
        parent = null;

        data = null;

        // A root without children has nothing above it to collapse.
        if( g == null )
            return;

        // Walk upward, clearing each ancestor whose only child is the branch being removed; if the
        // root itself collapses the method returns.
        while( g.children.size() == 1 ) {
            DirectedGraph p = g.parent;

            g.parent = null;
            g.data = null;
            g.children = null;

            c = g;
            g = p;
            if( g == null )
                return;
        }

        // The first ancestor with other children keeps them and only drops the dead branch.
        g.children.remove(c);
    }

    public class NotLeafException extends RuntimeException {}
    public class NotBaseException extends RuntimeException {}
}
