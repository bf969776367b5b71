/*
 * Lets an object hold and hand back one attached value of any type.
 */
package pja.util;

public interface Cookieable {

    public void setCookie( Object cookie );

    public Object getCookie();
}
