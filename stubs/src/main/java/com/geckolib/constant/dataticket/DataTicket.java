// Stand-in for the animation library's data ticket (com.geckolib.constant.dataticket.DataTicket): the typed
// key of one value in a render state.
package com.geckolib.constant.dataticket;

public final class DataTicket<D> {
    private final String id;

    public DataTicket(String id) { this.id = id; }

    @Override public String toString() { return "DataTicket[" + id + "]"; }
}
