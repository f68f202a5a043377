/*
 * Turns calls on a dynamic proxy into calls on a ProxyTarget, passing the method name, the
 * arguments and the declared return type. Methods that end in a ResultCallback become callback
 * calls whose invoke result stays null, while other calls return the target's result directly. A
 * RemoteException returned as a value is thrown instead, and a null result for a primitive return
 * type becomes that type's zero or false so unboxing in the proxy's caller does not fail.
 */
package app.proxy;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public final class ProxyHandler implements InvocationHandler {
    private ProxyTarget target;
    private String prefix;
    /**
     * Boxed zeros reused as the defaults for null results of primitive return types.
     */
    private static final Byte ZERO_BYTE = (byte) 0;
    private static final Short ZERO_SHORT = (short) 0;
    private static final Integer ZERO_INTEGER = 0;
    private static final Long ZERO_LONG = 0L;
    private static final Character ZERO_CHAR = '\0';
    private static final Float ZERO_FLOAT = 0.0f;
    private static final Double ZERO_DOUBLE = 0.0;

    public ProxyHandler(ProxyTarget target) {
        this.target = target;
        prefix = null;
    }

    @Override
    public final Object invoke(Object obj, Method method, Object[] args)
            throws IOException {
        Object o = null;
        // The declared parameter types, not the classes of the runtime arguments, decide which
        // callback layout applies, so a null callback argument still matches.
        Class[] arg_types = method.getParameterTypes();
        Type rt = method.getGenericReturnType();

        // A void method hands the target a null type.
        if (void.class.equals(rt) || Void.class.equals(rt)) {
            rt = null;
        }

        Object[] params = null;
        ResultCallback urc = null;
        boolean forceTCP = false;
        int last = arg_types.length;
        String name = method.getName();
        // prefix starts null, so names are sent unchanged unless it is set; with prefix "svc" a
        // method "list" is sent as "svc_list".
        if (prefix != null) {
            name = new StringBuilder(String.valueOf(prefix)).append('_')
                    .append(name).toString();
        }

        // A trailing ResultCallback, optionally followed by a Class and/or a boolean,
        // is split off and handed to the target separately.
        if (last > 0 && arg_types[last - 1].equals(ResultCallback.class)) {

            urc = (ResultCallback) args[last - 1];
            params = new Object[last - 1];
            System.arraycopy(args, 0, params, 0, last - 1);
            // The target gets the arguments without the callback; for m(String, int,
            // ResultCallback), params holds just the String and the int.
            target.call(name, params, urc, rt);
        } else if (last > 1
                && arg_types[last - 2].equals(ResultCallback.class)
                && arg_types[last - 1].equals(boolean.class)) {

            urc = (ResultCallback) args[last - 2];
            // A boolean parameter always arrives boxed and non-null, so the cast and unboxing
            // hold.
            forceTCP = ((Boolean) args[last - 1]).booleanValue();
            params = new Object[last - 2];
            System.arraycopy(args, 0, params, 0, last - 2);
            target.call(name, params, urc, rt, forceTCP);
        } else if (last > 1
                && arg_types[last - 2].equals(ResultCallback.class)
                && arg_types[last - 1].equals(Class.class)) {

            urc = (ResultCallback) args[last - 2];
            // The Class argument given at call time replaces the declared generic return type
            // passed to the target.
            rt = (Class) args[last - 1];
            params = new Object[last - 2];
            System.arraycopy(args, 0, params, 0, last - 2);
            target.call(name, params, urc, rt);
        } else if (last > 2
                && arg_types[last - 3].equals(ResultCallback.class)
                && arg_types[last - 2].equals(Class.class)
                && arg_types[last - 1].equals(boolean.class)) {

            urc = (ResultCallback) args[last - 3];
            rt = (Class) args[last - 2];
            forceTCP = ((Boolean) args[last - 1]).booleanValue();
            params = new Object[last - 3];
            System.arraycopy(args, 0, params, 0, last - 3);
            target.call(name, params, urc, rt, forceTCP);
        } else {

            // args is passed unchanged, and it is null for a method with no parameters; a
            // RemoteException is an IOException, so it fits the throws clause of invoke.
            if ((o = target.call(name, args, rt)) instanceof RemoteException) {
                throw (RemoteException) o;
            }
        }

        // Every callback branch reaches this point with o null; only primitive types get a
        // default, so for int that is 0, while object types keep null.
        if (o == null) {
            if (int.class.equals(rt)) {
                o = ZERO_INTEGER;
            } else if (long.class.equals(rt)) {
                o = ZERO_LONG;
            } else if (byte.class.equals(rt)) {
                o = ZERO_BYTE;
            } else if (short.class.equals(rt)) {
                o = ZERO_SHORT;
            } else if (float.class.equals(rt)) {
                o = ZERO_FLOAT;
            } else if (double.class.equals(rt)) {
                o = ZERO_DOUBLE;
            } else if (char.class.equals(rt)) {
                o = ZERO_CHAR;
            } else if (boolean.class.equals(rt)) {
                o = Boolean.FALSE;
            }
        }
        return o;
    }
}
