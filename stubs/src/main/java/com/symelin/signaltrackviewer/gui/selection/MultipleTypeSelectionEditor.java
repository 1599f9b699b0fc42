// Stand-in for the maker's signal track viewer (MultipleTypeSelectionEditor): a plain stand-in combining selection editors.
package com.symelin.signaltrackviewer.gui.selection;

import com.symelin.foundation.Callback;
import com.symelin.trackdatautils.model.Feature;
import com.symelin.trackdatautils.model.SegmentPosition;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JComponent;

/**
 * Combines several editors: each pick goes to the first sub-editor (in the order added) that takes
 * that kind of pick (a {@link MuteFeatureSelectionEditor} keeps feature picks from later ones), and
 * position menus offer the entries of all sub-editors. The selection is that
 * of the sub-editor that changed last.
 */
public class MultipleTypeSelectionEditor extends SelectionEditor {

    private final List<SelectionEditor> subEditors = new ArrayList<>();

    /** Follows the sub-editors' changes. */
    private final Object subEditorListener = new Object() {
        @Callback
        public void changed(SelectionEditor anEditor) {
            MultipleTypeSelectionEditor.super.setSelection(anEditor.getSelection());
        }
    };

    /**
     * @param anEditor an editor taking the picks no earlier editor takes
     */
    public void addSubEditor(SelectionEditor anEditor) {
        subEditors.add(Objects.requireNonNull(anEditor));
        anEditor.subscribe(subEditorListener);
    }

    @Override
    public boolean picksPositions() {
        return subEditors.stream().anyMatch(SelectionEditor::picksPositions);
    }

    @Override
    public boolean picksOrientation() {
        return subEditors.stream().filter(SelectionEditor::picksPositions).findFirst()
                .map(SelectionEditor::picksOrientation).orElse(false);
    }

    @Override
    public boolean picksFeatures() {
        return featureEditor().isPresent();
    }

    @Override
    public boolean picksPolygons() {
        return subEditors.stream().anyMatch(SelectionEditor::picksPolygons);
    }

    @Override
    public void positionPicked(SegmentPosition aPosition) {
        subEditors.stream().filter(SelectionEditor::picksPositions).findFirst()
                .ifPresent(e -> e.positionPicked(aPosition));
    }

    @Override
    public void featurePicked(Feature aFeature) {
        featureEditor().ifPresent(e -> e.featurePicked(aFeature));
    }

    @Override
    public void polygonsEntered(List<Polygon> somePolygons) {
        subEditors.stream().filter(SelectionEditor::picksPolygons).findFirst()
                .ifPresent(e -> e.polygonsEntered(somePolygons));
    }

    /** @return the first sub-editor taking feature picks, none if a muting editor comes first */
    private Optional<SelectionEditor> featureEditor() {
        for (SelectionEditor editor : subEditors) {
            if (editor instanceof MuteFeatureSelectionEditor) {
                return Optional.empty();
            }
            if (editor.picksFeatures()) {
                return Optional.of(editor);
            }
        }
        return Optional.empty();
    }

    @Override
    public List<JComponent> getPositionMenuContents(SegmentPosition aPosition) {
        List<JComponent> contents = new ArrayList<>();
        for (SelectionEditor editor : subEditors) {
            contents.addAll(editor.getPositionMenuContents(aPosition));
        }
        return contents;
    }
}
