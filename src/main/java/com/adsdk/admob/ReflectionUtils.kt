/*
 * Calls methods by name through Java reflection, including private and inherited ones. Each entry
 * point checks that parameter types and values line up, finds the method with findMethod, makes it
 * accessible and invokes it. It returns the method's result, or null when nothing matched.
 */
package com.adsdk.admob

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ReflectionUtils {

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun invokeStaticMethod(clazz: Class<*>, name: String): Any? {
        // Both arrays are empty, so only a parameterless method with this name can match.
        return invokeStaticMethodWithArgs(clazz, name, emptyArray(), emptyArray())
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun invokeStaticMethodWithArgs(
        clazz: Class<*>,
        name: String,
        paramTypes: Array<Class<*>>,
        paramValues: Array<out Any?>
    ): Any? {
        // A count mismatch returns null without a lookup. Callers cannot tell this apart from a
        // missing method, a void method or a method that returned null.
        if (paramTypes.size != paramValues.size) {
            return null
        }
        var result: Any? = null
        findMethod(clazz, name, paramTypes)?.let { method ->
            method.isAccessible = true
            // The class object is passed as receiver; it is ignored for static methods
            result = method.invoke(clazz, *paramValues)
        }
        return result
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun invokeMethod(
        target: Any,
        name: String,
        paramTypes: Array<Class<*>>,
        paramValues: Array<out Any?>
    ): Any? {
        if (paramTypes.size != paramValues.size) {
            return null
        }
        var result: Any? = null
        findMethod(target.javaClass, name, paramTypes)?.let { method ->
            method.isAccessible = true
            result = method.invoke(target, *paramValues)
        }
        return result
    }

    // Looks up a declared method on the class, walking up the superclass chain
    @JvmStatic
    private fun findMethod(
        clazz: Class<*>,
        methodName: String,
        paramTypes: Array<Class<*>>
    ): Method? {
        try {
            // getDeclaredMethod sees every visibility but only on this exact class. It needs the
            // exact declared parameter types, so passing a subclass type does not match.
            return clazz.getDeclaredMethod(methodName, *paramTypes)
        } catch (e: NoSuchMethodException) {
            // Object has no superclass, so the recursion ends with null once the whole chain has
            // been searched.
            val superClass = clazz.superclass ?: return null
            return findMethod(superClass, methodName, paramTypes)
        }
    }
}
