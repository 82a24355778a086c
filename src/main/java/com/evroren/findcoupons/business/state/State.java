/*
 * Links states into a chain in which a parent pushes a child and only the deepest child's
 * TimedState gets ticked. pushState wires the child's listener and back link before entering it.
 * enterState restarts the parent's timer clock and passes control down the chain. setActive
 * reports to the listener and has the parent pop the child, which cancels the child's timer. Every
 * state these calls reach needs a non-null TimedState.
 */
package com.evroren.findcoupons.business.state;

import com.evroren.framework.util.Logger;

public abstract class State {

    /**
     * RUNNING and ACTIVE share the value 2, and INIT and READY share 1, so a status value cannot
     * tell those pairs apart.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_INIT = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_ACTIVE = 2;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_READY = 1;

    public abstract String getTitle();

    public boolean isCancelable() {
        return true;
    }

    /**
     * Set by pushState to the state this one pushed, and cleared by popState.
     */
    private State previousState;

    /**
     * Set on a pushed state to point back at the state that pushed it.
     */
    protected State nextState;


    protected StateListener stateListener;


    protected TimedState currentState;

    private String label;

    private int level = 1;

    private int enterCount = 0;

    private int exitCount = 0;

    public TimedState getCurrentState() {
        return currentState;
    }

    /**
     * The state is replaced only when the class differs. A state of the same class keeps the
     * running one and its timer, and the new one's timer is cancelled. The old timer is cancelled
     * before the swap, so it stops firing. currentState must be non-null.
     */
    public void switchState(TimedState switchState) {
        String oldClassName = this.currentState.getClass().getName();
        String newClassName = switchState.getClass().getName();
        if (!oldClassName.equals(newClassName)) {
            Logger.debug("ContentValues", "the same, not create new state");
            this.currentState.cancelSubscription();
            this.currentState = switchState;
        } else {
            switchState.cancelSubscription();
        }
    }

    public void enterState() {
        if (nextState != null) {
            // Restarts the pusher's timer clock, so its elapsed time counts from the moment this
            // child was entered.
            nextState.getCurrentState().resetStartTime();
        }
        // Passes the tick down so only the deepest state in the chain ticks.
        if (previousState != null) {
            previousState.enterState();
        } else {
            currentState.tick();
        }
    }

    public int getEnterCount() {
        return enterCount;
    }

    public void setEnterCount(int enterCount) {
        this.enterCount = enterCount;
    }

    public int getExitCount() {
        return exitCount;
    }

    public void setExitCount(int exitCount) {
        this.exitCount = exitCount;
    }

    public void incrementEnterCount() {
        this.enterCount++;
    }

    public void incrementExitCount() {
        this.exitCount++;
    }


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    public void setActive(boolean isActive) {
        if (stateListener != null) {
            stateListener.onStateChanged(isActive);
        }
        if (nextState != null) {
            // Has the pusher drop this state and cancel its timer, which ends the push.
            nextState.popState();
        }
    }

    public void pushState(State nxtState, StateListener listener) {
        // The links are set before entering, because enterState on the pushed state reads its
        // nextState back link.
        this.previousState = nxtState;
        nxtState.setStateListener(listener);
        nxtState.setNextState(this);
        nxtState.enterState();
    }

    /**
     * Does nothing when no state is pushed, so a second call has no effect.
     */
    public void popState() {
        if (previousState != null) {
            previousState.getCurrentState().cancelSubscription();
            previousState = null;
        }
    }


    public State getNextState() {
        return nextState;
    }

    public void setNextState(State nextState) {
        this.nextState = nextState;
    }

    public StateListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }
}
