/*
 * Walks an ordered list of tutorial steps by an index starting at 0. next and previous move the
 * index before reading and check no bounds, so callers test isLast and isFirst first. first
 * returns step 0 without moving the index, and a one-step list counts as both first and last.
 */
package com.zenrelix.selfie.tutorial;

import java.util.ArrayList;
import java.util.Arrays;

public class TutorialPlayer {
    private ArrayList<TutorialStep> steps;
    private int current;
    private int endAction;

    public TutorialPlayer(int endAction, TutorialStep... tutorialSteps) {
        this.steps = new ArrayList<>(Arrays.asList(tutorialSteps));
        this.endAction = endAction;
        this.current = 0;
    }

    public int getEndAction() {
        return endAction;
    }

    public boolean isLast() {
        return current == steps.size() - 1;
    }

    public TutorialStep first() {
        return steps.get(0);
    }

    public TutorialStep next() {
        return steps.get(++current);
    }

    public TutorialStep previous() {
        return steps.get(--current);
    }

    public boolean isFirst() {
        return current == 0;
    }
}
