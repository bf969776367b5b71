/*
 * Creates an instance of a class by picking a public constructor whose parameter types accept the
 * given arguments, with boxed wrappers allowed for primitive parameters. Reflection's checked
 * exceptions are rethrown wrapped in RuntimeException.
 */
package pja.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReflectionUtil {

    public static <T> T createInstance( Class<T> targetClass , Object... args ) {
        try {
            // With no arguments the no-argument constructor is used directly.
            if( args.length == 0 ) {
                return targetClass.newInstance();
            } else {
                Constructor<T> [] constructors = (Constructor<T>[]) targetClass.getConstructors();

                // The first compatible constructor found wins; getConstructors returns them in no
                // particular order, so which of several matches is used is not fixed.
                for( Constructor<T> c : constructors ) {
                    Class[] param = c.getParameterTypes();

                    if( param.length != args.length ) {
                        continue;
                    }

                    if( isCompatable(param,args) ) {
                        return c.newInstance(args);
                    }
                }
            }

            // Also reached when no constructor has the right number of parameters.
            throw new RuntimeException("No matching constructor found");
        } catch( IllegalAccessException e ) {
            throw new RuntimeException(e);
        } catch( InvocationTargetException e ) {
            throw new RuntimeException(e);
        } catch( InstantiationException e ) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks each argument's runtime class against its parameter: assignable types pass, and a
     * wrapper matches only its own primitive, so an Integer fits int or Object but not long.
     */
    private static boolean isCompatable(Class[] param, Object[] args)
    {
        for( int i = 0; i < param.length; i++ )
        {
            Class c = param[i];
            Object arg = args[i];
            Class cArg = arg.getClass();

            boolean allGood = false;
            if( c.isAssignableFrom(cArg) )
                allGood = true;
            else if( cArg == Integer.class && c == int.class )
                allGood = true;
            else  if( cArg == Double.class && c == double.class )
                allGood = true;
            else  if( cArg == Character.class && c == char.class )
                allGood = true;
            else  if( cArg == Float.class && c == float.class )
                allGood = true;
            else  if( cArg == Long.class && c == long.class )
                allGood = true;
            else  if( cArg == Boolean.class && c == boolean.class )
                allGood = true;
            else  if( cArg == Byte.class && c == byte.class )
                allGood = true;
            else  if( cArg == Short.class && c == short.class )
                allGood = true;

            if( !allGood )
                return false;
        }

        return true;
    }
}
