// Stand-in for the maker's signal track viewer (selection editors): a plain stand-in; the base of what a user picks on the track map.
package com.symelin.signaltrackviewer.gui.selection;

import com.symelin.common.log.Tracer;
import com.symelin.foundation.Callback;
import com.symelin.trackdatautils.model.Feature;
import com.symelin.trackdatautils.model.SegmentPosition;

import java.awt.Polygon;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * Holds what the user picked on the track map (a position, a feature, regions...) and tells its
 * subscribers when the pick changes. A subscriber is any object with public methods marked
 * {@link Callback} taking one parameter that accepts this editor; they are called with the
 * editor after each change.
 * <p>
 * The track map view asks the editor which kinds of picks it takes ({@link #picksPositions()},
 * {@link #picksFeatures()}, {@link #picksPolygons()}) and hands each pick to it.
 */
public abstract class SelectionEditor {

    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    private Object selection;

    /**
     * @return the current pick, or null if there is none
     */
    public Object getSelection() {
        return selection;
    }

    /**
     * Replaces the current pick, telling the subscribers if it changed.
     *
     * @param aSelection the new pick, or null for none
     */
    public void setSelection(Object aSelection) {
        if (!Objects.equals(selection, aSelection)) {
            selection = aSelection;
            fireSelectionChanged();
        }
    }

    /**
     * @param aSubscriber an object whose {@link Callback} methods are called after each change
     */
    public void subscribe(Object aSubscriber) {
        subscribers.add(Objects.requireNonNull(aSubscriber));
    }

    /**
     * @param aSubscriber a subscriber to tell no more
     */
    public void unsubscribe(Object aSubscriber) {
        subscribers.remove(aSubscriber);
    }

    /** @return whether the user picks track positions for this editor */
    public boolean picksPositions() {
        return false;
    }

    /** @return whether the user also chooses the direction of a picked position */
    public boolean picksOrientation() {
        return false;
    }

    /** @return whether the user picks features for this editor */
    public boolean picksFeatures() {
        return false;
    }

    /** @return whether the user enters polygonal regions for this editor */
    public boolean picksPolygons() {
        return false;
    }

    /**
     * The user picked a track position.
     *
     * @param aPosition the position
     */
    public void positionPicked(SegmentPosition aPosition) {
        // not taken by default
    }

    /**
     * The user picked a feature.
     *
     * @param aFeature the feature
     */
    public void featurePicked(Feature aFeature) {
        // not taken by default
    }

    /**
     * The user entered regions.
     *
     * @param somePolygons the regions, in track coordinates
     */
    public void polygonsEntered(List<Polygon> somePolygons) {
        // not taken by default
    }

    /**
     * @param aPosition a track position the user opened a menu on
     * @return the menu entries this editor offers there; none by default
     */
    public List<JComponent> getPositionMenuContents(SegmentPosition aPosition) {
        return Collections.emptyList();
    }

    /**
     * Calls every subscriber's {@link Callback} methods that accept this editor.
     */
    protected void fireSelectionChanged() {
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.isAnnotationPresent(Callback.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(this)) {
                    invoke(subscriber, method);
                }
            }
        }
    }

    private void invoke(Object subscriber, Method method) {
        try {
            method.setAccessible(true);
            method.invoke(subscriber, this);
        } catch (InvocationTargetException e) {
            Tracer.getInstance().error("Selection listener failed: " + method, e.getCause());
        } catch (IllegalAccessException | RuntimeException e) {
            Tracer.getInstance().error("Cannot call selection listener " + method, e);
        }
    }
}
