/*
 * Reaches Xaero objects by name at runtime, without compiling against them. call and field look
 * members up on the target's runtime class. They cache the results in static maps keyed by class,
 * name and argument count, so repeated per-frame lookups skip the scan. The other methods chain
 * these calls to reach the minimap's current world, read a world's dimension and path, list all
 * worlds under its root, or build an Anchor from a waypoint.
 */
package com.fentadex.xaero;

import com.fentadex.scan.IgnoreRegionStore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

/** Cached reflection helpers for reaching Xaero's map and minimap objects. */
public final class XaeroAccess
{
    /**
     * Cache key; arguments is the parameter count for methods and -1 for fields.
     */
    private record Member(Class<?> owner, String name, int arguments)
    {
    }

    private static final Map<Member, Method> METHODS = new HashMap<>();
    private static final Map<Member, Field> FIELDS = new HashMap<>();

    private XaeroAccess()
    {
    }

    /**
     * Takes the first public method, inherited ones included, whose name and parameter count
     * match, without comparing argument types; a missing method throws NoSuchMethodException and
     * nothing is cached.
     */
    public static Object call(Object target, String name, Object... arguments) throws ReflectiveOperationException
    {
        Member key = new Member(target.getClass(), name, arguments.length);
        Method method = METHODS.get(key);
        if (method == null)
        {
            for (Method candidate : target.getClass().getMethods())
            {
                if (candidate.getName().equals(name) && candidate.getParameterCount() == arguments.length)
                {
                    method = candidate;
                    break;
                }
            }
            if (method == null) throw new NoSuchMethodException(name);
            METHODS.put(key, method);
        }
        return method.invoke(target, arguments);
    }

    public static Object field(Object target, String name) throws ReflectiveOperationException
    {
        return fieldHandle(target.getClass(), name).get(target);
    }

    public static void setField(Object target, String name, Object value) throws ReflectiveOperationException
    {
        fieldHandle(target.getClass(), name).set(target, value);
    }

    private static Field fieldHandle(Class<?> type, String name) throws ReflectiveOperationException
    {
        // Keyed by the runtime class, so each subclass gets its own entry even when the field is
        // declared higher up.
        Member key = new Member(type, name, -1);
        Field field = FIELDS.get(key);
        if (field == null)
        {
            Class<?> owner = type;
            // Walks up the superclass chain because getDeclaredField sees only fields declared on
            // that exact class, private ones included; setAccessible then opens non-public ones.
            while (owner != null)
            {
                try
                {
                    field = owner.getDeclaredField(name);
                    break;
                }
                catch (NoSuchFieldException ignored)
                {
                    owner = owner.getSuperclass();
                }
            }
            if (field == null) throw new NoSuchFieldException(name);
            field.setAccessible(true);
            FIELDS.put(key, field);
        }
        return field;
    }

    public static Object currentWorld() throws ReflectiveOperationException
    {
        // MINIMAP is read as a static field through get(null); a missing session or world manager
        // yields null rather than an exception.
        Class<?> moduleType = Class.forName("xaero.hud.minimap.BuiltInHudModules");
        Object minimap = moduleType.getField("MINIMAP").get(null);
        Object session = call(minimap, "getCurrentSession");
        if (session == null) return null;
        Object worldManager = call(session, "getWorldManager");
        return worldManager == null ? null : call(worldManager, "getCurrentWorld");
    }

    public static String dimension(Object world) throws ReflectiveOperationException
    {
        Object key = call(world, "getDimId");
        // Returns null when the world reports no ResourceKey, and callers comparing dimension
        // strings then find no match.
        return key instanceof ResourceKey<?> resourceKey ? resourceKey.identifier().toString() : null;
    }

    public static String worldPath(Object world) throws ReflectiveOperationException
    {
        return call(world, "getFullPath").toString();
    }

    public static IgnoreRegionStore.Anchor anchor(Object world, String setId, Object waypoint) throws ReflectiveOperationException
    {
        // Records the world path and set id with the waypoint's name and coordinates, all read by
        // reflection; the casts throw if Xaero returns other types.
        return new IgnoreRegionStore.Anchor(
            worldPath(world),
            setId,
            (String) call(waypoint, "getName"),
            (Integer) call(waypoint, "getX"),
            (Integer) call(waypoint, "getY"),
            (Integer) call(waypoint, "getZ")
        );
    }

    public static Iterable<?> allWorlds(Object worldId) throws ReflectiveOperationException
    {
        // Goes from the given world to its container's root, whose iterable spans every world that
        // root holds.
        Object container = call(worldId, "getContainer");
        Object root = call(container, "getRoot");
        return (Iterable<?>) call(root, "getAllWorldsIterable");
    }
}
