/*
 * Enables drag selection on the view and gives it a dynamic proxy of the listener interface, with
 * both the methods and the interface found by name at run time, so this compiles against the plain
 * SDK. Any missing method or class stops the attach at that step without an error.
 */
package com.samsung.android.sm.ui.storage;

import android.widget.AbsListView;
import android.widget.AdapterView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The vendor framework's drag-to-select on lists and grids (AbsListView.setEnableDragBlock,
 * AdapterView.setTwMultiSelectedListener with an AdapterView.OnTwMultiSelectedListener) is reached
 * by reflection; where the framework lacks it (as here) the view keeps plain taps. The listener's
 * methods of the same names get the calls.
 */
final class TwMultiSelect {
    private TwMultiSelect() {
    }

    static void attach(AbsListView view, final Object listener) {
        try {
            // First step: if setEnableDragBlock is missing nothing changes. If it exists but the
            // listener interface does not, drag blocking stays on with no listener.
            AbsListView.class.getMethod("setEnableDragBlock", boolean.class).invoke(view, true);
            Class<?> type = Class.forName("android.widget.AdapterView$OnTwMultiSelectedListener");
            Object forwarder = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // getMethod finds only public methods, inherited ones included; the
                            // proxy's hashCode, equals and toString are forwarded to the listener
                            // the same way.
                            return listener.getClass().getMethod(method.getName(), method.getParameterTypes())
                                    .invoke(listener, args);
                        }
                    });
            AdapterView.class.getMethod("setTwMultiSelectedListener", type).invoke(view, forwarder);
        } catch (ReflectiveOperationException e) {
            // absent here
        }
    }
}
