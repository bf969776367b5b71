package pja.threads;

/**
 * A instantiation of this exception is thrown to teardown a thread once it gets
 * a stop request.  It is assumed that any sane person who wants to have their
 * thread torn down will not want to catch this exception 
 */
public class TearDownException extends RuntimeException
{
}
