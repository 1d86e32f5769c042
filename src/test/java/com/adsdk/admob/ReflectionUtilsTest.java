/*
 * Checks ReflectionUtils' lookup of a method by name and parameter types. A private method
 * declared on a superclass is found and invoked through a subclass instance, and a private static
 * one is invoked through its class. A wrong argument count, an unknown name or a parameter type
 * that differs from the declared one yields null rather than an exception.
 */
package com.adsdk.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ReflectionUtilsTest {

    static class Base {
        private String greet(String name) {
            return "hi " + name;
        }

        private static String version() {
            return "v1";
        }
    }

    static class Child extends Base {
    }

    @Test
    public void findsPrivateAndInheritedMethods() throws Exception {
        // greet is private and declared only on Base, so this call on a Child succeeds only if the
        // lookup climbs to the superclass and makes the method accessible.
        assertEquals("hi ann", ReflectionUtils.invokeMethod(new Child(), "greet",
                new Class<?>[]{String.class}, new Object[]{"ann"}));
        assertEquals("v1", ReflectionUtils.invokeStaticMethod(Base.class, "version"));
    }

    @Test
    public void answersNullWhenNothingMatches() throws Exception {
        // count mismatch, missing name, and a parameter type that is not the declared one
        assertNull(ReflectionUtils.invokeMethod(new Child(), "greet", new Class<?>[]{String.class}, new Object[0]));
        assertNull(ReflectionUtils.invokeStaticMethod(Child.class, "missing"));
        // Object.class fails even though "ann" would be assignable to it, so the lookup compares
        // declared parameter types rather than whether the arguments fit.
        assertNull(ReflectionUtils.invokeMethod(new Child(), "greet",
                new Class<?>[]{Object.class}, new Object[]{"ann"}));
    }
}
