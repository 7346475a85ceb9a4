// Stand-in for the mod loader API's attachment holder (AttachmentTarget); every entity is one.
package net.fabricmc.fabric.api.attachment.v1;

public interface AttachmentTarget {
    <A> A getAttached(AttachmentType<A> type);
    /** Returns the previous value; null removes. */
    <A> A setAttached(AttachmentType<A> type, A value);

    default boolean hasAttached(AttachmentType<?> type) { return getAttached(type) != null; }
    default <A> A removeAttached(AttachmentType<A> type) { return setAttached(type, null); }

    default <A> A getAttachedOrCreate(AttachmentType<A> type) {
        A value = getAttached(type);
        if (value == null && type.initializer() != null) {
            value = type.initializer().get();
            setAttached(type, value);
        }
        return value;
    }
}
