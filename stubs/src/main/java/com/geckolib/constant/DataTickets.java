// Stand-in for the animation library's built-in data tickets (com.geckolib.constant.DataTickets).
package com.geckolib.constant;

import com.geckolib.animation.state.ControllerState;
import com.geckolib.constant.dataticket.DataTicket;

public final class DataTickets {
    /** The animatable's animation time in ticks (20 a second). */
    public static final DataTicket<Double> TICK = new DataTicket<>("tick");
    public static final DataTicket<Float> PARTIAL_TICK = new DataTicket<>("partial_tick");
    /** What each playing controller plays this frame. */
    public static final DataTicket<ControllerState[]> ANIMATION_CONTROLLER_STATES = new DataTicket<>("animation_controller_states");

    private DataTickets() {}
}
