// Stand-in for the animation library's render state (com.geckolib.renderer.base.GeoRenderState): the values
// one render pass was filled with, keyed by data ticket.
package com.geckolib.renderer.base;

import java.util.HashMap;
import java.util.Map;

import com.geckolib.constant.dataticket.DataTicket;

public interface GeoRenderState {
    /** The value, or null if none was added. */
    <D> D getGeckolibData(DataTicket<D> ticket);
    <D> void addGeckolibData(DataTicket<D> ticket, D data);

    default <D> D getOrDefaultGeckolibData(DataTicket<D> ticket, D fallback) {
        D data = getGeckolibData(ticket);
        return data != null ? data : fallback;
    }

    class Impl implements GeoRenderState {
        private final Map<DataTicket<?>, Object> data = new HashMap<>();

        public Impl() {}

        @SuppressWarnings("unchecked")
        @Override public <D> D getGeckolibData(DataTicket<D> ticket) { return (D) data.get(ticket); }
        @Override public <D> void addGeckolibData(DataTicket<D> ticket, D value) { data.put(ticket, value); }
    }
}
